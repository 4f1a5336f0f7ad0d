package unnamed;

import android.content.Context;

import java.util.Locale;

import print.io.PIO;

/**
 * The request config of callers that are no screen: the restored config's API and recipe, and
 * the current country and currency as kept in preferences.
 */
public class PreferencesRequestConfig implements RequestConfig {

	public static final String PREFS_COUNTRY_CODE = "print.io.prefs.country_code";
	public static final String PREFS_CURRENCY_CODE = "print.io.prefs.currency_code";

	private final Context context;

	public PreferencesRequestConfig(Context context) {
		this.context = context;
	}

	@Override
	public String getBaseUrl() {
		return AppUtils.getBaseUrl(PIO.getRestoredPIOConfig(context));
	}

	@Override
	public String getRecipeId() {
		return PIO.getRestoredPIOConfig(context).getRecipeID();
	}

	@Override
	public String getCountryCode() {
		return AppUtils.getPreferences(context).getString(PREFS_COUNTRY_CODE, "US");
	}

	@Override
	public String getCurrencyCode() {
		return AppUtils.getPreferences(context).getString(PREFS_CURRENCY_CODE, "USD");
	}

	@Override
	public String getClientId() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	public Context getConfigSource() {
		return context;
	}
}
