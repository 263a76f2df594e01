package cn.edu.allevio.gkzs.util;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the layer's config loading and requests.
 */
public class GkzsScheduler {
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	/** Returns true when the task was rejected, i.e. after shutdown(). */
	public boolean schedule(Runnable task, long delay, TimeUnit unit) {
		try {
			executor.schedule(task, delay, unit);
			return false;
		} catch (RejectedExecutionException e) {
			return true;
		}
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
