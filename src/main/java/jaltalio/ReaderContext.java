/*
 * Contract for reading a model into a Session, including its version, root, validity check and
 * close.
 */
package jaltalio;

public interface ReaderContext {
    Session read();

    String readVersion() throws ParseException;

    void close();

    RootElement getRoot();

    boolean isValid();
}
