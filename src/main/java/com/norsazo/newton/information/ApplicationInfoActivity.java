/*
 * Builds the help and about screen from the preferences XML, then gives each item its behaviour: a
 * prefilled feedback email, the version summary, an optional country chooser, an optional website
 * link, and HTML dialogs for the legal and acknowledgement texts. Injection in onCreate must come
 * before any listener or onResume touches the analytics field. Every button press is reported to
 * analytics, and items whose content is absent are removed from their category instead of being
 * shown empty.
 */
package com.norsazo.newton.information;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.webkit.WebView;

import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.browser.ChooseCountryDialog;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Implements the "Help / About" activity.
 * <p>
 * Uses the PreferenceActivity base activity/framework to simplify bringing up
 * a screen with all of the required items.
 *
 */
@SuppressWarnings({"deprecation", "UnusedDeclaration"})
public class ApplicationInfoActivity extends PreferenceActivity {

    // Filled by the application's injector in onCreate; onResume and each click listener read it,
    // so it is null only before that call.
    @Inject
    Analytics analytics;
    @Inject
    SharedPreferences defaultPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((NewtonApplication) getApplication()).inject(this);

        // The XML must be inflated before the setup calls below, because each one finds its item
        // with findPreference and would get null otherwise.
        setContentView(R.layout.activity_app_info);
        addPreferencesFromResource(R.xml.preferences);

        setupFeedbackItem();
        setupAboutItems();
        setupWebsiteItem();
        setupLegalItem();
        setupAcknowledgmentsItem();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a view is recorded each time, not only on first
        // creation.
        analytics.trackViewStarting("ApplicationInfo");
    }

    private String getFormattedVersion() {
        String version = PackageInformation.getVersionNumber(this);
        int versionCode = PackageInformation.getBuildNumber(this);
        // Yields the version name, two spaces, and the build number in parentheses, for example
        // "1.4.2  (57)"; Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%s  (%d)", version, versionCode);
    }

    private void setupFeedbackItem() {
        // The prefKey string *must* match the pref key in preferences.xml.
        String appInfoText =
                "app-id: " + getPackageName() + "\n" +
                        "v: " + getFormattedVersion() + "\n" +
                        "lang: " + Locale.getDefault().toString() + "\n\n\n";
        // The body is the diagnostic block, three blank lines, then the localized instructions, so
        // the user types below the details.
        String emailInstructions = getString(R.string.feedback_email_body);

        final Intent feedbackEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
        feedbackEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{getString(R.string.feedback_email_address)});
        feedbackEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getString(R.string.feedback_email_subject));
        feedbackEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                appInfoText + emailInstructions + "\n\n");
        feedbackEmailIntent.setType("plain/text");

        Preference feedbackPref = findPreference(getString(R.string.pref_key_feedback));
        // Attaching the intent lets the preference framework start the email app itself; the
        // listener below returns false so that default launch still happens after tracking.
        feedbackPref.setIntent(feedbackEmailIntent);
        feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                analytics.trackEvent(Analytics.EventCategory.BUTTON, "EmailFeedbackPressed", null);
                // Sends the queued event at once rather than waiting for the next batch, since the
                // user is about to leave for the email app.
                analytics.dispatchNow();
                return false;
            }
        });
    }

    private void setupAboutItems() {
        findPreference(getString(R.string.pref_key_version)).setSummary(getFormattedVersion());

        Preference countryPreference = findPreference(getString(R.string.pref_key_change_country));

        String[] availableCountries = getResources().getStringArray(R.array.availableCountries);
        // The chooser is offered only when more than one country is configured; with one or none
        // the item is removed from the about category.
        if (availableCountries.length > 1) {
            countryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(ChooseCountryDialog.createIntent(ApplicationInfoActivity.this));
                    // Returning true marks the click as handled, since the activity was started
                    // here.
                    return true;
                }
            });
        } else {
            PreferenceCategory aboutCategory = (PreferenceCategory) findPreference(getString(R.string.pref_cat_key_about));
            aboutCategory.removePreference(countryPreference);
        }
    }

    private void setupWebsiteItem() {
        final String brandWebsiteUrl = getString(R.string.brand_website_url);
        Preference brandWebPref = findPreference(getString(R.string.pref_key_visit_website));

        // Check for valid URL provided.
        if ((brandWebsiteUrl != null) && (brandWebsiteUrl.length() > 0)) {
            // The URL string is used unchanged; the click listener also sends it as the event
            // label.
            final Intent brandWebSiteIntent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(brandWebsiteUrl));
            brandWebPref.setIntent(brandWebSiteIntent);
            brandWebPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    analytics.trackEvent(Analytics.EventCategory.BUTTON, "VisitBrandWebsite", brandWebsiteUrl);
                    analytics.dispatchNow();
                    return false;
                }
            });
        } else {
            // no valid website listed just remove it as a list item.
            PreferenceCategory connectCategory = (PreferenceCategory) findPreference(getString(R.string.pref_cat_key_connect));
            // Dropping the preference hides the row, so an empty URL resource never produces a
            // dead link.
            connectCategory.removePreference(brandWebPref);
        }
    }

    private void setupLegalItem() {
        Preference legalPref = findPreference(getString(R.string.pref_key_legal));
        legalPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                analytics.trackEvent(Analytics.EventCategory.BUTTON, "ViewLegalText", null);
                // The listener's return value is loadHTMLDialog's, which is always true, so the
                // framework does nothing more with the click.
                return loadHTMLDialog("legal.html", getString(R.string.pref_title_legal));
            }
        });
    }

    private void setupAcknowledgmentsItem() {
        Preference ackPref = findPreference(getString(R.string.pref_key_acknowledgements));
        ackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                analytics.trackEvent(Analytics.EventCategory.BUTTON, "ViewAcknowledgements", null);
                return loadHTMLDialog("acknowledgements.html", getString(R.string.pref_title_acknowledgements));
            }
        });
    }

    private boolean loadHTMLDialog(String filename, String title) {
        WebView wv = new WebView(this);
        // This line is using notation for referring to a resource in res.
        wv.loadUrl(String.format("file:///android_res/raw/%s", filename));

        // The dialog is built and shown immediately; its only button just dismisses it.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(wv)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();

        // Handled the click
        return true;
    }
}
