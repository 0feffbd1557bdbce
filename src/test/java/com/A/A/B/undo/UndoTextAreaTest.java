package com.A.A.B.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UndoTextAreaTest {

    /**
     * A compound edit enables Undo once it ends, and is undone and redone as one step.
     */
    @Test
    public void compoundEditIsUndoneAsOneStep() throws Exception {
        final UndoTextArea area = new UndoTextArea("a");
        final UndoSupport undo = area.getUndoSupport();
        area.beginCompoundEdit();
        // Both appends fall inside one compound edit. The initial "a" comes from the constructor
        // and is not an edit.
        area.append("b");
        area.append("c");
        area.endCompoundEdit();
        assertTrue(undo.getUndoAction().isEnabled());

        undo.getUndoAction().actionPerformed(null);
        assertEquals("a", area.getText());
        // One undo removes "b" and "c" together and leaves nothing else to undo. This shows that
        // the constructor text was never recorded.
        assertFalse(undo.getUndoAction().isEnabled());
        undo.getRedoAction().actionPerformed(null);
        assertEquals("abc", area.getText());
    }
}
