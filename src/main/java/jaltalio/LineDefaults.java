/*
 * Holds the line defaults section: the constructor passes the element to ParameterDefaults, then
 * hands its children to addChildren with this class's logger, and add always throws.
 */
package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LineDefaults extends ParameterDefaults
{
	private static final Logger logger = LoggerFactory.getLogger(LineDefaults.class);

	public LineDefaults(ModelElement e)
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
		return "LineDefaults";
	}

	public String getTypeName()
	{
		return "LineDefaults";
	}

	@Override
	public String getKindName()
	{
		return "LineDefaults";
	}

}
