/*
 * Robolectric tests of the background colour picker toolbar, reached from the project properties'
 * background spinner. openPicker fills the shared fields (activity, canvas and the starting
 * colour) and checks that the picker toolbar is shown. touch sends a down and up pair at one point
 * and then idles the main looper. The tests check that the wheel and the value bar preview on the
 * canvas at once. Accept keeps the colour and closes the toolbar; cancel restores the old colour
 * and goes back to project properties; a tap on the bare canvas closes the toolbar, keeps the
 * preview, lets autosave store it, and leaves a single undo step.
 */
package com.norsazo.newton.canvas.toolbars.ColourPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.CanvasTests;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Choosing the canvas background with the colour picker: the wheel and its bars preview on the
 * canvas; accept keeps the colour, cancel puts the old one back.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundColourPickerToolbarTest {

    private CanvasActivity canvasActivity;
    private Canvas canvas;
    private int before;

    /** A new project's canvas, its project properties, then the background spinner's last entry, "more colours". */
    private void openPicker() throws Exception {
        canvasActivity = CanvasTests.openCanvas(CanvasTests.newProject());
        canvas = CanvasTests.canvas(canvasActivity);
        before = canvas.getBackgroundColour();
        shadowOf(canvasActivity).clickMenuItem(R.id.action_properties);
        // The main looper clock is advanced one second so the work posted by the menu tap runs
        // before the spinner is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Spinner background = canvasActivity.findViewById(R.id.choose_background_spinner);
        // Picking the spinner's last entry is what swaps in the picker toolbar, and false skips
        // the selection animation.
        background.setSelection(background.getCount() - 1, false); // as the drop-down does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(toolbar() instanceof BackgroundColourPickerToolbar);
    }

    private Object toolbar() {
        // Returns the fragment in toolbar_frame, or null when no toolbar is shown.
        return canvasActivity.getFragmentManager().findFragmentById(R.id.toolbar_frame);
    }

    private static void touch(View view, float x, float y) {
        // Both events use time 0 and the same point, so the view sees a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHuePickedOnTheWheelBecomesTheCanvasBackground() throws Exception {
        openPicker();
        ColorPicker wheel = canvasActivity.findViewById(R.id.color_picker);
        assertEquals(before, wheel.getColor());

        // The point is the wheel's rightmost column at half its height.
        touch(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f); // the red end of the wheel
        int picked = wheel.getColor();
        // the starting colour had no saturation; a new hue brings the saturation bar to full
        assertEquals(0xFF, Color.red(picked));
        assertTrue(Color.green(picked) < 0x40 && Color.blue(picked) < 0x40);
        assertEquals(picked, canvas.getBackgroundColour()); // previewed at once

        canvasActivity.findViewById(R.id.button_accept).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(picked, canvas.getBackgroundColour());
        // Accepting empties toolbar_frame.
        assertEquals(null, toolbar());

        // One undo brings back the starting colour, so the whole preview and accept count as a
        // single undo step.
        canvasActivity.findViewById(R.id.canvasUndoButtonID).performClick();
        assertEquals(before, canvas.getBackgroundColour());
    }

    @Test
    public void cancelPutsTheOldBackgroundBackAndReturnsToProjectProperties() throws Exception {
        openPicker();
        View valueBar = canvasActivity.findViewById(R.id.value_bar);
        // A tap in the middle of the value bar changes the value of the colour, and the preview
        // has to differ from the start.
        touch(valueBar, valueBar.getWidth() / 2f, valueBar.getHeight() / 2f);
        assertNotEquals(before, canvas.getBackgroundColour());

        canvasActivity.findViewById(R.id.button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, canvas.getBackgroundColour());
        assertTrue(toolbar() instanceof ProjectPropertiesToolbar);
    }

    @Test
    public void aTapOnTheCanvasKeepsThePreviewAsOneUndoableChangeThatAutosaveSaves() throws Exception {
        openPicker();
        View valueBar = canvasActivity.findViewById(R.id.value_bar);
        touch(valueBar, valueBar.getWidth() / 2f, valueBar.getHeight() / 2f);
        int previewed = canvas.getBackgroundColour();
        assertNotEquals(before, previewed);

        View canvasFrame = canvasActivity.findViewById(R.id.canvas_frame);
        // A new project has no items, so the middle of the frame is bare canvas.
        CanvasTests.tapCanvas(canvasActivity, new PointF(canvasFrame.getWidth() / 2f, canvasFrame.getHeight() / 2f)); // bare canvas
        assertEquals(null, toolbar());
        assertEquals(previewed, canvas.getBackgroundColour());

        // The clock is advanced 11 seconds for autosave, and the colour is then read from a
        // freshly loaded copy of the canvas, not from the open one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(previewed, CanvasTests.canvases().getCanvas(canvas.id).getBackgroundColour());

        canvasActivity.findViewById(R.id.canvasUndoButtonID).performClick();
        assertEquals(before, canvas.getBackgroundColour());
    }
}
