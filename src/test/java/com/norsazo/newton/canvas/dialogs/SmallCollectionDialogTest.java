package com.norsazo.newton.canvas.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.os.Looper;
import android.view.ViewGroup;

import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.R;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.browser.model.Project;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;
import com.norsazo.newton.canvas.toolbars.AddItemListAdapter.AddItemListItem;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.google.common.collect.Iterables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Adding a colour from a collection: pick a sub-collection in the list, then a chip of its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallCollectionDialogTest {

    private CanvasActivity canvasActivity;

    private void openCanvas() throws Exception {
        ProjectBrowserActivity browser = new ProjectBrowserActivity();
        ((NewtonApplication) RuntimeEnvironment.getApplication()).inject(browser);
        ProjectRepository projects = ReflectionHelpers.getField(browser, "projectRepo");
        projects.getProjectGroups();
        Project project = projects.createProject(projects.createProjectGroup("Colours"));
        canvasActivity = Robolectric.buildActivity(CanvasActivity.class,
                CanvasActivity.createIntent(RuntimeEnvironment.getApplication(), project.canvasId)).setup().get();
    }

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
        openCanvas();
        shadowOf(canvasActivity).clickMenuItem(R.id.action_add_colour);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListFragment toolbar = (ListFragment) canvasActivity.getFragmentManager().findFragmentById(R.id.toolbar_frame);
        for (int i = 0; ; i++) {
            if (((AddItemListItem) toolbar.getListAdapter().getItem(i)).event instanceof AddColourToolbar.AddColourFromCollectionEvent) {
                toolbar.getListView().performItemClick(null, i, i);
                break;
            }
        }
        IntentForResult request = shadowOf(canvasActivity).getNextStartedActivityForResult();
        assertEquals(SmallCollectionDialog.class.getName(), request.intent.getComponent().getClassName());

        SmallCollectionDialog dialog = Robolectric.buildActivity(SmallCollectionDialog.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coastal", dialog.getTitle().toString());
        assertEquals(4, chips(dialog).size()); // Dunes: 301-304 beside a photo
        ListFragment list = (ListFragment) dialog.getFragmentManager().findFragmentById(R.id.collectionsList);
        assertEquals(2, list.getListAdapter().getCount());
        list.getListView().performItemClick(null, 1, 1); // Harbour: 305-308
        PaintColourView chip = chips(dialog).get(2);
        assertEquals(307, chip.getColour().getId());
        chip.performClick();
        assertTrue(dialog.isFinishing());

        shadowOf(canvasActivity).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Canvas canvas = ReflectionHelpers.getField(canvasActivity, "canvasModel");
        ColourItem item = Iterables.getOnlyElement(canvas.getItemsOfType(ColourItem.class));
        assertEquals(307, item.getPaintColourId());
        assertEquals("coastal_harbour", item.getPaletteId());
    }
}
