/*
 * A ParamElement labelled MaskParameter, built either from a parsed element or from attributes, a
 * position and child elements added one by one.
 */
package jaltalio;

import java.util.Collection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaskParameter extends ParamElement
{
	public static final Logger logger = LoggerFactory.getLogger(MaskParameter.class);

	public MaskParameter(ModelElement e)
	{
		super(e, "MaskParameter");
	}

	public MaskParameter(ParamList attrs, int position, Collection elements)
	{
		super(attrs, position, "MaskParameter");
		for (Object o: elements) {
			addElement((BlockElement) o);
		}
	}

	public Optional<TypeOptions> getTypeOptions()
	{
		// Finds the first child that is a TypeOptions; the cast is needed because the stream holds
		// plain objects.
		return (Optional<TypeOptions>) getChildren().stream().filter(
				x -> (x instanceof TypeOptions))
				.findFirst();
	}

	public ConfigParam getNameAttribute()
	{
		return getAttribute("Name");
	}
	
	public boolean isSimple()
	{
		return true;
	}

}
