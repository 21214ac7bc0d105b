package jaltalio;

import java.nio.charset.Charset;

/**
 * One loaded model file (the "model forest"): the charset its text was read with and the element tree built from it.
 */
public class Session {
	private final Charset charset;

	public Session(Charset charset) {
		this.charset = charset;
	}

	/** The charset the model's text was read with. */
	public Charset getCharset() {
		return charset;
	}

	/**
	 * Forgets what the last loads left behind, before models are loaded anew: the ids given to configuration sets
	 * that have none start again at -1.
	 */
	public static void clear() {
		SimulinkObject.resetIdCounter();
	}
}
