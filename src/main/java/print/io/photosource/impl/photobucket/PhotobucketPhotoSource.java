/*
 * Describes Photobucket as a photo source. It keeps the client id, the secret and an optional
 * starting album, asks the user for a name and password in a dialog, and leaves the sign-in
 * itself, its kept state and logout to Photobucket. A PhotobucketPhotoSourceNavigator made for
 * each holder does the browsing and can read these settings back through the getters.
 */
package print.io.photosource.impl.photobucket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import print.io.R;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;
import unnamed.AppUtils;

/**
 * Photobucket's albums of the signed-in user. The sign-in kept in preferences is used; this source
 * carries none of its own, so its user name, API URL and tokens are null.
 */
public class PhotobucketPhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 1L;

	private final String clientId;
	private final String clientSecret;
	private final String defaultAlbumId;

	/**
	 * @param defaultAlbumId the album that browsing opens in, or null for the list of albums
	 */
	public PhotobucketPhotoSource(String clientId, String clientSecret, String defaultAlbumId) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.defaultAlbumId = defaultAlbumId;
	}

	public String getUsername() {
		return null;
	}

	public String getBaseApiUrl() {
		return null;
	}

	public String getAccessToken() {
		return null;
	}

	public String getRefreshToken() {
		return null;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getDefaultAlbumId() {
		return defaultAlbumId;
	}

	@Override
	public PhotoSourceNavigator<PhotobucketPhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder) {
		return new PhotobucketPhotoSourceNavigator(this, holder);
	}

	@Override
	public int getServiceId() {
		return 30;
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.photobucket);
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_photobucket_60);
	}

	@Override
	public boolean isAuthorized(Context context) {
		// getAccessToken() always returns null here, so the answer rests on what
		// Photobucket.isAuthorized makes of the context and that null.
		return Photobucket.isAuthorized(context, getAccessToken());
	}

	/**
	 * Asks for the user name and password, then signs in off the main thread; the callback is
	 * told on the main thread, with the user name when it succeeded.
	 */
	@Override
	public void login(final Activity context, final AuthorizationCompleteCallback authorizationCompleteCallback) {
		final EditText username = new EditText(context);
		username.setHint(R.string.username);
		final EditText password = new EditText(context);
		password.setHint(R.string.password);
		// Combining the text class with the password variation masks what is typed.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout fields = new LinearLayout(context);
		fields.setOrientation(LinearLayout.VERTICAL);
		fields.addView(username);
		fields.addView(password);
		new AlertDialog.Builder(context).setTitle(R.string.photobucket).setView(fields)
				.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed so spaces around it are not sent; the password is
						// sent exactly as typed.
						final String name = username.getText().toString().trim();
						final String secret = password.getText().toString();
						// Photobucket.login blocks until the sign-in is done, so it runs on a
						// background thread. Both fields are read first, on the main thread,
						// because views must not be touched off it.
						AppUtils.runAsync(new Runnable() {
							@Override
							public void run() {
								final boolean success = Photobucket.login(context, name, secret);
								// Back on the main thread, the callback gets false as the first
								// flag, then the outcome, then the trimmed name only on success; a
								// failed sign-in passes null.
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										authorizationCompleteCallback.call(false, success, success ? name : null);
									}
								});
							}
						});
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Only back or a touch outside the dialog reaches here; the sign-in button
						// dismisses the dialog without cancelling it. This is the one path that
						// passes true as the first flag.
						authorizationCompleteCallback.call(true, false, null);
					}
				})
				.show();
	}

	@Override
	public void logout(Activity context) {
		Photobucket.logout(context);
	}
}
