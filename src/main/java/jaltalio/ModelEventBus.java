package jaltalio;

/**
 * The start window registers itself and its row listener here, but nothing posts events to the
 * bus: the rows report to their listeners directly.
 */
public class ModelEventBus {

	public void register(Object subscriber) {
	}
}
