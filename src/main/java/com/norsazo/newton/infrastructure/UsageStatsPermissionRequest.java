/*
 * Asks the user whether usage statistics may be shared, and stores the answer in the injected
 * preferences. displayRequest reads a flag and opens a non-cancelable dialog only while that flag
 * is false. Either button writes the choice under the share-usage-stats key and sets the flag, so
 * later calls show nothing. If neither button is pressed, the flag stays false and the next call
 * shows the dialog again.
 */
package com.norsazo.newton.infrastructure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.norsazo.newton.R;

import javax.inject.Inject;

public class UsageStatsPermissionRequest {

    private final SharedPreferences defaultPrefs;
	/**
	 * Marks that the question has been answered; it is stored in the same preferences as the
	 * user's setting.
	 */
	private static final String USAGE_STATS_REQUESTED_KEY = "Usage Stats Requested";

    @Inject
    public UsageStatsPermissionRequest(SharedPreferences defaultPrefs) {
        this.defaultPrefs = defaultPrefs;
    }

    public void displayRequest(final Context context) {
		boolean usageStatsRequested = defaultPrefs.getBoolean(USAGE_STATS_REQUESTED_KEY, false);
		if(!usageStatsRequested){
            showDialog(context);
		}
	}

	private void showDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setCancelable(false)
				.setMessage(R.string.alert_message_analytics_permission)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.alert_button_analytics_permission_allow, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {
					// commit writes synchronously, so both values are stored before the click
					// handler returns.
					defaultPrefs.edit()
							.putBoolean(context.getString(R.string.pref_key_share_usage_stats), true)
							.putBoolean(USAGE_STATS_REQUESTED_KEY, true)
							.commit();
			} })
				.setNegativeButton(R.string.alert_button_analytics_permission_disallow, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {
					defaultPrefs.edit()
							.putBoolean(context.getString(R.string.pref_key_share_usage_stats), false)
							.putBoolean(USAGE_STATS_REQUESTED_KEY, true)
							.commit();
			} }).create().show();
	}
}
