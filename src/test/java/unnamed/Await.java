/*
 * Polls a condition for up to ten seconds and fails the test with "timed out" if it never held.
 * Between tries it idles Robolectric's paused main looper so that posted work can run.
 */
package unnamed;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

/**
 * Waits, within a bound, for work on other threads, running the paused main looper meanwhile.
 */
public final class Await {

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		boolean met;
		// The condition is read before the clock, so met always holds the last evaluation, and
		// that is what the assert reports.
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out", met);
	}

	/** The next screen that the activity starts, waiting for it. */
	public static Intent untilStarted(Activity activity) {
		Intent[] started = new Intent[1];
		// The one-slot array keeps the intent that the lambda polled, since each poll takes the
		// next intent off the shadow's queue.
		until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}
}
