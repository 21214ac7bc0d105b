/*
 * Represents a LinkData section. add keeps DialogParameters children in order, logs any other kind
 * without storing it, and reparents every child to this section. Its children are the links
 * followed by its own attributes.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A LinkData section under a Block, holding DialogParameters elements.
 */
public class LinkData extends ConfigElement
{
	private static final Logger logger = LoggerFactory.getLogger(LinkData.class);	
	private final List<DialogParameters> links = new ArrayList<>(1);

	public LinkData(ModelElement e)
	{
		super(e);
		for (BlockElement be: e.children) {
			add(be);
		}
	}

	public void add(BlockElement e)
	{
		if (e instanceof DialogParameters)
			links.add((DialogParameters) e);
		else logIssue(logger, e);
		e.setParent(this);
	}

	public List getLinks()
	{
		return links;
	}

	public boolean hasContents()
	{
		return !links.isEmpty() || hasOwnAttributes();
	}

	public Collection getChildren()
	{
		// Without attributes, the stored links list itself is returned, not a copy.
		if (!hasOwnAttributes())
			return links;
		// The extra 2 only pads the initial capacity; the list grows if there are more attributes.
		java.util.ArrayList a = new java.util.ArrayList(
				links.size() + 2);
		a.addAll(links);
		a.addAll(getOwnAttributes());
		return a;
	}

	public Collection getAllChildren()
	{
		return getChildren();
	}

	public String describe()
	{
		return "LinkData";
	}

	public String getName()
	{
		throw new UnsupportedOperationException();
	}

	public String getTypeName()
	{
		return "LinkData";
	}

	@Override
	public String getKindName()
	{
		return "LinkData";
	}
	
	public boolean isSimple()
	{
		return true;
	}

}
