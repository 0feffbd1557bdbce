/*
 * Gives a text component bounded undo and redo by listening to its document's undoable edits. Each
 * edit goes either into an open CompoundEdit or straight into an UndoManager limited to 300 edits.
 * The menu shortcut with Z is bound to undo, and with Shift and Z to redo. After every change,
 * each action is enabled only when the manager can act. beginCompoundEdit and endCompoundEdit are
 * used in pairs, and the edits collected between them undo as one step.
 */
package com.A.A.B.undo;

import com.ui.widgets.Shortcuts;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class UndoSupport implements UndoableEditListener
{
	private static final String undoKey = "undo";
	private static final String redoKey = "redo";

	private UndoManager undoManager = new UndoManager();
	private UndoAction undoAction;
	private RedoAction redoAction;
	private CompoundEdit compoundEdit;

	public UndoSupport(JTextComponent textComponent)
	{
		// Past 300 edits the UndoManager drops the oldest ones; a compound edit counts as one.
		undoManager.setLimit(300);
		textComponent.getDocument().addUndoableEditListener(this);

		InputMap inputMap = textComponent.getInputMap();
		KeyStroke undoStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Shortcuts.menuShortcutKeyMask);
		inputMap.put(undoStroke, undoKey);
		KeyStroke redoStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Shortcuts.menuShortcutKeyMask | InputEvent.SHIFT_MASK);
		inputMap.put(redoStroke, redoKey);

		undoAction = new UndoAction(this, undoStroke);
		redoAction = new RedoAction(this, redoStroke);

		ActionMap actionMap = textComponent.getActionMap();
		actionMap.put(undoKey, undoAction);
		actionMap.put(redoKey, redoAction);
		// Must come after both actions exist, since updateButtons uses them; with an empty manager
		// both start disabled.
		updateButtons();
	}

	public UndoAction getUndoAction() {
		return undoAction;
	}

	public RedoAction getRedoAction() {
		return redoAction;
	}

	public void undoableEditHappened(UndoableEditEvent e)
	{
		UndoableEdit edit = e.getEdit();
		// While a compound edit is open, edits collect there and the buttons do not change until
		// it ends.
		if (compoundEdit != null) {
			compoundEdit.addEdit(edit);
		} else {
			undoManager.addEdit(edit);
		}
		updateButtons();
	}

	public void undo()
	{
		try {
			undoManager.undo();
		}
		catch (CannotUndoException cue) {
			// A failed undo is printed and swallowed; the buttons are refreshed either way.
			cue.printStackTrace();
		}
		updateButtons();
	}

	public void redo()
	{
		try {
			undoManager.redo();
		}
		catch (CannotRedoException cre) {
			cre.printStackTrace();
		}
		updateButtons();
	}

	private void updateButtons()
	{
		undoAction.setEnabled(undoManager.canUndo());
		redoAction.setEnabled(undoManager.canRedo());
	}

	public void discardAllEdits()
	{
		undoManager.discardAllEdits();
		updateButtons();
	}

	public void beginCompoundEdit() {
		compoundEdit = new CompoundEdit();
	}

	public void endCompoundEdit() {
		// Throws NullPointerException if no compound edit was begun; the ended compound goes into
		// the manager as one edit.
		compoundEdit.end();
		undoManager.addEdit(compoundEdit);
		compoundEdit = null;
		updateButtons();
	}
}
