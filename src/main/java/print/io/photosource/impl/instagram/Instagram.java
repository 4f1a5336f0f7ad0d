/*
 * Runs an Instagram OAuth login inside a WebView activity and keeps the resulting access token in
 * shared preferences. authorize starts the activity with the client id and callback URI as extras
 * and stores the caller's callback in a static field. onCreate builds the authorize URL and loads
 * it, and the WebViewClient sends any URL starting with the callback URI to dealWithResponse. A
 * completed login, a back press or a load error each calls that callback and then clears it.
 * getAccessToken, isAuthorized and logout read or remove the same stored token.
 */
package print.io.photosource.impl.instagram;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import print.io.photosource.PhotoSource;
import print.io.superactivities.SuperActivity;

import unnamed.AppUtils;
import unnamed.HttpClientFactory;
import unnamed.Logger;
import unnamed.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class Instagram extends SuperActivity {
	/**
	 * Static because authorize hands the callback over before any instance exists; each reporting
	 * path nulls it after calling it, so it fires at most once.
	 */
	private static PhotoSource.AuthorizationCompleteCallback onComplete;
	private WebView webView;

	protected static void authorize(Context context, PhotoSource.AuthorizationCompleteCallback onComplete, String clientId, String callbackUri) {
		Intent intent = new Intent(context, Instagram.class);
		intent.putExtra("CLIENT_ID", clientId);
		intent.putExtra("CALLBACK_URI", callbackUri);
		context.startActivity(intent);
		Instagram.onComplete = onComplete;
	}
	
	private void dealWithResponse(Uri uri, String callbackUri) {
		if (uri != null) {
			if (uri.toString().startsWith(callbackUri)) { // Authorization complete
				boolean success = false;
				String accessToken = null;
				String fragment = uri.getFragment();
				if (fragment != null) {
					int index = fragment.indexOf("access_token=");
					if (index != -1) {
						// Takes everything after the key up to the end of the fragment.
						accessToken = fragment.substring(index + "access_token=".length());
						saveAccessToken(accessToken);
						success = true;
					}
				}
				if (onComplete != null) {
					onComplete.call(false, success, accessToken);
					onComplete = null;
				}
				finish();
			}
		}
	}
	
	/**
	 * Returns null when no token has been saved; saveAccessToken and logout use the same
	 * preference key.
	 */
	protected static String getAccessToken(Context context) {
		return AppUtils.getPreferences(context).getString("com.picture.app.prefs.instagram_token", null);
	}
	
	/**
	 * Only checks that a token is stored locally; nothing asks the server whether it is still
	 * valid.
	 */
	protected static boolean isAuthorized(Context context) {
		return (StringUtils.isNotEmpty(getAccessToken(context)));
	}
	
	protected static void logout(Context context) {
		AppUtils.getPreferences(context).edit().remove("com.picture.app.prefs.instagram_token").commit();
	}
	
	private void saveAccessToken(String accessToken) {
		AppUtils.getPreferences(Instagram.this).edit().putString("com.picture.app.prefs.instagram_token", accessToken).commit();
	}
	
	@Override
	public void onBackPressed() {
		// Reports canceled=true, authorized=false, so the caller can tell a user cancel from a
		// failure.
		if (onComplete != null) {
			onComplete.call(true, false, null);
			onComplete = null;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Read from the intent on every navigation, since dealWithResponse needs the
				// prefix to match.
				String callbackUri = getIntent().getStringExtra("CALLBACK_URI");
				if (url.startsWith(callbackUri)) {
					dealWithResponse(Uri.parse(url), callbackUri);
				} else {
					// Returning true after loading the URL manually keeps every navigation inside
					// this WebView.
					webView.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.log("PictureApp", "Error:" + errorCode + ":" + description + ":" + failingUrl);
				if (onComplete != null) {
					// A load error reports canceled=false, authorized=false and passes the error
					// description in the token argument.
					onComplete.call(false, false, description);
					onComplete = null;
				}
				finish();
			}
		});
		Bundle params = new Bundle();
		params.putString("client_id", getIntent().getStringExtra("CLIENT_ID"));
		params.putString("redirect_uri", getIntent().getStringExtra("CALLBACK_URI"));
		// With response_type "token", the redirect puts the token in the URL fragment, which is
		// where dealWithResponse looks for it.
		params.putString("response_type", "token");
		String url = HttpClientFactory.buildUrl("https://instagram.com/oauth/authorize/", params);
		// Clear stored oauth token cookies
		if (StringUtils.isEmpty(getAccessToken(Instagram.this))) {
			// Only when no token is stored, such as after logout, so the login page starts without
			// the earlier web session.
			webView.clearCache(true);
			webView.clearHistory();
			AppUtils.clearCookies(Instagram.this);
		}
		// Load authorization page
		webView.loadUrl(url);
		setContentView(webView);
	}
}
