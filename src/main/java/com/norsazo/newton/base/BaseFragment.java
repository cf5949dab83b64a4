/*
 * Base fragment that injects Analytics in onCreate through the hosting activity's application and
 * reports a screen view on each resume, named by getAnalyticsName.
 */
package com.norsazo.newton.base;

import android.app.Fragment;
import android.os.Bundle;

import com.norsazo.newton.NewtonApplication;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment {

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

        // Injection happened in onCreate, which precedes onResume, so analytics is set here.
        analytics.trackViewStarting(getAnalyticsName());
    }

    protected abstract String getAnalyticsName();
}
