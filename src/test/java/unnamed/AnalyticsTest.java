/*
 * Checks what reaches Google Analytics through the stub server. Screen views and events are sent
 * by `AnalyticsTrackers`, or by a tracker directly, and `hit` looks up the form-encoded bodies the
 * server recorded under "ga" by one parameter. The first test checks how event properties map to
 * hit parameters. The second checks that trackers send nothing until the configuration is marked
 * live.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.Event;
import print.io.analytics.EventConstants.Property.Names;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startStandIn() {
		StubServer.start();
	}

	/** The hit whose given parameter has the given value, or null. */
	private static Uri hit(String parameter, String value) {
		// Iterates a copy, so hits that arrive during the search don't disturb the loop. "?" is
		// prefixed so Uri.parse reads the body as a query string.
		for (String body : new ArrayList<String>(StubServer.received("ga"))) {
			Uri hit = Uri.parse("?" + body);
			if (value.equals(hit.getQueryParameter(parameter))) {
				return hit;
			}
		}
		return null;
	}

	@Test
	public void screenViewAndEventReachGoogleAnalytics() {
		PIOConfig config = new PIOConfig();
		config.setAnalyticsTrackers(Arrays.<AnalyticsTracker>asList(new print.io.analytics.impl.GoogleAnalyticsTracker("UA-7")));
		PIO.setConfig(context, config);

		AnalyticsTrackers.trackScreen(context, "About");
		// The event name is sent as the hit's el parameter, which is how hit("el", ...) finds it
		// below.
		Event event = Event.createEVENT("Photo Picked");
		event.addProperty(Names.CATEGORY, "Photos");
		event.addProperty(Names.PHOTO_SOURCE_NAME, "Picasa");
		event.addProperty(Names.SKU, "SKU-1");
		AnalyticsTrackers.track(context, event);

		Await.until(() -> hit("cd", "About") != null && hit("el", "Photo Picked") != null);
		Uri screen = hit("cd", "About");
		Uri hit = hit("el", "Photo Picked");
		assertEquals("UA-7", screen.getQueryParameter("tid"));
		assertEquals("screenview", screen.getQueryParameter("t"));
		assertEquals("UA-7", hit.getQueryParameter("tid"));
		assertNotNull(screen.getQueryParameter("cid"));
		// The screen view and the event carry the same cid, so both hits come from one client id.
		assertEquals(screen.getQueryParameter("cid"), hit.getQueryParameter("cid"));
		assertEquals("event", hit.getQueryParameter("t"));
		assertEquals("Photos", hit.getQueryParameter("ec"));
		assertEquals("Picasa", hit.getQueryParameter("ea"));
		// The SKU is sent as the decimal string of its String.hashCode(), not as the SKU text.
		assertEquals(Integer.toString("SKU-1".hashCode()), hit.getQueryParameter("ev"));
	}

	@Test
	public void emptyTrackingIdAndTestApplicationsSendNothing() {
		PIOConfig config = new PIOConfig();
		PIO.setConfig(context, config);
		List<AnalyticsTracker> trackers = Arrays.<AnalyticsTracker>asList(
				new print.io.analytics.impl.GoogleAnalyticsTracker(""), new GoogleAnalyticsTracker());
		for (AnalyticsTracker tracker : trackers) {
			tracker.trackEvent(context, Event.createEVENT("Not Sent"));
		}

		// Only after the configuration is marked live does the no-argument tracker send, using its
		// default tracking id.
		config.setLiveApplication(true);
		trackers.get(1).trackEvent(context, Event.createEVENT("Live"));
		Await.until(() -> hit("el", "Live") != null);
		assertEquals("UA-XXXXXXXX-X", hit("el", "Live").getQueryParameter("tid"));
		// Checked only after the "Live" hit has arrived. By then the earlier "Not Sent" events
		// have had their chance to be recorded, and they were not.
		assertNull(hit("el", "Not Sent"));
	}
}
