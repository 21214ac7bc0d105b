package jaltalio;

/**
 * Progress of a job as a tree of parts: each part owns a share of its parent's range, counts its own steps, and
 * reports the whole job's fraction through the root ({@link ProgressSinkImpl}).
 */
public interface Model {

	/** A sink that reports nothing; its parts are itself. */
	Model NO_PROGRESS = new ProgressSinkImpl(null);

	/**
	 * A part of this one that covers the given share (0..1) of this part's range, starting where this part
	 * stands now.
	 */
	Model subProgress(double share);

	/** Same as {@link #subProgress(double)}. */
	Model createChild(double share);

	/** The number of steps this part counts to. */
	void setTotal(int total);

	/** The size (e.g. bytes) this part counts to. */
	void setSize(long size);

	/** Where this part stands, in the units of {@link #setSize(long)}. */
	void setPosition(long position);

	/** One step of {@link #setTotal(int)} done. */
	void step();

	/** Starts this part: it reports its start, and a job that was interrupted stops here. */
	void prepare();

	/** This part is done: its whole share counts. */
	void finish();

	/** Same as {@link #finish()}. */
	void done();

	/** Same as {@link #finish()}. */
	void close();
}
