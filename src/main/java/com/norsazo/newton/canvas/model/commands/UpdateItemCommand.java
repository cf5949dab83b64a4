/*
 * Applies the same two-snapshot scheme to a single item: properties are captured at construction
 * and again in recordSnapshot, and both run and undo apply them through canvas.update for that
 * item.
 */
package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.google.common.base.Preconditions;

import java.util.Map;

public class UpdateItemCommand extends ItemCommand implements UpdateCommand {

    private final CanvasItem item;
    private final Map<String, Object> initialProperties;

    private Map<String, Object> updatedProperties;

    public UpdateItemCommand(Canvas canvas, CanvasItem item) {
        super(canvas);
        this.item = item;
        // Taken at construction, so the command must be created before the edit begins.
        this.initialProperties = item.getSnapshot();
    }

    /**
     * Records a snapshot of the item after the user has made changes.
     */
    public void recordSnapshot() {
        // Only one post-edit snapshot is allowed; calling again throws IllegalStateException.
        Preconditions.checkState(updatedProperties == null, getClass().getSimpleName() +
                " already has post-change properties");

        updatedProperties = item.getSnapshot();
    }

    @Override
    public void run() {
        canvas.update(item, updatedProperties);
    }

    @Override
    public void undo() {
        canvas.update(item, initialProperties);
    }

    @Override
    public boolean containsChanges() {
        // Equal snapshots mean nothing changed; with no snapshot recorded yet, this returns true.
        return !initialProperties.equals(updatedProperties);
    }
}
