package jaltalio;

/**
 * A Stateflow state that is compared by a name attribute rather than by its label (functions, truth tables).
 */
public interface NamedState {
	ConfigParam getNameAttribute();
}
