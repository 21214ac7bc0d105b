package jaltalio;

/**
 * A "CustomProperty" section, kept with its attributes and children.
 */
public class CustomProperty extends PropertyGroup {
	public CustomProperty(ModelElement me) {
		super(me);
	}
}
