/*
 * Robolectric tests of the collection dialog. It lists sub-collections and shows a grid of chips
 * for the chosen one, and tapping a chip finishes the dialog and returns the colour to the canvas.
 * One test follows the whole path from the canvas's add-colour collection entry to the returned
 * item. Another checks that recreating the dialog keeps both the list and the chosen
 * sub-collection. A third checks, in landscape, that each chip's laid-out height equals its
 * measured height. The chips helper returns only the PaintColourView children of the grid, in
 * order, so a chip index counts chips only.
 */
package com.norsazo.newton.canvas.dialogs;

import static com.norsazo.newton.canvas.CanvasTests.colourReturned;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.tapEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.os.Looper;
import android.view.ViewGroup;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a colour from a collection: pick a sub-collection in the list, then a chip of its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallCollectionDialogTest {

    /**
     * Other children of the grid, such as the photo, are skipped, which makes index 2 the third
     * chip.
     */
    private static List<PaintColourView> chips(SmallCollectionDialog dialog) {
        ViewGroup grid = dialog.findViewById(R.id.collectionLayout);
        List<PaintColourView> chips = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof PaintColourView) chips.add((PaintColourView) grid.getChildAt(i));
        }
        return chips;
    }

    @Test
    public void aChipOfTheChosenSubCollectionLandsOnTheCanvas() throws Exception {
        CanvasActivity canvasActivity = openCanvas(newProject());
        IntentForResult request = tapEntry(canvasActivity, R.id.action_add_colour, AddColourToolbar.AddColourFromCollectionEvent.class);
        assertEquals(SmallCollectionDialog.class.getName(), request.intent.getComponent().getClassName());

        SmallCollectionDialog dialog = Robolectric.buildActivity(SmallCollectionDialog.class, request.intent).setup().get();
        // Idling the main looper lets work posted during setup run before the title, list and
        // chips are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coastal", dialog.getTitle().toString());
        // The first sub-collection is the one shown before anything is picked.
        assertEquals(4, chips(dialog).size()); // Dunes: 301-304 beside a photo
        ListFragment list = (ListFragment) dialog.getFragmentManager().findFragmentById(R.id.collectionsList);
        assertEquals(2, list.getListAdapter().getCount());
        // Position 1 is the second sub-collection, so after the click its third chip is 307.
        list.getListView().performItemClick(null, 1, 1); // Harbour: 305-308
        PaintColourView chip = chips(dialog).get(2);
        assertEquals(307, chip.getColour().getId());
        chip.performClick();
        assertTrue(dialog.isFinishing());

        ColourItem item = colourReturned(canvasActivity, request, dialog);
        assertEquals(307, item.getPaintColourId());
        // The returned item carries the sub-collection's palette id, not the collection's id.
        assertEquals("coastal_harbour", item.getPaletteId());
    }

    @Test
    public void aRotatedDialogKeepsTheListAndTheChosenSubCollection() {
        // createIntent with the collection id "coastal" opens the dialog without going through a
        // canvas.
        ActivityController<SmallCollectionDialog> controller = Robolectric.buildActivity(SmallCollectionDialog.class,
                SmallCollectionDialog.createIntent(RuntimeEnvironment.getApplication(), "coastal")).setup();
        ListFragment list = (ListFragment) controller.get().getFragmentManager().findFragmentById(R.id.collectionsList);
        list.getListView().performItemClick(null, 1, 1); // Harbour: 305-308
        // recreate() destroys and rebuilds the activity as a rotation does. The fragment is then
        // looked up again from the new activity, because the old reference belongs to the
        // destroyed one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SmallCollectionDialog dialog = controller.get();
        list = (ListFragment) dialog.getFragmentManager().findFragmentById(R.id.collectionsList);
        assertEquals(2, list.getListAdapter().getCount());
        assertEquals(307, chips(dialog).get(2).getColour().getId());
    }

    @Test
    @Config(qualifiers = "land") // a phone on its side: too low for two rows of 200 px cells
    public void theChipsAreLaidOutAtTheSizeTheyWereMeasured() throws Exception {
        CanvasActivity canvasActivity = openCanvas(newProject());
        IntentForResult request = tapEntry(canvasActivity, R.id.action_add_colour, AddColourToolbar.AddColourFromCollectionEvent.class);
        SmallCollectionDialog dialog = Robolectric.buildActivity(SmallCollectionDialog.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // In landscape each chip must get exactly the height it was measured at.
        for (PaintColourView chip : chips(dialog)) {
            assertEquals(chip.getMeasuredHeight(), chip.getHeight());
        }
    }
}
