package com.ui.widgets;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.junit.Test;

import com.A.A.B.undo.UndoTextField;

public class DigitFieldTest {

    /**
     * Hands each key to the field's key listeners and, where none consumed it, inserts it as the
     * text field's default action does.
     */
    private static void type(JTextField field, String keys) throws Exception {
        SwingTestSupport.onEdt(() -> {
            for (char c : keys.toCharArray()) {
                // Typed events carry VK_UNDEFINED as their key code. The event goes straight to
                // the listeners, not through the focus system.
                final KeyEvent e = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, c);
                for (KeyListener l : field.getKeyListeners()) {
                    l.keyTyped(e);
                }
                // A consumed event means a listener refused the character.
                if (!e.isConsumed()) {
                    // The caret is moved to the end so each accepted character is appended.
                    field.setCaretPosition(field.getDocument().getLength());
                    field.replaceSelection(String.valueOf(c));
                }
            }
        });
    }

    /**
     * Digits are taken up to the length; letters are refused.
     */
    @Test
    public void takesDigitsUpToItsLength() throws Exception {
        final DigitField field = new DigitField(3);
        // "1" and "2" are taken while "a" and "." are refused. "3" fills the length of 3, so "4"
        // is refused too, leaving "123".
        type(field, "1a2.34");
        assertEquals("123", field.getText());
    }

    /**
     * Typing can be undone and redone through the field's own key bindings.
     */
    @Test
    public void undoTextFieldUndoesAndRedoesTyping() throws Exception {
        final UndoTextField field = new UndoTextField("start");
        type(field, "x");
        // The undo and redo actions are called from the field's action map. Passing a null event
        // works for these actions.
        SwingTestSupport.onEdt(() -> field.getActionMap().get("undo").actionPerformed(null));
        assertEquals("start", field.getText());
        SwingTestSupport.onEdt(() -> field.getActionMap().get("redo").actionPerformed(null));
        assertEquals("startx", field.getText());
    }
}
