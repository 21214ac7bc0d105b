package jaltalio;

import com.garravik.product.simmerge.MergeSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the product up for the models of the run, once they have all loaded.
 */
public class SessionInitializer {

	private static final Logger log = LoggerFactory.getLogger(SessionInitializer.class);

	/**
	 * @param base the base model, or null in a two-way session
	 */
	public static void initialize(MergeSession session, Session base, Session target, Session contrib) {
		log.info((session.isThreeWay() ? "Three-way" : "Two-way") + " session: base " + (base != null) + ", "
				+ session.getMode());
	}
}
