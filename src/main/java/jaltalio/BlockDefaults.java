/*
 * Holds the block defaults section: the constructor passes the element to ParameterDefaults, then
 * hands its children to addChildren with this class's logger, and add always throws.
 */
package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockDefaults extends ParameterDefaults
{
	private static final Logger logger = LoggerFactory.getLogger(BlockDefaults.class);

	public BlockDefaults(ModelElement e)
	{
		super(e);
		addChildren(e.children, logger);
	}

	public void add(BlockElement e)
	{
		throw new UnsupportedOperationException();
	}

	public String describe()
	{
		return "BlockDefaults";
	}

	public String getTypeName()
	{
		return "BlockDefaults";
	}

	@Override
	public String getKindName()
	{
		return "BlockDefaults";
	}

}
