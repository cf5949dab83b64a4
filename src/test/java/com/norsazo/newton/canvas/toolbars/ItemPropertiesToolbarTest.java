/*
 * Robolectric tests of a colour item's toolbars and of the add-colour toolbar's information entry.
 * openWithColours opens a new project, adds one "classic" colour item per id, idles, and returns
 * the canvas's items, with index 0 at the back. The replace test opens the palette and calls its
 * WebView JavaScript bridge by reflection, as the page would. The other tests restack and delete
 * chips through the item toolbar and undo through the canvas's undo button, then check that the
 * information entry starts an HTML page with the device's title and bundled about page.
 */
package com.norsazo.newton.canvas.toolbars;

import static com.norsazo.newton.canvas.CanvasTests.canvas;
import static com.norsazo.newton.canvas.CanvasTests.colourReturned;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.tapAction;
import static com.norsazo.newton.canvas.CanvasTests.tapEntry;
import static com.norsazo.newton.canvas.CanvasTests.tapItem;
import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.dialogs.MainPaletteDialog;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.infrastructure.HTMLViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A colour item's toolbar (replace, z-order, delete), and the add-colour toolbar's colour-device information entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemPropertiesToolbarTest {

    private CanvasActivity activity;
    private Canvas canvas;

    /** A new project with one colour chip per id, added back to front. */
    private List<?> openWithColours(int... ids) throws Exception {
        activity = openCanvas(newProject());
        canvas = canvas(activity);
        for (int id : ids) {
            // Each id becomes a chip from the "classic" palette, and later chips stack in front of
            // earlier ones.
            canvas.add(canvas.newColourItem(id, "classic"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return canvas.getCanvasItems();
    }

    private void undo() {
        // Undo goes through the canvas's own button, the same path a user takes.
        activity.findViewById(R.id.canvasUndoButtonID).performClick();
    }

    @Test
    public void replaceColourPutsThePaletteChoiceOnTheSameChip() throws Exception {
        ColourItem chip = (ColourItem) openWithColours(101).get(0);
        tapItem(activity, chip);
        IntentForResult request = tapAction(activity, ColourPropertiesToolbar.ReplaceColourEvent.class);

        MainPaletteDialog palette = Robolectric.buildActivity(MainPaletteDialog.class, request.intent).setup().get();
        // The palette registers its bridge under "jsInterface". browserReady is called before
        // chooseColour, in the order the page uses them.
        Object bridge = shadowOf((WebView) palette.findViewById(R.id.webView)).getJavascriptInterface("jsInterface");
        ReflectionHelpers.callInstanceMethod(bridge, "browserReady");
        // ClassParameter.from(int.class, ...) lets reflection find a method whose parameter is a
        // primitive int.
        ReflectionHelpers.callInstanceMethod(bridge, "chooseColour", ReflectionHelpers.ClassParameter.from(int.class, 114));
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame checks that replacing updates the existing chip and does not add a new item.
        assertSame(chip, colourReturned(activity, request, palette));
        assertEquals(114, chip.getPaintColourId());
        assertEquals("classic", chip.getPaletteId());
        undo();
        assertEquals(101, chip.getPaintColourId());
    }

    @Test
    public void bringToFrontAndSendToBackRestackTheChips() throws Exception {
        List<?> items = openWithColours(101, 105);
        Object back = items.get(0), front = items.get(1);
        ItemPropertiesToolbar toolbar = tapItem(activity, (ColourItem) front);
        // Row 1 of the toolbar's list is bring to front, which is disabled because the tapped chip
        // is already in front.
        assertFalse(toolbar.getListAdapter().isEnabled(1)); // bring to front: it is already at the front

        tapAction(activity, ItemPropertiesToolbar.SendToBackEvent.class);
        assertEquals(List.of(front, back), canvas.getCanvasItems());
        tapAction(activity, ItemPropertiesToolbar.BringToFrontEvent.class);
        assertEquals(List.of(back, front), canvas.getCanvasItems());

        // One undo reverses only the last action, bring to front, which leaves the order sent to
        // back.
        undo();
        assertEquals(List.of(front, back), canvas.getCanvasItems());
    }

    @Test
    public void deleteTakesTheChipOffAndUndoPutsItBack() throws Exception {
        List<?> items = openWithColours(101, 105);
        Object back = items.get(0), front = items.get(1);
        tapItem(activity, (ColourItem) front);
        tapAction(activity, ItemPropertiesToolbar.DeleteItemEvent.class);
        assertEquals(List.of(back), canvas.getCanvasItems());
        // Deleting the selected chip also closes its toolbar.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.toolbar_frame));

        undo();
        // Undo puts the deleted chip back at its old place in front.
        assertEquals(List.of(back, front), canvas.getCanvasItems());
    }

    @Test
    public void theColourDeviceInformationEntryShowsItsAboutPage() throws Exception {
        openWithColours();
        tapEntry(activity, R.id.action_add_colour, AddColourToolbar.CapsureInformationEvent.class);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // The toolbar has to close before the page activity is built from the captured intent.
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.toolbar_frame) == null);

        HTMLViewActivity page = Robolectric.buildActivity(HTMLViewActivity.class, shown).setup().get();
        // The page title is the information string formatted with the device name.
        assertEquals(activity.getString(R.string.button_capsure_information, activity.getString(R.string.capsureDeviceName)),
                page.getTitle().toString());
        // The page loads the bundled raw resource through an android_res file URL.
        assertEquals("file:///android_res/raw/capsure_about.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
