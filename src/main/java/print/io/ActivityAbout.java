/*
 * Shows the about layout on a side-menu screen and reports an about-screen view to analytics on
 * every resume. Going back, by back key or back view, slides the screen out to the right.
 */
package print.io;

import android.os.Bundle;
import android.view.View;

import print.io.analytics.EventConstants;

import unnamed.AnalyticsTrackers;

/**
 * This screen shows some information about this app.
 */
public class ActivityAbout extends ActivitySideMenu {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the left/right pair replaces the default exit animation
		// for this screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@SuppressWarnings("unused")
	public void onClickBack(View sender) {
		// Referenced from the layout, so the parameter stays unused.
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTrackers.trackScreen(this, EventConstants.Screens.ABOUT);
	}
}
