/*
 * Robolectric tests that drive the About and Select Country screens against a local stub server.
 * Each test starts from `setUp`, which points PIO at localhost, registers one Google Analytics
 * tracker and empties the shared cart. The static helpers below find dialogs, read their messages
 * and press OK. They idle the main looper so that fragment transactions and click results have run
 * before the test inspects the screen. `rows` is public because StartExample reuses it.
 */
package print.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import print.io.analytics.AnalyticsTracker;
import print.io.analytics.impl.GoogleAnalyticsTracker;
import print.io.beans.Country;
import print.io.beans.productvariants.OrderItem;
import stubs.StubServer;
import unnamed.Await;
import unnamed.CartManager;
import unnamed.ConfirmDialog;
import unnamed.PreferencesRequestConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Reads and writes the stored country and currency, so a test can preset a country before the
	 * screen opens and check afterwards what the screen saved.
	 */
	private final PreferencesRequestConfig preferences = new PreferencesRequestConfig(context);

	@Before
	public void setUp() {
		StubServer.start();
		PIOConfig settings = new PIOConfig();
		settings.setBaseUrl("http://localhost/");
		// The tracking id is checked in the hits the stub server records, which ties those hits to
		// this configuration.
		settings.setAnalyticsTrackers(Collections.<AnalyticsTracker>singletonList(new GoogleAnalyticsTracker("UA-SCREENS")));
		PIO.setConfig(context, settings);
		// CartManager.orderItems is static, so without this reset cart items added by one test
		// would still be there in the next.
		CartManager.orderItems = new ArrayList<OrderItem>();
	}

	/**
	 * Builds a Country from a JSON string that the default Gson parser accepts even with single
	 * quotes. The name is put in double quotes because names such as "Côte d'Ivoire" hold an
	 * apostrophe that would end a single-quoted value. The values are not escaped, so a name
	 * holding a double quote would break the JSON.
	 */
	static Country country(String code, String name, String currencyCode) {
		return new Gson().fromJson("{code: '" + code + "', name: \"" + name + "\", currency: {code: '" + currencyCode + "'}}", Country.class);
	}

	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet gives an empty list instead of failing, so it can be polled
		// while the screen is still loading. Every adapter item must be a Country.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(((Country) adapter.getItem(i)).getName());
		}
		return rows;
	}

	public static void search(EditText field, String text, ListView list, int expectedRows) {
		field.setText(text);
		// The list must already have an adapter, because this condition calls getCount on it
		// without a null check.
		Await.until(() -> list.getAdapter().getCount() == expectedRows);
	}

	/** The dialog that the screen shows under the tag, or null. */
	static DialogFragment dialog(FragmentActivity activity, String tag) {
		// Showing a DialogFragment commits a fragment transaction that runs later on the main
		// looper. Idling first makes a dialog that was just requested findable by its tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The message dialog that DialogUtils shows, or null. */
	static DialogFragment messageDialog(FragmentActivity activity) {
		return dialog(activity, ConfirmDialog.class.getName());
	}

	static String message(DialogFragment dialog) {
		return ((TextView) dialog.getDialog().findViewById(R.id.textview_message)).getText().toString();
	}

	static void ok(DialogFragment dialog) {
		dialog.getDialog().findViewById(R.id.button_ok).performClick();
		// Idling after the click lets what the OK button posts (dismissal, finishing the screen)
		// run before the caller asserts on it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private ActivityCountry openCountries(int expectedRows) {
		// setup() takes the activity through create, start and resume, which starts the country
		// fetch. The wait then covers the asynchronous load of the list.
		ActivityCountry activity = Robolectric.buildActivity(ActivityCountry.class).setup().get();
		ListView list = activity.findViewById(R.id.listview_choose_country);
		Await.until(() -> rows(list).size() == expectedRows);
		return activity;
	}

	@Test
	public void aboutTracksItsScreenAndBackCloses() {
		ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		// Hit bodies are form-encoded. Prefixing "?" lets Uri.parse read them as a query, so cd
		// (screen name) and tid (tracking id) can be read as parameters. The list is copied before
		// streaming because the server may still be adding hits.
		Await.until(() -> new ArrayList<String>(StubServer.received("ga")).stream()
				.anyMatch(hit -> "About".equals(Uri.parse("?" + hit).getQueryParameter("cd"))
						&& "UA-SCREENS".equals(Uri.parse("?" + hit).getQueryParameter("tid"))));
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The first child of the content layout is clicked as the screen's back control, and the
		// screen is expected to finish.
		layout.getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void selectCountryListsFiltersAndChooses() {
		ActivityCountry activity = openCountries(5);
		ListView list = activity.findViewById(R.id.listview_choose_country);
		// The stub data yields five countries in this order, so the positions below are fixed: 0
		// Austria, 1 Côte d'Ivoire, 2 Germany.
		assertEquals(Arrays.asList("Austria", "Côte d'Ivoire", "Germany", "United Kingdom", "United States"), rows(list));
		// With no country stored, no "ships to" dialog is shown.
		assertNull(dialog(activity, ActivityCountry.class.getName()));
		EditText search = activity.findViewById(R.id.edittext_search);
		// "COTE" matches "Côte d'Ivoire", so the filter is expected to ignore both letter case and
		// the accent.
		search(search, "COTE", list, 1);
		assertEquals("Côte d'Ivoire", rows(list).get(0));
		activity.onClickClearText(null);
		Await.until(() -> list.getAdapter().getCount() == 5);

		// Position 2 is Germany. Choosing it stores DE with its currency EUR, records a cart price
		// update time, and closes the screen.
		list.performItemClick(null, 2, 2);
		Await.until(activity::isFinishing);
		assertEquals("DE", preferences.getCountryCode());
		assertEquals("EUR", preferences.getCurrencyCode());
		assertTrue(context.getSharedPreferences("print.io.prefs", 0).contains("LAST_SHOPPING_CART_PRICES_UPDATE_TIME"));
	}

	@Test
	public void anotherCountryWithItemsInTheCartIsNotifiedFirst() {
		preferences.setCountry(country("US", "United States", "USD"));
		// One cart item under an already chosen country makes a later country change go through a
		// confirmation first.
		CartManager.orderItems.add(new OrderItem("CASE-IP", 1));
		ActivityCountry activity = openCountries(5);
		DialogFragment shippingTo = dialog(activity, ActivityCountry.class.getName());
		// Opening the screen with a stored country first shows where orders ship. It is dismissed
		// here without OK, so the list stays usable.
		assertEquals("Your orders ship to United States.", message(shippingTo));
		shippingTo.dismiss();

		((ListView) activity.findViewById(R.id.listview_choose_country)).performItemClick(null, 2, 2);
		DialogFragment notification = messageDialog(activity);
		assertEquals(activity.getString(R.string.change_country_notification), message(notification));
		// Until the notification is confirmed, the stored country is still US.
		assertEquals("US", preferences.getCountryCode());
		ok(notification);
		Await.until(activity::isFinishing);
		assertEquals("DE", preferences.getCountryCode());
		// After OK the country becomes DE and the cart item is repriced: 22.5 is the price that
		// the stub data gives for this SKU under the new country.
		assertEquals(22.5, CartManager.orderItems.get(0).getPrice(), 0.001);
	}

	@Test
	public void countryAlreadySetSaysWhereOrdersShipAndOkCloses() {
		preferences.setCountry(country("GB", "United Kingdom", "GBP"));
		ActivityCountry activity = openCountries(5);
		// Pressing OK on the "ships to" dialog closes the screen and keeps the stored country as
		// it was.
		ok(dialog(activity, ActivityCountry.class.getName()));
		assertTrue(activity.isFinishing());
		assertEquals("GB", preferences.getCountryCode());
	}

	@Test
	public void offlineOrNoCountriesShowsTheError() throws Exception {
		// With no active network the screen reports error_fetch in a message dialog instead of
		// listing countries.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityCountry offline = Robolectric.buildActivity(ActivityCountry.class).setup().get();
		Await.until(() -> messageDialog(offline) != null);
		assertEquals(offline.getString(R.string.error_fetch), message(messageDialog(offline)));

		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(true);
		File data = Files.createTempDirectory("no-countries").toFile();
		// With the network back, stub.data points at a directory whose countries.json is an empty
		// array. An empty list must give the same error_fetch message.
		Files.write(new File(data, "countries.json").toPath(), "[]".getBytes());
		System.setProperty("stub.data", data.getPath());
		try {
			ActivityCountry empty = Robolectric.buildActivity(ActivityCountry.class).setup().get();
			Await.until(() -> messageDialog(empty) != null);
			assertEquals(empty.getString(R.string.error_fetch), message(messageDialog(empty)));
		} finally {
			// The property is cleared in finally so that later tests get the default data even if
			// an assertion fails.
			System.clearProperty("stub.data");
		}
	}

	@Test
	public void cartButtonOpensTheCartAndCloses() {
		ActivityCountry activity = openCountries(5);
		activity.onClickShoppingCart(null);
		// The cart button starts the shopping cart screen and finishes the country screen in the
		// same step.
		assertEquals(ActivityShoppingCart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
