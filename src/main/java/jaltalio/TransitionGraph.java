package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The transitions around Stateflow objects, found through the links the objects keep.
 */
public final class TransitionGraph {

	private TransitionGraph() {
	}

	/** The objects a transition leaves and enters (none for a transition without ends). */
	public static Collection getParents(Transition transition) {
		List parents = new ArrayList(2);
		if (transition.getSource() != null) {
			parents.add(transition.getSource());
		}
		if (transition.getDestination() != null) {
			parents.add(transition.getDestination());
		}
		return parents;
	}

	/** The transitions entering (IN) or leaving (OUT) an object, in a new set. */
	public static Set getTransitions(BlockElement element, FlowDirection direction) {
		Set result = new LinkedHashSet();
		for (ElementAssociation link : (Collection<ElementAssociation>) element.getNotes()) {
			BlockElement from = link.getSourceElement();
			BlockElement to = link.getDestinationElement();
			if (direction == FlowDirection.IN && to == element && from instanceof Transition) {
				result.add(from);
			} else if (direction == FlowDirection.OUT && from == element && to instanceof Transition) {
				result.add(to);
			}
		}
		return result;
	}
}
