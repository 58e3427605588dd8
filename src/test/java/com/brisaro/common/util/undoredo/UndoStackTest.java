package com.brisaro.common.util.undoredo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The avatar builder's undo and redo: its edits go through UndoStack as UndoCommands. */
public class UndoStackTest {

    /** Adds or removes one word of a shared list, as an avatar edit equips or takes off an accessory. */
    private static UndoCommand add(List<String> items, String item) {
        return new UndoCommand() {
            @Override
            public void undo() {
                // List.remove(Object) takes out the first equal entry only, so two equal edits
                // undo one at a time.
                items.remove(item);
            }

            @Override
            public void redo() {
                items.add(item);
            }
        };
    }

    @Test
    public void pushAppliesAndUndoRedoWalkTheHistory() {
        List<String> items = new ArrayList<>();
        int[] changes = {0};
        UndoStack stack = new UndoStack();
        stack.setListener(() -> changes[0]++);

        stack.push(add(items, "hat"));
        stack.push(add(items, "scarf"));
        // push applies each command through redo at once; the caller doesn't apply it first.
        assertEquals(List.of("hat", "scarf"), items);
        assertTrue(stack.canUndo());
        assertFalse(stack.canRedo());

        stack.undo();
        stack.undo();
        assertEquals(List.of(), items);
        assertFalse(stack.canUndo());
        stack.undo();                      // nothing left: no change, no notice
        assertEquals(List.of(), items);

        stack.redo();
        assertEquals(List.of("hat"), items);
        assertTrue(stack.canRedo());
        // Five notices: two pushes, two undos and one redo; the undo with nothing left gave none.
        assertEquals(5, changes[0]);
    }

    @Test
    public void aNewEditAfterUndoDropsTheRedoBranch() {
        List<String> items = new ArrayList<>();
        UndoStack stack = new UndoStack();
        stack.push(add(items, "hat"));
        stack.push(add(items, "scarf"));
        stack.undo();

        // Pushing after an undo drops the undone "scarf": redo has nothing left to bring back.
        stack.push(add(items, "glasses"));
        assertEquals(List.of("hat", "glasses"), items);
        assertFalse(stack.canRedo());
        stack.redo();
        assertEquals(List.of("hat", "glasses"), items);

        // clear runs no undo, so the list keeps both edits.
        stack.clear();
        assertFalse(stack.canUndo());
        assertFalse(stack.canRedo());
        assertEquals(List.of("hat", "glasses"), items);   // clearing forgets the history, not the edits
    }
}
