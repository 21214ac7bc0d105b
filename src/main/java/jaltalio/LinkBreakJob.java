package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.io.File;

/**
 * Breaks the library links of models: each model is saved into its output file with its library blocks
 * replaced by their content (see {@link ModelUtils#breakLinks}).
 */
public class LinkBreakJob extends BaseTask {

	private final ConnectionRequest request;
	private final File[] originals;
	private final File[] inputs;
	private final File[] outputs;
	private final File[] setupScripts;
	private final boolean inlineSubsystems;

	/**
	 * @param request the MATLAB to use
	 * @param originals where each model lies originally (its libraries are found from there)
	 * @param inputs the models to read, such as converted copies of the originals
	 * @param outputs where each model is saved with its links broken
	 * @param setupScripts for each model, a script that sets up its workspace first (run in the script's
	 *        folder), or null
	 * @param inlineSubsystems whether subsystems are inlined too
	 */
	public LinkBreakJob(ConnectionRequest request, File[] originals, File[] inputs, File[] outputs,
			File[] setupScripts, boolean inlineSubsystems) {
		this.request = request;
		this.originals = originals;
		this.inputs = inputs;
		this.outputs = outputs;
		this.setupScripts = setupScripts;
		this.inlineSubsystems = inlineSubsystems;
	}

	/**
	 * @throws BreakLinksException naming the original model whose links could not be broken
	 */
	@Override
	protected void execute(LicenseListener listener) {
		listener.onMessage(Messages.get(MessageKeys.job_activity_breaking_links));
		MatlabEngine engine = MatlabConnection.connect(request);
		listener.onTotal(inputs.length);
		for (int i = 0; i < inputs.length; i++) {
			if (isCancelled())
				throw new ConnectionException("Link breaking cancelled");
			listener.onMessage(originals[i].getName());
			File script = setupScripts[i];
			ModelUtils.breakLinks(engine, originals[i], inputs[i], outputs[i], script, inlineSubsystems,
					script == null ? null : script.getParentFile());
			listener.onStep(1);
		}
	}
}
