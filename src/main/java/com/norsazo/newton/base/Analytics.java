/*
 * Sends Google Analytics events and screen views only while the usage-statistics preference is on,
 * and builds the label strings those events carry. The constructor reads the preference under the
 * injected key and registers this object as a listener, so onSharedPreferenceChanged keeps the
 * enabled flag in step with later changes. Both the constructor and setEnabled force the flag
 * false when the tracker is null. trackEvent and trackViewStarting check the flag before touching
 * the tracker, while dispatchNow forwards to GoogleAnalytics whatever the flag says.
 */
package com.norsazo.newton.base;

import android.content.SharedPreferences;

import com.norsazo.colour.Colour;
import com.norsazo.colour.collection.Collection;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import javax.inject.Inject;

public class Analytics implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static enum EventCategory {
        UNDO_MANAGER("UndoManager"),
        BUTTON("Button"),
        EDIT_ITEM("EditItem"),
        PROJECT_BROWSER("ProjectBrowser"),
        SOCIAL("Social");

        private String name;

        private EventCategory(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    private static final String NULL = "null"; // Used for null labels

    private final GoogleAnalytics googleAnalyticsInstance;

    private final Tracker tracker;

    private final String usageStatsKey;

    private final SharedPreferences prefs;

    /**
     * Written only by the constructor and setEnabled, and both force it false for a null tracker,
     * so the tracker calls guarded by it never run on null.
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        // Example: setEnabled(true) with a null tracker still leaves enabled false.
        this.enabled = enabled && tracker != null;
    }

    public void trackEvent(EventCategory category, String action, String label) {
        if (enabled) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category.getName())
                    .setAction(action).setLabel(label).build());
        }
    }

    /**
     * Track all views that are started using this method instead on Analytics or Tracker!
     */
    public void trackViewStarting(final String viewName) {
        // A null view name is dropped silently rather than sent as a blank screen.
        if (enabled && viewName != null) {
            // The screen name is set before the hit is built so the screen view carries it.
            tracker.setScreenName(viewName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void dispatchNow() {
        // Runs even when tracking is disabled; it only flushes hits already queued.
        googleAnalyticsInstance.dispatchLocalHits();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other preferences are ignored; a missing value reads as false, which disables
        // tracking.
        if (key.equals(usageStatsKey)) {
            setEnabled(sharedPreferences.getBoolean(usageStatsKey, false));
        }
    }

    public String getLabelForColour(Colour colour) {
        if (colour == null) {
            return Analytics.NULL;
        } else if ((colour.getCode() != null) && (colour.getCode().length() > 0)) {
            return colour.getCode();
        } else {
            return colour.getName();
        }
    }

    public String getLabelForColours(List<Colour> colours) {
        if (colours == null) {
            return Analytics.NULL;
        } else {
            // An empty list yields "", while a null list yields "null".
            final StringBuilder builder = new StringBuilder();

            for (Colour colour : colours) {
                // Commas go only between entries, so [A, null] gives "codeA,null" with no leading
                // separator.
                if (builder.length() > 0) {
                    builder.append(",");
                }

                builder.append(getLabelForColour(colour));
            }

            return builder.toString();
        }
    }

    public String getLabelForCollection(Collection collection) {
        if (collection == null) {
            return Analytics.NULL;
        } else {
            return collection.getName();
        }
    }

    public String getLabelForCanvasItem(CanvasItem canvasItem) {
        if (canvasItem == null) {
            return Analytics.NULL;
        } else {
            // The label is the runtime subclass's simple name, not a per-item value.
            return canvasItem.getClass().getSimpleName();
        }
    }

    public String getLabelForPaletteKey(String paletteKey) {
        if (paletteKey == null) {
            return Analytics.NULL;
        } else {
            return paletteKey;
        }
    }

    @Inject
    public Analytics(GoogleAnalytics googleAnalytics, Tracker tracker,
            String usageStatsKey, SharedPreferences prefs) {
        this.tracker = tracker;
        this.googleAnalyticsInstance = googleAnalytics;
        this.usageStatsKey = usageStatsKey;
        this.prefs = prefs;

        // Same rule as setEnabled: tracking needs both the stored preference and a non-null
        // tracker.
        enabled = this.prefs.getBoolean(this.usageStatsKey, false) && (tracker != null);

        // Registration is what lets later toggles of the preference reach
        // onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
}
