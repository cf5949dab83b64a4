/*
 * Drives a photo item's property toolbar on a canvas opened under the test runner with native
 * graphics, so bitmaps are really encoded and drawn. Each test builds a new project and returns a
 * solid-colour PNG as the gallery result, which places one photo item, and then taps that photo so
 * its toolbar shows. One test drags the left crop handle and checks the new bounds, the relative
 * crop offset and undo. The other opens the colour-from-photo dialog, samples a pixel and checks
 * the colour the canvas receives. The activity field is set by the setup helper and read by the
 * steps that follow it.
 */
package com.norsazo.newton.canvas.toolbars;

import static com.norsazo.newton.canvas.CanvasTests.canvas;
import static com.norsazo.newton.canvas.CanvasTests.colourReturned;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.tapAction;
import static com.norsazo.newton.canvas.CanvasTests.tapEntry;
import static com.norsazo.newton.canvas.CanvasTests.tapItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasRect;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.views.CropControlsView;
import com.norsazo.newton.canvas.views.EditPhotoView;
import com.google.common.collect.Iterables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A photo item's toolbar: crop, and add a colour from the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPropertiesToolbarTest {

    /**
     * Set only by tappedPhoto, so each test must call that first before using activity.
     */
    private CanvasActivity activity;

    /** A new project with a poppy-red 600 x 400 photo chosen from the gallery, then tapped. */
    private PhotoItem tappedPhoto() throws Exception {
        activity = openCanvas(newProject());
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // Every pixel has the same colour, so any point sampled later reads that colour.
        bitmap.eraseColor(Color.rgb(196, 48, 43));
        // Written to the activity's cache directory so the file URI in the result below points at
        // a readable PNG.
        File png = new File(activity.getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the add-photo entry starts a gallery request for a result. The returned
        // IntentForResult holds the intent that the result must answer.
        IntentForResult pick = tapEntry(activity, R.id.action_add_photo, AddPhotoToolbar.AddPhotoFromGalleryEvent.class);
        // Delivering RESULT_OK with the file URI as data completes the pick. It must add exactly
        // one photo item, or getOnlyElement below throws.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        PhotoItem photo = Iterables.getOnlyElement(canvas(activity).getItemsOfType(PhotoItem.class));
        tapItem(activity, photo);
        return photo;
    }

    /**
     * Sends one touch at (x, 10) and then advances the main looper 100 ms, so work posted by that
     * touch runs before the next event is sent.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theLeftCropHandleDraggedInCropsThePhoto() throws Exception {
        PhotoItem photo = tappedPhoto();
        // Captured before cropping so the assertions and the undo can compare against the
        // uncropped bounds.
        CanvasRect before = photo.getCroppedRect();
        tapAction(activity, PhotoPropertiesToolbar.CropPhotoEvent.class);

        ViewGroup canvasView = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.canvas_frame).getView();
        // The casts rely on crop mode having added the photo editor as the last child of the
        // canvas fragment's view.
        EditPhotoView editor = (EditPhotoView) canvasView.getChildAt(canvasView.getChildCount() - 1);
        // Child 1 of the editor holds the crop handles. Child 0 is the photo, which is touched
        // below to end the crop.
        CropControlsView frame = (CropControlsView) editor.getChildAt(1);
        View leftHandle = null;
        // Every child of the frame is cast to CropHandle. The last one whose location is LEFT
        // becomes the handle to drag.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (((CropControlsView.CropHandle) frame.getChildAt(i)).location == CanvasItem.Location.LEFT) {
                leftHandle = frame.getChildAt(i);
            }
        }
        // Down at x 0, move to 40, up at 40: a 40 px inward drag in view coordinates.
        touch(leftHandle, MotionEvent.ACTION_DOWN, 0);
        touch(leftHandle, MotionEvent.ACTION_MOVE, 40);
        touch(leftHandle, MotionEvent.ACTION_UP, 40);
        touch(editor.getChildAt(0), MotionEvent.ACTION_UP, 0); // releasing on the photo ends the crop

        assertEquals(before.right, photo.getRight(), 0.01f);
        // 40 px on screen divided by 0.3125 px per point is 128 canvas points. The 4-point
        // tolerance allows for rounding in the drag.
        assertEquals(before.left + 40 / 0.3125f, photo.getLeft(), 4f); // 320 px wide screen over 1024 points
        // The offset is stored relative to the uncropped width: a 128-point cut gives a left
        // offset of 128 / width.
        assertEquals((photo.getLeft() - before.left) / before.width(), photo.getRelativeCropOffset().left, 0.001f);

        // A single undo must restore both the bounds and the relative offset, so the whole crop
        // counts as one undoable step.
        activity.findViewById(R.id.canvasUndoButtonID).performClick();
        assertEquals(before.left, photo.getLeft(), 0.01f);
        assertEquals(0f, photo.getRelativeCropOffset().left, 0f);
    }

    @Test
    public void aColourPickedFromThePhotoItemLandsOnTheCanvas() throws Exception {
        tappedPhoto();
        // The toolbar starts the dialog for a result. Its intent is used to build the dialog
        // activity directly.
        IntentForResult request = tapAction(activity, PhotoPropertiesToolbar.AddColourFromPhotoEvent.class);
        // setup creates, starts and resumes the dialog, and windowFocusChanged(true) gives it
        // focus as a shown window would have.
        ColourFromPhotoDialog dialog = Robolectric.buildActivity(ColourFromPhotoDialog.class, request.intent)
                .setup().windowFocusChanged(true).get();

        View photoView = dialog.findViewById(R.id.photo); // a finger samples 25 px above its tip
        // Adding 25 px to the centre's y puts the sampled point at the photo's centre. The photo
        // is one colour anyway.
        photoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                photoView.getWidth() / 2f, photoView.getHeight() / 2f + 25, 0));
        ((ViewGroup) dialog.findViewById(R.id.paint_colour_views)).getChildAt(0).performClick();

        // The red taken from the photo must come back to the canvas as paint colour id 101.
        assertEquals(101, colourReturned(activity, request, dialog).getPaintColourId());
    }
}
