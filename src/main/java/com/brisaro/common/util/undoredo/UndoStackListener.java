package com.brisaro.common.util.undoredo;

/**
 * Told by UndoStack after each push, undo, redo or clear.
 */
public interface UndoStackListener {

    /**
     * Takes no arguments, so the listener reads the stack's state itself.
     */
    void onStackChanged();
}
