package com.norsazo.newton.canvas.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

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
import com.google.common.collect.Iterables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Adding a colour from a main palette: the palette page's bridge picks a chip.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPaletteDialogTest {

    private CanvasActivity canvasActivity;
    private Canvas canvas;

    private void openCanvas() throws Exception {
        ProjectBrowserActivity browser = new ProjectBrowserActivity();
        ((NewtonApplication) RuntimeEnvironment.getApplication()).inject(browser);
        ProjectRepository projects = ReflectionHelpers.getField(browser, "projectRepo");
        projects.getProjectGroups();
        Project project = projects.createProject(projects.createProjectGroup("Colours"));
        canvasActivity = Robolectric.buildActivity(CanvasActivity.class,
                CanvasActivity.createIntent(RuntimeEnvironment.getApplication(), project.canvasId)).setup().get();
        canvas = ReflectionHelpers.getField(canvasActivity, "canvasModel");
    }

    /** Opens the add-colour toolbar and taps the entry whose event is of the given type. */
    private IntentForResult tapAddColourEntry(Class<?> eventType) {
        shadowOf(canvasActivity).clickMenuItem(R.id.action_add_colour);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListFragment toolbar = (ListFragment) canvasActivity.getFragmentManager().findFragmentById(R.id.toolbar_frame);
        for (int i = 0; i < toolbar.getListAdapter().getCount(); i++) {
            if (eventType.isInstance(((AddItemListItem) toolbar.getListAdapter().getItem(i)).event)) {
                toolbar.getListView().performItemClick(null, i, i);
                return shadowOf(canvasActivity).getNextStartedActivityForResult();
            }
        }
        throw new AssertionError("no entry for " + eventType);
    }

    @Test
    public void aChipTappedOnThePalettePageLandsOnTheCanvas() throws Exception {
        openCanvas();
        IntentForResult request = tapAddColourEntry(AddColourToolbar.AddColourFromPaletteEvent.class);
        assertEquals(MainPaletteDialog.class.getName(), request.intent.getComponent().getClassName());

        MainPaletteDialog palette = Robolectric.buildActivity(MainPaletteDialog.class, request.intent).setup().get();
        WebView page = palette.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:updateForNewContent"));
        Object bridge = shadowOf(page).getJavascriptInterface("jsInterface");
        ReflectionHelpers.callInstanceMethod(bridge, "browserReady");
        ReflectionHelpers.callInstanceMethod(bridge, "chooseColour", ReflectionHelpers.ClassParameter.from(int.class, 114));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, palette.findViewById(R.id.overlay).getVisibility());
        assertTrue(palette.isFinishing());

        shadowOf(canvasActivity).receiveResult(request.intent, shadowOf(palette).getResultCode(), shadowOf(palette).getResultIntent());
        ColourItem item = Iterables.getOnlyElement(canvas.getItemsOfType(ColourItem.class));
        assertEquals(114, item.getPaintColourId());
        assertEquals("classic", item.getPaletteId());
    }
}
