/*
 * Describes Instagram as a photo source. It keeps the client id and callback URI given at
 * construction and hands them to Instagram.authorize when a login is asked for, while isAuthorized
 * and logout go straight to Instagram's kept sign-in state for the context. Browsing is left to an
 * InstagramPhotoSourceNavigator made for each holder, which gets this source and so can read the
 * same client id and callback URI.
 */
package print.io.photosource.impl.instagram;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import print.io.R;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

/**
 * Instagram's photos of the signed-in user; signing in goes through Instagram's own page.
 */
public class InstagramPhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 1L;

	private final String clientId;
	private final String callbackUri;

	public InstagramPhotoSource(String clientId, String callbackUri) {
		this.clientId = clientId;
		this.callbackUri = callbackUri;
	}

	public String getClientId() {
		return clientId;
	}

	public String getCallbackUri() {
		return callbackUri;
	}

	@Override
	public PhotoSourceNavigator<InstagramPhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder) {
		// A new navigator is made on every call; none is cached here.
		return new InstagramPhotoSourceNavigator(this, holder);
	}

	@Override
	public int getServiceId() {
		return 10;
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.instagram);
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_instagram_60);
	}

	@Override
	public boolean isAuthorized(Context context) {
		return Instagram.isAuthorized(context);
	}

	@Override
	public void login(Activity context, AuthorizationCompleteCallback authorizationCompleteCallback) {
		// The callback is passed on as it is, so Instagram.authorize decides when and how the
		// screen hears the outcome.
		Instagram.authorize(context, authorizationCompleteCallback, clientId, callbackUri);
	}

	@Override
	public void logout(Activity context) {
		Instagram.logout(context);
	}
}
