/*
 * Runs as a Robolectric test but only prints the country names that the Select Country screen
 * shows, with no assertions. It needs the stub server started and PIO given a localhost base URL
 * and a recipe id before the screen is built, because the screen fetches its countries as soon as
 * it is created.
 */
package print.io;

import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import unnamed.Await;

/**
 * The start example (README): does a host app's part, handing PIO its settings, then opens the
 * Select Country screen against the stand-in and prints what the screen shows. Its name keeps it
 * out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		PIOConfig config = new PIOConfig();
		config.setBaseUrl("http://localhost/");
		config.setRecipeID("example-recipe");
		// The configuration must be set before buildActivity, because setup() creates the screen
		// and starts the fetch at once.
		PIO.setConfig(context, config);

		ActivityCountry screen = Robolectric.buildActivity(ActivityCountry.class).setup().get();
		ListView countries = screen.findViewById(R.id.listview_choose_country);
		// The wait ends at the first row, so output may show only part of the list if the adapter
		// fills in steps.
		Await.until(() -> !ScreensTest.rows(countries).isEmpty());
		System.out.println("Screen: " + screen.getTitle());
		for (String country : ScreensTest.rows(countries)) {
			System.out.println("  " + country);
		}
	}
}
