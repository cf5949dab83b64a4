/*
 * Base for commands that act on a canvas: it holds the canvas, checked to be non-null, leaves run
 * and undo to subclasses, and reports changes by default.
 */
package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.base.Command;
import com.norsazo.newton.canvas.model.Canvas;
import com.google.common.base.Preconditions;

public abstract class ItemCommand implements Command {

    protected Canvas canvas;

    protected ItemCommand(Canvas canvas) {
        // A null canvas throws NullPointerException here, at construction, rather than later in
        // run or undo.
        this.canvas = Preconditions.checkNotNull(canvas);
    }

    @Override
    public abstract void run();

    @Override
    public abstract void undo();

    @Override
    public boolean containsChanges() {
        // By default these commands always affect change
        return true;
    }
}
