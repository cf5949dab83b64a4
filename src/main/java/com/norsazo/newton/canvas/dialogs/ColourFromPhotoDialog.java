/*
 * An activity shown as a fixed-width dialog that lets the user touch a photo to pick a paint
 * colour. The photo comes either from a content Uri plus a rotation, decoded once the view has its
 * size, or from the project photo repository by project and photo ids, scaled in onStart. Each
 * touch is mapped to a bitmap pixel. drawLoupe samples that pixel, draws and places the magnifier
 * lens, and fills the colour chips with the closest main-palette colours. Tapping a chip finishes
 * the activity with that colour. The touched point is kept as a fraction of the bitmap size so the
 * loupe can be redrawn after the activity is re-created.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

public class ColourFromPhotoDialog extends BaseActivity implements View.OnTouchListener
{
	private static final String TAG = "ColourFromPhotoActivity";

    private static final String PHOTO_URI_EXTRA = "PhotoURI";
    private static final String PHOTO_ORIENTATION_EXTRA = "PhotoOrientation";
	private static final String PHOTO_ID_EXTRA = "PhotoID";
	private static final String PROJECT_ID_EXTRA = "ProjectID";
    private static final String SAVED_STATE_RELATIVE_TOUCH_X_POSITION = "Relative Touch X Position";
    private static final String SAVED_STATE_RELATIVE_TOUCH_Y_POSITION = "Relative Touch Y Position";
    /**
     * Half-width of the square of photo pixels that the lens magnifies: 10 gives a 20 by 20 source
     * area around the touched pixel.
     */
    public  static final int    PHOTO_AREA_TO_ENLARGE = 10;

    private ImageView photoView;
    private ImageView lens;
    private Bitmap loupe;
    private List<PaintColourView> paintColourViews;

    @Inject ColourDataRepository colourRepository;
    @Inject CanvasImageRepository photoRepository;
    @Inject DataLocalization dataLocalization;

    private Uri photoUri = null;
    private Bitmap photoBitmap = null;
    /**
     * NaN in either coordinate means no point has been picked; otherwise both are fractions of the
     * bitmap width and height.
     */
    private float relativeTouchX = Float.NaN;
    private float relativeTouchY = Float.NaN;
    /**
     * Rotation in degrees applied only to photos loaded from a Uri; it stays 0 when the intent has
     * no orientation extra.
     */
    private int degreesRotation;

    private ColourDataRepository.ClosestColourMatcher colourMatcher;
    private List<Colour> closestMatches;

    @Override
    protected String getAnalyticsName() {
        return "ColourFromPhotoDialog";
    }

    /**
     * Photo source read from a content Uri; the orientation is applied as a rotation when the
     * photo is decoded.
     */
    public static Intent createIntent(Context ctx, Uri photoUri, int photoOrientation)
    {
        Intent i = createIntent(ctx);
        i.putExtra(PHOTO_URI_EXTRA, photoUri);
        i.putExtra(PHOTO_ORIENTATION_EXTRA, photoOrientation);
        return i;
    }

    private static Intent createIntent(Context ctx) {
        return new Intent(ctx, ColourFromPhotoDialog.class);
    }

    /**
     * Photo source taken from the repository; onStart rejects a photo id that comes without a
     * project id.
     */
    public static Intent createIntent(Context ctx, String projectId, String photoId) {
        Intent i = createIntent(ctx);
        i.putExtra(PROJECT_ID_EXTRA, projectId);
        i.putExtra(PHOTO_ID_EXTRA, photoId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_colour_from_photo);
        setTitle(R.string.title_add_colour_from_photo);
        
        photoView = (ImageView)findViewById(R.id.photo);
        lens = (ImageView)findViewById(R.id.lens);

        LinearLayout paintColourViewContainer = (LinearLayout)findViewById(R.id.paint_colour_views);
        paintColourViews = Lists.newArrayList();
        // Every child of the container is cast to PaintColourView, and list order defines which
        // match index each chip shows.
        for (int i=0; i<paintColourViewContainer.getChildCount(); i++) {
            PaintColourView paintColourView = (PaintColourView)paintColourViewContainer.getChildAt(i);
            paintColourViews.add(paintColourView);
            paintColourView.setSize(PaintColourView.ChipSize.SMALL);
            paintColourView.setLabelFormat(getResources().getString(R.string.chipLabelSingle));
            paintColourView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	                if (closestMatches != null) {
	                    // The chip's position in the list is also its index in closestMatches,
	                    // because drawLoupe asks for exactly one match per chip.
	                    int i = paintColourViews.indexOf(v);
	                    selectColour(closestMatches.get(i));
	                }
				}});
        }

        loupe = BitmapFactory.decodeResource(getResources(), R.drawable.large_picker_lens);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        // The width comes from a dimension resource, and the height fills the screen.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.colour_from_photo_dialog_width);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // Built once, and limited to the main palette's colours.
        colourMatcher = colourRepository.getClosestColourMatcher(colourRepository.getMainPaletteKeys());
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Extras are read on every start, so the repository photo is reloaded and rescaled each
        // time the activity starts.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(PHOTO_URI_EXTRA)) {
                photoUri = (Uri)extras.get(PHOTO_URI_EXTRA);
            }
            if (extras.containsKey(PHOTO_ORIENTATION_EXTRA)) {
                degreesRotation = extras.getInt(PHOTO_ORIENTATION_EXTRA);
            }
            if (extras.containsKey(PHOTO_ID_EXTRA)) {
                Preconditions.checkArgument(extras.containsKey(PROJECT_ID_EXTRA), "Photo ID given, without Project ID in extras");
                Bitmap photo = photoRepository.getPhoto(
                        extras.getString(PROJECT_ID_EXTRA),
                        extras.getString(PHOTO_ID_EXTRA));
                // Fits the photo within a square of the configured size while keeping its aspect
                // ratio: with a size of 400 and an 800x600 photo, scale = min(0.5, 0.667) = 0.5,
                // giving 400x300.
                float scale = Math.min(
                        getResources().getDimensionPixelSize(R.dimen.colour_from_photo_photo_size) / (float)photo.getWidth(),
                        getResources().getDimensionPixelSize(R.dimen.colour_from_photo_photo_size) / (float)photo.getHeight());
                int newWidth = Math.round(photo.getWidth() * scale);
                int newHeight = Math.round(photo.getHeight() * scale);
                photoBitmap = Bitmap.createScaledBitmap(photo, newWidth, newHeight, false);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Both keys are needed; onWindowFocusChanged uses them to redraw the loupe once the photo
        // is ready.
        if (savedInstanceState.containsKey(SAVED_STATE_RELATIVE_TOUCH_X_POSITION) &&
            savedInstanceState.containsKey(SAVED_STATE_RELATIVE_TOUCH_Y_POSITION))
        {
            relativeTouchX = savedInstanceState.getFloat(SAVED_STATE_RELATIVE_TOUCH_X_POSITION);
            relativeTouchY = savedInstanceState.getFloat(SAVED_STATE_RELATIVE_TOUCH_Y_POSITION);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // A Uri photo can only be sized here, because the view has real dimensions once the
            // window has focus; a repository photo was already set in onStart.
            if (photoBitmap == null) {
                photoBitmap = createResizedPhoto(photoView.getWidth(), photoView.getHeight());
                if (photoBitmap == null) {
                    // The photo couldn't be loaded
                    return;
                }
            }
            photoView.setImageBitmap(photoBitmap);
            photoView.setOnTouchListener(this);
            if (!Float.isNaN(relativeTouchX) && !Float.isNaN(relativeTouchY)) {
                // Clamps a restored fraction that rounds to the edge: a width of 300 and a
                // fraction of 0.999 round to 300, which is clamped to 299 so getPixel stays in
                // bounds.
                int x = Math.min(Math.round(relativeTouchX * photoBitmap.getWidth()), photoBitmap.getWidth()-1);
                int y = Math.min(Math.round(relativeTouchY * photoBitmap.getHeight()), photoBitmap.getHeight()-1);
                // Cleared before drawLoupe, which stores the position anew, so a later rotation
                // still saves it.
                relativeTouchX = Float.NaN;
                relativeTouchY = Float.NaN;
                drawLoupe(x, y);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved until a point has been picked.
        if (!Float.isNaN(relativeTouchX) && !Float.isNaN(relativeTouchY)) {
            outState.putFloat(SAVED_STATE_RELATIVE_TOUCH_X_POSITION, relativeTouchX);
            outState.putFloat(SAVED_STATE_RELATIVE_TOUCH_Y_POSITION, relativeTouchY);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the pixel memory now rather than waiting for garbage collection.
        if (photoBitmap != null)
        {
        	photoBitmap.recycle();
        	photoBitmap = null;
        }
    }

    /**
     * Decodes in two passes: first the bounds only, then a subsampled decode. The result is then
     * rotated and scaled to fit the given size. Returns null when there is no Uri, the file is
     * missing, reading fails, or the data does not decode.
     */
    private Bitmap createResizedPhoto(int maxImageWidth, int maxImageHeight)
    {
        Bitmap ret = null;
        if (photoUri != null)
        {
            try
            {
                Matrix rotationMatrix = new Matrix();
                rotationMatrix.postRotate(degreesRotation);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream inputStream;
                inputStream = getContentResolver().openInputStream(photoUri);
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                options.inJustDecodeBounds = false;

                // We can load a large image as an ARGB_8888 bitmap on most modern devices,
                // but we'd like to avoid using the extra memory and use RGB_565 when possible
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // Try and find a scaling factor that will choose a solution just over the requested size
                int inWidth = options.outWidth;
                int inHeight = options.outHeight;
                // For a 90 or 270 degree rotation the decoded width and height swap, so they are
                // compared against the view's sides in the rotated orientation.
                if (degreesRotation % 180 != 0) { // Invert the width and height on portrait photos
                    int tmp = inWidth;
                    inWidth = inHeight;
                    inHeight = tmp;
                }
                // Takes the floor of the larger ratio, so the decoded image stays at least the
                // requested size. For a 4000x3000 photo and a 1000x800 view, max(4, 3.75) = 4.
                // BitmapFactory rounds the sample size down to a power of two and treats values
                // below 1 as 1, so a photo smaller than the view is decoded at full size.
                options.inSampleSize = (int)Math.floor(Math.max(
                        ((float)inWidth) / maxImageWidth,
                        ((float)inHeight) / maxImageHeight));
                inputStream = getContentResolver().openInputStream(photoUri);
                Bitmap image = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                // A file that is not a decodable image gives no bitmap, so no photo is shown.
                if (image == null) {
                    return null;
                }

                // The rotation uses filtering, and the result is a new bitmap.
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), rotationMatrix, true);
                // Fits within the view while keeping the aspect ratio, and enlarges the image when
                // subsampling left it smaller than the view.
                float scale = Math.min(maxImageWidth / (float)image.getWidth(), maxImageHeight / (float)image.getHeight());
                int newWidth = Math.round(image.getWidth() * scale);
                int newHeight = Math.round(image.getHeight() * scale);
                ret = Bitmap.createScaledBitmap(image, newWidth, newHeight, false);
            }
            catch (FileNotFoundException e)
            {
                Log.e(TAG, "The image file for resampling could not be found", e);
            }
            catch (IOException e) {
                Log.e(TAG, "The image file for resampling could not be opened", e);
            }
        }

        return ret;
    }

    // Offset of the photo bitmap within the photo view
    private int getPhotoOffsetX() {
        Preconditions.checkState(photoBitmap != null, "Photo must be set");
        // Half the spare width, so that view coordinates map to bitmap pixels for a bitmap centred
        // at its own size: a 500 wide view and a 400 wide bitmap give an offset of 50.
        return (int)Math.floor((photoView.getWidth() - photoBitmap.getWidth()) / 2);
    }
    private int getPhotoOffsetY() {
        Preconditions.checkState(photoBitmap != null, "Photo must be set");
        // The same centring as the x offset, using heights.
        return (int)Math.floor((photoView.getHeight() - photoBitmap.getHeight()) / 2);
    }

    private void selectColour(Colour colour) 
    {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ColourFromPhoto", getAnalytics().getLabelForColour(colour));
        Extras.finishWithResultFromColourId(this, colour.getId(), colourRepository.getPaletteSystemForColourId(colour.getId()));
    }

	/**
	 * Returns a square ARGB bitmap of newSize with srcRect of the source stretched to fill it,
	 * shown only inside a circle over black.
	 */
	private Bitmap getCircleClippedBitmap(Bitmap source, Rect srcRect, int newSize) 
    {
		Bitmap ret = Bitmap.createBitmap(newSize, newSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ret);
		Path circle = new Path();
		// The centre sits at the middle pixel, and the radius is half the full size.
		circle.addCircle((newSize-1)/2f, (newSize-1)/2f, Math.min(newSize,newSize)/2f, Path.Direction.CCW);
		canvas.clipPath(circle);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(source, srcRect, new Rect(0,0,newSize,newSize), null);
		return ret;
	}
    
	private void updateLensContent(int imageCentreX, int imageCentreY, int selectedPixelColour) 
	{
        int bitmapWidth = loupe.getWidth();
        int bitmapHeight = loupe.getHeight();

        // Since the loupe resizes, we base a number of sizes on the image size using based on these:
        final float lensWidth = 83F;
        final float lensHeight = 98F;
        float scaleWidth = ((float)bitmapWidth) / lensWidth;
        float scaleHeight = ((float)bitmapHeight) / lensHeight;

        // The shape of the loupe means the centre and radius of the circle of content inside varies with scale
        float loupeCenterX = 41.5f * scaleWidth;
        float loupeCenterY = 39f * scaleHeight;
        float loupeRadius = 38f * scaleHeight;
        float zoomSizeX = 64f * scaleHeight;

        // The inner zoom resizing means we need the left and top locations dependent on scale
        float embeddedZoomX = 10f * scaleWidth;
        float embeddedZoomY = 8f * scaleHeight;

		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
        Paint center = new Paint();
        center.setDither(true);
        center.setColor(selectedPixelColour);
        // Drawn first: the flat selected colour fills the lens, then the zoom and finally the
        // loupe frame are painted on top, so the frame art stays uppermost.
        canvas.drawCircle(loupeCenterX, loupeCenterY, loupeRadius, center);

        // A square centred on the touched pixel; near the photo's edges it extends past the
        // bitmap.
        Rect srcRect = new Rect(imageCentreX-PHOTO_AREA_TO_ENLARGE,
                                imageCentreY-PHOTO_AREA_TO_ENLARGE,
                                imageCentreX+PHOTO_AREA_TO_ENLARGE,
                                imageCentreY+PHOTO_AREA_TO_ENLARGE);
		Bitmap zoom = getCircleClippedBitmap(photoBitmap, srcRect, Math.round(zoomSizeX));
        canvas.drawBitmap(zoom, Math.round(embeddedZoomX), Math.round(embeddedZoomY), null);
        // The zoom pixels have already been copied onto the lens bitmap, so the temporary bitmap
        // can be freed.
        zoom.recycle();

        canvas.drawBitmap(loupe, 0f, 0f, null);
        lens.setImageBitmap(bitmap);
	}

    private void setLensPosition(int x, int y) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)lens.getLayoutParams();
        // Places the lens so that its bottom centre sits 6 pixels below the given view point, with
        // margins set on all four sides.
        layoutParams.leftMargin = x - (layoutParams.width / 2);
        layoutParams.topMargin = y - layoutParams.height + 6;
        layoutParams.bottomMargin = photoView.getHeight() - y - 6;
        layoutParams.rightMargin = photoView.getWidth() - x - (layoutParams.width / 2);
        lens.setLayoutParams(layoutParams);
        lens.setVisibility(View.VISIBLE);
    }
    
	private void drawLoupe(int imageCentreX, int imageCentreY)
	{
        Preconditions.checkState(photoBitmap != null, "Photo must be set");
		// The coordinates must be inside the bitmap; onTouch checks its bounds and
		// onWindowFocusChanged clamps, before either calls here.
		int selectedPixelColour = photoBitmap.getPixel(imageCentreX, imageCentreY);

        updateLensContent(imageCentreX, imageCentreY, selectedPixelColour);
        setLensPosition(getPhotoOffsetX() + imageCentreX, getPhotoOffsetY() + imageCentreY);
		
		int red = Color.red(selectedPixelColour);
		int green = Color.green(selectedPixelColour);
		int blue = Color.blue(selectedPixelColour);
		// Asks for one match per chip; the loop below indexes the result by chip position.
		closestMatches = colourMatcher.getClosestColoursForRGB(red, green, blue, paintColourViews.size());
		for (int i=0; i<paintColourViews.size(); i++) {
            paintColourViews.get(i).setColour(dataLocalization, closestMatches.get(i));
        }

		// Save the position so we can redraw the screen appropriately on state restore
		relativeTouchX = imageCentreX / (float)photoBitmap.getWidth();
		relativeTouchY = imageCentreY / (float)photoBitmap.getHeight();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
        // The listener is attached only after photoBitmap is set in onWindowFocusChanged.
        Preconditions.checkState(photoBitmap != null, "Photo must be set");
        
		int action = event.getAction();
		
		switch (action) 
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			{
				int touchX = Math.round(event.getX() - getPhotoOffsetX());
				// The sampled point lies 25 view pixels above the finger.
				int touchY = Math.round(event.getY() - getPhotoOffsetY() - 25); // Fudge factor
				// A touch outside the bitmap draws nothing but is still consumed, so move events
				// keep arriving for this gesture.
				if (touchX >= 0 && touchX < photoBitmap.getWidth() &&
                    touchY >= 0 && touchY < photoBitmap.getHeight())
				{
					drawLoupe(touchX, touchY);
				}
				return true;
			}
			// Release and every other action are not consumed.
			default:
				return false;
		}
	}
}
