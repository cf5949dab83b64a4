/*
 * Reads the Twitter and Facebook account names and IDs from string resources and reports whether
 * each network is configured. It builds VIEW intents that open the native app when that app is
 * installed and a web page when it is not. The follow and like methods record an analytics event
 * and send it right away, before they leave for the other app.
 */
package com.norsazo.newton.rate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;

import javax.inject.Inject;

public class SocialEngagement {
    private final Resources resources;
    private final Analytics analytics;

    @Inject
    public SocialEngagement(Resources resources, Analytics analytics) {
        this.resources = resources;
        this.analytics = analytics;
    }

    public boolean hasTwitterAccount() {
        String twitterName = getTwitterName();
        // Any non-empty name resource counts as a configured account.
        return twitterName != null && twitterName.length() > 0;
    }

    public boolean hasFacebookAccount() {
        String facebookName = getFacebookPageName();
        return facebookName != null && facebookName.length() > 0;
    }

    public String getTwitterName() {
        return resources.getString(R.string.twitterName);
    }

    public String getTwitterHandle() {
        return "@" + getTwitterName();
    }

    private String getTwitterId() {
        return resources.getString(R.string.twitterId);
    }

    public String getFacebookPageName() {
        return resources.getString(R.string.facebookPageName);
    }

    private String getFacebookId() {
        return resources.getString(R.string.facebookPageId);
    }

    public String getFacebookPage() {
        return "facebook.com/" + getFacebookPageName();
    }

    public Intent getTwitterIntent(Context context) {
        Intent twitterIntent = new Intent(Intent.ACTION_VIEW);

        try {
            // The Twitter app is targeted only when a numeric ID is set; otherwise the web profile
            // is used without checking for the app. getPackageInfo throws NameNotFoundException
            // when the app is absent, which leads to the catch below.
            if (getTwitterId().length() > 0) {
                context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                twitterIntent.setClassName("com.twitter.android", "com.twitter.android.ProfileActivity");
                // The extra is a long parsed from the ID string, so the resource must hold decimal
                // digits.
                twitterIntent.putExtra("user_id", Long.parseLong(getTwitterId()));
            } else {
                twitterIntent.setData(Uri.parse("https://twitter.com/"+ getTwitterName()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The Twitter app is missing or disabled
            twitterIntent.setData(Uri.parse("https://twitter.com/" + getTwitterName()));
        }
        return twitterIntent;
    }

    public void followOnTwitter(Context context) {
        analytics.trackEvent(Analytics.EventCategory.SOCIAL, "FollowOnTwitter", getTwitterName());
        // Sending now means the event is queued for dispatch before the other app opens.
        analytics.dispatchNow();
        context.startActivity(getTwitterIntent(context));
    }

    public Intent getFacebookIntent(Context context) {
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);

        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // The app link uses the numeric page ID, while the web fallback uses the page name.
            facebookIntent.setData(Uri.parse("fb://profile/" + getFacebookId()));
        } catch (PackageManager.NameNotFoundException e) {
            // The Facebook app is missing or disabled
            facebookIntent.setData(Uri.parse("https://www.facebook.com/" + getFacebookPageName()));
        }
        return facebookIntent;
    }

    public void likeOnFacebook(Context context) {
        analytics.trackEvent(Analytics.EventCategory.SOCIAL, "LikeOnFacebook", getFacebookPageName());
        // Like the Twitter flow, the event is sent before the activity starts.
        analytics.dispatchNow();
        context.startActivity(getFacebookIntent(context));
    }

}
