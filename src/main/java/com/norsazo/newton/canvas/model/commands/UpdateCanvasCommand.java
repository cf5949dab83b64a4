/*
 * Undoable edit of canvas-level properties built from two snapshots: one taken at construction and
 * one taken by recordSnapshot after the user's edits. Run applies the later snapshot and undo the
 * earlier one.
 */
package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.google.common.base.Preconditions;

import java.util.Map;

public class UpdateCanvasCommand implements UpdateCommand {

    private final Canvas canvas;
    private final Map<String, Object> initialProperties;

    private Map<String, Object> updatedProperties;

    public UpdateCanvasCommand(Canvas canvas) {
        this.canvas = canvas;
        this.initialProperties = canvas.getSnapshot();
    }

    /**
     * Records a snapshot of the canvas after the user has made changes.
     */
    public void recordSnapshot() {
        // recordSnapshot may be called only once; a second call throws IllegalStateException.
        Preconditions.checkState(updatedProperties == null, getClass().getSimpleName() +
                " already has post-change properties");

        updatedProperties = canvas.getSnapshot();
    }

    @Override
    public void run() {
        canvas.update(updatedProperties);
    }

    @Override
    public void undo() {
        canvas.update(initialProperties);
    }

    @Override
    public boolean containsChanges() {
        // Before recordSnapshot the updated map is null, and equals(null) is false, so this
        // returns true.
        return !initialProperties.equals(updatedProperties);
    }
}
