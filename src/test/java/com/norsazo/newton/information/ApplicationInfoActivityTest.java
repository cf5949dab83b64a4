/*
 * Opens the About screen the way a user does, from the project browser's info button, skipping any
 * country chooser that the browser starts first. The tap helper finds a preference row by its key
 * through the list adapter and clicks it, then idles the main looper so the resulting activity
 * start or dialog is recorded. The test checks the version summary, and then in turn the country
 * chooser, feedback mail, website and legal dialog that each row opens.
 */
package com.norsazo.newton.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.ChooseCountryDialog;
import com.norsazo.newton.browser.ProjectBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The About screen, opened from the project browser's info button: its preferences and what each
 * one opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInfoActivityTest {

    /**
     * Set by the test before tap is used.
     */
    private ApplicationInfoActivity about;

    /** Taps the preference row with the given key, as the user does. */
    @SuppressWarnings("deprecation")
    private Preference tap(int keyRes) {
        ListView list = about.getListView();
        ListAdapter rows = list.getAdapter();
        // Each adapter item is cast to Preference, and its key is compared with the resolved
        // string resource.
        for (int i = 0; i < rows.getCount(); i++) {
            Preference preference = (Preference) rows.getItem(i);
            if (about.getString(keyRes).equals(preference.getKey())) {
                // A click by position with a null view reaches the list's item click handling as a
                // tap would.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return preference;
            }
        }
        // A key with no matching row fails the test and names the key string.
        throw new AssertionError("no row " + about.getString(keyRes));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void aboutShowsTheVersionAndEachItemOpensItsScreen() {
        ProjectBrowserActivity browser = Robolectric.buildActivity(ProjectBrowserActivity.class).setup().get();
        browser.findViewById(R.id.info_button).performClick();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        // The browser may start the country chooser before the About screen. Those intents are
        // drained until the next one is something else.
        while (intent.getComponent().getClassName().equals(ChooseCountryDialog.class.getName())) {
            intent = shadowOf(browser).getNextStartedActivity();
        }
        about = Robolectric.buildActivity(ApplicationInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The summary joins the version name and code with two spaces.
        assertEquals("1.0  (1)", about.findPreference(about.getString(R.string.pref_key_version)).getSummary());

        tap(R.string.pref_key_change_country);
        assertEquals(ChooseCountryDialog.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        tap(R.string.pref_key_feedback);
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body carries the same version text as the summary.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("v: 1.0  (1)"));

        tap(R.string.pref_key_visit_website);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/", web.getDataString());

        tap(R.string.pref_key_legal);
        // The latest dialog is the one the legal row opened, because that row is tapped last.
        AlertDialog legal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Legal", shadowOf(legal).getTitle().toString());
        // The dialog's view is a WebView that loads the legal page from raw resources.
        WebView page = (WebView) shadowOf(legal).getView();
        assertEquals("file:///android_res/raw/legal.html", shadowOf(page).getLastLoadedUrl());
    }
}
