package jaltalio;

import com.garravik.module.util.PathUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts models to the Simulink version of one MATLAB: each model is loaded there and saved into its output
 * file, which that MATLAB writes in its own version.
 */
public class ConversionJob extends BaseTask {

	private static final Logger log = LoggerFactory.getLogger(ConversionJob.class);

	private final ConnectionRequest request;
	private final File[] sources;
	private final File[] outputs;

	/**
	 * @param request the MATLAB whose Simulink version the models are converted to
	 * @param sources the models
	 * @param outputs where each converted model is saved
	 */
	public ConversionJob(ConnectionRequest request, File[] sources, File[] outputs) {
		this.request = request;
		this.sources = sources;
		this.outputs = outputs;
	}

	@Override
	protected void execute(LicenseListener listener) {
		listener.onMessage(Messages.get(MessageKeys.title_conversion_progress));
		MatlabEngine engine = MatlabConnection.connect(request);
		listener.onTotal(sources.length);
		for (int i = 0; i < sources.length; i++) {
			if (isCancelled())
				throw new ConnectionException("Model conversion cancelled");
			String name = MatlabStrings.modelName(sources[i]);
			log.info("Converting " + sources[i] + " to " + outputs[i]);
			listener.onMessage(sources[i].getName());
			engine.loadSystem(PathUtils.pathOf(sources[i]));
			// Saved under a new file name, the model takes that name.
			engine.evalCommand("save_system(" + MatlabStrings.quote(name) + ", "
					+ MatlabStrings.quote(PathUtils.pathOf(outputs[i])) + ");");
			engine.closeSystem(MatlabStrings.modelName(outputs[i]), 0);
			listener.onStep(1);
		}
	}
}
