/*
 * Has no instances; it only groups the listener type used by InfoDialogFragment and
 * DialogUtils.showConfirmDialog.
 */
package unnamed;

public final class DialogHelper {

	private DialogHelper() {
	}

	/**
	 * Told how a dialog was closed: true when confirmed.
	 */
	public interface DialogResultListener {
		void onDialogResult(BaseViewDialogFragment dialog, boolean result);
	}
}
