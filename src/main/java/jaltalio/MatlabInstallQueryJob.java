package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// This class queries the MATLAB installations for their paths and versions.
public class MatlabInstallQueryJob extends BaseTask {

	private static final Logger logger = LoggerFactory.getLogger(MatlabInstallQueryJob.class);
	
	private final Set matlabInstalls = new HashSet();

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void execute(LicenseListener listener) {
		
		// Locating installs takes 25 of the 100 units, and the per-install queries share the other
		// 75.
		listener.onTotal(100);
		
		// Step 1: Lookup all possible Matlab installations
		listener.onMessage(Messages.get(MessageKeys.job_activity_looking_up_matlab_paths));
		Set matlabPaths = MatlabInstallLocator.find();
		listener.onStep(25);
		if (isCancelled()) return;
	
		// Step 2: Connect to each Matlab and find out the license
		ProgressTracker tracker = new ProgressTracker(listener, Messages.get(MessageKeys.job_activity_querying_versions), 25, 100);
		tracker.setTotal(matlabPaths.size());
		String message = tracker.getMessage();
		
		int i = 0;
		// For each Matlab installation
		for (Iterator it = matlabPaths.iterator(); it.hasNext();) {
			File path = (File) it.next();
			// The counter is zero-based and shows installs already queried, for example "(0/3)"
			// before the first one.
			tracker.setMessage(message + " (" + i + "/" + matlabPaths.size()  + ")");
			// bootstrap Matlab and run query
			ConnectionRequest matlabInstall = new ConnectionRequest(path);
			try {
				// false skips the user's startup command while probing each install.
				MatlabConnection.connectWithOptions(matlabInstall, false);
				// Disconnect if possible
				MatlabConnection.disconnect();
				// Only requests that connected and passed the license check are kept, with their
				// license details filled in.
				matlabInstalls.add(matlabInstall);
			} catch (ConnectionException e) {
				logger.warn("Unable to query Matlab install: "  + matlabInstall.getFile());
			}
			tracker.advance(1);
			i++;
			// Cancelling keeps the installs already collected.
			if (isCancelled()) return;
		}
		listener.onMessage(Messages.get(MessageKeys.job_activity_query_complete));
	}
	
	public Set getMatlabInstalls() {
		return matlabInstalls;
	}
	
}
