package com.norsazo.newton.information;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageInformation {
    private PackageInformation() {
        // Don't instantiate
    }

    /**
     * The app's version name from the manifest, for example "2.1".
     */
    public static String getVersionNumber(Context context) {
        // Null when the manifest sets no version name.
        return getPackageInfo(context).versionName;
    }

    /**
     * The app's version code from the manifest, for example 57.
     */
    public static int getBuildNumber(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 returns only the basic fields, and those include both version values.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed while its code runs.
            throw new IllegalStateException(e);
        }
    }
}
