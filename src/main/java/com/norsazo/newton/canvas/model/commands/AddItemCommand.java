/*
 * Undoable command that inserts one item into the canvas on run and removes that same item on
 * undo, using the canvas held by ItemCommand.
 */
package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;

public class AddItemCommand extends ItemCommand {

    private final CanvasItem itemToAdd;

    public AddItemCommand(Canvas canvas, CanvasItem itemToAdd) {
        super(canvas);
        this.itemToAdd = itemToAdd;
    }

    @Override
    public void run() {
        canvas.add(itemToAdd);
    }

    @Override
    public void undo() {
        canvas.remove(itemToAdd);
    }
}
