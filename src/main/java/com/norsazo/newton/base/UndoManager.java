package com.norsazo.newton.base;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.util.ArrayDeque;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Singleton, so every injection point shares the same undo and redo stacks and the same bus.
 */
@Singleton
public class UndoManager {

	private ArrayDeque<Command> undoStack = new ArrayDeque<Command>();
    private ArrayDeque<Command> redoStack = new ArrayDeque<Command>();
    private final Bus bus;

    @Inject
    public UndoManager(Bus bus) {
        this.bus = bus;
    }

    private boolean canUndo() {
        return !undoStack.isEmpty();
    }

    private boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * Otto calls this producer when a subscriber registers, so a new subscriber receives the
     * current state at once.
     */
    @Produce public UndoRedoState getStackStates() {
        return new UndoRedoState(this.canUndo(), this.canRedo());
    }

    /**
     * Every stack change ends here, so subscribers always see the state after the change.
     */
    private void onStackStatesChanged() {
        bus.post(getStackStates());
    }

    /**
     * If the command to be registered contains changes and so can be later undone, puts it in the undo stack and clears the redo stack.
     */
    public void register(Command command) {
        if (command != null && command.containsChanges()) {
            undoStack.push(command);
            // A new change starts a new history, so commands undone before it can no longer be
            // redone.
            redoStack.clear();
            onStackStatesChanged();
        }
    }

    /**
     * Takes the topmost command from the undo stack, calls its undo() method (which reverses its changes) and puts the command in the redo stack.
     */
    public void undo() {
        if (canUndo()) {
            Command command = undoStack.pop();
            // The command is popped before undo() runs, so if undo() throws it is in neither
            // stack.
            command.undo();
            redoStack.push(command);
            onStackStatesChanged();
        }
    }

    /**
     * Takes the topmost command from the redo stack, calls its run() method and puts the command in the undo stack.
     */
    public void redo() {
        if (canRedo()) {
            Command command = redoStack.pop();
            command.run();
            undoStack.push(command);
            onStackStatesChanged();
        }
    }

    /**
     * Clears both stacks
     */
    public void clear() {
        undoStack.clear();
        redoStack.clear();
        // The state is posted even when both stacks were already empty.
        onStackStatesChanged();
    }

    public int getUndoStackSize() {
        return undoStack.size();
    }

    public int getRedoStackSize() {
        return redoStack.size();
    }

    public class UndoRedoState {
        public final boolean undoAvailable;
        public final boolean redoAvailable;
        public UndoRedoState(boolean undoAvailable, boolean redoAvailable) {
            this.undoAvailable = undoAvailable;
            this.redoAvailable = redoAvailable;
        }
    }

}
