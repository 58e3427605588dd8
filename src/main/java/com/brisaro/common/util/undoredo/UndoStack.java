/*
 * Linear undo history: commands below index are applied, commands from index upward can be redone,
 * and every step that moves index notifies the listener.
 */
package com.brisaro.common.util.undoredo;

import java.util.ArrayList;
import java.util.List;

public class UndoStack {

    public List<UndoCommand> commands;
    public int index;

    public UndoStackListener listener;

    public UndoStack() {
        commands = new ArrayList<UndoCommand>();
    }

    public boolean canRedo() {
        return (index < commands.size());
    }

    public boolean canUndo() {
        return index > 0;
    }

    /**
     * Resets the history without undoing any command that is already applied.
     */
    public void clear() {
        index = 0;
        commands.clear();
        notifyListener();
    }

    public final void discardRedo() {
        // Drops the redo tail; for example, four commands with index 2 keep only the first two.
        while (commands.size() > index && commands.size() > 0) {
            commands.remove(commands.size() - 1);
        }
    }

    public final void notifyListener() {
        if (listener != null) {
            listener.onStackChanged();
        }
    }

    public void push(UndoCommand command) {
        // A new command invalidates the redo history, then redo() applies it and advances index,
        // which also notifies the listener.
        discardRedo();
        commands.add(command);
        redo();
    }

    public void redo() {
        if (canRedo()) {
            UndoCommand next = commands.get(index++);
            next.redo();
            notifyListener();
        }
    }

    public void setListener(UndoStackListener listener) {
        this.listener = listener;
    }

    public void undo() {
        if (canUndo()) {
            UndoCommand lastAction = commands.get(--index);
            lastAction.undo();
            notifyListener();
        }
    }

}
