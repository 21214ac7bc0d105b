package jaltalio;

import java.util.Collections;
import java.util.Set;

/**
 * Decides which elements the diff leaves out, by their kind.
 */
public class FilterFactory {

	/**
	 * @param excludedKinds the kind names ({@code getKindName()}) left out
	 * @return the element's filter, or null when nothing is left out
	 */
	public static ModelFilter filterFor(BlockElement element, Set<String> excludedKinds) {
		return excludedKinds.isEmpty() ? null : new ModelFilter(excludedKinds.contains(element.getKindName()));
	}

	/** The kinds left out by default: none. */
	public static Set<String> defaultFilter() {
		return Collections.emptySet();
	}
}
