package jaltalio;

/**
 * The progress of a job that works through a diff tree, and the tree it works through.
 */
public interface ProgressSink extends Model {

	void setRoot(DiffTree root);

	DiffTree getRoot();
}
