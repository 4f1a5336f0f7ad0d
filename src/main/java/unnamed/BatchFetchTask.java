/*
 * Requests are gathered with addRequest and copied when execute runs. They are fetched one after
 * another on a worker thread. The outcome is then posted to the activity's main thread, where the
 * cancel flag is checked one last time.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a batch of API requests off the main thread. When every request is answered, each
 * onResponse runs and then {@link #onCompleted()}; when one gets no answer, only
 * {@link #onFailed()}. Both run on the screen's main thread; a cancelled task calls neither.
 */
public abstract class BatchFetchTask {

	private final Activity activity;
	private final List<ApiCall<?>> requests = new ArrayList<ApiCall<?>>();
	/**
	 * Volatile so the worker thread sees a cancel made on the main thread before its next fetch.
	 */
	private volatile boolean cancelled;

	public BatchFetchTask(Activity activity) {
		this.activity = activity;
	}

	public abstract void onCompleted();

	public abstract void onFailed();

	public synchronized void addRequest(ApiCall<?> request) {
		requests.add(request);
	}

	public void cancel() {
		cancelled = true;
	}

	public void execute() {
		final List<ApiCall<?>> batch;
		synchronized (this) {
			// The copy fixes the batch, so requests added after this point wait for a later
			// execute.
			batch = new ArrayList<ApiCall<?>>(requests);
		}
		AppUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				final List<Object> answers = new ArrayList<Object>();
				for (ApiCall<?> request : batch) {
					// After a cancel, the remaining requests are treated as unanswered, which ends
					// the loop without fetching them.
					Object answer = cancelled ? null : request.fetch();
					if (answer == null) {
						deliver(batch, null);
						return;
					}
					answers.add(answer);
				}
				deliver(batch, answers);
			}
		});
	}

	private void deliver(final List<ApiCall<?>> batch, final List<Object> answers) {
		activity.runOnUiThread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (answers == null) {
					onFailed();
					return;
				}
				// answers lines up with batch by index, so each request gets its own answer; an
				// empty batch goes straight to onCompleted.
				for (int i = 0; i < batch.size(); i++) {
					((ApiCall<Object>) batch.get(i)).onResponse(answers.get(i));
				}
				onCompleted();
			}
		});
	}
}
