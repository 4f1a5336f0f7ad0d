/*
 * Country and currency are stored as Gson JSON under their own keys and parsed again on every
 * read, so each getter returns a new object. Storing either one drops the cart's last price-update
 * time, which makes CartUpdateTask.refresh fetch again, and then calls PioRequests.clearKeys().
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Locale;

import print.io.PIO;
import print.io.beans.Country;
import print.io.beans.Currency;

/**
 * The request config of callers that are no screen: the restored config's API and recipe, and
 * the current country and currency as kept in preferences (the United States and dollars until
 * the shopper chooses).
 */
public class PreferencesRequestConfig implements RequestConfig {

	private static final String PREFS_COUNTRY = "print.io.prefs.country";
	private static final String PREFS_CURRENCY = "print.io.prefs.currency";

	private final Context context;

	public PreferencesRequestConfig(Context context) {
		this.context = context;
	}

	private <T> T load(String key, Class<T> type) {
		String json = AppUtils.getPreferences(context).getString(key, null);
		// A missing key gives null, which the code getters turn into defaults.
		return json == null ? null : new Gson().fromJson(json, type);
	}

	private void store(String key, Object value) {
		// commit writes before returning, so a refresh started right after sees the dropped time.
		AppUtils.getPreferences(context).edit().putString(key, new Gson().toJson(value))
		        .remove(CartUpdateTask.LAST_UPDATE_TIME).commit();
		PioRequests.clearKeys();
	}

	/** The chosen country, or null before one is chosen. */
	public Country getCountry() {
		return load(PREFS_COUNTRY, Country.class);
	}

	/** The chosen currency, or null before one is chosen. */
	public Currency getCurrency() {
		return load(PREFS_CURRENCY, Currency.class);
	}

	/** Keeps the country; the cart's prices are then out of date. */
	public void setCountry(Country country) {
		store(PREFS_COUNTRY, country);
	}

	/** Keeps the currency; the cart's prices are then out of date. */
	public void setCurrency(Currency currency) {
		store(PREFS_CURRENCY, currency);
	}

	@Override
	public String getBaseUrl() {
		// Both this and getRecipeId read the restored PIO config of the stored context on every
		// call.
		return AppUtils.getBaseUrl(PIO.getRestoredPIOConfig(context));
	}

	@Override
	public String getRecipeId() {
		return PIO.getRestoredPIOConfig(context).getRecipeID();
	}

	@Override
	public String getCountryCode() {
		Country country = getCountry();
		// Before a country is chosen this is "US"; otherwise it is the stored country's code, such
		// as "DE".
		return country == null ? "US" : country.getCode();
	}

	@Override
	public String getCurrencyCode() {
		Currency currency = getCurrency();
		return currency == null ? "USD" : currency.getCode();
	}

	@Override
	public String getLanguageCode() {
		// Follows the device locale, such as "de" on a German device.
		return Locale.getDefault().getLanguage();
	}

	@Override
	public Context getConfigSource() {
		return context;
	}
}
