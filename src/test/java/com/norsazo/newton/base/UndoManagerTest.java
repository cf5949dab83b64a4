/*
 * Drives UndoManager with commands that only log their calls, and collects every UndoRedoState the
 * manager posts on an Otto bus. The manager and the test both register on the bus before any call;
 * ThreadEnforcer.ANY lets events post from the test thread.
 */
package com.norsazo.newton.base;

import static org.junit.Assert.assertEquals;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo history's branches: empty stacks, commands without changes, and a new edit after undo.
 */
public class UndoManagerTest {

    private final List<String> log = new ArrayList<>();
    private final List<String> states = new ArrayList<>();

    /**
     * The changes flag sets what containsChanges reports; the other two methods only append to the
     * log.
     */
    private Command command(final String name, final boolean changes) {
        return new Command() {
            @Override public void run() { log.add("run " + name); }
            @Override public void undo() { log.add("undo " + name); }
            @Override public boolean containsChanges() { return changes; }
        };
    }

    @Subscribe public void onState(UndoManager.UndoRedoState state) {
        // Encodes each state as two characters, for example "UR" when both undo and redo are
        // available.
        states.add((state.undoAvailable ? "U" : "-") + (state.redoAvailable ? "R" : "-"));
    }

    @Test
    public void historyKeepsOnlyChangesAndANewEditDropsTheRedoBranch() {
        Bus bus = new Bus(ThreadEnforcer.ANY);
        UndoManager undoManager = new UndoManager(bus);
        bus.register(undoManager);
        bus.register(this);

        undoManager.undo();
        undoManager.redo();
        undoManager.register(null);
        undoManager.register(command("unchanged", false));
        undoManager.register(command("a", true));
        undoManager.register(command("b", true));
        undoManager.undo();
        undoManager.register(command("c", true));
        undoManager.redo();
        undoManager.undo();
        undoManager.undo();
        undoManager.undo();

        // The log holds no "run" entries, so neither register nor redo ran a command in this
        // sequence.
        assertEquals(List.of("undo b", "undo c", "undo a"), log);
        // After the first "--", one state each comes from registering a, registering b, undoing b,
        // registering c, undoing c and undoing a; the redo after c and the final undo add none.
        assertEquals(List.of("--", "U-", "U-", "UR", "U-", "UR", "-R"), states);
        assertEquals(0, undoManager.getUndoStackSize());
        // The undo stack ends empty and the redo stack holds c and a; b dropped out when c was
        // registered.
        assertEquals(2, undoManager.getRedoStackSize());
    }
}
