package jaltalio;

/**
 * A model-tree node that can take its missing attributes from a defaults section.
 */
public interface ConfigNode extends BlockElement {
}
