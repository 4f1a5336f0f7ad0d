/*
 * Adapts UpdateListener for a screen and drops the notice once the activity is finishing;
 * onUpdateFinished is final, so subclasses cannot skip that check.
 */
package unnamed;

import android.app.Activity;

/**
 * A screen's listener for a cart update: {@link #onCartUpdated()} runs unless the screen is
 * closing by then.
 */
public abstract class CartUpdateCallback implements CartUpdateTask.UpdateListener {

	private final Activity activity;

	public CartUpdateCallback(Activity activity) {
		this.activity = activity;
	}

	public abstract void onCartUpdated();

	@Override
	public final void onUpdateFinished() {
		if (!activity.isFinishing()) {
			onCartUpdated();
		}
	}
}
