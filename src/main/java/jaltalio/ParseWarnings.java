package jaltalio;

import org.slf4j.Logger;

/**
 * Reports differences between two model sections found while reading.
 */
public final class ParseWarnings {
	private static final ParseWarnings INSTANCE = new ParseWarnings();

	private ParseWarnings() {
	}

	public static ParseWarnings getInstance() {
		return INSTANCE;
	}

	/** Logs the difference with the sections and labels of both sides; a null part shows as "null". */
	public void report(String sectionA, String sectionB, String labelA, String labelB, String description, Logger log) {
		log.warn(description + ": " + sectionA + " '" + labelA + "' / " + sectionB + " '" + labelB + "'");
	}
}
