/*
 * Holds the annotation defaults section: the constructor passes the element to ParameterDefaults,
 * then hands its children to addChildren with this class's logger, and add always throws
 * UnsupportedOperationException.
 */
package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defaults section for annotations.
 */
public class AnnotationDefaults extends ParameterDefaults
{
	private static final Logger logger = LoggerFactory.getLogger(AnnotationDefaults.class);

	public AnnotationDefaults(ModelElement e)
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
		return "AnnotationDefaults";
	}

	public String getTypeName()
	{
		return "AnnotationDefaults";
	}

	@Override
	public String getKindName()
	{
		return "AnnotationDefaults";
	}

}
