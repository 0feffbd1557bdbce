/*
 * JTextField with the same undo support as the text area. Its history is cleared on setText and
 * whenever the field loses focus, so undo reaches back only to the last focus loss or setText
 * call. Text passed to a constructor is set before the support exists and cannot be undone.
 */
package com.A.A.B.undo;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class UndoTextField extends JTextField
{
	private UndoSupport undoSupport;

	public UndoTextField() {
		super();
		installUndoSupport();
	}

	public UndoTextField(String text) {
		super(text);
		installUndoSupport();
	}

	public UndoTextField(int columns) {
		super(columns);
		installUndoSupport();
	}

	public UndoTextField(String text, int columns) {
		super(text, columns);
		installUndoSupport();
	}

	public UndoTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		installUndoSupport();
	}

	private void installUndoSupport()
	{
		undoSupport = new UndoSupport(this);
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Losing focus ends the undo session, so undo and redo cover only edits made since
				// the field last lost focus.
				undoSupport.discardAllEdits();
			}
		});
	}

	public void setText(String t) {
		super.setText(t);
		// The superclass constructor calls setText before undo support exists
		if (undoSupport != null) {
			// As on focus loss, replacing the text programmatically starts a fresh history.
			undoSupport.discardAllEdits();
		}
	}
}
