/*
 * Plain JUnit tests on a canvas holding one unrotated 200 by 100 colour item at
 * (100,100)-(300,200), rebuilt before each test. They cover UpdateItemCommand's snapshot, undo and
 * redo, resizing clamped at the minimum size with and without rotation, and hit-testing before and
 * after a rotation. rectOf rebuilds a CanvasRect from an item's four edges, so positions are
 * compared by rect equality.
 */
package com.norsazo.newton.canvas.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsazo.newton.canvas.model.commands.UpdateItemCommand;

import org.junit.Before;
import org.junit.Test;

/**
 * The rect rules that moving, resizing, hit-testing and undoing a canvas item rest on.
 */
public class CanvasRectTest {

    private final Canvas canvas = new Canvas("c", "t", 0);
    private ColourItem item;

    @Before
    public void setUp() {
        item = new ColourItem(canvas, new CanvasRect(100, 100, 300, 200), 0f);
        item.setPaintColourId(101, "classic");
        canvas.add(item);
    }

    private CanvasRect rectOf(CanvasItem i) {
        return new CanvasRect(i.getLeft(), i.getTop(), i.getRight(), i.getBottom());
    }

    @Test
    public void movesUndoAndRedoRestoreEachPosition() {
        // A command is built before any edit and snapshotted after it. With nothing changed
        // between the two steps, it reports no changes.
        UpdateItemCommand unchanged = new UpdateItemCommand(canvas, item);
        unchanged.recordSnapshot();
        assertFalse(unchanged.containsChanges());

        UpdateItemCommand first = new UpdateItemCommand(canvas, item);
        // The item is moved before first's snapshot, and the snapshot records the moved state as
        // the command's after-state.
        item.translate(new CanvasPoint(400, 300));
        first.recordSnapshot();
        assertTrue(first.containsChanges());
        assertEquals(new CanvasRect(400, 300, 600, 400), rectOf(item));

        first.undo();
        assertEquals(new CanvasRect(100, 100, 300, 200), rectOf(item));
        // run() re-applies the first move, so the item is back at (400,300,600,400) before the
        // second edit starts.
        first.run();
        UpdateItemCommand second = new UpdateItemCommand(canvas, item);
        item.offsetTop(50);
        second.recordSnapshot();

        // A later edit must not change what redoing the first move restores.
        second.undo();
        // Undoing the second command, then undoing and redoing the first, must still land on the
        // first move's rect and not on the offset one.
        first.undo();
        first.run();
        assertEquals(new CanvasRect(400, 300, 600, 400), rectOf(item));
    }

    @Test
    public void resizeStopsAtMinimumAndKeepsTheAnchoredSide() {
        // Dragging the top-left corner by (500,500) would pass the opposite corner. Instead the
        // item stops at the minimum size, and the bottom-right corner (300,200) stays where it
        // was.
        item.resize(CanvasItem.Location.TOP_LEFT, 500, 500);
        assertEquals(new CanvasRect(300 - CanvasItem.MINIMUM_WIDTH, 200 - CanvasItem.MINIMUM_HEIGHT, 300, 200),
                rectOf(item));

        // Turned a quarter, dragging the right edge out by 100 moves the centre down by half of it.
        ColourItem turned = new ColourItem(canvas, new CanvasRect(100, 100, 300, 200), 90f);
        // The centre starts at (200,150) and the width at 200. The drag makes the width 300, and x
        // stays at 200.
        turned.resize(CanvasItem.Location.RIGHT, 100, 0);
        assertEquals(300, turned.getWidth(), 0.001);
        assertEquals(200, turned.getCenterPoint().x, 0.001);
        assertEquals(200, turned.getCenterPoint().y, 0.001);
    }

    @Test
    public void hitTestIncludesLeftAndTopEdgesAndFollowsRotation() {
        // The left and top edges count as inside, so (100,100) hits. The right edge does not, so
        // (300,150) misses.
        assertTrue(item.containsPointWithinBounds(new CanvasPoint(100, 100)));
        assertFalse(item.containsPointWithinBounds(new CanvasPoint(300, 150)));

        // Turned 90 degrees about its centre (200,150), the item spans x 150 to 250 and y 50 to
        // 250. (200,60) falls inside that area and (120,150) falls outside it.
        item.rotate(90);
        assertTrue(item.containsPointWithinBounds(new CanvasPoint(200, 60)));
        assertFalse(item.containsPointWithinBounds(new CanvasPoint(120, 150)));
    }
}
