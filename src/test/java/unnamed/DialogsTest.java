/*
 * Robolectric tests of CountryChooserDialog and HelpDialog shown on an ActivityAbout with
 * ApiClientTest.useStandIn settings. Listener callbacks are recorded as strings in reports, so the
 * tests check both what was reported and in what order. rows and search come from ScreensTest.
 * idle runs the paused main looper so that fragment transactions and dismissals take effect before
 * isAdded is checked.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.ActivityAbout;
import print.io.PIO;
import print.io.PIOConfig;
import print.io.R;
import print.io.beans.Country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static print.io.ScreensTest.rows;
import static print.io.ScreensTest.search;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private final List<String> reports = new ArrayList<String>();
	private ActivityAbout screen;

	@Before
	public void setUp() {
		ApiClientTest.useStandIn(RuntimeEnvironment.getApplication());
		screen = Robolectric.buildActivity(ActivityAbout.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Shows the chooser and waits until the list holds all five countries, so each test starts
	 * with loaded rows. The listener records the picked code, or null, together with the cancelled
	 * flag.
	 */
	private CountryChooserDialog openChooser() {
		CountryChooserDialog dialog = new CountryChooserDialog();
		dialog.setListener(new CountryChooserDialog.CountryListener() {
			@Override
			public void onCountryChosen(Country country, boolean cancelled) {
				reports.add((country == null ? null : country.getCode()) + " " + cancelled);
			}
		});
		dialog.show(screen.getSupportFragmentManager(), "chooser");
		idle();
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.listview_choose_country);
		Await.until(() -> rows(list).size() == 5);
		return dialog;
	}

	@Test
	public void chooserListsFiltersAndReportsThePick() {
		CountryChooserDialog dialog = openChooser();
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.listview_choose_country);
		assertEquals(Arrays.asList("Austria", "Côte d'Ivoire", "Germany", "United Kingdom", "United States"), rows(list));
		// Searching "united" leaves two rows. Row 1 is United States, reported as US and not
		// cancelled, and the pick closes the dialog.
		search((EditText) dialog.getDialog().findViewById(R.id.edittext_search), "united", list, 2);
		list.performItemClick(null, 1, 1);
		idle();
		assertEquals(Arrays.asList("US false"), reports);
		assertFalse(dialog.isAdded());

		CountryChooserDialog unheard = openChooser();
		// With no listener, a pick still closes the dialog.
		unheard.setListener(null);
		((ListView) unheard.getDialog().findViewById(R.id.listview_choose_country)).performItemClick(null, 0, 0);
		idle();
		assertFalse(unheard.isAdded());
	}

	/**
	 * The activity keeps its loading dialog in progressDialog; the wait ends once that dialog
	 * exists and is no longer showing.
	 */
	private static void awaitLoadingHidden(ActivityAbout screen) {
		Await.until(() -> {
			ProgressDialog loading = ReflectionHelpers.getField(screen, "progressDialog");
			return loading != null && !loading.isShowing();
		});
	}

	@Test
	public void chooserHidesTheLoadingWhenNoCountriesCome() throws Exception {
		PIOConfig unreachable = ApiClientTest.useStandIn(screen);
		// No server answers this base URL, so the chooser must hide the loading dialog and remove
		// itself.
		unreachable.setBaseUrl("http://localhost:1/");
		PIO.setConfig(screen, unreachable);
		CountryChooserDialog failed = new CountryChooserDialog();
		failed.show(screen.getSupportFragmentManager(), "chooser");
		awaitLoadingHidden(screen);
		assertFalse(failed.isAdded());

		ApiClientTest.useStandIn(screen);
		// StubApi reads its data folder from the stub.data property. An empty countries.json there
		// makes the countries answer an empty list, and the loading dialog must still be hidden.
		File data = Files.createTempDirectory("no-countries").toFile();
		Files.write(new File(data, "countries.json").toPath(), "[]".getBytes());
		System.setProperty("stub.data", data.getPath());
		try {
			ActivityAbout other = Robolectric.buildActivity(ActivityAbout.class).setup().get();
			new CountryChooserDialog().show(other.getSupportFragmentManager(), "chooser");
			awaitLoadingHidden(other);
		} finally {
			// Cleared in finally so that later tests read the normal data again.
			System.clearProperty("stub.data");
		}
	}

	@Test
	public void chooserCancelAndBackReportNoCountry() {
		// Cancel reports no country with false; back reports no country with true.
		openChooser().getDialog().findViewById(R.id.button_cancel).performClick();
		openChooser().getDialog().onBackPressed();
		idle();
		assertEquals(Arrays.asList("null false", "null true"), reports);
	}

	private HelpDialog openHelp(boolean checkedBefore) {
		HelpDialog dialog = new HelpDialog();
		// setChecked decides whether the watch video button is shown, both before the dialog opens
		// and while it is up.
		dialog.setChecked(checkedBefore);
		dialog.setListener(new HelpDialog.HelpListener() {
			@Override
			public void onWatchVideo() {
				reports.add("video");
			}

			@Override
			public void onDismissed(boolean cancelled) {
				reports.add("dismissed " + cancelled);
			}
		});
		dialog.show(screen.getSupportFragmentManager(), "help");
		idle();
		return dialog;
	}

	@Test
	public void helpShowsTheVideoButtonOnlyWhenChecked() {
		HelpDialog dialog = openHelp(true);
		assertTrue(dialog.getDialog().findViewById(R.id.button_watch_video).isShown());
		dialog.getDialog().findViewById(R.id.button_watch_video).performClick();
		idle();
		// Watching the video reports video but leaves the dialog open.
		assertTrue(dialog.isAdded());
		dialog.setChecked(false);
		assertFalse(dialog.getDialog().findViewById(R.id.button_watch_video).isShown());
		// OK dismisses with cancelled false; the later back press dismisses with true.
		dialog.getDialog().findViewById(R.id.button_ok).performClick();
		idle();
		assertFalse(dialog.isAdded());

		HelpDialog unchecked = openHelp(false);
		assertFalse(unchecked.getDialog().findViewById(R.id.button_watch_video).isShown());
		unchecked.getDialog().onBackPressed();
		idle();
		assertEquals(Arrays.asList("video", "dismissed false", "dismissed true"), reports);
	}
}
