/*
 * Callback interface the browsing screen implements, so a navigator can reach its activity and
 * hand itself back for reloading.
 */
package print.io.photosource;

import android.app.Activity;

/**
 * The screen that a navigator browses its photo source in.
 */
public interface PhotoSourceNavigatorHolder {

	Activity getActivity();

	/**
	 * The navigator's source must be loaded anew, for example because it lost its sign-in; the
	 * screen decides whether to sign in again or to show it once more.
	 */
	void reloadNavigator(PhotoSourceNavigator<?> navigator);
}
