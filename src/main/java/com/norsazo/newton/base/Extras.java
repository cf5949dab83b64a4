/*
 * Intent extra keys shared between activities, plus helpers that set a result intent on an
 * activity and finish it. Each helper builds a fresh Intent, stores its extras under these keys,
 * and calls setResult before finish so the caller's onActivityResult receives the data.
 */
package com.norsazo.newton.base;

import android.app.Activity;
import android.content.Intent;

public final class Extras {
    public static final String PROJECT_GROUP_ID = "Project Group ID";
    public static final String PROJECT_ID = "Project ID";

    public static final String PALETTE_ID = "com.azkonobel.cooper.collection_name";
    public static final String MEDIA_ID = "mediaId";
    public static final String COLOUR_ID = "colourId";
    public static final String NEWS_ID = "newsId";
	public static final String INSPIRATION_GALLERY_IMAGE_URL_STRING = "InspirationGalleryImageUrlString";


	/**
	 * A custom result code that differs from Activity.RESULT_OK, so callers can tell this outcome
	 * apart.
	 */
	public static final int START_SEARCH_RESULT = 42;

    private Extras() {
    }

    /**
     * The colour id is stored as an int extra and the palette id as a string, both read back with
     * the same keys.
     */
    public static void finishWithResultFromColourId(Activity activity, int colourId, String paletteId) {
        Intent intent = new Intent();

        intent.putExtra(COLOUR_ID, colourId);
        intent.putExtra(PALETTE_ID, paletteId);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static void finishWithResultStartSearch(Activity activity) {
        Intent intent = new Intent();

        // The intent carries no extras; callers rely only on the result code.
        activity.setResult(START_SEARCH_RESULT, intent);
        activity.finish();
    }

	public static void finishWithResultFromImageUrlString(Activity activity, String imageUrl) {
		Intent intent = new Intent();

		intent.putExtra(INSPIRATION_GALLERY_IMAGE_URL_STRING, imageUrl);

		// setResult must come before finish, or the result is not delivered.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
