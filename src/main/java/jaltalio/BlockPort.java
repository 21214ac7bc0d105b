/*
 * Represents a port under a block. Every child is kept through addChild and reparented to the
 * port, while its contents and both child lists come only from its own attributes. The name falls
 * back from Name to PropagatedSignals, and the port number falls back from PortNumber to Index.
 */
package jaltalio;

import java.util.Collection;

public class BlockPort extends ConfigElement
{
	public BlockPort(ModelElement e)
	{
		super(e);
		for (BlockElement be: e.children) {
			add(be);
		}
	}

	public void add(BlockElement e)
	{
		// addChild keeps an element of any kind, unlike Block.add, which sorts children by type.
		addChild(e);
		e.setParent(this);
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
		ConfigParam p = getNameAttribute();
		if (p != null)
			return cleanText(p.getValue().asString());
		p = getPropagatedSignalsAttribute();
		// When neither attribute exists, describe gives the text Port, whereas getName returns
		// null.
		return p != null ? cleanText(p.getValue().asString()) : "Port";
	}

	public String getName()
	{
		ConfigParam p = getNameAttribute();
		if (p != null)
			return p.getValue().asString();
		p = getPropagatedSignalsAttribute();
		return (p != null ? p.getValue().asString() : null);
	}

	public String getTypeName()
	{
		return "Port";
	}

	public ConfigParam getNameAttribute()
	{
		return attributes.getParam("Name");
	}

	public ConfigParam getPropagatedSignalsAttribute()
	{
		return attributes.getParam("PropagatedSignals");
	}

	public String getPortNumber()
	{
		// fall back to Index when there is no PortNumber attribute
		ConfigParam p = attributes.getParam("PortNumber");
		if (p == null)
			p = attributes.getParam("Index");
		if (p == null)
			return null;
		else return p.getValue().asString();
	}

	public String getKindName()
	{
		return "Port";
	}

	public boolean isSimple()
	{
		return true;
	}
	
	public ConfigParam getTypeAttribute()
	{
		return attributes.getParam("Type");
	}

}
