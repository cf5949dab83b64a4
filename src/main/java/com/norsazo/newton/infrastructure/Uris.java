/*
 * Turns a URL string into a Uri, keeping http and https addresses and treating anything else as a
 * path inside the app's assets.
 */
package com.norsazo.newton.infrastructure;

import android.net.Uri;

public final class Uris {

    private Uris() {
        // Avoid instantiation
    }

    public static boolean isUrlAnHttpRequest(String url) {
        // The prefix check is case-sensitive.
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static Uri getUriFromUrl(String url) {
        Uri result = null;
        if (url != null) {
            if (isUrlAnHttpRequest(url)) {
                result = Uri.parse(url);
            } else {
                result = Uri.withAppendedPath(Uri.parse("file:///android_asset/"), url);
            }
        }
        return result;
    }

}
