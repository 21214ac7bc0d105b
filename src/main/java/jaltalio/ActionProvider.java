package jaltalio;

/**
 * A merge action that other actions can depend on (see {@link BaseMergeAction#getDependencies()}).
 */
public interface ActionProvider {
}
