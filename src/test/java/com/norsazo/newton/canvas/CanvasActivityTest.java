/*
 * Drives the canvas editor through Robolectric, one editing job per test: adding text and photos,
 * dragging and resizing with undo and redo, editing project properties, sharing, exporting and
 * reimporting a palette, a failed load, and surviving recreation. Each test opens a fresh project
 * from newProject() through open(), which stores the activity and its canvas model in fields the
 * helpers below read. Touches are built as MotionEvents and the main looper is idled so posted
 * work runs before the assertions.
 */
package com.norsazo.newton.canvas;

import static com.norsazo.newton.canvas.CanvasTests.cameraPresent;
import static com.norsazo.newton.canvas.CanvasTests.canvas;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.projects;
import static com.norsazo.newton.canvas.CanvasTests.takePhoto;
import static com.norsazo.newton.canvas.CanvasTests.tapEntry;
import static com.norsazo.newton.canvas.CanvasTests.toolbar;
import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.ImportDigitalPaletteActivity;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.toolbars.AddPhotoToolbar;
import com.norsazo.newton.canvas.views.TransformControlsView;
import com.google.common.collect.Iterables;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The canvas editor's editing jobs, each on a project created as the project browser creates one.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasActivityTest {

    /**
     * Set by open(); canvasFragment() and selectedItem() read it.
     */
    private CanvasActivity activity;
    /**
     * The editor's model, taken once per open(); items are asserted on it directly.
     */
    private Canvas canvas;

    private void open(Intent canvasIntent) {
        activity = openCanvas(canvasIntent);
        canvas = canvas(activity);
    }

    private CanvasItem selectedItem() {
        return canvasFragment().getSelectedItem();
    }

    @Test
    public void addTextPutsASelectedTextItemOnTheCanvas() throws Exception {
        open(newProject());
        shadowOf(activity).clickMenuItem(R.id.action_add_textbox);

        // getOnlyElement fails unless exactly one text item exists.
        TextItem text = Iterables.getOnlyElement(canvas.getItemsOfType(TextItem.class));
        assertSame(text, selectedItem());
        // A new text item starts in the text_black resource colour, and adding it already counts
        // as an undoable step.
        assertEquals(activity.getResources().getColor(R.color.text_black), text.getColour());
        assertTrue(activity.findViewById(R.id.canvasUndoButtonID).isEnabled());
    }

    @Test
    public void aPhotoChosenFromTheGalleryLandsOnTheCanvas() throws Exception {
        open(newProject());
        File png = new File(activity.getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 60 by 40 PNG, so the photo's aspect ratio can be checked after import.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // tapEntry opens the add-photo toolbar and taps its gallery entry, returning the request
        // the editor started for a result.
        ShadowActivity.IntentForResult pick = tapEntry(activity, R.id.action_add_photo, AddPhotoToolbar.AddPhotoFromGalleryEvent.class);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Returns the picked file as the gallery would, with its file URI as the result data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        PhotoItem photo = Iterables.getOnlyElement(canvas.getItemsOfType(PhotoItem.class));
        assertSame(photo, selectedItem());
        // 60 / 40 = 1.5: the photo item keeps the bitmap's aspect ratio.
        assertEquals(60f / 40f, photo.getWidth() / photo.getHeight(), 0.01f);
        CanvasImageRepository photos = ReflectionHelpers.getField(activity, "photoRepository");
        // The picked image was also stored under the canvas id and the item's photo id.
        assertNotNull(photos.getPhoto(canvas.id, photo.getPhotoId()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as the device does
    public void aChosenFileThatIsNoImageAddsNoPhoto() throws Exception {
        open(newProject());
        File notAnImage = new File(activity.getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            // Plain text under a .png name, so only decoding can tell it is no image.
            out.write("not an image".getBytes("UTF-8"));
        }

        ShadowActivity.IntentForResult pick = tapEntry(activity, R.id.action_add_photo, AddPhotoToolbar.AddPhotoFromGalleryEvent.class);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));

        // The failed decode must leave the canvas without any photo item.
        assertTrue(Iterables.isEmpty(canvas.getItemsOfType(PhotoItem.class)));
    }

    @Test
    public void aPhotoTakenWithTheCameraLandsOnTheCanvas() throws Exception {
        // Gives the device a camera, mounted external storage and a media provider for the capture
        // output.
        cameraPresent();
        open(newProject());
        ShadowActivity.IntentForResult capture = tapEntry(activity, R.id.action_add_photo, AddPhotoToolbar.AddPhotoFromCameraEvent.class);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // Writes the 60 by 40 bitmap as a JPEG to the request's output and returns RESULT_OK.
        takePhoto(activity, capture, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));

        PhotoItem photo = Iterables.getOnlyElement(canvas.getItemsOfType(PhotoItem.class));
        assertSame(photo, selectedItem());
        assertEquals(60f / 40f, photo.getWidth() / photo.getHeight(), 0.01f);
    }

    @Test
    public void aDraggedItemMovesAndUndoRedoReplayTheMoves() throws Exception {
        open(newProject());
        shadowOf(activity).clickMenuItem(R.id.action_add_textbox);
        TextItem text = Iterables.getOnlyElement(canvas.getItemsOfType(TextItem.class));
        float startLeft = text.getLeft();

        // Drags 40 px right; at 0.3125 px per point that is 40 / 0.3125 = 128 points.
        drag(text, 40);
        float afterFirst = text.getLeft();
        assertEquals(startLeft + 40 / 0.3125f, afterFirst, 1f); // 320 px wide screen over 1024 points
        View undo = activity.findViewById(R.id.canvasUndoButtonID);
        View redo = activity.findViewById(R.id.canvasRedoButtonID);
        // Undo puts the item back at its start; redo replays the 128-point move.
        undo.performClick();
        assertEquals(startLeft, text.getLeft(), 0.01f);
        redo.performClick();
        assertEquals(afterFirst, text.getLeft(), 0.01f);

        // A second move after the redo must leave the first move's record untouched.
        canvasFragment().selectItem(text);
        drag(text, 20);
        // Undo first takes back the 20 px move, returning to afterFirst.
        undo.performClick();
        assertEquals(afterFirst, text.getLeft(), 0.01f);
        // The next undo reaches the first move, so both moves are on the history.
        undo.performClick();
        assertEquals(startLeft, text.getLeft(), 0.01f);
        redo.performClick();
        assertEquals(afterFirst, text.getLeft(), 0.01f);
        // The 20 px move is still waiting to be redone, so redo stays enabled.
        assertTrue(redo.isEnabled());
    }

    @Test
    public void aResizeDragTheSystemCancelsKeepsItsSizeAsAnUndoStepAndShowsTheHandles() throws Exception {
        open(newProject());
        shadowOf(activity).clickMenuItem(R.id.action_add_textbox);
        TextItem text = Iterables.getOnlyElement(canvas.getItemsOfType(TextItem.class));
        float startWidth = text.getWidth();
        View handle = resizeHandle(CanvasItem.Location.RIGHT);

        long down = SystemClock.uptimeMillis();
        // Down at (5, 5) on the right handle, then 30 px right.
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 35, 5, 0));
        // The gesture ends in a cancel instead of the finger lifting.
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_CANCEL, 35, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The movement made before the cancel is kept rather than dropped.
        assertTrue(text.getWidth() > startWidth);
        // The top-left handle is visible once the cancelled gesture is over.
        assertEquals(View.VISIBLE, resizeHandle(CanvasItem.Location.TOP_LEFT).getVisibility());
        activity.findViewById(R.id.canvasUndoButtonID).performClick();
        // One undo takes the width back to its start, so the cancelled resize was recorded as one
        // step.
        assertEquals(startWidth, text.getWidth(), 0.01f);
    }

    @Test
    public void backAfterTheScreenIsRecreatedClosesTheRestoredToolbar() throws Exception {
        ActivityController<CanvasActivity> controller = Robolectric.buildActivity(CanvasActivity.class, newProject()).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_add_colour);
        // Waits until the colour toolbar is shown, so it exists when the activity is recreated.
        toolbar(controller.get());

        controller.recreate(); // as turning the device does
        shadowOf(Looper.getMainLooper()).idle();
        // Back goes to the recreated activity, whose toolbar the fragment manager restored.
        controller.get().onBackPressed();
        // A second of idle time lets the toolbar's removal complete before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(controller.get().getFragmentManager().findFragmentById(R.id.toolbar_frame));
    }

    /** The selected item's resize handle at the location. */
    private View resizeHandle(CanvasItem.Location location) {
        // Read by reflection from the current fragment; each child is cast to ResizeHandle, so a
        // child of another type fails the cast.
        ViewGroup controls = ReflectionHelpers.getField(canvasFragment(), "transformControlsView");
        for (int i = 0; i < controls.getChildCount(); i++) {
            if (((TransformControlsView.ResizeHandle) controls.getChildAt(i)).location == location) {
                return controls.getChildAt(i);
            }
        }
        throw new AssertionError("no handle at " + location);
    }

    private CanvasFragment canvasFragment() {
        // Looked up on every call, so it follows the activity held in the field.
        return (CanvasFragment) activity.getFragmentManager().findFragmentById(R.id.canvas_frame);
    }

    /** Drags the item dx pixels to the right with one finger on the canvas. */
    private void drag(CanvasItem item, float dx) {
        View canvasView = canvasFragment().getView();
        // The item's centre, computed in canvas points and converted to screen pixels for the
        // touch events.
        PointF at = canvasFragment().getUnitConverter().toPixels((item.getLeft() + item.getRight()) / 2,
                                                                 (item.getTop() + item.getBottom()) / 2);
        long down = SystemClock.uptimeMillis();
        canvasView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        // The first 15 px step is not counted: the move test expects only dx to shift the item.
        canvasView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, at.x + 15, at.y, 0));
        canvasView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, at.x + 15 + dx, at.y, 0));
        canvasView.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, at.x + 15 + dx, at.y, 0));
        // Runs the work posted by the gesture so the item's new position is in place on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void projectPropertiesRenameAndRecolourTheProject() throws Exception {
        open(newProject());
        shadowOf(activity).clickMenuItem(R.id.action_properties);
        View properties = toolbar(activity);
        ((EditText) properties.findViewById(R.id.project_name)).setText("Kitchen");
        ((EditText) properties.findViewById(R.id.customer_name)).setText("Smith");
        Spinner background = properties.findViewById(R.id.choose_background_spinner);
        // The spinner entry at position 3 is expected to give a grey of 0x7f in each channel.
        background.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The colour applies at once, while the toolbar is still open.
        assertEquals(Color.rgb(0x7f, 0x7f, 0x7f), canvas.getBackgroundColour());

        activity.onBackPressed();
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.toolbar_frame) == null);
        // The name is checked only after back has closed the toolbar.
        assertEquals("Kitchen", canvas.getTitle());
        TextView title = activity.findViewById(R.id.canvasTitleTextID);
        // The title bar joins customer and project name with two spaces, an em dash and two
        // spaces.
        assertEquals("Smith  \u2014  Kitchen", title.getText().toString());

        activity.findViewById(R.id.canvasUndoButtonID).performClick();
        // The first undo takes back only the rename; the grey background stays.
        assertEquals(activity.getString(R.string.new_project_name), title.getText().toString());
        assertEquals(Color.rgb(0x7f, 0x7f, 0x7f), canvas.getBackgroundColour());
        activity.findViewById(R.id.canvasUndoButtonID).performClick();
        // The second undo takes back the recolour, restoring white, so the two edits are separate
        // steps with the rename last.
        assertEquals(Color.WHITE, canvas.getBackgroundColour());
    }

    @Test
    public void shareSendsTheRenderedCanvasImage() throws Exception {
        open(newProject());
        // Colour 101 from the classic palette, expected in the share text as CL 101.
        canvas.add(canvas.newColourItem(101, "classic"));
        shadowOf(activity).clickMenuItem(R.id.action_properties);
        ((EditText) toolbar(activity).findViewById(R.id.project_name)).setText("Hall");
        toolbar(activity).findViewById(R.id.action_share).performClick();

        // Share goes out as a chooser wrapping the send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("Hall"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("CL 101"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the image bounds are decoded, enough to check its size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(stream.getPath(), bounds);
        assertEquals(1024, bounds.outWidth); // the canvas image, with the footer below it
        assertTrue(bounds.outHeight > Math.round(canvas.getHeight()));
    }

    @Test
    public void anExportedPaletteFileImportsAsANewProjectWithTheSameColours() throws Exception {
        open(newProject());
        for (int id : new int[] { 101, 105, 113 }) {
            canvas.add(canvas.newColourItem(id, "classic"));
        }
        shadowOf(activity).clickMenuItem(R.id.action_properties);
        ((EditText) toolbar(activity).findViewById(R.id.project_notes)).setText("South wall");
        toolbar(activity).findViewById(R.id.action_export_digital_palette).performClick();

        // The export, like share, sends its file inside a chooser; EXTRA_STREAM holds the palette
        // file's URI.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opens the exported file as another app would hand it over, with a generic binary type.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/octet-stream");
        ImportDigitalPaletteActivity importer = Robolectric.buildActivity(ImportDigitalPaletteActivity.class, view).setup().get();
        // The importer starts the editor for the new project and finishes itself.
        Intent opened = shadowOf(importer).getNextStartedActivity();
        assertTrue(importer.isFinishing());

        open(opened);
        // The first save runs before layout; the next autosave, 10 s on, sizes the canvas and lays the colours out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("South wall", canvas.getNotes());
        List<Integer> ids = new ArrayList<>();
        // Each colour must keep both its paint id and its palette.
        for (ColourItem item : canvas.getItemsOfType(ColourItem.class)) {
            ids.add(item.getPaintColourId());
            assertEquals("classic", item.getPaletteId());
        }
        // Added as 101, 105, 113, they come back as 113, 105, 101.
        assertEquals(List.of(113, 105, 101), ids); // exported front to back
        // The import made exactly one project in the import group.
        assertEquals(1, projects().getImportProjectGroup().getProjects().size());
    }

    @Test
    public void aProjectThatFailsToLoadShowsTheErrorAndClosesOnOk() throws Exception {
        Intent intent = newProject();
        // The extra key is a private constant, read by reflection to get the new project's canvas
        // id.
        String canvasId = intent.getStringExtra(ReflectionHelpers.getStaticField(CanvasActivity.class, "CANVAS_ID_EXTRA"));
        File json = new File(CanvasRepository.getCanvasDir(RuntimeEnvironment.getApplication(), canvasId), "canvas.json");
        Files.write(json.toPath(), "{\"width\":1024.0,\"hei".getBytes()); // cut short by a failed save
        open(intent);

        // The load error is the first dialog shown.
        AlertDialog error = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(activity.getString(R.string.error_opening_canvas), shadowOf(error).getMessage());
        // Pressing OK must close the editor.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screensShareOnePicasso() throws Exception {
        // Two editors opened one after the other hold the same Picasso instance.
        Picasso first = ReflectionHelpers.getField(openCanvas(newProject()), "picasso");
        assertSame(first, ReflectionHelpers.getField(openCanvas(newProject()), "picasso"));
    }
}
