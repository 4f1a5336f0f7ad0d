package print.io.analytics.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.net.Uri.Builder;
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

import print.io.analytics.AnalyticsTracker;
import print.io.analytics.Event;
import print.io.analytics.EventConstants;

import unnamed.StringUtils;

/**
 * Google Analytics implementation of the AnalyticsTracker
 */
public class GoogleAnalyticsTracker implements AnalyticsTracker {

    /**
     * Only trackingId is serialized. userAgent and baseParams are transient and rebuilt lazily
     * after deserialization.
     */
    private static final long serialVersionUID = -7833913956603355639L;
    private static final String GA_URL = "http://www.google-analytics.com/collect";

    /**
     * Google Analytics hit type for screen views. Sent with each event request.
     */
    private static final String GA_HIT_TYPE_SCREEN = "screenview";
    /**
     * Google Analytics hit type for events. Sent with each event request.
     */
    private static final String GA_HIT_TYPE_EVENT = "event";

    /**
     * The user agent string.
     */
    private transient String userAgent;
    /**
     * ID of the Google Analytics property to track the events.
     */
    private String trackingId;
    /**
     * Minimum subset of GA parameters that specify common app and device details among all hits.
     */
    private transient String baseParams;

    public GoogleAnalyticsTracker() {
    }

    public GoogleAnalyticsTracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Helper method that takes in relevant details about the app and returns an appropriately formatted user agent string for the GA server.
     */
    private static String createUserAgentString(String appName, String appVersion, String androidVersion, String language, String deviceName, String deviceBuild) {
        return String.format("%s/%s (Linux; U; Android %s; %s; %s Build/%s)", appName, appVersion, androidVersion, language, deviceName, deviceBuild);
    }

