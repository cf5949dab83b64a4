// Stand-in for the analytics service's logger (see GoogleAnalytics): it only keeps its level.
package com.google.android.gms.analytics;

public class Logger {

    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
