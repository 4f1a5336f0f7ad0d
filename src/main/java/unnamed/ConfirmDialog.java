/*
 * Either button dismisses the dialog and reports whether it was OK, while a cancel by back or an
 * outside touch reports false. dismiss does not go through onCancel, so each close reports once.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import print.io.R;

/**
 * A message with OK and, when asked for, Cancel; the listener is told whether OK closed it.
 */
public class ConfirmDialog extends BaseViewDialogFragment implements View.OnClickListener {

	public interface ConfirmListener {
		void onResult(boolean isConfirmed);
	}

	private String message;
	private boolean withCancel;
	private ConfirmListener listener;

	public void setMessage(String message) {
		this.message = message;
	}

	void setWithCancel(boolean withCancel) {
		this.withCancel = withCancel;
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.dialog_message, container, false);
		((TextView) view.findViewById(R.id.textview_message)).setText(message);
		view.findViewById(R.id.button_ok).setOnClickListener(this);
		View cancel = view.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(this);
		// Cancel stays wired but is hidden unless setWithCancel(true) was called; withCancel
		// starts false.
		AppUtils.setViewsVisible(withCancel, cancel);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any button other than OK counts as not confirmed.
		dismiss();
		report(v.getId() == R.id.button_ok);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		report(false);
	}

	private void report(boolean confirmed) {
		// With no listener the result is dropped, which showMessageDialog relies on.
		if (listener != null) {
			listener.onResult(confirmed);
		}
	}
}
