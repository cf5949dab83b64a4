/*
 * Contract for an action with run and undo operations plus a boolean containsChanges query.
 */
package com.norsazo.newton.base;

public interface Command {
    void run();

    void undo();

    boolean containsChanges();
}
