package jaltalio;

import java.util.Map;

/**
 * A Stateflow object placed in its container through its {@code linkNode} attribute.
 */
public interface LinkContainer extends ChartObject {
	/** Links the object to its chart and container and resolves its id references through the map. */
	void initialize(Chart owner, ResolveContext container, Map idMap);

	/** The {@code linkNode} numbers: container, previous and next sibling ids. */
	Number[] getLinkNodeArray();
}
