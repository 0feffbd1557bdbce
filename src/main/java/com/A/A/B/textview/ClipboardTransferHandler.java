/*
 * Connects Swing's copy mechanism to a StyledTextView. install puts a handler on the content view,
 * only copying is offered, and the exported data is the view's current selection as plain text.
 * With no selection nothing is exported.
 */
package com.A.A.B.textview;

import com.A.A.B.scroll.ContentView;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class ClipboardTransferHandler extends TransferHandler
{
	private StyledTextView view;

	public static void install(ContentView contentView, StyledTextView view)
	{
		contentView.setTransferHandler(new ClipboardTransferHandler(view));
	}

	public ClipboardTransferHandler(StyledTextView view)
	{
		this.view = view;
	}
	
	public int getSourceActions(JComponent c)
	{
		return TransferHandler.COPY;
	}

	protected Transferable createTransferable(JComponent c)
	{
		String selectedText = view.getSelectedText();
		if (selectedText == null) {
			// Returning null makes TransferHandler skip the export, so a copy with nothing
			// selected leaves the clipboard unchanged.
			return null;
		}
		return new StringSelection(selectedText);
	}	
}
