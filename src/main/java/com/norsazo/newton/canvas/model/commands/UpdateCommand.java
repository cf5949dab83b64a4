package com.norsazo.newton.canvas.model.commands;

import com.norsazo.newton.base.Command;

/**
 * Represents a command that performs an undoable update on a Canvas or CanvasItem.
 */
public interface UpdateCommand extends Command {

    /**
     * Call once, after the user's edits, to capture the post-change state.
     */
    void recordSnapshot();
}
