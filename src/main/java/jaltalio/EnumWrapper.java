/*
 * Converts between the enum constants of one class and their names.
 */
package jaltalio;

/**
 * Used to wrap plain Enums
 */
public class EnumWrapper implements ValueConverter
{
	private final Class type;

	public static EnumWrapper of(Class type)
	{
		return new EnumWrapper(type);
	}

	public EnumWrapper(Class type)
	{
		this.type = type;
	}

	public Enum fromName(String name)
	{
		try {
			// A null name, or one matching no constant, gives null, because Enum.valueOf throws
			// IllegalArgumentException for an unknown name.
			return name == null ? null : Enum.valueOf(type, name);
		} catch (IllegalArgumentException iae) {
			return null;
		}
	}

	public String toName(Enum e)
	{
		return e != null ? e.name() : null;
	}

	public String formatValue(Object o)
	{
		return toName((Enum)o);
	}

	public Object parseValue(String formatted)
	{
		return fromName(formatted);
	}

}
