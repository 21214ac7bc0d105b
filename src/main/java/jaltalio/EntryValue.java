package jaltalio;

/**
 * The value of a {@link KeyedEntry}.
 */
public interface EntryValue {
}
