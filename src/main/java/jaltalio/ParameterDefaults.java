package jaltalio;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base for defaults sections whose contents are attributes that can be
 * looked up by name.
 */
public abstract class ParameterDefaults extends ConfigElement implements NamedSource
{
	public ParameterDefaults(ModelElement e)
	{
		// wrapAttributes runs before the base constructor, so the base class only ever sees
		// NamedParam attributes.
		super(wrapAttributes(e));
	}

	/**
	 * Replaces each attribute of the element with an equivalent {@code NamedParam}.
	 *
	 * @param e ParameterDefaults section
	 * @return e, but with Attributes wrapped as {@code NamedParam}.
	 */
	private static ModelElement wrapAttributes(ModelElement e)
	{
		// Mutates the given element in place: the same attribute list is cleared and refilled,
		// keeping the original order.
		ArrayList l = new ArrayList(e.attributes.size());
		for (ConfigParam p: e.attributes) {
			l.add(new NamedParam(p.getName(), p.getValue(), p.getOrder()));
		}
		e.attributes.clear();
		e.attributes.addAll(l);
		return e;
	}

	ParameterDefaults(ParamList attrs, int position)
	{
		super(attrs, position);
	}

	/**
	 * Return a {@link ConfigParam} with the specified name, falling back to
	 * the model, or null if no such name exists.
	 *
	 * @param name
	 * @return The described value, or null if it is unavailable.
	 */
	public ConfigParam getByName(String name)
	{
		// The own attribute wins. The model is consulted only on a miss, and the result is null
		// when there is no model.
		ConfigParam result = getAttribute(name);
		if (result == null && model != null)
			result = model.getByName(name);
		return result;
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

	/**
	 * With one attribute Foo whose value prints as 1, this gives "BlockDefaults {\n  Foo=1,\n}".
	 * Every entry, including the last, ends with a comma.
	 */
	public String toString()
	{
		StringBuilder buf = new StringBuilder(getKindName() + " {\n");
		for (ConfigParam e: attributes) {
			buf.append("  ");
			buf.append(e.getName());
			buf.append('=');
			buf.append(e.getValue());
			buf.append(",\n");
		}
		buf.append("}");
		return buf.toString();
	}

	public String getName()
	{
		throw new UnsupportedOperationException();
	}
}
