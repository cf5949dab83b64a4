/*
 * Tests the dialog that offers colours coordinating with a given colour. It is reached from a
 * colour item's properties toolbar, or opened directly with a colour id and a source palette id.
 * The first canvas colour is added by calling the palette page's JavaScript bridge through
 * reflection. The dialog's stripe cards and hand-picked chips are then found by walking the view
 * tree and tapped with synthetic down and up events. Results are checked on the dialog's result
 * intent, or on the canvas items once returned, including the palette id each pick is filed under.
 * A recreated dialog must show its schemes only once.
 */
package com.norsazo.newton.canvas.dialogs;

import static com.norsazo.newton.canvas.CanvasTests.canvas;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.returnResult;
import static com.norsazo.newton.canvas.CanvasTests.tapAction;
import static com.norsazo.newton.canvas.CanvasTests.tapEntry;
import static com.norsazo.newton.canvas.CanvasTests.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.canvas.views.StripeCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a coordinating colour of a colour on the canvas, and the palette a pick is filed under.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinatingColoursDialogTest {

    /**
     * Assigned at the start of the first test; addFromPalette reads it, so it must be set before
     * that helper runs.
     */
    private CanvasActivity canvasActivity;

    /** Adds a colour through the first palette's page, as a tapped chip does. */
    private void addFromPalette(int colourId) {
        IntentForResult request = tapEntry(canvasActivity, R.id.action_add_colour, AddColourToolbar.AddColourFromPaletteEvent.class);
        MainPaletteDialog palette = Robolectric.buildActivity(MainPaletteDialog.class, request.intent).setup().get();
        // Fetches the object registered on the WebView as "jsInterface" and calls its
        // chooseColour(int) by reflection, as the page script would. Idling then lets the dialog
        // set its result before that result is returned to the canvas.
        Object bridge = shadowOf((WebView) palette.findViewById(R.id.webView)).getJavascriptInterface("jsInterface");
        ReflectionHelpers.callInstanceMethod(bridge, "chooseColour", ReflectionHelpers.ClassParameter.from(int.class, colourId));
        shadowOf(Looper.getMainLooper()).idle();
        returnResult(canvasActivity, request, palette);
    }

    /**
     * Walks depth first, checking the root before its children, so the list follows layout order;
     * the root itself is included when it matches the type.
     */
    private static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static void tap(View view, float y) {
        // A tap needs both the down and the up event; x is fixed at 1, so only y chooses what is
        // hit.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
    }

    private static CoordinatingColoursDialog open(android.content.Intent intent) {
        CoordinatingColoursDialog dialog = Robolectric.buildActivity(CoordinatingColoursDialog.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aColourFromAStripeCardSchemeLandsOnTheCanvas() throws Exception {
        canvasActivity = openCanvas(newProject());
        addFromPalette(101);
        // Tapping the first canvas item must bring up the colour properties toolbar.
        assertTrue(tapItem(canvasActivity, canvas(canvasActivity).getCanvasItems().get(0)) instanceof ColourPropertiesToolbar);
        IntentForResult request = tapAction(canvasActivity, ColourPropertiesToolbar.CoordinatingColoursEvent.class);
        assertEquals(CoordinatingColoursDialog.class.getName(), request.intent.getComponent().getClassName());

        CoordinatingColoursDialog dialog = open(request.intent);
        List<StripeCardView> cards = viewsOf(dialog.getWindow().getDecorView(), StripeCardView.class);
        assertEquals(4, cards.size()); // two schemes of two stripes
        StripeCardView contrastBlues = cards.get(1);
        // Aiming at 2.5/4 of the height hits the middle of the third quarter: a 400 px card gives
        // y = 250, inside 200 to 300.
        tap(contrastBlues, contrastBlues.getHeight() * 2.5f / 4); // third chip of four
        assertTrue(dialog.isFinishing());

        returnResult(canvasActivity, request, dialog);
        Canvas canvas = canvas(canvasActivity);
        List<Integer> ids = new ArrayList<>();
        for (ColourItem item : canvas.getItemsOfType(ColourItem.class)) {
            ids.add(item.getPaintColourId());
            // Every colour item is checked, and the scheme pick is filed under classic just like
            // the colour it coordinates with.
            assertEquals("classic", item.getPaletteId());
        }
        // Items come back in insertion order: the palette colour first, then the picked 115.
        assertEquals(List.of(101, 115), ids);
    }

    @Test
    public void aPickIsFiledUnderTheSourcePaletteOnlyWhenThatPaletteHoldsIt() {
        // 109 placed from the garden_beds collection: its hand-picked scheme holds 109, 113, 105
        CoordinatingColoursDialog dialog = open(CoordinatingColoursDialog.createIntent(RuntimeEnvironment.getApplication(), 109, "garden_beds"));
        List<PaintColourView> chips = viewsOf(dialog.findViewById(R.id.handpicked_layout), PaintColourView.class);
        assertEquals(3, chips.size());
        tap(chips.get(1), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The second hand-picked chip returns 113 and is filed under classic, not under the
        // garden_beds source palette.
        assertEquals(113, shadowOf(dialog).getResultIntent().getIntExtra("colourId", -1));
        assertEquals("classic", shadowOf(dialog).getResultIntent().getStringExtra(Extras.PALETTE_ID));

        dialog = open(CoordinatingColoursDialog.createIntent(RuntimeEnvironment.getApplication(), 201, "modern"));
        chips = viewsOf(dialog.findViewById(R.id.handpicked_layout), PaintColourView.class);
        tap(chips.get(2), 1); // accent: 201, 209, 205
        // With modern as the source palette, the pick 205 stays filed under modern.
        assertEquals(205, shadowOf(dialog).getResultIntent().getIntExtra("colourId", -1));
        assertEquals("modern", shadowOf(dialog).getResultIntent().getStringExtra(Extras.PALETTE_ID));
    }

    @Test
    public void aRotatedDialogShowsTheSameSchemesOnce() {
        ActivityController<CoordinatingColoursDialog> controller = Robolectric.buildActivity(CoordinatingColoursDialog.class,
                CoordinatingColoursDialog.createIntent(RuntimeEnvironment.getApplication(), 109, "garden_beds")).setup();
        // recreate rebuilds the activity as a configuration change would, and the looper is idled
        // before the checks.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        CoordinatingColoursDialog dialog = controller.get();
        // The root layout holds a single child after recreation, so the schemes were not added a
        // second time.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.activity_coordinating_colours)).getChildCount());
        List<PaintColourView> chips = viewsOf(dialog.findViewById(R.id.handpicked_layout), PaintColourView.class);
        assertEquals(3, chips.size());
        tap(chips.get(1), 1);
        assertEquals(113, shadowOf(dialog).getResultIntent().getIntExtra("colourId", -1));
    }
}
