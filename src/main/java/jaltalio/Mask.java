/*
 * Represents a mask section. add keeps the first Parameters child, logs a second one or any other
 * kind, and reparents every child to the mask. getMaskParameter wraps the possibly null field in
 * an Optional, and getParameterList builds on it.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mask section within a Block. It has its own attributes and holds at most
 * one Parameters element.
 */
public class Mask extends ConfigElement
{
	public static final Logger logger = LoggerFactory.getLogger(Mask.class);
	private Parameters maskParameter = null;

	public Mask(ModelElement e)
	{
		super(e);
		for (BlockElement be: e.children) {
			add(be);
		}
	}

	public void add(BlockElement e)
	{
		if (e instanceof Parameters) {
			if (maskParameter == null)
				maskParameter = (Parameters) e;
			else logIssue(logger, e, "Cannot have two MaskParameters in one block");
		}
		else logIssue(logger, e);
		e.setParent(this);
	}

	public Optional<Parameters> getMaskParameter()
	{
		return Optional.ofNullable(maskParameter);
	}

	public List getParameterList()
	{
		// Without a Parameters element this yields the immutable Collections.EMPTY_LIST.
		return getMaskParameter().map(e->e.getParameters()).orElse(Collections.EMPTY_LIST);
	}

	public Collection getChildren()
	{
		// The extra slot is for the Parameters element, which is placed before the attributes.
		ArrayList a = new ArrayList(1 + getOwnAttributes().size());
		if (maskParameter != null)
			a.add(maskParameter);
		a.addAll(getOwnAttributes());
		return a;
	}

	public boolean hasContents()
	{
		return maskParameter != null || hasOwnAttributes();
	}

	public Collection getAllChildren()
	{
		return getChildren();
	}

	public String getKindName()
	{
		return "Mask";
	}

	public String describe()
	{
		return "Mask";
	}

	@Override
	public String getTypeName()
	{
		return "Mask";
	}
	
	public boolean isSimple()
	{
		return true;
	}
}
