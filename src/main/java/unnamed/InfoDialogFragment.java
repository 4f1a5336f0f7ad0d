/*
 * setResultListener wraps the result listener in a ConfirmListener that also passes this dialog,
 * replacing any listener set earlier.
 */
package unnamed;

/**
 * A message dialog that tells a {@link DialogHelper.DialogResultListener} how it was closed.
 */
public class InfoDialogFragment extends ConfirmDialog {

	public void setResultListener(final DialogHelper.DialogResultListener resultListener) {
		setListener(new ConfirmListener() {
			@Override
			public void onResult(boolean isConfirmed) {
				resultListener.onDialogResult(InfoDialogFragment.this, isConfirmed);
			}
		});
	}
}
