/*
 * Opens the main palette dialog from the canvas editor's add-colour toolbar and drives its WebView
 * page from the Java side. It checks that the page was last loaded with a
 * javascript:updateForNewContent call. It then calls the bridge's browserReady and
 * chooseColour(114) by reflection, as the page script would. After idling, the overlay must be
 * invisible and the dialog finishing, and the colour item returned to the canvas must be 114 filed
 * under classic.
 */
package com.norsazo.newton.canvas.dialogs;

import static com.norsazo.newton.canvas.CanvasTests.colourReturned;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.tapEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/**
 * Adding a colour from a main palette: the palette page's bridge picks a chip.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPaletteDialogTest {

    @Test
    public void aChipTappedOnThePalettePageLandsOnTheCanvas() throws Exception {
        CanvasActivity canvasActivity = openCanvas(newProject());
        IntentForResult request = tapEntry(canvasActivity, R.id.action_add_colour, AddColourToolbar.AddColourFromPaletteEvent.class);
        assertEquals(MainPaletteDialog.class.getName(), request.intent.getComponent().getClassName());

        MainPaletteDialog palette = Robolectric.buildActivity(MainPaletteDialog.class, request.intent).setup().get();
        WebView page = palette.findViewById(R.id.webView);
        // Palette content is pushed into the page through a javascript: URL rather than by loading
        // a page address.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:updateForNewContent"));
        Object bridge = shadowOf(page).getJavascriptInterface("jsInterface");
        // browserReady is signalled first, as a loaded page would, and the overlay's visibility is
        // checked only afterwards.
        ReflectionHelpers.callInstanceMethod(bridge, "browserReady");
        ReflectionHelpers.callInstanceMethod(bridge, "chooseColour", ReflectionHelpers.ClassParameter.from(int.class, 114));
        // Runs the work the bridge calls queued on the main looper before the overlay and
        // finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, palette.findViewById(R.id.overlay).getVisibility());
        assertTrue(palette.isFinishing());

        ColourItem item = colourReturned(canvasActivity, request, palette);
        assertEquals(114, item.getPaintColourId());
        assertEquals("classic", item.getPaletteId());
    }
}
