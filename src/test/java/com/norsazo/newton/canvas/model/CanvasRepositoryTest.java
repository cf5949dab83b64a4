/*
 * Robolectric tests of saving and loading canvases and cropping photos. Two tests get the
 * repositories by injecting an unstarted CanvasActivity through the application and reading its
 * private fields; the rest use CanvasTests.canvases(). The round-trip test builds a canvas with
 * properties, a cropped photo, a rotated text item and a colour, saves it, loads it, and compares
 * the canvas snapshot and each item's snapshot in order. Other tests cover crop rounding on an
 * odd-width photo, a save that fails at flush, and a colour saved with no palette.
 */
package com.norsazo.newton.canvas.model;

import static com.norsazo.newton.canvas.CanvasTests.canvases;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.CanvasTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A saved canvas loads back as it was: what reopening a project rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasRepositoryTest {

    @Test
    public void aSavedCanvasLoadsBackWithItsPropertiesItemsAndOrder() throws Exception {
        // The activity is only injected and never started, so its "canvasRepository" and
        // "photoRepository" fields can be read. Those names must match the fields.
        CanvasActivity seed = new CanvasActivity();
        ((NewtonApplication) RuntimeEnvironment.getApplication()).inject(seed);
        CanvasRepository canvases = ReflectionHelpers.getField(seed, "canvasRepository");
        CanvasImageRepository photos = ReflectionHelpers.getField(seed, "photoRepository");

        Canvas canvas = canvases.createNewCanvas();
        canvas.initializeDimensions(1024, 768);
        canvas.setTitle("Kitchen");
        canvas.setCustomer("Smith");
        canvas.setNotes("North light");
        canvas.setBackgroundColour(Color.rgb(0x54, 0x54, 0x54));

        String photoId = photos.addPhoto(canvas.id, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        PhotoItem photo = canvas.newPhotoItem(photoId, 200, 100, Canvas.PhotoType.NORMAL);
        canvas.add(photo);
        canvas.cropPhoto(photo, new MarginSpec(20, 10, 40, 0));
        TextItem text = canvas.newTextItem(Color.BLUE);
        canvas.add(text);
        canvas.setTextItemText(text, "Feature wall");
        canvas.setTextItemAlignment(text, TextItem.Alignment.RIGHT);
        canvas.setTextItemSize(text, 23f);
        text.rotate(30);
        canvas.add(canvas.newColourItem(105, "classic"));
        // Sending the text item to the back makes the stored order differ from the order of
        // adding, so the ordered comparison below checks that the order was saved.
        canvas.sendToBack(text);
        canvases.saveCanvas(canvas);

        Canvas loaded = canvases.getCanvas(canvas.id);
        assertEquals(canvas.getSnapshot(), loaded.getSnapshot());
        assertEquals(1024f, loaded.getWidth(), 0f);
        assertEquals(768f, loaded.getHeight(), 0f);
        // The lists of item snapshots are compared in order, so a change in stacking fails the
        // test just as a changed property does.
        assertEquals(snapshots(canvas), snapshots(loaded));
    }

    @Test
    public void aPhotoOfOddWidthCropsAtAHalfPixelMargin() throws Exception {
        CanvasActivity seed = new CanvasActivity();
        ((NewtonApplication) RuntimeEnvironment.getApplication()).inject(seed);
        CanvasImageRepository photos = ReflectionHelpers.getField(seed, "photoRepository");
        String canvasId = canvases().createNewCanvas().id;
        String photoId = photos.addPhoto(canvasId, Bitmap.createBitmap(101, 60, Bitmap.Config.ARGB_8888));

        // Half the width off the left: origin and width, 50.5 px each, both round up.
        assertEquals(50, photos.getCroppedPhoto(canvasId, photoId, new MarginSpec(0.5f, 0, 0, 0)).getWidth());
    }

    @Test
    public void aSaveThatFailsWhenItsFileIsFlushedIsReportedAndStaysUnsaved() throws Exception {
        CanvasRepository canvases = canvases();
        Canvas canvas = canvases.createNewCanvas();
        // canvas.json is replaced by a symbolic link to /dev/full, where a write fails with "no
        // space left". The test therefore needs a system that has that device and allows the link.
        File json = new File(CanvasRepository.getCanvasDir(RuntimeEnvironment.getApplication(), canvas.id), "canvas.json");
        json.delete();
        Files.createSymbolicLink(json.toPath(), Paths.get("/dev/full")); // storage full
        canvas.setTitle("Kitchen");

        // The failed save must throw IOException and leave the canvas marked as having unsaved
        // changes.
        assertThrows(IOException.class, () -> canvases.saveCanvas(canvas));
        assertTrue(canvas.hasUnsavedChanges());
    }

    @Test
    public void aColourWithNoPaletteSavesAndLoadsBack() throws Exception {
        CanvasRepository canvases = canvases();
        Canvas canvas = canvases.createNewCanvas();
        canvas.initializeDimensions(1024, 768);
        canvas.add(canvas.newColourItem(105, null));
        canvases.saveCanvas(canvas);

        ColourItem loaded = (ColourItem) canvases.getCanvas(canvas.id).getCanvasItems().get(0);
        assertEquals(105, loaded.getPaintColourId());
        // A null palette id is accepted when saving and comes back as an empty string.
        assertEquals("", loaded.getPaletteId());
    }

    private static List<Map<String, Object>> snapshots(Canvas canvas) {
        List<Map<String, Object>> snapshots = new ArrayList<>();
        for (CanvasItem item : canvas.getCanvasItems()) {
            snapshots.add(item.getSnapshot());
        }
        return snapshots;
    }
}
