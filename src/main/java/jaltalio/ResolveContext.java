package jaltalio;

/**
 * A Stateflow container that its objects are resolved in and become children of.
 */
public interface ResolveContext extends BlockElement {
}
