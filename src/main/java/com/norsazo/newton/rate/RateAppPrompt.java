/*
 * Decides on each init() call whether to show the rating dialog, using a launch counter and a
 * first-launch timestamp kept in private shared preferences. It then acts on the button the user
 * picks: it stops future prompts, restarts both counters, opens the store page, or hands off to
 * SocialEngagement. Both thresholds default to zero, so the setters must be called before init()
 * or the dialog appears on the very first launch.
 */
package com.norsazo.newton.rate;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;

/**
 * Shows a Google Play app rate dialog when the app is launched.
 */
public class RateAppPrompt implements RateAppPromptDialogFragment.RateAppPromptDialogListener {
    private static final String TAG = "RateAppPrompt";

    /**
     * With the default of 0, the launch-count check always passes.
     */
    private long minLaunchesUntilPrompt = 0;
    private long minDaysUntilPrompt = 0;
    /**
     * When true, init() shows the dialog every time and reads or writes no preferences.
     */
    private boolean debug = false;

    private SharedPreferences preferences;

    private Activity hostActivity;
    private SocialEngagement socialEngagement;

    public RateAppPrompt(Activity activity, SocialEngagement socialEngagement) {
        this.hostActivity = activity;
        this.socialEngagement = socialEngagement;

        this.preferences = activity.getSharedPreferences(RateAppPromptPreferences.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
    }

    public void setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        this.minDaysUntilPrompt = minDaysUntilPrompt;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Call this method in the OnCreate or OnResume methods
     */
    public void init(){

        if (debug) {
            // The dialog opens even if dont_show_again is already set.
            showDialog(); // Always show the dialog

        } else {
            // If the "dont_show_again" flag is true, don't show the dialog again...
            if (preferences.getBoolean(RateAppPromptPreferences.PREF_DONT_SHOW_AGAIN, false)) {
                return ;
            }

            SharedPreferences.Editor editor = preferences.edit();

            // The counter goes up before the check, so the first launch counts as 1.
            long launch_count = preferences.getLong(RateAppPromptPreferences.PREF_LAUNCH_COUNT, 0);
            launch_count++;
            editor.putLong(RateAppPromptPreferences.PREF_LAUNCH_COUNT, launch_count);

            // Get date of first launch
            Long date_firstLaunch = preferences.getLong(RateAppPromptPreferences.PREF_DATE_FIRST_LAUNCH, 0);
            // 0 is the default for a missing key, so the first run stamps the current time and
            // later runs keep that stamp.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong(RateAppPromptPreferences.PREF_DATE_FIRST_LAUNCH, date_firstLaunch);
            }

            // Wait for enough launches and at least n days before opening
            if (launch_count >= minLaunchesUntilPrompt) {
                // The arithmetic is done in long because minDaysUntilPrompt is a long. For
                // example, with 3 days the dialog waits 3 × 86,400,000 = 259,200,000 ms after the
                // first launch, and with 5 launches it waits for the fifth init() call. It then
                // shows on every init() until a choice sets dont_show_again or REMIND resets the
                // counters.
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (minDaysUntilPrompt * 24 * 60 * 60 * 1000)) {
                    showDialog();
                }
            }

            // The commit writes the new count and the first-launch stamp even when no dialog is
            // shown. The write is synchronous.
            editor.commit();
        }
    }

    /**
     * Show the dialog to the user
     */
    private void showDialog() {
        RateAppPromptDialogFragment fragment = new RateAppPromptDialogFragment();
        // Passing this instance as the listener makes onClick below run on this object, with its
        // hostActivity and preferences.
        fragment.setRateAppPromptDialogListener(this);
        fragment.show(hostActivity.getFragmentManager(), "RateAppPromptDialogFragment");
    }

    /**
     * Respond to user's selected option
     */
    @Override
    public void onClick(DialogFragment dialog, RateAppPromptDialogFragment.SelectedOption option) {

        SharedPreferences.Editor editor = preferences.edit();

        switch (option) {
            case RATE:
                Uri uri = Uri.parse("market://details?id=" + hostActivity.getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);

                // See if Google Play is installed
                PackageManager pm = hostActivity.getPackageManager();
                List activities = pm.queryIntentActivities(rateIntent, 0);
                if( activities.size() > 0 ) { // Open in Google Play if installed
                    hostActivity.startActivity(rateIntent);
                    // dont_show_again is set only when the store app opens; the browser fallback
                    // below leaves it unset, so the prompt can return.
                    editor.putBoolean(RateAppPromptPreferences.PREF_DONT_SHOW_AGAIN, true);
                } else {
                    Log.d(TAG, "Could not open Google Play to review the app");
                    Uri marketUri = Uri.parse("http://play.google.com/"
                            + "store/apps/details?id=" + hostActivity.getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    hostActivity.startActivity(marketIntent);
                }

                break;

            case REMIND:
                // Restarts both gates as if the app were first launched now, so the full waiting
                // period applies again.
                editor.putLong(RateAppPromptPreferences.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis());
                editor.putLong(RateAppPromptPreferences.PREF_LAUNCH_COUNT, 0);
                break;

            case NO_THANKS:
                editor.putBoolean(RateAppPromptPreferences.PREF_DONT_SHOW_AGAIN, true);
                break;

            case TWITTER:
                // The social choices write no preferences, so the prompt can appear again on the
                // next launch.
                socialEngagement.followOnTwitter(hostActivity);
                break;

            case FACEBOOK:
                socialEngagement.likeOnFacebook(hostActivity);
                break;

            default:
                break;

        }

        // Every option reaches this point, so the dialog always closes after a button press.
        editor.commit();
        dialog.dismiss();
    }

}