    /**
     * Obtains the minimum subset of Google Analytics parameters that specify common app and device details between all hits.
     */
    @SuppressLint("DefaultLocale")
    private String getBaseParams(Context ctx) {
        // This is built once per instance and cached. A trackingId set after the first send is not
        // reflected in tid until the object is deserialized again.
        if (baseParams == null) {
            String appName = ctx.getPackageName();
            String appVersion = null;
            String appInstaller = ctx.getPackageManager().getInstallerPackageName(appName);
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            String screenRes = String.format("%dx%d", metrics.widthPixels, metrics.heightPixels);
            try {
                appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            // Uri.Builder percent-encodes each value. Its string form starts with "?", and
            // substring(1) strips that so the result can be joined with "&".
            baseParams = Uri.parse("")
                    .buildUpon()
                    .appendQueryParameter("v", "1") //Protocol version
                    .appendQueryParameter("tid", this.trackingId)
                    .appendQueryParameter("an", appName) //App name
                    .appendQueryParameter("av", appVersion) //App version
                    .appendQueryParameter("aid", appName) //App ID
                    .appendQueryParameter("aiid", appInstaller) //App Installer ID
                    .appendQueryParameter("ul", Locale.getDefault().toString()) //User Language
                    .appendQueryParameter("sr", screenRes) //Screen resolution
                    .build()
                    .toString()
                    .substring(1);
        }

        return baseParams;
    }

    /**
     * Builds the per-event parameters: client id, hit type and the screen or event details.
     */
    private static String getEventParams(Event event) {
        Builder builder = Uri.parse("")
                .buildUpon()
                .appendQueryParameter("cid", event.getAnonymousId());
        if (event.getType() == Event.EventType.SCREEN) {
            builder
                    .appendQueryParameter("t", GA_HIT_TYPE_SCREEN) //Hit type: screen view
                    .appendQueryParameter("cd", event.getName()); //Screen name
        } else { /*event.getType() == EventType.EVENT*/
            Map<String, String> properties = event.getProperties();
            // The helpers below remove the keys they use. They work on this copy so the caller's
            // event keeps its properties.
            properties = properties != null ? new HashMap<String, String>(properties) : properties;
            // Category, action and value run in this order on the shared copy, so a key removed by
            // an earlier helper is no longer seen by a later one.
            builder
                    .appendQueryParameter("t", GA_HIT_TYPE_EVENT) //Hit type: Event
                    .appendQueryParameter("ec", getRelevantEventCategory(properties, event.getName())) //Event category
                    .appendQueryParameter("ea", getRelevantEventAction(properties, event.getName())) //Event Action
                    .appendQueryParameter("el", event.getName()) //Event Label
                    .appendQueryParameter("ev", getRelevantEventValue(properties, event.getName())); //Event value
        }

        return builder.build()
                .toString()
                .substring(1);
    }

    /**
     * Returns the relevant event category.
     */
    private static String getRelevantEventCategory(Map<String, String> properties, String eventName) {
        if (properties != null && !properties.isEmpty() && properties.containsKey(EventConstants.Property.Names.CATEGORY)) {
            return properties.remove(EventConstants.Property.Names.CATEGORY);
        } else {
            return eventName;
        }
    }

    /**
     * Returns the relevant event action.
     */
    private static String getRelevantEventAction(Map<String, String> properties, String eventName) {
        if (properties != null && !properties.isEmpty() && properties.containsKey(EventConstants.Property.Names.PHOTO_SOURCE_NAME)) {
            return properties.remove(EventConstants.Property.Names.PHOTO_SOURCE_NAME);
        } else {
            return eventName;
        }
    }

    /**
     * Calculates the relevant event value.
     */
    private static String getRelevantEventValue(Map<String, String> properties, String eventName) {
        // With no matching property, the value is the hash of the event name, so eventName must be
        // non-null here. The hash is written in decimal and can be negative: "a".hashCode() is 97,
        // giving "97".
        if (properties != null && !properties.isEmpty()) {
            if (properties.containsKey(EventConstants.Property.Names.PRODUCT_NAME)) {
                return Integer.toString(properties.remove(EventConstants.Property.Names.PRODUCT_NAME).hashCode());
            } else if (properties.containsKey(EventConstants.Property.Names.PHOTO_SOURCE_NAME)) {
                return Integer.toString(properties.remove(EventConstants.Property.Names.PHOTO_SOURCE_NAME).hashCode());
            } else if (properties.containsKey(EventConstants.Property.Names.SKU)) {
                return Integer.toString(properties.remove(EventConstants.Property.Names.SKU).hashCode());
            }
        }
        return Integer.toString(eventName.hashCode());
    }

    /**
     * Lazy evaluated getter for the user agent
     */
    private String getUserAgent() {
        if (userAgent == null) {
            // This yields a string like "GoogleAnalytics/3.0 (Linux; U; Android <release>; en_US;
            // <model> Build/<id>)".
            userAgent = createUserAgentString("GoogleAnalytics", "3.0", Build.VERSION.RELEASE, Locale.getDefault().toString(), android.os.Build.MODEL, android.os.Build.ID);
        }
        return this.userAgent;
    }

    /**
     * @return the trackingId
     */
    public String getTrackingId() {
        return trackingId;
    }

    /**
     * @param trackingId the trackingId to set
     */
    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Implementation of the AnalyticsTracker for use in Google Analytics
     */
    @Override
    public void trackEvent(Context ctx, Event e) {
        // When this check fails, nothing is sent and nothing is reported.
        if (StringUtils.isNotEmpty(this.trackingId)) {
            HttpURLConnection client = null;
            try {
                // The body is the form-encoded base parameters, then "&", then the per-event
                // parameters.
                StringBuilder eventString = new StringBuilder(getBaseParams(ctx));
                eventString.append("&").append(getEventParams(e));

                URL url = new URL(GA_URL);

                // This is blocking network I/O on the calling thread, so trackEvent must not run
                // on the Android main thread. The platform throws a runtime exception there, and
                // the catches below do not handle it.
                client = (HttpURLConnection) url.openConnection();
                client.setRequestProperty("User-Agent", getUserAgent());
                client.setDoOutput(true);
                client.connect();
                DataOutputStream wr = new DataOutputStream(client.getOutputStream());
                // writeBytes keeps only the low byte of each char. That is lossless here because
                // the percent-encoded query is plain ASCII.
                wr.writeBytes(eventString.toString());
                wr.flush();
                wr.close();
                // The connection sends the buffered hit only when its response is asked for.
                client.getResponseCode();
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            } catch (IOException ioe) {
                // Failures are only printed; the event is dropped and not retried. Only the
                // response code is read.
                ioe.printStackTrace();
            } finally {
                if (client != null) {
                    // This disconnects on every path that opened a connection, including after an
                    // exception.
                    client.disconnect();
                }
            }
        }
    }

}
