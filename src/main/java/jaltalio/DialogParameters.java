/*
 * Represents a dialog parameters section. Its children go through addChildren with this class's
 * logger, and its contents and both child lists are only its own attributes. isSimple reports
 * true, and add throws UnsupportedOperationException.
 */
package jaltalio;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogParameters extends ConfigElement
{
	private static final Logger logger = LoggerFactory.getLogger(DialogParameters.class);

	public DialogParameters(ModelElement e)
	{
		super(e);
		addChildren(e.children, logger);
	}

	public void add(BlockElement e)
	{
		throw new UnsupportedOperationException();
	}

	public boolean hasContents()
	{
		return hasOwnAttributes();
	}

	public Collection getChildren()
	{
		return getOwnAttributes();
	}

	public Collection getAllChildren()
	{
		return getOwnAttributes();
	}

	public String describe()
	{
		return "DialogParameters";
	}

	public String getTypeName()
	{
		return "DialogParameters";
	}

	public String getKindName()
	{
		return "DialogParameters";
	}
	
	public boolean isSimple()
	{
		return true;
	}

}
