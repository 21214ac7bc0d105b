package jaltalio;

public interface ElementContext {

    void addChild(ElementContext child);

    void addAttribute(ConfigParam attr);

    void finish() throws ParseException;

    BlockElement build();

    /**
     * @return The current line number.
     */
    int getLineNumber();

    /**
     * An empty array means no parent; otherwise the last segment names the parent element.
     */
    public String[] getPathSegments();
}
