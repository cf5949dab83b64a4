/*
 * Base list fragment that injects Analytics in onCreate via the hosting activity's application and
 * reports a screen view on each resume.
 */
package com.norsazo.newton.base;

import android.app.ListFragment;
import android.os.Bundle;

import com.norsazo.newton.NewtonApplication;

import javax.inject.Inject;

public abstract class BaseListFragment extends ListFragment {

    @Inject
    Analytics analytics;

    protected Analytics getAnalytics() {
        return analytics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((NewtonApplication)getActivity().getApplication()).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Injection in onCreate precedes onResume, so analytics is set here.
        analytics.trackViewStarting(getAnalyticsName());
    }

    protected abstract String getAnalyticsName();
}
