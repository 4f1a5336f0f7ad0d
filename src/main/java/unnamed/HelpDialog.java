/*
 * Help dialog fragment with an OK button and a watch-video button, reporting clicks to a
 * HelpListener. The watch-video button is shown only while a checked flag is set. setChecked may
 * run before the view exists. In that case the flag is stored and applied when onCreateView finds
 * the button.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import print.io.R;

public class HelpDialog extends BaseViewDialogFragment implements OnClickListener {
	
	public interface HelpListener {
		public void onWatchVideo();
		public void onDismissed(boolean cancelled);
	}
	
	private HelpListener listener;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_help, container);
	}
	
	public void setListener(HelpListener listener) {
		this.listener = listener;
	}
	
	private boolean checked = false;
	private View watchVideoView;
	
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (watchVideoView != null) {
			// Shows the button when checked is true and hides it otherwise.
			AppUtils.setViewsVisible(checked, watchVideoView);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			// A cancel from a back press or outside touch reports cancelled as true; the OK button
			// reports false after dismissing.
			listener.onDismissed(true);
		}
	}
	
	private void onOkClicked() {
		dismiss();
		if (listener != null) {
			listener.onDismissed(false);
		}
	}
	
	/**
	 * Watching the video leaves the dialog open and only notifies the listener.
	 */
	private void onWatchVideoClicked() {
		if (listener != null) {
			listener.onWatchVideo();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_ok) {
			onOkClicked();
		} else if (id == R.id.button_watch_video) {
			onWatchVideoClicked();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		View view = super.onCreateView(inflater, container, state);
		watchVideoView = view.findViewById(R.id.button_watch_video);
		
		view.findViewById(R.id.button_ok).setOnClickListener(this);
		view.findViewById(R.id.button_watch_video).setOnClickListener(this);
		
		// Applies any flag set before the view existed, now that watchVideoView is found.
		setChecked(checked);
		
		return view;
	}
}
