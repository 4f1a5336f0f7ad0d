/*
 * Connects the app to a user's Google account for Picasa photos by getting an OAuth2 token from
 * the Android AccountManager and keeping it, with the chosen account name, in the app's shared
 * preferences. login either reuses the stored account or shows a ChoiceDialog of Google accounts,
 * then hands the AccountManager result to LoginManagerCallback, which saves the token and reports
 * back through the caller's AuthorizationCompleteCallback. isAuthorized and the side menu icon
 * only check that a non-empty token is stored, so clearing the token, as logout and the navigator
 * do, returns the source to the logged-out state. Browsing is delegated to
 * PicasaPhotoSourceNavigator, which reads the token from the same preferences.
 */
package print.io.photosource.impl.picasa;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSource;

import unnamed.AppUtils;
import unnamed.ChoiceDialog;
import unnamed.StringUtils;

public class PicasaPhotoSource extends DefaultPhotoSource {

	private static final long serialVersionUID = 1223370272293048174L;

	/**
	 * Both keys live in the preferences returned by AppUtils.getPreferences, and the navigator
	 * reaches the token key only through getAccessToken and saveAccessToken.
	 */
	private static final String PREFS_PICASA_GOOGLE_AUTH_TOKEN = "com.picture.app.prefs.picasa_google_auth_token";
	private static final String PREFS_PICASA_GOOGLE_ACCOUNT_NAME = "com.picture.app.prefs.picasa_google_account_name";

	@Override
	public PhotoSourceNavigator<PicasaPhotoSource> createPhotoSourceNavigator(PhotoSourceNavigatorHolder holder) {
		return new PicasaPhotoSourceNavigator(this, holder);
	}

	/**
	 * Returns null when no token has been stored or after one was cleared; it is protected static
	 * so the navigator in the same package can read it without an instance.
	 */
	protected static String getAccessToken(Context context) {
		return AppUtils.getPreferences(context).getString(PREFS_PICASA_GOOGLE_AUTH_TOKEN, null);
	}

	private static String getAccountName(Context context) {
		return AppUtils.getPreferences(context).getString(PREFS_PICASA_GOOGLE_ACCOUNT_NAME, null);
	}

	@Override
	public int getServiceId() {
		return 20;
	}

	@Override
	public String getName(Context context) {
		return context.getString(R.string.picasa);
	}

	@Override
	public Drawable getSideMenuIcon(Context context) {
		// Chooses the logged-in icon whenever a non-empty token is stored, so the icon follows
		// every save or clear of the token.
		return isAuthorized(context) ? context.getResources().getDrawable(R.drawable.icon_side_menu_ps_picasa_logged)
				: context.getResources().getDrawable(R.drawable.icon_side_menu_ps_picasa);
	}

