package com.norsazo.newton.canvas.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import java.util.ArrayList;
import java.util.List;

/**
 * Adding a colour by search (reached from the palette's search button), and the search rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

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

    private static SearchDialog openSearch(Intent intent) {
        return Robolectric.buildActivity(SearchDialog.class, intent).setup().get();
    }

    /** Types the term and returns the code of each listed colour, once the filter has run. */
    private static List<String> search(SearchDialog dialog, String term) throws Exception {
        ListFragment results = (ListFragment) dialog.getFragmentManager().findFragmentById(R.id.search);
        ((EditText) dialog.findViewById(R.id.editText_search)).setText(term);
        for (int i = 0; i < 200 && results.getListAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        List<String> codes = new ArrayList<>();
        ListAdapter adapter = results.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            codes.add(((SearchResultsAdapter.ColourSearchResultsItem) adapter.getItem(i)).getColour().getCode());
        }
        return codes;
    }

    @Test
    public void aColourFoundBySearchLandsOnTheCanvas() throws Exception {
        openCanvas();
        shadowOf(canvasActivity).clickMenuItem(R.id.action_add_colour);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListFragment toolbar = (ListFragment) canvasActivity.getFragmentManager().findFragmentById(R.id.toolbar_frame);
        for (int i = 0; ; i++) {
            if (((AddItemListItem) toolbar.getListAdapter().getItem(i)).event instanceof AddColourToolbar.AddColourFromPaletteEvent) {
                toolbar.getListView().performItemClick(null, i, i);
                break;
            }
        }
        IntentForResult paletteRequest = shadowOf(canvasActivity).getNextStartedActivityForResult();
        MainPaletteDialog palette = Robolectric.buildActivity(MainPaletteDialog.class, paletteRequest.intent).setup().get();
        palette.findViewById(R.id.search_button).performClick();
        shadowOf(canvasActivity).receiveResult(paletteRequest.intent, shadowOf(palette).getResultCode(), shadowOf(palette).getResultIntent());

        IntentForResult searchRequest = shadowOf(canvasActivity).getNextStartedActivityForResult();
        assertEquals(SearchDialog.class.getName(), searchRequest.intent.getComponent().getClassName());
        SearchDialog dialog = openSearch(searchRequest.intent);
        assertEquals(List.of("MO 209"), search(dialog, "aub"));
        ListView list = ((ListFragment) dialog.getFragmentManager().findFragmentById(R.id.search)).getListView();
        list.performItemClick(null, 0, 0);
        assertTrue(dialog.isFinishing());

        shadowOf(canvasActivity).receiveResult(searchRequest.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Canvas canvas = ReflectionHelpers.getField(canvasActivity, "canvasModel");
        ColourItem item = Iterables.getOnlyElement(canvas.getItemsOfType(ColourItem.class));
        assertEquals(209, item.getPaintColourId());
        assertEquals("modern", item.getPaletteId());
    }

    @Test
    public void everyWordMustStartAWordOfTheLabelInAnyOrder() throws Exception {
        SearchDialog dialog = openSearch(new Intent(RuntimeEnvironment.getApplication(), SearchDialog.class));
        assertEquals(List.of("CL 105", "CL 114"), search(dialog, "CORN"));
        assertEquals(List.of("CL 105"), search(dialog, "corn sun"));
        assertEquals(List.of(), search(dialog, "orn"));
        // main palette colours are found by code; collection colours show and match their name only
        assertEquals(List.of("CL 113"), search(dialog, "cl 113"));
        assertEquals(List.of(), search(dialog, "he 301"));
        assertEquals(List.of("HE 301"), search(dialog, "flint"));
    }

    @Test
    public void coloursOfPalettesNotSoldInTheChosenCountryAreLeftOut() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CountryKey", "NL").commit();
        SearchDialog dialog = openSearch(new Intent(RuntimeEnvironment.getApplication(), SearchDialog.class));
        assertEquals(List.of(), search(dialog, "flint"));
        assertEquals(List.of("CL 109"), search(dialog, "fern"));
    }
}
