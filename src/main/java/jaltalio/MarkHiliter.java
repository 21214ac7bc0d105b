package jaltalio;

import java.io.File;

/**
 * Marks the changed blocks of one side with a text under each block ("added" or "changed"), for when colours
 * are not used.
 */
public class MarkHiliter extends Hiliter {

	private final String modelName;

	/**
	 * @param useMarks whether marks are used instead of colours; the caller decides from it whether to run
	 */
	public MarkHiliter(ProgressSink sink, ChangeSide side, MatlabEngine engine, boolean useMarks, File modelFile) {
		super(sink, side, engine);
		this.modelName = MatlabStrings.modelName(modelFile);
	}

	/**
	 * Checks that the model is in MATLAB, where the marks go.
	 *
	 * @throws ModelLookupException if it is not
	 */
	public void prepare(File modelFile) {
		if (!engine.isOpen(modelName))
			throw new ModelLookupException("Model " + modelFile + " is not loaded in MATLAB");
	}

	@Override
	protected void mark(Block block, boolean added) {
		engine.setParam(MatlabStrings.quote(pathOf(block)), "AttributesFormatString", added ? "'added'" : "'changed'");
	}
}
