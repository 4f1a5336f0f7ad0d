/*
 * Sends analytics events as Google Analytics Measurement Protocol hits by POSTing form-encoded
 * parameters to the collect endpoint. Each hit joins app-wide parameters with per-event
 * parameters. The app-wide parameters come from the package, installer, locale and screen size.
 * Screen events become screenviews. Other events become events whose category, action and value
 * are taken from the event properties. The user agent and app-wide parameters are cached in
 * transient fields, so they are rebuilt after the tracker is deserialized. Nothing is sent unless
 * the restored config marks the application as live.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.Event;
import print.io.analytics.EventConstants;

/**
 * An implementation of {@link AnalyticsTracker} for Google analytics.
 */
class GoogleAnalyticsTracker
        implements AnalyticsTracker {
	
	private static final long serialVersionUID = -7833913956603355639L;
	
	public GoogleAnalyticsTracker() {
		
	}
	
	private transient String userAgent;
	
	private String getUserAgent() {
		if (userAgent == null) {
			userAgent = formatUserAgent("GoogleAnalytics", "3.0", Build.VERSION.RELEASE,
			                            Locale.getDefault().toString(), Build.MODEL, Build.ID);
		}
		return userAgent;
	}
	
	private transient String queryParams;
	
	@SuppressLint ("DefaultLocale")
	private String buildQueryParams(Context context) {
		// Built once and reused, so a later change of locale or screen size does not reach later
		// hits.
		if (queryParams == null) {
			String packageName = context.getPackageName();
			String installerPackage = context.getPackageManager().getInstallerPackageName(packageName);
			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			String resolution = String.format("%dx%d", metrics.widthPixels, metrics.heightPixels);
			
			// Building on an empty URI gives a string such as "?v=1&tid=...", and substring(1)
			// drops the leading '?' to leave bare form parameters with encoded values.
			queryParams = Uri.parse("").buildUpon()
			                 .appendQueryParameter("v", "1")
			                 .appendQueryParameter("tid", "UA-XXXXXXXX-X")
			                 .appendQueryParameter("an", packageName)
			                 .appendQueryParameter("av", "3.2.7")
			                 .appendQueryParameter("aid", packageName)
			                 .appendQueryParameter("aiid", installerPackage)
			                 .appendQueryParameter("ul", Locale.getDefault().toString())
			                 .appendQueryParameter("sr", resolution)
			                 .build().toString().substring(1);
		}
		
		return queryParams;
	}
	
	private static String formatUserAgent(String library, String version,
	                                      String androidVersion, String locale, String model, String id) {
		return String.format("%s/%s (Linux; U; Android %s; %s; %s Build/%s)",
		                     library, version, androidVersion, locale, model, id);
	}
	
	/**
	 * When present, the category is removed from the map and returned; otherwise, and for a null
	 * or empty map, the event name is returned.
	 */
	private static String extractCategory(Map<String, String> data, String name) {
		if (data != null && !data.isEmpty()) {
			// Event category
			if (data.containsKey(EventConstants.Property.Names.CATEGORY)) {
				return data.remove(EventConstants.Property.Names.CATEGORY);
			}
		}
		return name;
	}
	
	/**
	 * Removes the photo source name when it is used as the action; otherwise falls back to the
	 * event name.
	 */
	private static String extractPhotoSource(Map<String, String> data, String name) {
		if (data != null && !data.isEmpty()) {
			// Photo source
			if (data.containsKey(EventConstants.Property.Names.PHOTO_SOURCE_NAME)) {
				return data.remove(EventConstants.Property.Names.PHOTO_SOURCE_NAME);
			}
		}
		return name;
	}
	
	/**
	 * Returns the decimal hashCode of the first key found, checking product name, then photo
	 * source name, then SKU, and removes that key; otherwise it hashes the event name. For
	 * example, a name "ab" gives "3105".
	 */
	private static String extractProductKey(Map<String, String> data, String name) {
		if (data != null && !data.isEmpty()) {
			// Product name
			if (data.containsKey(EventConstants.Property.Names.PRODUCT_NAME)) {
				return Integer.toString(data.remove(EventConstants.Property.Names.PRODUCT_NAME).hashCode());
			}
			else
			// Photo source name
			if (data.containsKey(EventConstants.Property.Names.PHOTO_SOURCE_NAME)) {
				return Integer.toString(data.remove(EventConstants.Property.Names.PHOTO_SOURCE_NAME).hashCode());
			}
			else
			// Product SKU
			if (data.containsKey(EventConstants.Property.Names.SKU)) {
				return Integer.toString(data.remove(EventConstants.Property.Names.SKU).hashCode());
			}
		}
		return Integer.toString(name.hashCode());
	}
	
	private static String buildHitParams(Event event) {
		Uri.Builder builder = Uri.parse("").buildUpon();
		
		String userId = event.getAnonymousId();
		builder.appendQueryParameter("cid", userId);
		
		if (event.getType() == Event.EventType.SCREEN) {
			builder.appendQueryParameter("t", "screenview").appendQueryParameter("cd", event.getName());
		}
		else {
			// Copy event data 
			Map<String, String> props = event.getProperties();
			// The properties are copied so the extract helpers can remove keys without changing
			// the event's own map.
			if (props != null) {
				props = new HashMap<>(props);
			}
			
			// The chained calls run in order, so the category is removed before action and value
			// are read, and the photo source name is removed before extractProductKey looks for
			// it.
			builder.appendQueryParameter("t", "event")
			       .appendQueryParameter("ec", extractCategory(props, event.getName()))
			       .appendQueryParameter("ea", extractPhotoSource(props, event.getName()))
			       .appendQueryParameter("el", event.getName())
			       .appendQueryParameter("ev", extractProductKey(props, event.getName()));
		}
		
		// The leading '?' is stripped the same way as for the app-wide parameters.
		return builder.build().toString().substring(1);
	}
	
	@Override
	public void trackEvent(Context context, Event event) {
		PIOConfig config = PIO.getRestoredPIOConfig(context);
		
		// Track only live applications
		if (!config.isLiveApplication()) {
			return;
		}
		
		HttpURLConnection connection = null;
		try {
			// The two parameter strings are joined with '&' into one form body.
			String params = buildQueryParams(context) + "&" + buildHitParams(event);
			URL url = new URL("http://www.google-analytics.com/collect");
			connection = (HttpURLConnection) url.openConnection();
			
			connection.setRequestProperty("User-Agent", getUserAgent());
			// Enabling output makes HttpURLConnection send the body as a POST.
			connection.setDoOutput(true);
			connection.connect();
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.writeBytes(params);
			wr.flush();
			wr.close();
			// Reading the response code waits for the server's reply; the code itself is
			// discarded.
			connection.getResponseCode();
		} catch (MalformedURLException e) {
			// Failures are only printed; the hit is dropped without a retry.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
