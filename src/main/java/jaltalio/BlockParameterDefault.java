package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defaults for one block type within a {@link BlockParameterDefaults} section.
 * Its attributes supply default values that may be retrieved by name.
 */
public class BlockParameterDefault extends ParameterDefaults
{
	private static final Logger logger = LoggerFactory.getLogger(BlockParameterDefault.class);

	public BlockParameterDefault(Block block, BlockParameterDefaults bpd)
	{
		// Takes the block's attributes and index so it stands in the block's place. The defaults are
		// set before children are added.
		super(block.getAttributes(), block.getIndex());
		this.setParent(bpd);
		// Only the block's direct children are copied in.
		addChildren(block.getChildren(), logger);
	}

	public void add(BlockElement e)
	{
		throw new UnsupportedOperationException();
	}

	public String describe()
	{
		return getBlockTypeName();
	}

	public String getBlockTypeName()
	{
		// Throws NullPointerException when there is no BlockType attribute.
		return getBlockTypeAttribute().getValue().asString();
	}

	public String getTypeName()
	{
		return "BlockParameterDefaults.Block";
	}

	public ConfigParam getBlockTypeAttribute()
	{
		return attributes.getParam("BlockType");
	}

	@Override
	public String getKindName()
	{
		return "Block";
	}

}
