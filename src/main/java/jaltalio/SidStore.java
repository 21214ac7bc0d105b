package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the session id that the check-in server gave this run of the program.
 */
public class SidStore {
	private static final Logger log = LoggerFactory.getLogger(SidStore.class);
	private static final SidStore INSTANCE = new SidStore();

	private String sid;

	public static SidStore get() {
		return INSTANCE;
	}

	public void store(String sid) {
		log.info("Checked in; session id " + sid);
		this.sid = sid;
	}

	/** The session id, or null before a check-in succeeded. */
	public String getSid() {
		return sid;
	}
}
