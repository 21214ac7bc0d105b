/*
 * A ParamElement labelled TypeOptions; its second constructor adds each given element in order
 * through addElement.
 */
package jaltalio;

import java.util.Collection;

public class TypeOptions extends ParamElement
{

	public TypeOptions(ModelElement e)
	{
		super(e, "TypeOptions");
	}

	public TypeOptions(ParamList attrs, int position, Collection elements)
	{
		super(attrs, position, "TypeOptions");
		for (Object o: elements) {
			addElement((BlockElement) o);
		}
	}

	public boolean isSimple()
	{
		return true;
	}
}
