/*
 * Action that undoes the last edit through an UndoSupport when it fires from a toolbar, key
 * binding or menu. Icons in two sizes are loaded once for the class, and the tooltip ends with the
 * accelerator text. UndoSupport creates it and enables it only when undo is possible.
 */
package com.A.A.B.undo;

import com.ui.widgets.KeyBindings;
import com.ui.widgets.ToolbarAction;
import com.ui.widgets.ToolbarIcons;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class UndoAction extends ToolbarAction
{
	public static final Icon undoSmallIcon = ToolbarIcons.loadIcon("undo_16.png");
	public static final Icon undoLargeIcon = ToolbarIcons.loadIcon("undo_24.png");

	private UndoSupport manager;

	public UndoAction(UndoSupport manager, KeyStroke accelerator)
	{
		this.manager = manager;
		putValue(NAME, "Undo");
		putValue(SMALL_ICON, undoSmallIcon);
		putValue("largeIcon", undoLargeIcon);
		putValue(SHORT_DESCRIPTION, "Undo edit" + KeyBindings.getAcceleratorText(accelerator));
	}

	public void actionPerformed(ActionEvent e)
	{
		// UndoSupport.undo refreshes both actions afterwards, so the button state stays in step.
		manager.undo();
	}
}
