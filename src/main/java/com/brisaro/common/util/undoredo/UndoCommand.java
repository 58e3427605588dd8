/*
 * Reversible action: UndoStack.push applies it through redo, and undo reverts it.
 */
package com.brisaro.common.util.undoredo;

public interface UndoCommand {

    void undo();
    void redo();
}
