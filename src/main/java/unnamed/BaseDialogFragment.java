/*
 * Applies the subclass's theme with no title bar; setStyle runs in onCreate because it must come
 * before the dialog is built.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog whose theme its subclass gives in {@link #getStyle()}.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	protected abstract int getStyle();

	/** The screen that the dialog is shown in. */
	public Context getContext() {
		// getActivity() is null before the fragment is attached and after it is detached.
		return getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, getStyle());
	}
}
