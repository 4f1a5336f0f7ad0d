/*
 * Each helper configures a ConfirmDialog, or its InfoDialogFragment subtype for confirmations.
 * show posts the dialog to the activity's main thread, so callers on worker threads can use these
 * helpers.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import print.io.R;

/**
 * Shows the SDK's message dialogs over a screen, from any thread.
 */
public class DialogUtils {

	public static void showAlertDialog(FragmentActivity activity, String message, ConfirmDialog.ConfirmListener listener) {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setMessage(message);
		dialog.setListener(listener);
		show(activity, dialog);
	}

	public static void showConfirmDialog(FragmentActivity activity, String message, DialogHelper.DialogResultListener listener) {
		InfoDialogFragment dialog = new InfoDialogFragment();
		dialog.setMessage(message);
		// Only this path shows Cancel; the alert and message dialogs have OK alone.
		dialog.setWithCancel(true);
		dialog.setResultListener(listener);
		show(activity, dialog);
	}

	/**
	 * Says that the data could not be loaded.
	 */
	public static void showErrorDialog(FragmentActivity activity) {
		showMessageDialog(activity, activity.getString(R.string.error_fetch));
	}

	public static void showMessageDialog(FragmentActivity activity, String message) {
		// A null listener makes the dialog report nothing when closed.
		showAlertDialog(activity, message, null);
	}

	private static void show(final FragmentActivity activity, final ConfirmDialog dialog) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every dialog uses the same tag, the ConfirmDialog class name.
				dialog.show(activity.getSupportFragmentManager(), ConfirmDialog.class.getName());
			}
		});
	}
}
