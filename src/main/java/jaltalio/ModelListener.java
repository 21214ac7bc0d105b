package jaltalio;

/**
 * Told when the path of a model row changes.
 */
public interface ModelListener {
	void rowChanged(AbstractModelRow row);
}
