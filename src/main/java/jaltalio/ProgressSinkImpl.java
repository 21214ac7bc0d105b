package jaltalio;

/**
 * The progress tree of {@link Model}: the root reports the fraction done of the whole job to a
 * {@link ProgressAdapter}; parts pass their share up.
 */
public class ProgressSinkImpl implements ProgressSink {

	private final ProgressAdapter adapter;
	private final ProgressSinkImpl parent;
	/** Start and width of this part, as fractions of the whole job. */
	private final double start;
	private final double width;
	/** Fraction of this part's own range done. */
	private double done;
	/** Fraction of this part's range already handed to parts. */
	private double given;
	private long size;
	private long position;
	private DiffTree root;

	/**
	 * The root of a progress tree; with a null adapter nothing is reported.
	 */
	public ProgressSinkImpl(ProgressAdapter adapter) {
		this(adapter, null, 0, 1);
	}

	private ProgressSinkImpl(ProgressAdapter adapter, ProgressSinkImpl parent, double start, double width) {
		this.adapter = adapter;
		this.parent = parent;
		this.start = start;
		this.width = width;
	}

	@Override
	public Model subProgress(double share) {
		if (adapter == null) {
			return this;
		}
		double from = Math.max(done, given);
		given = Math.min(1, from + share);
		return new ProgressSinkImpl(adapter, this, start + width * from, width * (given - from));
	}

	@Override
	public Model createChild(double share) {
		return subProgress(share);
	}

	@Override
	public void setTotal(int total) {
		setSize(total);
	}

	@Override
	public void setSize(long size) {
		this.size = size;
		this.position = 0;
	}

	@Override
	public void setPosition(long position) {
		this.position = position;
		if (size > 0) {
			report(Math.min(1, (double) position / size));
		}
	}

	@Override
	public void step() {
		setPosition(position + 1);
	}

	@Override
	public void prepare() {
		if (Thread.currentThread().isInterrupted()) {
			throw new IllegalStateException("Interrupted");
		}
		report(done);
	}

	@Override
	public void finish() {
		report(1);
	}

	@Override
	public void setRoot(DiffTree root) {
		this.root = root;
	}

	@Override
	public DiffTree getRoot() {
		return root;
	}

	@Override
	public void done() {
		finish();
	}

	@Override
	public void close() {
		finish();
	}

	private void report(double fraction) {
		done = Math.max(done, fraction);
		if (adapter != null) {
			adapter.onProgress(start + width * done);
		}
	}
}
