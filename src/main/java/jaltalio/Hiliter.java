package jaltalio;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marks the changes of one side of a diff tree in its model in MATLAB: each block that the side added, or
 * changed against the base, and the block that holds any other changed element. How a block is marked is up to
 * the subclass.
 */
public abstract class Hiliter {

	private static final Logger log = LoggerFactory.getLogger(Hiliter.class);

	protected final ProgressSink sink;
	protected final ChangeSide side;
	protected final MatlabEngine engine;
	private final StringBuilder errors = new StringBuilder();
	private final StringBuilder warnings = new StringBuilder();

	protected Hiliter(ProgressSink sink, ChangeSide side, MatlabEngine engine) {
		this.sink = sink;
		this.side = side;
		this.engine = engine;
	}

	/**
	 * Marks one block.
	 *
	 * @param added true for a block the side added, false for one it changed or that holds a change
	 */
	protected abstract void mark(Block block, boolean added);

	/** The block's Simulink path. */
	protected static String pathOf(Block block) {
		return MatlabArrays.withBlock(MatlabArrays.blockPath(block), block);
	}

	/**
	 * Marks the changes of the tree the progress sink holds, then closes the sink. A command MATLAB refuses is
	 * an error, a change with no block to show it on a warning; either way the rest go on.
	 */
	public void run() {
		sink.setTotal(count(sink.getRoot()));
		try {
			visit(sink.getRoot());
		} finally {
			sink.close();
		}
	}

	private static int count(DiffTree tree) {
		int n = 1;
		for (DiffTree child : tree.getChildren())
			n += count(child);
		return n;
	}

	private void visit(DiffTree tree) {
		DiffNode node = tree.getModel();
		BlockElement element = side == ChangeSide.Target ? node.getTargetNode() : node.getContribNode();
		boolean added = element != null && node.getBaseNode() == null;
		if (element != null && (added || changed(node))) {
			Block block = element instanceof Block ? (Block) element : enclosingBlock(element);
			if (block != null) {
				try {
					mark(block, added && block == element);
				} catch (ConnectionException e) {
					log.warn("Cannot mark " + pathOf(block), e);
					errors.append(pathOf(block)).append(": ").append(e.getMessage()).append('\n');
				}
			} else if (!(element instanceof SimulinkModel || element instanceof System)) {
				warnings.append(node.getName()).append(": no block to show the change on\n");
			}
		}
		sink.step();
		// What an added element holds is marked with it.
		if (!added) {
			for (DiffTree child : tree.getChildren())
				visit(child);
		}
	}

	/** Whether the side's version of an attribute differs from the base's. */
	private boolean changed(DiffNode node) {
		for (ThreeWayEntry entry : node.getChildren()) {
			ConfigParam mine = side == ChangeSide.Target ? entry.getTargetParam() : entry.getContribParam();
			if (!Objects.equals(text(entry.getBaseParam()), text(mine)))
				return true;
		}
		return false;
	}

	private static String text(ConfigParam param) {
		return param == null ? null : param.getValue().asString();
	}

	/** The subsystem block the element lies in, or null at the model's top level. */
	protected static Block enclosingBlock(BlockElement element) {
		for (BlockElement e = element.getParent(); e != null; e = e.getParent()) {
			if (e instanceof Block)
				return (Block) e;
		}
		return null;
	}

	public boolean hasErrors() {
		return errors.length() > 0;
	}

	public boolean hasWarnings() {
		return warnings.length() > 0;
	}

	public String getErrorText() {
		return errors.toString();
	}

	public String getWarningText() {
		return warnings.toString();
	}
}
