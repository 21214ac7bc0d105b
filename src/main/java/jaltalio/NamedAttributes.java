package jaltalio;

import java.util.Set;

/**
 * Objects holding a collection of named attributes which may be looked up by name.
 */
public interface NamedAttributes
{
	Set getKeys();
	/**
	 * Looks up one attribute by name; getKeys gives the names available.
	 */
	ConfigParam getAttribute(String name);
}
