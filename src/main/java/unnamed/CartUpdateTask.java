/*
 * start wraps the task in a CartAsyncTask, which runs refresh off the main thread and then finish
 * on it. finish marks the task done and reports to the CompletionListener first, then to each
 * UpdateListener. The last refresh time lives in shared preferences, so the ten-minute window
 * holds across instances. The listener list and done flag are guarded by the class-wide lock,
 * which all instances share.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.response.PriceEstimateResponse;

/**
 * Refreshes the prices of the cart's items for the current country and currency, unless they
 * were refreshed lately, then completes and tells every listener added meanwhile.
 */
public class CartUpdateTask {

	/**
	 * Told on the main thread once the update has finished.
	 */
	public interface UpdateListener {
		void onUpdateFinished();
	}

	static final String LAST_UPDATE_TIME = "LAST_SHOPPING_CART_PRICES_UPDATE_TIME";
	/**
	 * Ten minutes: 10 × 60 × 1000 = 600000 ms.
	 */
	private static final long PRICES_MAX_AGE_MILLIS = 10 * 60 * 1000;

	private final Context context;
	private final CompletionListener completionListener;
	private final List<UpdateListener> listeners = new ArrayList<UpdateListener>();
	private CartAsyncTask task;
	private boolean done;

	public CartUpdateTask(Context context, CompletionListener completionListener) {
		// Only the application context is kept, so the context passed in is not held after
		// construction.
		this.context = context.getApplicationContext();
		this.completionListener = completionListener;
	}

	public void addListener(UpdateListener listener) {
		synchronized (CartUpdateTask.class) {
			if (listener != null) {
				listeners.add(listener);
			}
		}
	}

	public boolean isDone() {
		synchronized (CartUpdateTask.class) {
			return done;
		}
	}

	public void start() {
		task = new CartAsyncTask(this);
		CartManager.startTask(task);
	}

	void stop() {
		if (task != null) {
			// Cancelling the AsyncTask keeps onPostExecute from running, so finish is never called
			// and no listener is told.
			task.cancel(true);
		}
	}

	/**
	 * Blocks while the prices are asked for; false when the API gave none.
	 */
	boolean refresh() {
		SharedPreferences preferences = AppUtils.getPreferences(context);
		long now = System.currentTimeMillis();
		// Example: a refresh four minutes ago gives 240000 < 600000 and skips the fetch; a missing
		// time reads as 0, so the first refresh always fetches.
		if (now - preferences.getLong(LAST_UPDATE_TIME, 0) < PRICES_MAX_AGE_MILLIS) {
			return true;
		}
		List<OrderItem> items = CartManager.orderItems;
		if (items != null && !items.isEmpty()) {
			RequestConfig config = new PreferencesRequestConfig(context);
			ResponseCallback<PriceEstimateResponse> request = new ResponseCallback<PriceEstimateResponse>() {
				@Override
				public void onResponse(PriceEstimateResponse response) {
				}
			};
			request.setMethodName("updateCart");
			request.setConfig(config);
			request.setApiMethod(ApiMethod.PRICE_ESTIMATE);
			request.setRequest(ApiRequests.priceEstimateRequest(new Order(items, null, config.getCurrencyCode(), null), request));
			// fetch blocks and returns the answer itself, which is why onResponse is left empty.
			PriceEstimateResponse prices = request.fetch();
			if (prices == null || prices.isHadError()) {
				return false;
			}
			for (OrderItem item : items) {
				for (OrderItem priced : prices.getItems()) {
					// Matched by SKU; an item with no priced match keeps its old price.
					if (priced.getSku().equals(item.getSku())) {
						item.setPrice(priced.getPrice());
					}
				}
			}
		}
		// Also stamped for an empty or missing cart, so the next ten minutes skip the check.
		preferences.edit().putLong(LAST_UPDATE_TIME, now).commit();
		return true;
	}

	void finish(boolean refreshed) {
		List<UpdateListener> told;
		synchronized (CartUpdateTask.class) {
			done = true;
			// Copied under the lock so that listeners run outside it; a listener added after this
			// point is never told, and isDone lets callers detect that.
			told = new ArrayList<UpdateListener>(listeners);
		}
		completionListener.onComplete(refreshed);
		for (UpdateListener listener : told) {
			listener.onUpdateFinished();
		}
	}
}
