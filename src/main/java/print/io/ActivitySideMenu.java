/*
 * Base activity that the SDK's screens extend, holding per-screen state and serving as the
 * RequestConfig for requests. onCreate builds a PreferencesRequestConfig, and every country,
 * currency, URL, recipe and language getter or change method goes through it, so none of them work
 * before onCreate. onResume and onPause keep inForeground in step with visibility. The progress
 * dialog is built lazily and only touched inside runOnUiThread, so background work can show and
 * hide it.
 */
package print.io;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import print.io.analytics.Event;
import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.superactivities.SuperActivity;
import unnamed.AnalyticsTrackers;
import unnamed.CartManager;
import unnamed.PreferencesRequestConfig;
import unnamed.RequestConfig;
import unnamed.ShoppingCart;

/**
 * The base of the SDK's screens: the shopper's country and currency, the cart, the settings, and
 * the requests' config.
 */
public class ActivitySideMenu extends SuperActivity implements RequestConfig, View.OnClickListener {

	private PreferencesRequestConfig preferences;
	private ProgressDialog progressDialog;
	private boolean inForeground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new PreferencesRequestConfig(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		inForeground = true;
	}

	@Override
	protected void onPause() {
		inForeground = false;
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Only the back button layout is handled; other clicked views are ignored.
		if (v.getId() == R.id.layout_back_button) {
			onBackPressed();
		}
	}

	/** Shows the progress dialog; may be called from any thread. */
	public void showProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built on the first show and reused, so repeated calls show the same dialog
				// rather than stacking new ones.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(ActivitySideMenu.this);
					progressDialog.setMessage(getString(R.string.loading));
				}
				progressDialog.show();
			}
		});
	}

	/** Hides the progress dialog; may be called from any thread. */
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hiding before any show does nothing, since the dialog does not exist yet.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public boolean isOnline() {
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null here, so a device without any connection reads as offline.
		return network != null && network.isConnected();
	}

	public boolean isInForeground() {
		return inForeground;
	}

	public PIOConfig getSdkSettings() {
		// Goes through PIO, which falls back to the saved settings when the in-memory ones are
		// gone.
		return PIO.getRestoredPIOConfig(this);
	}

	public Country getCurrentCountry() {
		return preferences.getCountry();
	}

	public Currency getCurrentCurrency() {
		return preferences.getCurrency();
	}

	/** Keeps the country; false when it was the current one already. */
	public boolean changeCountry(Country country) {
		Country current = getCurrentCountry();
		// Compared by code, so a different Country object with the same code counts as unchanged;
		// a null current country always counts as a change.
		if (current != null && current.getCode().equals(country.getCode())) {
			return false;
		}
		preferences.setCountry(country);
		return true;
	}

	/** Keeps the currency; false when it was the current one already. */
	public boolean changeCurrency(Currency currency) {
		Currency current = getCurrentCurrency();
		// Same rule as changeCountry: equal codes mean no change, and a null current currency is
		// always replaced.
		if (current != null && current.getCode().equals(currency.getCode())) {
			return false;
		}
		preferences.setCurrency(currency);
		return true;
	}

	public ShoppingCart getShoppingCart() {
		// A new ShoppingCart is built from CartManager.orderItems on every call.
		return new ShoppingCart(CartManager.orderItems);
	}

	/** The options that checkout requests carry: the shopper's language and country. */
	public Map<String, String> getRequestOptions() {
		// A fresh map on each call, so a caller may add keys without affecting others.
		Map<String, String> options = new HashMap<String, String>();
		options.put("languageCode", getLanguageCode());
		options.put("countryCode", getCountryCode());
		return options;
	}

	public void trackEvent(Event event) {
		AnalyticsTrackers.track(this, event);
	}

	@SuppressWarnings("unused")
	public void onClickShoppingCart(View sender) {
		startActivity(new Intent(this, ActivityShoppingCart.class));
	}

	@Override
	public String getBaseUrl() {
		return preferences.getBaseUrl();
	}

	@Override
	public String getRecipeId() {
		return preferences.getRecipeId();
	}

	@Override
	public String getCountryCode() {
		return preferences.getCountryCode();
	}

	@Override
	public String getCurrencyCode() {
		return preferences.getCurrencyCode();
	}

	@Override
	public String getLanguageCode() {
		return preferences.getLanguageCode();
	}

	@Override
	public Context getConfigSource() {
		// The activity itself is the context that config readers use.
		return this;
	}
}
