package jaltalio;

import java.io.File;

/**
 * Colours the changed blocks of one side with that side's highlight scheme (target: primary, contributor:
 * secondary).
 */
public class ColorHiliter extends Hiliter {

	private final boolean hiliteAncestors;
	/** The model the colours are written into and saved, or null. */
	private String savedModel;

	/**
	 * @param hiliteAncestors whether the subsystem blocks that hold a changed block are coloured too, so the
	 *        change can be found from the top level
	 */
	public ColorHiliter(ProgressSink sink, ChangeSide side, MatlabEngine engine, boolean hiliteAncestors) {
		super(sink, side, engine);
		this.hiliteAncestors = hiliteAncestors;
	}

	private ColorSetting scheme() {
		return side == ChangeSide.Target ? ColorSetting.PRIMARY : ColorSetting.SECONDARY;
	}

	/**
	 * Defines both highlight schemes in MATLAB, and notes there that they are defined.
	 */
	public void setColors() {
		engine.applyColorSetting(ColorSetting.PRIMARY);
		engine.applyColorSetting(ColorSetting.SECONDARY);
		engine.assign("simmerge_hiliting_colors_set", "true");
	}

	/**
	 * Makes {@link #run()} also write the colours into the blocks of the model in the file, and save it.
	 */
	public void applyColors(File modelFile) {
		savedModel = MatlabStrings.modelName(modelFile);
	}

	@Override
	public void run() {
		super.run();
		if (savedModel != null)
			engine.save(savedModel);
	}

	@Override
	protected void mark(Block block, boolean added) {
		String path = MatlabStrings.quote(pathOf(block));
		engine.evalCommand("hilite_system(" + path + ", " + MatlabStrings.quote(scheme().getHiliteType()) + ");");
		if (savedModel != null)
			engine.setParam(path, "BackgroundColor", MatlabStrings.quote(scheme().getBackground()));
		Block holder = enclosingBlock(block);
		if (hiliteAncestors && holder != null)
			mark(holder, false);
	}
}
