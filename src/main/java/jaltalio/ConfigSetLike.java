package jaltalio;

/**
 * A configuration set or a reference to one, named by its "Name" parameter.
 */
public interface ConfigSetLike {
	ConfigParam getNameNode();
}
