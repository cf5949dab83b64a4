/*
 * Undoable removal of one item that remembers the item's position on the canvas, so undo puts it
 * back at the same place in the ordering.
 */
package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;

public class DeleteItemCommand extends ItemCommand {

    private final CanvasItem itemToRemove;

    private int index;

    public DeleteItemCommand(Canvas canvas, CanvasItem itemToRemove) {
        super(canvas);
        this.itemToRemove = itemToRemove;
    }

    @Override
    public void run() {
        // The index is captured before removal, and undo depends on run having set it first.
        index = canvas.getIndexOf(itemToRemove);
        canvas.remove(itemToRemove);
    }

    @Override
    public void undo() {
        canvas.add(itemToRemove, index);
    }
}
