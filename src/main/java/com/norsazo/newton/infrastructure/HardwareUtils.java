package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public final class HardwareUtils {
    private HardwareUtils() {
        // Don't instantiate
    }

    /**
     * True when the device has a camera that the camera intent can use.
     */
    public static boolean hasCameraHardware(Context context) {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * True when the shared external storage is mounted with read and write access, so camera
     * photos can be saved there.
     */
    public static boolean hasMountedExternalStorage() {
        // Read-only storage reports MEDIA_MOUNTED_READ_ONLY, a different state, so it gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
