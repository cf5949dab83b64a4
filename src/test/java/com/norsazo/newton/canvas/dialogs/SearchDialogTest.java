/*
 * Robolectric tests of the colour search dialog. One test starts from the canvas's add-colour
 * entry, goes through the main palette's search button, and checks that the row picked in the
 * search dialog comes back to the canvas as a colour item. The other tests open the dialog
 * directly and compare the colour codes a term lists. The search helper types into the dialog's
 * edit field, waits until the results fragment has an adapter, and then reads each row's colour
 * code, so every assertion compares plain lists of codes. A country written to the default
 * preferences before the dialog opens narrows what is listed.
 */
package com.norsazo.newton.canvas.dialogs;

import static com.norsazo.newton.canvas.CanvasTests.colourReturned;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.returnResult;
import static com.norsazo.newton.canvas.CanvasTests.tapEntry;
import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a colour by search (reached from the palette's search button), and the search rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

    private static SearchDialog openSearch(Intent intent) {
        // setup() creates, starts and resumes the dialog, so its fragments and views exist before
        // search looks them up.
        return Robolectric.buildActivity(SearchDialog.class, intent).setup().get();
    }

    /** Types the term and returns the code of each listed colour, once the filter has run. */
    private static List<String> search(SearchDialog dialog, String term) {
        ListFragment results = (ListFragment) dialog.getFragmentManager().findFragmentById(R.id.search);
        ((EditText) dialog.findViewById(R.id.editText_search)).setText(term);
        // The adapter is read only once waitFor sees it non-null, so the loop below never runs
        // against a missing adapter.
        waitFor(() -> results.getListAdapter() != null);
        List<String> codes = new ArrayList<>();
        ListAdapter adapter = results.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter row is a ColourSearchResultsItem, and the tests compare the code of its
            // colour.
            codes.add(((SearchResultsAdapter.ColourSearchResultsItem) adapter.getItem(i)).getColour().getCode());
        }
        return codes;
    }

    @Test
    public void aColourFoundBySearchLandsOnTheCanvas() throws Exception {
        CanvasActivity canvasActivity = openCanvas(newProject());
        IntentForResult paletteRequest = tapEntry(canvasActivity, R.id.action_add_colour, AddColourToolbar.AddColourFromPaletteEvent.class);
        MainPaletteDialog palette = Robolectric.buildActivity(MainPaletteDialog.class, paletteRequest.intent).setup().get();
        // The search button is pressed on the palette, and returnResult then hands the palette's
        // result to the canvas, which goes on to start the search dialog for a result.
        palette.findViewById(R.id.search_button).performClick();
        returnResult(canvasActivity, paletteRequest, palette);

        // The canvas's next activity-for-result request must be the search dialog, and its intent
        // is reused to open it.
        IntentForResult searchRequest = shadowOf(canvasActivity).getNextStartedActivityForResult();
        assertEquals(SearchDialog.class.getName(), searchRequest.intent.getComponent().getClassName());
        SearchDialog dialog = openSearch(searchRequest.intent);
        assertEquals(List.of("MO 209"), search(dialog, "aub"));
        ListView list = ((ListFragment) dialog.getFragmentManager().findFragmentById(R.id.search)).getListView();
        // Clicking the first row, the only result for "aub", has to finish the dialog.
        list.performItemClick(null, 0, 0);
        assertTrue(dialog.isFinishing());

        // colourReturned feeds the dialog's result to the canvas, and the new item keeps both the
        // id 209 from the code "MO 209" and the palette "modern".
        ColourItem item = colourReturned(canvasActivity, searchRequest, dialog);
        assertEquals(209, item.getPaintColourId());
        assertEquals("modern", item.getPaletteId());
    }

    @Test
    public void everyWordMustStartAWordOfTheLabelInAnyOrder() throws Exception {
        SearchDialog dialog = openSearch(new Intent(RuntimeEnvironment.getApplication(), SearchDialog.class));
        // Matching ignores case. A second word narrows "corn" from two codes to one, and "orn"
        // lists nothing because it does not start any word of a label.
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
        // commit() writes the country synchronously, so it is stored before the dialog below
        // opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CountryKey", "NL").commit();
        SearchDialog dialog = openSearch(new Intent(RuntimeEnvironment.getApplication(), SearchDialog.class));
        // With "NL" chosen, "flint" (HE 301 in the test above) is left out, while "fern" still
        // finds a colour from another palette.
        assertEquals(List.of(), search(dialog, "flint"));
        assertEquals(List.of("CL 109"), search(dialog, "fern"));
    }
}
