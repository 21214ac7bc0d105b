package jaltalio;

import java.util.Collection;
import java.util.Collections;

/**
 * The BlockDiagramDefaults section. The defaults sections found under it are
 * collected into a {@link DefaultsSet}; any other children are kept as-is.
 */
public class BlockDiagramDefaults extends BaseDefaults
{
	public final DefaultsSet defaults;

	public BlockDiagramDefaults(ModelElement e)
	{
		super(e);
		e.warnIfAttributesUnexpected();
		DefaultsBuilder builder = new DefaultsBuilder();
		// Defaults sections go to the builder; any other child is added as an ordinary child.
		for (BlockElement kid: e.children) {
			if (!builder.accept(kid)) {
				this.addChild(kid);
			}
		}
		// Null when no defaults section was found.
		this.defaults = builder.build();
	}

	public String getKindName()
	{
		return "BlockDiagramDefaults";
	}

	public boolean hasContents()
	{
		return hasOwnAttributes();
	}

	public Collection getChildren()
	{
		return getOwnAttributes();
	}

	/**
	 * Always empty, unlike getChildren.
	 */
	public Collection getAllChildren()
	{
		return Collections.emptyList();
	}

	public String describe()
	{
		return "BlockDiagramDefaults";
	}

	public String getTypeName()
	{
		return "BlockDiagramDefaults";
	}

	public void add(BlockElement e)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported for BlockDiagramDefaults.
	 */
	public void setModel(NamedSource model)
	{
		throw new UnsupportedOperationException();
	}

}
