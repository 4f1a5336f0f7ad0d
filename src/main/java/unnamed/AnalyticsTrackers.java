/*
 * Sends events to every tracker of the restored config, stamping each with an anonymous install id
 * first. When no config or no tracker list is restored, the event is dropped.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.Event;

/**
 * Hands events to the analytics trackers of the restored config, off the main thread.
 */
public class AnalyticsTrackers {

	private static final String PREFS_ANONYMOUS_ID = "print.io.prefs.anonymous_id";

	public static void trackScreen(Context context, String screenName) {
		track(context, Event.createSCREEN(screenName));
	}

	public static void track(Context context, final Event event) {
		PIOConfig config = PIO.getRestoredPIOConfig(context);
		if (config == null || config.getAnalyticsTrackers() == null) {
			return;
		}
		// The background work gets the application context so it does not keep a screen alive.
		final Context appContext = context.getApplicationContext();
		final List<AnalyticsTracker> trackers = config.getAnalyticsTrackers();
		// The id is set on the calling thread before the work is queued, so every tracker sees the
		// same id.
		event.setAnonymousId(getAnonymousId(appContext));
		AppUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				for (AnalyticsTracker tracker : trackers) {
					tracker.trackEvent(appContext, event);
				}
			}
		});
	}

	/**
	 * This install's id, made on first use and kept in preferences.
	 */
	private static synchronized String getAnonymousId(Context context) {
		SharedPreferences preferences = AppUtils.getPreferences(context);
		String id = preferences.getString(PREFS_ANONYMOUS_ID, null);
		// The method is synchronized so two first calls cannot each make and save a different id;
		// commit writes before it returns.
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(PREFS_ANONYMOUS_ID, id).commit();
		}
		return id;
	}
}
