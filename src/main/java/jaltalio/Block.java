/*
 * Models a block section of a model: the constructor feeds each child through add, which sorts it
 * by runtime type into single slots (subsystem, link data, mask) or lists (ports, lists, arrays).
 * The lists stay null until their first element arrives, and the getters turn a null list into an
 * empty one, so callers should use getPorts, getListElements and getArrays rather than the fields.
 * getChildren and getAllChildren flatten these slots for traversal. The definition, settings and
 * name override are only set through their setters, never by the constructor.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Block extends BaseObject
{
	public static final Logger logger = LoggerFactory.getLogger(Block.class);
	private System subsystem = null;
	private LinkData linkData = null;
	/**
	 * Created by add on the first element of its kind; null means none has been added yet.
	 */
	private ArrayList<BlockPort> ports = null;
	private ArrayList<ListData> listElements = null;
	private ArrayList<TypedElement> arrays = null;
	private Chart definition = null;
	private BlockNode settings = null;
	/**
	 * When set, getName uses its hierarchical name in place of the Name attribute.
	 */
	private OwnedNode nameOverride = null;
	private Mask mask = null;

	public Block(ModelElement e)
	{
		super(e);
		for (BlockElement be: e.children) {
			add(be);
		}
	}

	/**
	 * Every child, even one that is logged and not kept, gets this block as its parent. The
	 * TypedElement test comes after the BlockPort and ListData tests, so an element matching an
	 * earlier test is never stored as an array.
	 */
	public void add(BlockElement e)
	{
		if (e instanceof System) {
			// Only the first subsystem is kept; a later one is logged and not stored. The LinkData
			// and Mask slots follow the same rule.
			if (subsystem == null)
				subsystem = (System) e;
			else logIssue(logger, e, "Cannot have two subsystems in one block");
		} else if (e instanceof LinkData) {
			if (linkData == null)
				linkData = (LinkData) e;
			else logIssue(logger, e, "Multiple LinkData elements under a Block section");
		} else if (e instanceof BlockPort) {
			if (ports == null)
				ports = new ArrayList<>(1);
			ports.add((BlockPort) e);
		} else if (e instanceof ListData) {
			if (listElements == null)
				listElements = new ArrayList<>(1);
			listElements.add((ListData)e);
		} else if (e instanceof TypedElement) {
			if (arrays == null) {
				arrays = new ArrayList<>(1);
			}
			arrays.add((TypedElement)e);
		} else if (e instanceof Mask) {
			if (mask == null)
				mask = (Mask) e;
			else logIssue(logger, e, "Multiple Mask elements under a Block section");
		} else {
			// An element of no recognised kind is logged but not stored in any slot.
			logIssue(logger, e);
		}
		e.setParent(this);
	}

	public boolean hasContents()
	{
		// Own attributes count too, so a block whose only content is a Name attribute still has
		// contents.
		return subsystem != null || linkData != null || mask != null
				|| !getPorts().isEmpty() || !getListElements().isEmpty()
				|| !getArrays().isEmpty() || hasOwnAttributes();
	}

	/**
	 * Direct children: ports, lists, arrays and attributes, then subsystem, linkData and mask. The
	 * extra capacity of 3 covers those three single slots. The definition is not included.
	 */
	public Collection getChildren()
	{
		java.util.ArrayList a = new java.util.ArrayList(3 +
				getPorts().size() + getListElements().size() + getArrays().size()
					+ getOwnAttributes().size());
		a.addAll(getPorts());
		a.addAll(getListElements());
		a.addAll(getArrays());
		a.addAll(getOwnAttributes());
		if (subsystem != null)
			a.add(subsystem);
		if (linkData != null)
			a.add(linkData);
		if (mask != null)
			a.add(mask);
		return a;
	}

	/**
	 * Unlike getChildren, this adds the subsystem's own getAllChildren result rather than the
	 * subsystem itself, and it includes the definition; the initial capacity does not count those
	 * descendants, so the list may grow.
	 */
	public Collection getAllChildren()
	{
		java.util.ArrayList a = new java.util.ArrayList(3 +
				getPorts().size() + getListElements().size() + getArrays().size()
					+ getOwnAttributes().size());
		a.addAll(getPorts());
		a.addAll(getListElements());
		a.addAll(getArrays());
		a.addAll(getOwnAttributes());
		if (subsystem != null)
			a.addAll(subsystem.getAllChildren());
		if (linkData != null)
			a.add(linkData);
		if (definition != null)
			a.add(definition);
		if (mask != null)
			a.add(mask);
		return a;
	}

	public System getSubsystem()
	{
		return subsystem;
	}

	public void setSubsystem(System s)
	{
		subsystem = s;
	}
	
	public Chart getDefinition()
	{
		return definition;
	}
	
	public void setDefinition(Chart d)
	{
		definition = d;
	}
	
	public String getBlockType()
	{
		// Throws rather than returning null when BlockType is absent, so code that may see a block
		// without one should check getBlockTypeAttribute first.
		ConfigParam p = getBlockTypeAttribute();
		if (p != null)
			return p.getValue().asString();
		else
			throw new UnsupportedOperationException("Block does not have a BlockType attribute");
	}

	public String getName()
	{
		// The override wins even when a Name attribute is present.
		if (nameOverride != null)
			return nameOverride.getHierarchicalName();
		ConfigParam p = getNameAttribute();
		if (p != null)
			return p.getValue().asString();
		else
			throw new UnsupportedOperationException("Block does not have a Name attribute");
	}

	public String describe()
	{
		ConfigParam p = getNameAttribute();
		// Unlike getName, a missing Name gives the fallback text instead of an exception.
		if (p == null)
			return "Block";
		else {
			String s = p.getValue().asString();
			// sometimes names have newlines in them
			s = s.replaceAll("\\n", " ");
			return cleanText(s);
		}
	}

	public Collection getPorts()
	{
		// With no ports the immutable Collections.EMPTY_LIST is returned; otherwise the stored
		// list itself is returned, so changes made through it change the block.
		if (ports == null)
			return Collections.EMPTY_LIST;
		else return ports;
	}

	public Collection getListElements()
	{
		if (listElements == null)
			return Collections.EMPTY_LIST;
		else return listElements;
	}

	public List getArrays()
	{
		if (arrays == null)
			return Collections.EMPTY_LIST;
		else return arrays;
	}
	
	public LinkData getLinkData()
	{
		return linkData;
	}

	public void setSettings(BlockNode n)
	{
		settings = n;
	}

	public BlockNode getSettings()
	{
		return settings;
	}

	public String getTypeName()
	{
		return "Block";
	}

	public ConfigParam getBlockTypeAttribute()
	{
		return attributes.getParam("BlockType");
	}
	
	public ConfigParam getMaskTypeAttribute()
	{
		return attributes.getParam("MaskType");
	}
	
	public ConfigParam getSfBlockTypeAttribute()
	{
		// This is the only attribute getter here that goes through findAttribute instead of
		// attributes.getParam.
		return findAttribute("SFBlockType");
	}
	
	public ConfigParam getNameAttribute()
	{
		return attributes.getParam("Name");
	}

	public ConfigParam getPositionAttribute()
	{
		return attributes.getParam("Position");
	}

	public ConfigParam getMaskDescriptionAttribute()
	{
		return attributes.getParam("MaskDescription");
	}
	
	public ConfigParam getSourceTypeAttribute()
	{
		return attributes.getParam("SourceType");
	}

	public ConfigParam getSourceBlockAttribute()
	{
		return attributes.getParam("SourceBlock");
	}
	
	public String getKindName()
	{
		return "Block";
	}

	public void setNameOverride(OwnedNode nameOverride)
	{
		this.nameOverride = nameOverride;
	}

	public OwnedNode getNameOverride()
	{
		return nameOverride;
	}

	public Mask getMask()
	{
		return mask;
	}

}
