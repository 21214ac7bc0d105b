package jaltalio;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Reports model sections that no element class stands for, once per section path.
 */
public final class UnknownElementReporter {
	private static final UnknownElementReporter INSTANCE = new UnknownElementReporter();
	private final Set<String> reported = new HashSet<>();

	private UnknownElementReporter() {
	}

	public static UnknownElementReporter instance() {
		return INSTANCE;
	}

	public synchronized void report(String[] path, int line, Logger log) {
		String p = String.join("/", path);
		if (reported.add(p)) {
			log.info("Unknown section " + p + " (line " + line + ") kept as a property group");
		}
	}
}
