// Stand-in for the analytics service of Google Play services, which no registry serves here: it keeps
// the members the app calls and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /**
     * Sends nothing, unlike the real dispatch.
     */
    public void dispatchLocalHits() {
    }
}
