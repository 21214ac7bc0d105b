/*
 * Represents the Parameters section of a mask, built either from a parsed element or from
 * attributes, a position and elements. Both constructors create the list before feeding each child
 * through add. add keeps MaskParameter children in order, logs other kinds without storing them,
 * and reparents every child.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Parameters section of a Mask, holding MaskParameter entries.
 */
public class Parameters extends ConfigElement
{
	public static final Logger logger = LoggerFactory.getLogger(Parameters.class);
	private List parameterList;

	public Parameters(ModelElement e)
	{
		super(e);
		parameterList = new ArrayList();
		for (BlockElement be: e.children) {
			add(be);
		}
	}

	public Parameters(ParamList attrs, int position, Collection elements)
	{
		super(attrs, position);
		parameterList = new ArrayList();
		// Each element is cast to BlockElement, so a collection holding any other type throws
		// ClassCastException.
		for (Object o: elements) {
			add((BlockElement) o);
		}
	}

	public void add(BlockElement e)
	{
		if (e instanceof MaskParameter)
			parameterList.add((MaskParameter) e);
		else logIssue(logger, e);
		e.setParent(this);
	}

	public String getKindName()
	{
		return "Parameters";
	}


	public boolean hasContents()
	{
		return !parameterList.isEmpty() || hasOwnAttributes();
	}

	public Collection getChildren()
	{
		// Without attributes, the stored list is returned directly, so changes made to the result
		// reach this section.
		if (!hasOwnAttributes())
			return getParameters();
		java.util.ArrayList a = new java.util.ArrayList(
				getOwnAttributes().size() + getParameters().size());
		a.addAll(getParameters());
		a.addAll(getOwnAttributes());
		return a;
	}

	public Collection getAllChildren()
	{
		return getChildren();
	}

	public String describe()
	{
		return "Parameters";
	}
	
	@Override
	public String getTypeName()
	{
		return "Parameters";
	}

	public List<MaskParameter> getParameters()
	{
		return parameterList;
	}
	
	@Override
	public String toString()
	{
		return parameterList.toString();
	}

	public boolean isSimple()
	{
		return true;
	}

}
