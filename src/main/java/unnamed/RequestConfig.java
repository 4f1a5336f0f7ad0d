/*
 * PreferencesRequestConfig implements it from preferences and the restored PIO config, defaulting
 * to "US" and "USD".
 */
package unnamed;

import android.content.Context;

/**
 * What every API request is built with: where the API is, the recipe, and the shopper's country,
 * currency and language.
 */
public interface RequestConfig {

	String getBaseUrl();

	String getRecipeId();

	String getCountryCode();

	String getCurrencyCode();

	/**
	 * The language code sent with each request.
	 */
	String getLanguageCode();

	/**
	 * The context whose restored PIOConfig is read.
	 */
	Context getConfigSource();
}