	@Override
	public Drawable getSelectImagesIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_picasa_60);
	}

	@Override
	public boolean isAuthorized(Context context) {
		// Only checks that a token string is present; a token the service rejects still counts
		// until a feed request sees the invalid-token reply and clears it.
		return StringUtils.isNotEmpty(getAccessToken(context));
	}

	@Override
	@SuppressLint("NewApi")
	public void login(final Activity context, final PhotoSource.AuthorizationCompleteCallback authorizationCompleteCallback) {
		final AccountManager am = AccountManager.get(context);
		final Account[] accounts = am.getAccountsByType("com.google");
		// With no Google accounts on the device the caller is told at once, as not cancelled and
		// not authorized, and no dialog is shown.
		if (accounts == null || accounts.length == 0) {
			if (authorizationCompleteCallback != null) {
				authorizationCompleteCallback.call(false, false, null);
			}
			return;
		}

		// Reuse the previously chosen account if it is still present, otherwise let the user pick one
		String accountName = getAccountName(context);
		for (final Account account : accounts) {
			if (accountName != null && accountName.equals(account.name)) {
				// With the activity given, the AccountManager itself shows the approval screen
				// when the user must approve access, and the result then carries the token.
				am.getAuthToken(account, "oauth2:https://picasaweb.google.com/data/", null, context, new LoginManagerCallback(context,
																															authorizationCompleteCallback), null);
				return;
			}
		}

		// Reached when no account name was stored or the stored name matches none of the current
		// accounts; the dialog lists every Google account found.
		final ChoiceDialog<Account> dialog = new ChoiceDialog<Account>(Arrays.asList(accounts));
		dialog.setTitle("Select Account");
		dialog.setItemViewFactory(new ChoiceDialog.ItemViewFactory<Account>() {

			@Override
			public View createView(LayoutInflater inflater, ViewGroup parent, Account item) {
				View view = inflater.inflate(R.layout.item_dialog_single_choice, parent, false);
				((TextView) view.findViewById(R.id.item_text)).setText(item.name);
				return view;
			}

			@Override
			public View createSeparatorView(LayoutInflater inflater, ViewGroup parent) {
				return inflater.inflate(R.layout.item_dialog_separator, parent, false);
			}

		});
		dialog.setSelectionListener(new ChoiceDialog.SelectionListener<Account>() {

			@Override
			public void onItemSelected(int index, Account item) {
				// The name is saved before the token arrives, so the next login goes straight to
				// this account; the no-token branch in LoginManagerCallback clears it again.
				saveAccountName(context, item.name);
				AccountManager.get(context).getAuthToken(item, "oauth2:https://picasaweb.google.com/data/", null, context,
						new LoginManagerCallback(context, authorizationCompleteCallback), null);
				dialog.dismiss();
			}

			@Override
			public void onSelectionCanceled() {
				// Closing the dialog without a choice is reported as a cancellation with no
				// account name.
				if (authorizationCompleteCallback != null) {
					authorizationCompleteCallback.call(true, false, null);
				}
			}

		});

		// The activity must be a FragmentActivity, since the cast throws otherwise.
		dialog.show(((FragmentActivity) context).getSupportFragmentManager(), getClass().getName());
	}

	/**
	 * Turns the finished getAuthToken request into a stored token and a single report to the
	 * caller; with the null handler passed by login, AccountManager runs it on the main thread.
	 */
	static class LoginManagerCallback implements AccountManagerCallback<Bundle> {

		private Context context;
		private PhotoSource.AuthorizationCompleteCallback authorizationCompleteCallback;

		public LoginManagerCallback(Context context, PhotoSource.AuthorizationCompleteCallback authorizationCompleteCallback) {
			this.context = context;
			this.authorizationCompleteCallback = authorizationCompleteCallback;
		}

		@Override
		public void run(AccountManagerFuture<Bundle> result) {
			try {
				// getResult throws when the request failed or was cancelled, and those cases fall
				// to the catch block below.
				Bundle bundle = result.getResult();
				String name = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
				String authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
				Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
				// Both name and token present means success: the token is stored first, so
				// isAuthorized is already true when the caller gets (false, true, name).
				if (name != null && authToken != null) {
					saveAccessToken(context, authToken);
					if (authorizationCompleteCallback != null) {
						authorizationCompleteCallback.call(false, true, name);
					}
				} else if (intent != null) {
					// The bundle carried an activity to run instead of a token; the new-task flag
					// lets startActivity accept the plain Context, and the caller is not notified
					// in this branch.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					// Neither a token nor an intent came back, so the saved account name is
					// cleared and the next login shows the chooser again.
					saveAccountName(context, null);
					if (authorizationCompleteCallback != null) {
						authorizationCompleteCallback.call(false, false, name);
					}
				}
			} catch (Exception e) {
				// A cancelled request reports (true, false, null), other errors (false, false, null).
				e.printStackTrace();
				if (authorizationCompleteCallback != null) {
					authorizationCompleteCallback.call(e instanceof OperationCanceledException, false, null);
				}
			}
		}

	}

	protected static void saveAccessToken(Context context, String token) {
		// commit writes synchronously, so a following getAccessToken sees the new value; the
		// navigator passes null here to drop a token the service rejected.
		AppUtils.getPreferences(context).edit().putString(PREFS_PICASA_GOOGLE_AUTH_TOKEN, token).commit();
	}

	private static void saveAccountName(Context context, String name) {
		AppUtils.getPreferences(context).edit().putString(PREFS_PICASA_GOOGLE_ACCOUNT_NAME, name).commit();
	}

	@Override
	public void logout(Activity context) {
		SharedPreferences p = AppUtils.getPreferences(context);
		// Removes the account name and the token in two separate commits; afterwards isAuthorized
		// returns false and login shows the chooser again.
		p.edit().remove(PREFS_PICASA_GOOGLE_ACCOUNT_NAME).commit();
		p.edit().remove(PREFS_PICASA_GOOGLE_AUTH_TOKEN).commit();
	}

	@Override
	public boolean isVisibleInSideMenu() {
		return true;
	}

}
