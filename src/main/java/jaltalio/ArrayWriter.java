package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the top elements of a session, in order, into one array (the session's index of what it holds).
 */
public class ArrayWriter {

	private final List elements = new ArrayList();
	private Object[] result;

	/**
	 * Export and reading make the same index.
	 */
	public ArrayWriter(Session session, boolean isExport) {
	}

	public void add(BlockElement element) {
		elements.add(element);
	}

	public void finish() {
		result = elements.toArray();
	}

	public Object getResult() {
		return result;
	}
}
