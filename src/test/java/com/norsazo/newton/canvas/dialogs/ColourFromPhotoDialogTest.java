/*
 * Exercises the dialog that picks a paint colour from a photo. The dialog is reached from the
 * canvas editor's add-colour toolbar through the gallery or the camera, or opened directly through
 * its createIntent. A synthetic 200 x 100 two-colour bitmap is either served as PNG by the shadow
 * content resolver under a fixed content Uri, or handed to the camera helper. Touches are aimed at
 * fractions of the bitmap as shown, and the offered chips are read back as colour ids in child
 * order. Picking the first chip must finish the dialog and add a classic colour item to the canvas
 * through the shared helper.
 */
package com.norsazo.newton.canvas.dialogs;

import static com.norsazo.newton.canvas.CanvasTests.cameraPresent;
import static com.norsazo.newton.canvas.CanvasTests.colourReturned;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.takePhoto;
import static com.norsazo.newton.canvas.CanvasTests.tapEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;
import com.norsazo.newton.canvas.views.PaintColourView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adding a colour from a gallery or camera photo: touch the photo, pick one of the closest colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourFromPhotoDialogTest {

    /**
     * The gallery result and every direct createIntent use this Uri, and the PNG bytes are
     * registered under it.
     */
    private static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");

    /** A 200 x 100 photo: left half poppy field (196, 48, 43), right half deep harbour (32, 64, 112). */
    private static Bitmap photo() {
        // Pixels with x below 100 take the left colour, so a touch at fraction 0.25 lands in the
        // poppy half and one at 0.75 lands in the harbour half.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, x < 100 ? Color.rgb(196, 48, 43) : Color.rgb(32, 64, 112));
            }
        }
        return photo;
    }

    private static void putPhotoInGallery() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded once; the supplier lambda wraps the same bytes in a fresh stream on
        // every read, so the photo can be opened more than once.
        photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(PHOTO, () -> new ByteArrayInputStream(png.toByteArray()));
    }

    private static ColourFromPhotoDialog open(Intent intent) {
        ColourFromPhotoDialog dialog = Robolectric.buildActivity(ColourFromPhotoDialog.class, intent)
                .setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Touches the photo where a finger's sample point (25 px above it) hits fraction (fx, fy) of the photo. */
    private static void touchPhoto(ColourFromPhotoDialog dialog, float fx, float fy) {
        ImageView photoView = dialog.findViewById(R.id.photo);
        Bitmap shown = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        // Assumes the bitmap is centred in the view: half the spare width, truncated by integer
        // division, plus the fraction of the shown width. For example, a 400 px view showing 200
        // px gives 100 + 0.25 × 200 = 150.
        float x = (photoView.getWidth() - shown.getWidth()) / 2 + fx * shown.getWidth();
        // Adds 25 px so that the sample point, 25 px above the finger, falls on the intended row.
        // With fy at -0.1 and a bitmap 100 px high, the sample point lands 10 px above the photo.
        float y = (photoView.getHeight() - shown.getHeight()) / 2 + fy * shown.getHeight() + 25;
        // Only ACTION_DOWN is sent; no up event follows.
        photoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static List<Integer> offeredColours(ColourFromPhotoDialog dialog) {
        ViewGroup chips = dialog.findViewById(R.id.paint_colour_views);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Children are read in order, so index 0 is the first colour offered.
            ids.add(((PaintColourView) chips.getChildAt(i)).getColour().getId());
        }
        return ids;
    }

    @Test
    public void aColourPickedFromAGalleryPhotoLandsOnTheCanvas() throws Exception {
        CanvasActivity canvasActivity = openCanvas(newProject());
        putPhotoInGallery();
        IntentForResult galleryRequest = tapEntry(canvasActivity, R.id.action_add_colour, AddColourToolbar.AddColourFromGalleryEvent.class);
        // Hands the gallery pick back to the canvas as RESULT_OK, with the photo Uri as the result
        // data.
        shadowOf(canvasActivity).receiveResult(galleryRequest.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
        pickThePoppyField(canvasActivity);
    }

    @Test
    public void aColourPickedFromACameraPhotoLandsOnTheCanvas() throws Exception {
        // The camera is declared present before the canvas opens and before its camera entry is
        // tapped.
        cameraPresent();
        CanvasActivity canvasActivity = openCanvas(newProject());
        IntentForResult capture = tapEntry(canvasActivity, R.id.action_add_colour, AddColourToolbar.AddColourFromCameraEvent.class);
        takePhoto(canvasActivity, capture, photo());
        pickThePoppyField(canvasActivity);
    }

    /** In the dialog that the canvas editor started on the photo, picks the first colour offered for the poppy field. */
    private static void pickThePoppyField(CanvasActivity canvasActivity) {
        // After the gallery or camera result, the canvas editor must start the photo dialog for a
        // result.
        IntentForResult request = shadowOf(canvasActivity).getNextStartedActivityForResult();
        assertEquals(ColourFromPhotoDialog.class.getName(), request.intent.getComponent().getClassName());

        ColourFromPhotoDialog dialog = open(request.intent);
        touchPhoto(dialog, 0.25f, 0.5f);
        // A touch on the left half must offer CL 101 first.
        assertEquals(101, offeredColours(dialog).get(0).intValue());
        ((ViewGroup) dialog.findViewById(R.id.paint_colour_views)).getChildAt(0).performClick();
        assertTrue(dialog.isFinishing());

        // Passes the dialog's result back to the canvas and returns the colour item this adds to
        // it.
        ColourItem item = colourReturned(canvasActivity, request, dialog);
        assertEquals(101, item.getPaintColourId());
        assertEquals("classic", item.getPaletteId());
    }

    @Test
    public void offersTheMainPaletteColoursNearestTheTouchedPixelNearestFirst() {
        putPhotoInGallery();
        ColourFromPhotoDialog dialog = open(ColourFromPhotoDialog.createIntent(RuntimeEnvironment.getApplication(), PHOTO, 0));
        touchPhoto(dialog, 0.75f, 0.5f);
        // deep harbour, graphite, aubergine, fern hollow; heritage's flint (nearer than fern hollow) is no main palette's
        assertEquals(List.of(113, 201, 209, 109), offeredColours(dialog));
        // After a touch the lens view must be visible.
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.lens).getVisibility());

        touchPhoto(dialog, 0.25f, -0.1f); // the sample point falls above the photo: nothing changes
        // The unchanged list shows that a touch outside the photo keeps the chips from the earlier
        // touch.
        assertEquals(List.of(113, 201, 209, 109), offeredColours(dialog));
    }

    @Test
    public void aFileThatIsNoImageShowsNoPhoto() {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(PHOTO, () -> new ByteArrayInputStream("not an image".getBytes()));
        ColourFromPhotoDialog dialog = open(ColourFromPhotoDialog.createIntent(RuntimeEnvironment.getApplication(), PHOTO, 0));
        // Undecodable bytes leave the image view without any drawable at all.
        assertNull(((ImageView) dialog.findViewById(R.id.photo)).getDrawable());
    }
}
