/*
 * AsyncTask bridge for CartUpdateTask: refresh runs on the worker thread and its result reaches
 * finish on the main thread; a cancelled task skips finish.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Runs a cart update's refresh off the main thread and finishes the update on it.
 */
public class CartAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private final CartUpdateTask update;

	CartAsyncTask(CartUpdateTask update) {
		this.update = update;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return update.refresh();
	}

	@Override
	protected void onPostExecute(Boolean refreshed) {
		update.finish(refreshed);
	}
}
