package jaltalio;

/**
 * The root of a packaged model's configuration-set part ("ConfigSet"), holding the set.
 */
public class ConfigSetRoot extends PropertyGroup {
	public ConfigSetRoot(ModelElement me) {
		super(me);
	}
}
