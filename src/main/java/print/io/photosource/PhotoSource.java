/*
 * Contract each photo service implements: names and icons for the menus, sign-in state with login
 * and logout, and a factory for the navigator that browses it. Serializable so a config can carry
 * its sources.
 */
package print.io.photosource;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * A service that photos can be picked from. Saved with the config under its class name.
 */
public interface PhotoSource extends Serializable {

	/**
	 * Told once a sign-in ends: whether it was cancelled, whether it succeeded, and what it gave.
	 */
	interface AuthorizationCompleteCallback {
		void call(boolean canceled, boolean success, String result);
	}

	/**
	 * Given the screen that will host browsing, which the navigator reports back to.
	 */
	PhotoSourceNavigator<?> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder);

	int getServiceId();

	String getName(Context context);

	Drawable getSideMenuIcon(Context context);

	Drawable getSelectImagesIcon(Context context);

	boolean isAuthorized(Context context);

	void login(Activity context, AuthorizationCompleteCallback authorizationCompleteCallback);

	void logout(Activity context);

	boolean isVisibleInSideMenu();
}
