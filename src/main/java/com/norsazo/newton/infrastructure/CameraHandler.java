/*
 * Manages one pending camera photo at a time. getIntentForCamera picks a new timestamped path in
 * the public Pictures folder and hands it to the camera app as the output target. Once the camera
 * has written that file, getCameraImageUri registers it with the media scanner and returns its
 * Uri, and getCameraImageRotation reads its EXIF orientation. As a singleton, all callers share
 * the one stored path, and each new intent replaces it.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CameraHandler {
    private static final String TAG = CameraHandler.class.getSimpleName();

    /**
     * Null until getIntentForCamera runs, so both getters must only be called after an intent was
     * created.
     */
    private String cameraOutputFilename = null;

    @Inject
    public CameraHandler() {
    }

    public Intent getIntentForCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraOutputFileUri());
        return takePictureIntent;
    }

    public Uri getCameraImageUri(Context context) {
        // Throws IllegalStateException until the camera app has written the file.
        Preconditions.checkState(new File(cameraOutputFilename).exists(), "Cannot get image URI before image has been taken");

        // The scan runs in the background with no callback; the returned Uri points at the file
        // directly, not at a media store entry.
        MediaScannerConnection.scanFile(context, new String[]{cameraOutputFilename}, null, null);
        return Uri.fromFile(new File(cameraOutputFilename));
    }

    public int getCameraImageRotation() {

        Preconditions.checkState(new File(cameraOutputFilename).exists(), "Cannot get image rotation before image has been taken");

        int imageRotation = 0;
        try {
            ExifInterface exif = new ExifInterface(cameraOutputFilename);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            // Cases fall through on purpose: ROTATE_270 adds 90 three times for 270, ROTATE_180
            // adds it twice for 180, ROTATE_90 once for 90; NORMAL and any other value leave 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    imageRotation += 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    imageRotation += 90; // will fall through
                case ExifInterface.ORIENTATION_ROTATE_90:
                    imageRotation += 90;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated, so the method returns 0 rather than
            // failing.
            Log.e(TAG, "Unable to determine the orientation of the photo", e);
        }
        return imageRotation;
    }

    /**
     * Create a file Uri for saving an image
     */
    private Uri getCameraOutputFileUri() {
        // Throws IllegalStateException when no external storage is mounted.
        Preconditions.checkState(HardwareUtils.hasMountedExternalStorage(), "The external storage was not mounted");

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "NorsaZo");

        File mediaFile;

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "Failed to create directory");
                // Returns null without updating the stored path, so a previous filename, if any,
                // stays in place.
                return null;
            }
        }

        // Names look like IMG_yyyyMMdd_HHmmss.jpg with seconds resolution, so two requests within
        // the same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        cameraOutputFilename = mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg";

        mediaFile = new File(cameraOutputFilename);
        return Uri.fromFile(mediaFile);
    }
}
