/*
 * Wraps two media-store tasks: building an ACTION_PICK intent over external images, and reading a
 * picked image's orientation column.
 */
package com.norsazo.newton.infrastructure;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GalleryHandler {
    @Inject
    public GalleryHandler() {
    }

    public Intent getIntentForGallery() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Returns the ORIENTATION value of the first row for uri, or defaultOrientation when the query
     * gives a null cursor or no rows. The finally block closes the cursor on both paths, including
     * the early return.
     */
    public int getPhotoOrientation(Uri uri, int defaultOrientation, ContentResolver resolver) {
        String[] orientationColumn = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = resolver.query(uri, orientationColumn, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return defaultOrientation;
    }

}
