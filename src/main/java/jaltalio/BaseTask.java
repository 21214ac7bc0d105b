package jaltalio;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.component.l10n.messages.ComponentMessageKeys;

/**
 * A job that runs on its own thread and reports its progress to listeners.
 */
public abstract class BaseTask implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(BaseTask.class);

	private final List<LicenseListener> listeners = new ArrayList<>();
	private volatile boolean cancelled;
	private volatile boolean successful;
	private volatile boolean done;
	private volatile Thread runner;

	/**
	 * The job's work.
	 *
	 * @param listener receives progress and status text
	 */
	protected abstract void execute(LicenseListener listener);

	/**
	 * Runs the job; it succeeds if it returns without an exception and was not cancelled. Why it failed is shown to the user: a MATLAB
	 * failure with its message and detail ({@link MatlabConnection#buildErrorStatus}), anything else (a subsystem path
	 * that names no subsystem, say) with its own message; a task the user cancelled shows nothing.
	 */
	@Override
	public void run() {
		runner = Thread.currentThread();
		try {
			execute(new LicenseListener() {
				@Override
				public void onMessage(String msg) {
					for (LicenseListener l : listeners)
						l.onMessage(msg);
				}

				@Override
				public void onStep(double prog) {
					for (LicenseListener l : listeners)
						l.onStep(prog);
				}

				@Override
				public void onProgress(double prog) {
					for (LicenseListener l : listeners)
						l.onProgress(prog);
				}

				@Override
				public void onTotal(double prog) {
					for (LicenseListener l : listeners)
						l.onTotal(prog);
				}

				@Override
				public boolean isDone() {
					return false;
				}
			});
			successful = !cancelled;
		} catch (ConnectionException e) {
			logger.error("Task failed", e);
			if (!cancelled) {
				MatlabConnection.buildErrorStatus(e).show();
			}
		} catch (RuntimeException e) {
			logger.error("Task failed", e);
			// A load error has been shown where it happened, and ends the task with no message of its own.
			if (e.getMessage() != null && !cancelled) {
				ErrorStatus.showError(e.getMessage(), Messages.get(ComponentMessageKeys.error));
			}
		} finally {
			done = true;
		}
	}

	public void addListener(LicenseListener listener) {
		listeners.add(listener);
	}

	/**
	 * Asks the job to stop at its next check; a job waiting or checking its thread's interrupt stops there.
	 */
	public void cancel() {
		cancelled = true;
		if (runner != null)
			runner.interrupt();
	}

	protected boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Whether the job has run to its end, with or without success.
	 */
	public boolean isDone() {
		return done;
	}

	public boolean isSuccessful() {
		return successful;
	}
}
