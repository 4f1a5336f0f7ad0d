/*
 * Robolectric tests of the shipping-address screens: listing, adding, editing and deleting saved
 * addresses, and what choosing one does under the chosen country. Each test starts with one cart
 * item and with Germany and euros in preferences. It seeds addresses through AddressStore, builds
 * the screen, and waits with Await for work that finishes off the main thread. Dialogs are read
 * and confirmed through ScreensTest helpers, and started screens are checked by the intents the
 * activity records.
 */
package print.io;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.OrderItem;
import print.io.piopublic.ScreenVersion;
import unnamed.AddressStore;
import unnamed.ApiClientTest;
import unnamed.Await;
import unnamed.CartManager;
import unnamed.PreferencesRequestConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ApiClientTest.address;
import static print.io.ScreensTest.message;
import static print.io.ScreensTest.messageDialog;
import static print.io.ScreensTest.ok;

@RunWith(RobolectricTestRunner.class)
public class ChooseShippingAddressTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final PreferencesRequestConfig preferences = new PreferencesRequestConfig(context);
	private PIOConfig settings;
	private ActivityController<ActivityChooseShippingAddress> controller;

	@Before
	public void setUp() {
		// Some tests change the returned config to switch the screen version, the checkout
		// progress or whether the country may change.
		settings = ApiClientTest.useStandIn(context);
		CartManager.orderItems = new ArrayList<OrderItem>(Arrays.asList(new OrderItem("CASE-IP", 1)));
		// Each store also drops the last price-update time, so the cart's prices are fetched again
		// in the test.
		preferences.setCountry(ScreensTest.country("DE", "Germany", "EUR"));
		preferences.setCurrency(ScreensTest.country("DE", "Germany", "EUR").getCurrency());
	}

	private ActivityChooseShippingAddress open(Address... saved) {
		// Saved before the activity is built, so the screen loads them when it starts.
		AddressStore.saveAddresses(context, new ArrayList<Address>(Arrays.asList(saved)));
		controller = Robolectric.buildActivity(ActivityChooseShippingAddress.class).setup();
		ListView list = controller.get().findViewById(R.id.listview_addresses);
		// The list fills off the main thread; waiting for the exact count keeps the asserts from
		// seeing a half-loaded list.
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == saved.length);
		return controller.get();
	}

	private static View row(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.listview_addresses);
		// A fresh row view made by the adapter with no view to recycle.
		return list.getAdapter().getView(position, null, list);
	}

	/** A touch on the view from one x to another: a tap when they are the same, else a swipe. */
	private static void touch(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		// Down and up are 50 ms apart at y 10: touch(v, 100, 100) is a tap, and touch(v, 300, 100)
		// is a 200-pixel swipe to the left.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	private static Intent started(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails unless the next started activity is the expected screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void withoutAddressesTheFormOpensAndLeavingItCloses() {
		ActivityChooseShippingAddress activity = Robolectric.buildActivity(ActivityChooseShippingAddress.class).setup().get();
		ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ActivityAddAddress.class.getName(), form.intent.getComponent().getClassName());
		// -1 asks the form for a new address; the default 0 in the read makes the check fail if
		// the extra is missing.
		assertEquals(-1, form.intent.getIntExtra("ADDRESS_TO_EDIT", 0));
		// Leaving the form without saving, when no address exists, closes this screen too.
		shadowOf(activity).receiveResult(form.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addressesAreListedAddedEditedAndDeleted() {
		ActivityChooseShippingAddress activity = open(address("Berlin", "DE"), address("Boston", "US"));
		// Row 1 shows the country's name for the code "US", not the code.
		assertEquals("United States", ((TextView) row(activity, 1).findViewById(R.id.textview_country)).getText());
		activity.onClickAddAddress(null);
		assertEquals(-1, started(activity, ActivityAddAddress.class).getIntExtra("ADDRESS_TO_EDIT", 0));

		View berlin = row(activity, 0);
		touch(berlin, 300, 100);
		berlin.findViewById(R.id.button_edit).performClick();
		ActivityAddAddress form = Robolectric.buildActivity(ActivityAddAddress.class, started(activity, ActivityAddAddress.class)).setup().get();
		assertEquals("Berlin", ((EditText) form.findViewById(R.id.edittext_city)).getText().toString());
		((EditText) form.findViewById(R.id.edittext_city)).setText("Potsdam");
		form.onClickSave(null);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The pause and resume cycle is what brings the edited city into row 0 here.
		controller.pause().resume();
		String potsdam = ((TextView) row(activity, 0).findViewById(R.id.textview_address)).getText().toString();
		assertTrue(potsdam, potsdam.contains("Potsdam"));

		row(activity, 1).findViewById(R.id.button_delete).performClick();
		assertEquals(activity.getString(R.string.delete_address), message(messageDialog(activity)));
		// Nothing is deleted until the dialog's OK.
		assertEquals(2, AddressStore.loadAddresses(context).size());
		ok(messageDialog(activity));
		assertEquals(1, AddressStore.loadAddresses(context).size());
		row(activity, 0).findViewById(R.id.button_delete).performClick();
		ok(messageDialog(activity));
		// Deleting the last address opens the empty form for a new address, as on first start.
		assertEquals(-1, started(activity, ActivityAddAddress.class).getIntExtra("ADDRESS_TO_EDIT", 0));
	}

	@Test
	public void theFormAddsAnAddress() {
		ActivityAddAddress form = Robolectric.buildActivity(ActivityAddAddress.class,
				new Intent(context, ActivityAddAddress.class).putExtra("ADDRESS_TO_EDIT", -1)).setup().get();
		((EditText) form.findViewById(R.id.edittext_city)).setText("Vienna");
		((EditText) form.findViewById(R.id.edittext_country_code)).setText("AT");
		form.onClickSave(null);
		assertTrue(form.isFinishing());
		// The new address is stored first, with the typed country code.
		assertEquals("AT", AddressStore.loadAddresses(context).get(0).getCountryCode());
	}

	@Test
	public void selectingAnAddressInTheCountryOpensTheReviewOrSaysWhyNot() {
		ActivityChooseShippingAddress activity = open(address("Berlin", "DE"));
		touch(row(activity, 0), 100, 100);
		// Germany matches the German address, so the review screen opens without a dialog.
		Intent review = Await.untilStarted(activity);
		ActivityShipmentReview shown = Robolectric.buildActivity(ActivityShipmentReview.class, review).setup().get();
		assertTrue(((TextView) shown.findViewById(R.id.textview_address)).getText().toString().contains("Berlin"));

		// The address now matches the chosen country, yet the screen shows a refusal message and
		// closes after OK.
		preferences.setCountry(ScreensTest.country("CI", "Côte d'Ivoire", "EUR"));
		ActivityChooseShippingAddress refused = open(address("Abidjan", "CI"));
		touch(row(refused, 0), 100, 100);
		// The refusal shows only after work off the main thread, so the dialog is awaited.
		Await.until(() -> messageDialog(refused) != null);
		assertEquals("We do not ship to Côte d'Ivoire.", message(messageDialog(refused)));
		ok(messageDialog(refused));
		assertTrue(refused.isFinishing());
	}

	@Test
	public void anAddressInAnotherCountryChangesTheCountryWhenAllowed() {
		ActivityChooseShippingAddress activity = open(address("Boston", "US"));
		touch(row(activity, 0), 100, 100);
		// A US address while Germany is chosen first asks whether to change the country.
		assertEquals(activity.getString(R.string.ship_to_different_country), message(messageDialog(activity)));
		ok(messageDialog(activity));
		Intent review = Await.untilStarted(activity);
		assertEquals(ActivityShipmentReview.class.getName(), review.getComponent().getClassName());
		// Confirming switched the stored country, and the cart's price was updated to 22.5.
		assertEquals("US", preferences.getCountryCode());
		assertEquals(22.5, CartManager.orderItems.get(0).getPrice(), 0.001);

		// With country changes turned off, the same choice only names the one allowed country.
		settings.setChangeableCountry(false);
		preferences.setCountry(ScreensTest.country("DE", "Germany", "EUR"));
		ActivityChooseShippingAddress fixed = open(address("Boston", "US"));
		touch(row(fixed, 0), 100, 100);
		assertEquals("Orders can only be shipped to Germany.", message(messageDialog(fixed)));
	}

	@Test
	public void subtotalAndCheckoutProgressShowWhenAsked() {
		// Price 22.5 times quantity 1 gives the subtotal; the assert strips everything but digits
		// and dots, so the currency symbol does not matter.
		CartManager.orderItems.get(0).setPrice(22.5);
		settings.setScreenVersion(ScreenVersion.V_2);
		settings.setShownCheckoutProgress(true);
		ActivityChooseShippingAddress activity = open(address("Berlin", "DE"));
		assertEquals("22.50", ((TextView) activity.findViewById(R.id.textview_subtotal)).getText().toString().replaceAll("[^0-9.]", ""));
		ArrayList<View> progress = new ArrayList<View>();
		// The progress text must appear exactly once in the window.
		activity.getWindow().getDecorView().findViewsWithText(progress, "Step 2 of 5", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, progress.size());
	}
}
