/*
 * Gathers static helpers shared across the SDK: preferences under one private name, a shared
 * background pool that runAsync feeds, task stops that accept null, and small view, keyboard,
 * cookie and layout helpers for screens.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.TextView;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import print.io.PIOConfig;
import print.io.R;

public class AppUtils {

	/**
	 * A cached pool makes threads as needed and reuses idle ones, so tasks start at once and run
	 * side by side with no order between them.
	 */
	private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

	public static SharedPreferences getPreferences(Context context) {
		// Every caller gets the same file, so keys such as the anonymous id are shared across the
		// SDK.
		return context.getSharedPreferences("print.io.prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Runs the work on a background thread.
	 */
	public static void runAsync(Runnable runnable) {
		BACKGROUND.execute(runnable);
	}

	/**
	 * A null task is allowed, so callers need not check whether one was started.
	 */
	public static void cancelTask(BatchFetchTask task) {
		if (task != null) {
			task.cancel();
		}
	}

	public static void stopTask(CartUpdateTask task) {
		if (task != null) {
			task.stop();
		}
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static void setViewsVisible(boolean visible, View... views) {
		for (View view : views) {
			// Hidden views are set to GONE, so they also give up their space.
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Shows "Step step of steps" of the checkout just below the view.
	 */
	public static void showCheckoutProgress(Activity activity, int viewId, int step, int steps) {
		View view = activity.findViewById(viewId);
		ViewGroup parent = (ViewGroup) view.getParent();
		TextView progress = new TextView(activity);
		progress.setGravity(Gravity.CENTER);
		progress.setText(activity.getString(R.string.checkout_progress, step, steps));
		// The label goes right after the view in its parent. The view must have a ViewGroup
		// parent, and each call adds another label.
		parent.addView(progress, parent.indexOfChild(view) + 1);
	}

	/**
	 * The width, in pixels, of a product's image in a list: 72dp.
	 */
	public static int getProductImageSize(Activity activity) {
		// Example: at a density of 2.0 this is 144 px, and at 1.5 it is 108.
		return Math.round(72 * activity.getResources().getDisplayMetrics().density);
	}

	/**
	 * Forgets the web views' cookies, such as a sign-in page's.
	 */
	public static void clearCookies(Context context) {
		// Passing null means no callback, so the caller cannot tell when the removal finishes.
		CookieManager.getInstance().removeAllCookies(null);
	}

	/**
	 * The API's base URL that the host app set.
	 */
	public static String getBaseUrl(PIOConfig config) {
		return config.getBaseUrl();
	}
}
