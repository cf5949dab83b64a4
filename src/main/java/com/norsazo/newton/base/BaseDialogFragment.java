/*
 * Base dialog fragment that injects Analytics in onAttach and reports its screen view there, once
 * per attach rather than per resume.
 */
package com.norsazo.newton.base;

import android.app.Activity;
import android.app.DialogFragment;

import com.norsazo.newton.NewtonApplication;

import javax.inject.Inject;

public abstract class BaseDialogFragment extends DialogFragment {

    @Inject
    Analytics analytics;

    protected Analytics getAnalytics() {
        return analytics;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((NewtonApplication)activity.getApplication()).inject(this);
        // The injection just above must come first, or analytics would still be null.
        analytics.trackViewStarting(getAnalyticsName());
    }

    protected abstract String getAnalyticsName();
}
