package jaltalio;

/**
 * The root of a packaged model's configuration-set list part ("ConfigSetInfo"), kept with its attributes and
 * children.
 */
public class ConfigSetInfo extends PropertyGroup {
	public ConfigSetInfo(ModelElement me) {
		super(me);
	}
}
