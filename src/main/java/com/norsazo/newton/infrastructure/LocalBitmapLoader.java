/*
 * Static helpers for images shipped in the app's assets. One builds a URI, preferring a variant
 * tagged with the device language; the other decodes an asset into a Bitmap.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public abstract class LocalBitmapLoader {
    private static final String TAG = LocalBitmapLoader.class.getSimpleName();

    public static Uri getUriForBitmapFromAssets(Context ctx, String imagePath) {
        AssetManager assets = ctx.getAssets();
        Uri result = null;
        try {
            // For "images/logo.png" on a device whose language is "fr", the probe path is
            // "images/logo-fr.png".
            String countryDependentPath = new File(imagePath).getParent() + File.separator + Files.getNameWithoutExtension(imagePath) + '-' + Locale.getDefault().getLanguage() + '.' + Files.getFileExtension(imagePath);
            Log.d(TAG, "Trying to open country coded bitmap path:  " + countryDependentPath);
            // The stream is opened only to test that the variant exists and is closed at once. An
            // IOException falls back to the plain path.
            InputStream stream = assets.open(countryDependentPath);
            stream.close();
            result = Uris.getUriFromUrl(countryDependentPath);
        } catch (IOException ioex) {
            Log.d(TAG, "Failed to open country coded bitmap path: reverting to normal path:  " + imagePath);
            result =  Uris.getUriFromUrl(imagePath);
        }
        return result;
    }

    public static Bitmap loadBitmapFromAssets(Context ctx, String imagePath) {
        Bitmap bitmap = null;
        if (imagePath != null) {
            AssetManager assets = ctx.getAssets();
            try {
                InputStream stream = assets.open(imagePath);

                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "There was a problem reading the image file '" + imagePath + "'", e);
            }
        }
        // Null when imagePath is null, the asset cannot be read, or the data does not decode.
        return bitmap;
    }
}
