package jaltalio;

public interface ElementContext {

    void addChild(ElementContext child);

    void addAttribute(ConfigParam attr);

    void finish() throws ParseException;

    BlockElement build();

    /**
     * @return The number of sections read into this one.
     */
    int getSectionCount();

    /**
     * An empty array means no parent; otherwise the last segment names the parent element.
     */
    public String[] getPathSegments();
}
