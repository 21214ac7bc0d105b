package jaltalio;

/**
 * An entry known by a key.
 */
public abstract class KeyedEntry {

	protected abstract EntryValue getValue();

	protected abstract String getKey();
}
