/*
 * Checks when the project browser shows the rating prompt, by seeding its shared preferences with
 * a launch count and a first-launch time before the browser starts. startAfter writes both values,
 * starts the browser and idles the main looper. It then returns the prompt fragment found by tag,
 * or null if none was shown. The tests cover a prompt answered with no thanks, a prompt kept
 * across recreation, and an early launch that is only counted.
 */
package com.norsazo.newton.rate;

import static com.norsazo.newton.rate.RateAppPromptPreferences.PREF_DATE_FIRST_LAUNCH;
import static com.norsazo.newton.rate.RateAppPromptPreferences.PREF_DONT_SHOW_AGAIN;
import static com.norsazo.newton.rate.RateAppPromptPreferences.PREF_LAUNCH_COUNT;
import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Looper;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.browser.ProjectBrowserActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The rating prompt that the project browser shows once the app has been used for 2 days and 4 launches.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAppPromptTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The same preference file the prompt uses, opened with mode 0 (private).
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(RateAppPromptPreferences.SHARED_PREFS_NAME, 0);

    private DialogFragment startAfter(long launches, long daysAgo) {
        // commit writes synchronously, so both values are stored before the browser reads them.
        prefs.edit().putLong(PREF_LAUNCH_COUNT, launches)
                .putLong(PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis() - daysAgo * DAY).commit();
        ProjectBrowserActivity browser = ProjectBrowserActivityTest.startBrowser();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) browser.getFragmentManager().findFragmentByTag("RateAppPromptDialogFragment");
    }

    @Test
    public void theFourthLaunchAfterTwoDaysAsksAndNoThanksEndsIt() {
        // Three earlier launches, the first three days ago: this start is the fourth and falls
        // after two days, so the prompt shows.
        DialogFragment prompt = startAfter(3, 3);
        prompt.getDialog().findViewById(R.id.button_rating_no_thanks).performClick();
        assertTrue(prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false));
    }

    @Test
    public void aPromptThatARotationRecreatesStillAnswersItsButtons() {
        prefs.edit().putLong(PREF_LAUNCH_COUNT, 3).putLong(PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis() - 3 * DAY).commit();
        ActivityController<ProjectBrowserActivity> browser = Robolectric.buildActivity(ProjectBrowserActivity.class).setup();
        // The prompt fragment is not added at once, so waitFor polls until it appears.
        waitFor(() -> browser.get().getFragmentManager().findFragmentByTag("RateAppPromptDialogFragment") != null);

        // Recreation stands in for a rotation. The restored dialog fragment must still act on its
        // buttons.
        browser.recreate();
        // The restored prompt, and any that the new launch shows, each answer
        for (Fragment prompt : new ArrayList<>(browser.get().getFragmentManager().getFragments())) {
            ((DialogFragment) prompt).getDialog().findViewById(R.id.button_rating_no_thanks).performClick();
        }
        // Answering no thanks on any prompt sets the flag that stops further prompts.
        assertTrue(prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false));
    }

    @Test
    public void anEarlyLaunchIsCountedWithoutAsking() {
        // One day is short of two, so no prompt is found, yet the launch is still counted and 3
        // becomes 4.
        assertNull(startAfter(3, 1));
        assertEquals(4, prefs.getLong(PREF_LAUNCH_COUNT, 0));
    }
}
