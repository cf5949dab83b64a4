/*
 * Exercises a text item's property toolbar on a new project's canvas. Each test adds one text box
 * from the menu and taps it so the toolbar shows. The choose helper finds a row by its adapter
 * item type, scrolls it into view and sets its spinner as the drop-down would, then runs the main
 * looper so the change reaches the item. One test sets alignment, colour, font and size and checks
 * that one undo reverts only the size. The other opens the colour wheel, checks the live preview,
 * accepts the colour and undoes back to the starting colour.
 */
package com.norsazo.newton.canvas.toolbars;

import static com.norsazo.newton.canvas.CanvasTests.canvas;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.toolbars.ColourPicker.TextColourPickerToolbar;
import com.google.common.collect.Iterables;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A text item's toolbar: alignment, colour, font and size rows, and the text colour picker.
 */
@RunWith(RobolectricTestRunner.class)
public class TextPropertiesToolbarTest {

    /**
     * Assigned by tappedText, which each test calls first.
     */
    private CanvasActivity activity;

    /** A new project's canvas with a text item added from the menu, then tapped. */
    private TextItem tappedText() throws Exception {
        activity = openCanvas(newProject());
        shadowOf(activity).clickMenuItem(R.id.action_add_textbox);
        // Adding from the menu must create exactly one text item, or getOnlyElement throws.
        TextItem text = Iterables.getOnlyElement(canvas(activity).getItemsOfType(TextItem.class));
        tapItem(activity, text);
        return text;
    }

    /** Scrolls the toolbar down to the row of the given type and picks a spinner entry as the drop-down does. */
    private void choose(Class<?> rowType, int position) {
        ListView rows = activity.findViewById(android.R.id.list);
        int row = 0;
        // Walks adapter positions from 0 to the first item of the requested type.
        while (!rowType.isInstance(rows.getItemAtPosition(row))) {
            row++;
        }
        // Scrolling by a full list height brings the lower rows, and so the target row, on screen.
        rows.scrollListBy(rows.getHeight()); // as a swipe up brings the lower rows into view
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible position, so adapter row 5 with first
        // visible 3 is child 2.
        Spinner spinner = rows.getChildAt(row - rows.getFirstVisiblePosition()).findViewById(R.id.spinner);
        // A negative position counts from the end: -1 on a 10-entry spinner selects 9. Passing
        // false selects without animation.
        spinner.setSelection(position < 0 ? spinner.getCount() + position : position, false);
        // A second of looper time lets the selection listener fire and apply the choice to the
        // item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theRowsSetAlignmentColourFontAndSize() throws Exception {
        TextItem text = tappedText();
        activity.findViewById(R.id.align_right).performClick();
        choose(ItemPropertiesListAdapter.TextColourItem.class, 2);
        // Position 9 in the name-sorted list is Jura, as the assertion below expects.
        choose(ItemPropertiesListAdapter.TextFontItem.class, 9); // fonts sorted by name: Alegreya, ..., Great Vibes, Jura
        // -1 picks the last size, which the assertion expects to be 47.
        choose(ItemPropertiesListAdapter.TextSizeItem.class, -1);

        assertEquals(TextItem.Alignment.RIGHT, text.getAlignment());
        assertEquals(activity.getResources().getColor(R.color.text_grey), text.getColour());
        assertEquals("Jura", text.getFontName());
        assertEquals(47f, text.getTextSize(), 0f);

        // One undo reverts only the latest change, so the size goes back to 23 while the font
        // stays Jura.
        activity.findViewById(R.id.canvasUndoButtonID).performClick();
        assertEquals(23f, text.getTextSize(), 0f);
        assertEquals("Jura", text.getFontName());
    }

    @Test
    public void aColourPickedOnTheWheelRecoloursTheText() throws Exception {
        TextItem text = tappedText();
        // The new text item's starting colour, which the final undo must bring back.
        int black = text.getColour();
        // The last colour entry opens the colour picker toolbar instead of setting a colour
        // itself.
        choose(ItemPropertiesListAdapter.TextColourItem.class, -1); // more colours
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.toolbar_frame) instanceof TextColourPickerToolbar);

        ColorPicker wheel = activity.findViewById(R.id.color_picker);
        // A down and an up at the wheel's right edge, half-way down, select the colour at that
        // point.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        int picked = wheel.getColor();
        // The text takes the wheel's colour at once, before the colour is accepted.
        assertEquals(picked, text.getColour()); // previewed at once

        activity.findViewById(R.id.button_accept).performClick();
        // Accept closes the picker toolbar. The second of looper time lets that removal finish, so
        // toolbar_frame is empty when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(picked, text.getColour());
        assertNull(activity.getFragmentManager().findFragmentById(R.id.toolbar_frame));

        // The preview and the accept undo as one step, back to the starting colour.
        activity.findViewById(R.id.canvasUndoButtonID).performClick();
        assertEquals(black, text.getColour());
    }
}
