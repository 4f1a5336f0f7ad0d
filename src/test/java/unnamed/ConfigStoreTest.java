/*
 * Checks that PIO.setConfig stores the configuration, analytics trackers included, and that it is
 * read back after the in-memory copy is dropped. Also checks that a stored tracker whose class
 * does not exist makes ConfigStore.loadConfig throw JsonParseException.
 */
package unnamed;

import android.content.Context;

import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.impl.GoogleAnalyticsTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

	@Test
	public void settingsSurviveRestart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PIOConfig config = new PIOConfig();
		config.setRecipeID("recipe-1");
		config.setAnalyticsTrackers(Collections.<AnalyticsTracker>singletonList(new GoogleAnalyticsTracker("UA-1")));
		PIO.setConfig(context, config);

		// Clears PIO's static config field by reflection, as a restart would, so
		// getRestoredPIOConfig has to read storage; assertNotSame shows that a new object was
		// built.
		Field inMemory = PIO.class.getDeclaredField("config");
		inMemory.setAccessible(true);
		inMemory.set(null, null);
		PIOConfig restored = PIO.getRestoredPIOConfig(context);
		assertNotSame(config, restored);
		assertEquals("recipe-1", restored.getRecipeID());
		assertEquals("UA-1", ((GoogleAnalyticsTracker) restored.getAnalyticsTrackers().get(0)).getTrackingId());

		// Loading with true also rebuilds the tracker as a GoogleAnalyticsTracker and not as some
		// other AnalyticsTracker.
		PIOConfig initial = ConfigStore.loadConfig(context, true);
		assertTrue(initial.getAnalyticsTrackers().get(0) instanceof GoogleAnalyticsTracker);
	}

	@Test
	public void storedTrackerClassThatIsGoneFailsToLoad() {
		Context context = RuntimeEnvironment.getApplication();
		// Writes the stored file directly, with a tracker entry whose type names a class that does
		// not exist.
		FileStorage.write(context, "PIOState.bin",
				"{\"analyticsTrackers\":[{\"type\":\"print.io.analytics.impl.GoneTracker\",\"data\":{}}]}");
		try {
			ConfigStore.loadConfig(context);
			fail("loaded a tracker whose class is gone");
		} catch (JsonParseException expected) {
		}
	}
}
