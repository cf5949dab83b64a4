/*
 * Base list activity that injects Analytics through the application in onCreate and reports a
 * screen view on every resume, named by the subclass's getAnalyticsName.
 */
package com.norsazo.newton.base;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.norsazo.newton.NewtonApplication;

import javax.inject.Inject;

public abstract class BaseListActivity extends ListActivity {

    @Inject
    Analytics analytics;

    protected Analytics getAnalytics() {
        return analytics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((NewtonApplication)getApplication()).inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate precedes onResume, so analytics is injected here; each return to the activity
        // reports the screen again.
        analytics.trackViewStarting(getAnalyticsName());
    }

    /**
     * Returning null here means no screen view is sent.
     */
    protected abstract String getAnalyticsName();
    
    /**
     * Allows injecting back intent. Default implementation does nothing. 
     * @param upIntent up navigation intent which can be transformed.
     */
    protected void onNavigateUpToIntent(Intent upIntent) {
        
    }
}
