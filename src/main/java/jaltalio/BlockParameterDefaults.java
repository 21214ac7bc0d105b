package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BlockParameterDefaults is the parent of a set of sections that describe
 * defaults on a per-block-type basis. Each contained Block is wrapped as a
 * {@link BlockParameterDefault} and indexed by its BlockType.
 */
public class BlockParameterDefaults extends ConfigElement
{
	private static final Logger logger = LoggerFactory.getLogger(BlockParameterDefaults.class);
	/**
	 * Keyed by BlockType. A duplicate type replaces the map entry, but both stay in the ordered
	 * list, so the two can differ in size.
	 */
	private final Map<String, BlockParameterDefault> defaultsByName = new HashMap<>();
	/**
	 * The block defaults in the order they were added.
	 */
	private final ArrayList<BlockParameterDefault> defaults = new ArrayList();

	public BlockParameterDefaults(ModelElement e)
	{
		super(e);
		e.warnIfAttributesUnexpected();
		defaults.ensureCapacity(e.children.size());
		for (BlockElement kid: e.children) {
			add(kid);
		}
	}

	public void add(BlockElement e)
	{
		// Only a non-Block element is reparented here. It is logged and not stored.
		if (e instanceof Block) {
			Block b = (Block) e;
			BlockParameterDefault p = new BlockParameterDefault(b, this);
			// Throws NullPointerException if the block has no BlockType attribute.
			String name = p.getBlockTypeName();
			defaultsByName.put(name, p);
			defaults.add(p);
		} else {
			logIssue(logger, e);
			e.setParent(this);
		}
	}

	public boolean hasContents()
	{
		return !defaultsByName.isEmpty() || this.hasOwnAttributes();
	}

	public Collection getChildren()
	{
		if (!this.hasOwnAttributes())
			return defaults;
		java.util.ArrayList a = new java.util.ArrayList(
				defaults.size() + 2);
		a.addAll(defaults);
		a.addAll(getOwnAttributes());
		return a;
	}

	public Collection getAllChildren()
	{
		return getChildren();
	}

	/**
	 * Uses the per-type defaults when present, otherwise this section's own model. Throws when the
	 * block has no BlockType.
	 */
	public void applyDefaults(Block block)
	{
		String name = block.getBlockType();
		NamedSource model = defaultsByName.get(name);
		if (model == null)
			model = this.model;
		block.setModel(model);
	}

	/**
	 * Sets the model here and on each contained block default.
	 */
	public void setModel(NamedSource model)
	{
		// Each contained default gets the same model as this section, not this section itself.
		super.setModel(model);
		for (BlockParameterDefault def: defaults) {
			def.setModel(model);
		}
	}

	public String describe()
	{
		return "BlockParameterDefaults";
	}

	/**
	 * Returns the live map.
	 */
	public Map<String, BlockParameterDefault> getDefaultsByName()
	{
		return defaultsByName;
	}

	public String getTypeName()
	{
		return "BlockParameterDefaults";
	}

	@Override
	public String getKindName()
	{
		return "BlockParameterDefaults";
	}

}
