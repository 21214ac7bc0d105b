package jaltalio;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs {@link #renew()} once per period on a background (daemon) timer, from start until cancel.
 */
abstract class PeriodicTask {
	private final long period;
	private Timer timer;

	PeriodicTask(long period) {
		this.period = period;
	}

	protected abstract void renew();

	public void start() {
		timer = new Timer(getClass().getSimpleName(), true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				renew();
			}
		}, period, period);
	}

	public void cancel() {
		if (timer != null)
			timer.cancel();
	}
}
