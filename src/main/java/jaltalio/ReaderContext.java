package jaltalio;

public interface ReaderContext {
    Session getContext();

    String readText() throws ParseException;

    void close();

    RootElement getRoot();

    boolean isValid();
}
