package jaltalio;

/**
 * Runs a visitor over an element tree as a step of a job.
 */
public class TreeWalker {

	/**
	 * @throws InterruptedException when the job's thread was interrupted
	 */
	public static void walk(BlockElement root, NodeVisitor visitor, Model progress) throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		visitor.visit(root);
		progress.finish();
	}
}
