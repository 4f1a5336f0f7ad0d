/*
 * Robolectric tests of the image edit dialog, the product list adapter and the variant pager,
 * driven through real views on an ActivityAbout. Each test starts from ApiClientTest.useStandIn
 * settings with one Google Analytics tracker, UA-EDIT. This lets tracked() find the dialog's
 * analytics hits among the requests that StubServer recorded under "ga". openEditor shows the
 * dialog on a 40 by 30 layer and bitmap and records cancel reports and the saved image. click and
 * dragBy act on the dialog's views, and idle runs posted main-looper work between steps.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import print.io.ActivityAbout;
import print.io.PIOConfig;
import print.io.R;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.impl.GoogleAnalyticsTracker;
import print.io.beans.Product;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.productvariants.Option;
import print.io.beans.response.ProductsResponse;
import print.io.view.TouchImageView;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	private final List<String> reports = new ArrayList<String>();
	/**
	 * One-slot holder that the anonymous listener writes into; it stays null until a save is
	 * accepted.
	 */
	private final LayerImageContainer[] saved = new LayerImageContainer[1];
	private PIOConfig settings;
	private ActivityAbout screen;

	@Before
	public void setUp() {
		settings = ApiClientTest.useStandIn(RuntimeEnvironment.getApplication());
		settings.setAnalyticsTrackers(Collections.<AnalyticsTracker>singletonList(new GoogleAnalyticsTracker("UA-EDIT")));
		screen = Robolectric.buildActivity(ActivityAbout.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ImageEditDialog openEditor() {
		ImageEditDialog dialog = new ImageEditDialog(false);
		dialog.setListener(new ImageEditDialog.EditListener() {
			@Override
			public void onEditCancelled() {
				reports.add("cancelled");
			}

			@Override
			public void onEditSaved(LayerImageContainer image) {
				saved[0] = image;
			}
		});
		dialog.setLayer(new Layer(40, 30), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 0, 1f, false);
		dialog.show(screen.getSupportFragmentManager(), "edit");
		// Running the looper commits the show transaction, so getDialog and its views exist when
		// the tests look them up.
		idle();
		return dialog;
	}

	private static void click(ImageEditDialog dialog, int id) {
		dialog.getDialog().findViewById(id).performClick();
	}

	/**
	 * Sends a down, move and up sequence dx pixels to the right and returns how far the cropped
	 * container's x offset moved: for example 20 when the image follows a 20 pixel drag, and 0
	 * when touch is ignored.
	 */
	private static float dragBy(ImageEditDialog dialog, float dx) {
		TouchImageView image = (TouchImageView) dialog.getDialog().findViewById(R.id.touchimageview_edit_image);
		float before = image.getCroppedContainer().getOffsetX();
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
		return image.getCroppedContainer().getOffsetX() - before;
	}

	/**
	 * A hit counts when, read as a query string by prefixing "?", its measurement-protocol event
	 * label (el) equals the event and its tracking id (tid) is UA-EDIT.
	 */
	private static boolean tracked(String event) {
		return new ArrayList<String>(StubServer.received("ga")).stream().anyMatch(hit -> event.equals(Uri.parse("?" + hit).getQueryParameter("el"))
				&& "UA-EDIT".equals(Uri.parse("?" + hit).getQueryParameter("tid")));
	}

	@Test
	public void rotationsRunInTurnAndSaveWaitsForThem() {
		ImageEditDialog dialog = openEditor();
		assertEquals(20, dragBy(dialog, 20), 0.01);
		click(dialog, R.id.textview_rotate);
		click(dialog, R.id.textview_rotate);
		// Two rotations are queued and save is clicked before they finish, so nothing is saved
		// yet.
		click(dialog, R.id.textview_save);
		assertNull(saved[0]);
		// Save is clicked again on each poll until one click is accepted after the rotations have
		// run.
		Await.until(() -> {
			click(dialog, R.id.textview_save);
			return saved[0] != null;
		});
		// Two quarter turns give 180, and the 20 pixel drag made before them survives in the saved
		// offset.
		assertEquals(180, saved[0].getRotation());
		assertEquals(20, saved[0].getOffsetX(), 0.01);
		idle();
		// The dialog is removed only after the looper runs the dismissal.
		assertFalse(dialog.isAdded());
		Await.until(() -> tracked("Tool Rotate") && tracked("Edit Image Save"));
	}

	@Test
	public void infoStopsEditingAndBackOrCancelCloses() {
		ImageEditDialog dialog = openEditor();
		View info = dialog.getDialog().findViewById(R.id.layout_info);
		// While the info panel is shown, drags move nothing. Close hides the panel, and two info
		// clicks toggle it on and off again.
		click(dialog, R.id.textview_info);
		assertTrue(info.isShown());
		assertEquals(0, dragBy(dialog, 20), 0.01);
		click(dialog, R.id.imageview_close);
		assertFalse(info.isShown());
		click(dialog, R.id.textview_info);
		click(dialog, R.id.textview_info);
		assertFalse(info.isShown());

		TouchImageView image = (TouchImageView) dialog.getDialog().findViewById(R.id.touchimageview_edit_image);
		// Back is pressed during two queued rotations. The test waits for the first to reach 90,
		// runs the looper for about 100 ms, and then expects the dialog gone with the second
		// rotation never applied.
		click(dialog, R.id.textview_rotate);
		click(dialog, R.id.textview_rotate);
		click(dialog, R.id.textview_back);
		Await.until(() -> image.getCroppedContainer().getRotation() == 90);
		for (int i = 0; i < 5; i++) {
			idle();
			SystemClock.sleep(20);
		}
		assertFalse(dialog.isAdded());
		assertEquals(90, image.getCroppedContainer().getRotation());

		// Cancelling reports cancelled just as back did, which gives the two reports.
		openEditor().getDialog().cancel();
		idle();
		assertEquals(Arrays.asList("cancelled", "cancelled"), reports);
		Await.until(() -> tracked("Edit Image Cancel"));
	}

	@Test
	public void toolsFollowTheSettings() {
		ImageEditDialog dialog = openEditor();
		click(dialog, R.id.textview_abc);
		assertEquals(screen.getString(R.string.add_text_coming_soon), ShadowToast.getTextOfLatestToast());
		click(dialog, R.id.textview_effects);
		assertEquals(screen.getString(R.string.effects_coming_soon), ShadowToast.getTextOfLatestToast());
		dialog.dismiss();

		settings.setRotateAllowedInCropScreen(false);
		settings.setTextAllowedInCropScreen(false);
		ImageEditDialog limited = openEditor();
		for (int id : new int[] {R.id.textview_rotate, R.id.separator_2, R.id.textview_abc, R.id.separator_3}) {
			assertEquals(View.GONE, limited.getDialog().findViewById(id).getVisibility());
		}
		assertTrue(limited.getDialog().findViewById(R.id.textview_effects).isShown());
	}

	@Test
	public void productRowsShowFetchedImagesAndFilter() {
		settings.setAllProductsAndVariants(true);
		// Fetches the products with all products and variants allowed and builds the list adapter
		// over a copy.
		List<Product> products = ApiClientTest.call(ProductsResponse.class, r -> PioRequests.getAllProducts(null, new PreferencesRequestConfig(screen), r)).getProducts();
		ChooseProductAdapter adapter = new ChooseProductAdapter(screen, new ArrayList<Product>(products));
		ListView list = new ListView(screen);
		View row = adapter.getView(0, null, list);
		assertEquals("Canvas", ((TextView) row.findViewById(R.id.textview_product)).getText().toString());
		int size = AppUtils.getProductImageSize(screen);
		// Passes once the row holds a fetched bitmap whose height is size times 30 over 40, with
		// integer division; for example, 300 when size is 400.
		Await.until(() -> ((android.widget.ImageView) row.findViewById(R.id.imageview_product)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((android.widget.ImageView) row.findViewById(R.id.imageview_product)).getDrawable()).getBitmap().getHeight() == size * 30 / 40);

		// The filter ignores case and accents, so CÁNVAS matches the Canvas row. An empty filter
		// restores all three rows, and "ph" matches two.
		adapter.getFilter().filter("CÁNVAS");
		Await.until(() -> adapter.getCount() == 1);
		adapter.getFilter().filter("");
		Await.until(() -> adapter.getCount() == 3);
		adapter.getFilter().filter("ph");
		Await.until(() -> adapter.getCount() == 2);

		// Given a text color, the adapter colors the name with it and hides dummy1, which the
		// adapter without a color shows.
		View white = new ChooseProductAdapter(screen, products, Color.BLACK).getView(0, null, list);
		assertEquals(Color.BLACK, ((TextView) white.findViewById(R.id.textview_product)).getCurrentTextColor());
		assertEquals(View.GONE, white.findViewById(R.id.dummy1).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.dummy1).getVisibility());
	}

	@Test
	public void variantPagesShowTheirOptionsAndReportTheChoice() {
		final List<Option> chosen = new ArrayList<Option>();
		ProductVariantsPagerAdapter pages = new ProductVariantsPagerAdapter(new PageHost() {
			@Override
			public List<Option> getOptions(int position) {
				return position == 0 ? Arrays.asList(new Option("8x10"), new Option("16x20")) : Arrays.asList(new Option("Pack of 5"));
			}

			@Override
			public void onOptionChosen(Option option) {
				chosen.add(option);
			}
		});
		assertEquals(2, pages.getCount());
		assertEquals("Size & Shape", pages.getPageTitle(0));
		assertEquals("Pack Size", pages.getPageTitle(1));
		FrameLayout container = new FrameLayout(screen);
		Object sizes = pages.instantiateItem(container, 0);
		ListView options = (ListView) container.getChildAt(0);
		assertTrue(pages.isViewFromObject(options, sizes));
		assertEquals("16x20", options.getAdapter().getItem(1));
		options.performItemClick(null, 1, 1);
		assertEquals("16x20", chosen.get(0).getName());
		pages.instantiateItem(container, 1);
		assertEquals("Pack of 5", ((ListView) container.getChildAt(1)).getAdapter().getItem(0));
	}
}
