package com.norsazo.newton.base;

import android.graphics.Bitmap;

public final class BitmapUtils {
    private BitmapUtils() {
        // Don't instantiate
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, until it fits inside maxWidth by
     * maxHeight; for example 4000x3000 into 1960x1460 gives 1947x1460. A bitmap that already fits
     * is returned as it is, never enlarged.
     */
    public static Bitmap aspectReduceBitmapToFitDimensions(Bitmap bitmap, float maxWidth, float maxHeight) {
        // Float division; the smaller ratio is the tighter fit. For 4000x3000 into 1960x1460 the
        // ratios are 0.49 and 0.4867, so 0.4867 is used.
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
