package print.io.analytics;

import android.content.Context;

import java.io.Serializable;

/**
 * Analytics tracker interface. Must be implemented by each analytics service provider, such as Flurry, GoogleAnalytics, etc.
 */
public interface AnalyticsTracker extends Serializable {
    /**
     * Track an analytic event to the analytics service
     * @param ctx the context in which the event occurred
     * @param e the event to report
     */
    void trackEvent(Context ctx, Event e);
}
