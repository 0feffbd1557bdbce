/*
 * JTextArea that attaches an UndoSupport after each superclass constructor, so text passed to a
 * constructor is already in place and cannot be undone. Replacing the text through setText clears
 * the undo history, and compound-edit calls go straight to the support object.
 */
package com.A.A.B.undo;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class UndoTextArea extends JTextArea
{
	private UndoSupport undoSupport;

	public UndoTextArea() {
		super();
		installUndoSupport();
	}

	public UndoTextArea(String text) {
		super(text);
		installUndoSupport();
	}

	public UndoTextArea(int rows, int columns) {
		super(rows, columns);
		installUndoSupport();
	}

	public UndoTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		installUndoSupport();
	}

	public UndoTextArea(Document doc) {
		super(doc);
		installUndoSupport();
	}

	public UndoTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		installUndoSupport();
	}

	private void installUndoSupport() {
		undoSupport = new UndoSupport(this);
	}

	public UndoSupport getUndoSupport() {
		return undoSupport;
	}

	public void setText(String t)
	{
		super.setText(t);
		// The superclass constructor calls setText before undo support exists
		if (undoSupport != null) {
			// Clearing here keeps undo from stepping back across a programmatic replacement of the
			// whole text.
			undoSupport.discardAllEdits();
		}
	}

	/**
	 * Must be followed by endCompoundEdit; the edits in between undo as a single step.
	 */
	public void beginCompoundEdit() {
		undoSupport.beginCompoundEdit();
	}

	public void endCompoundEdit() {
		undoSupport.endCompoundEdit();
	}
}
