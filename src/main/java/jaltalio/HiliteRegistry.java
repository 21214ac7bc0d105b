package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hiliters that have marked the changes of each diff tree in MATLAB.
 */
public class HiliteRegistry {

	private static final Map<DiffTree, List<Hiliter>> hiliters = new HashMap<>();

	public static synchronized void register(DiffTree tree, Hiliter hiliter) {
		hiliters.computeIfAbsent(tree, t -> new ArrayList<>()).add(hiliter);
	}
}
