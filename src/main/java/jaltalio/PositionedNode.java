package jaltalio;

/**
 * Node that has a position in diagram
 */
public interface PositionedNode extends ChartObject {
    /**
     * Reads the attribute named "position".
     */
    default ConfigParam getPositionParam() {
        return getAttribute("position");
    }
}
