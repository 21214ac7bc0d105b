package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * A Simulink object path such as "A/B/C": names joined by '/', where a '/' inside a name is written "//".
 */
public class ObjectPath {

	private final String path;
	private final String[] segments;

	public ObjectPath(String path) {
		this.path = path;
		List<String> names = new ArrayList<String>();
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c != '/') {
				name.append(c);
			} else if (i + 1 < path.length() && path.charAt(i + 1) == '/') {
				name.append('/');
				i++;
			} else {
				names.add(name.toString());
				name.setLength(0);
			}
		}
		if (name.length() > 0 || !names.isEmpty()) {
			names.add(name.toString());
		}
		segments = names.toArray(new String[names.size()]);
	}

	/** The path of the names, from the root down. */
	public ObjectPath(List<String> names) {
		this(String.join("/", names.stream().map(n -> n.replace("/", "//")).toArray(String[]::new)));
	}

	/** The names along the path, unescaped. */
	public String[] getSegments() {
		return segments.clone();
	}

	/** The path of the names from index {@code from} up to (not including) {@code to}. */
	public ObjectPath subPath(int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			if (i > from) {
				sb.append('/');
			}
			sb.append(segments[i].replace("/", "//"));
		}
		return new ObjectPath(sb.toString());
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return path;
	}
}
