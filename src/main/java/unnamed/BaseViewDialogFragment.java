/*
 * Dialog fragment base that hands view creation to createView; onCreateView ignores the saved
 * state, so subclasses build their view the same way on every creation.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog whose view its subclass builds in {@link #createView}.
 */
public abstract class BaseViewDialogFragment extends DialogFragment {

	protected abstract View createView(LayoutInflater inflater, ViewGroup container);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		return createView(inflater, container);
	}
}
