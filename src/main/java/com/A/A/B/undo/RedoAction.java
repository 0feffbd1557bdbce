/*
 * Action that redoes the last undone edit through an UndoSupport when it fires from a toolbar, key
 * binding or menu. Icons in two sizes are loaded once for the class, and the tooltip ends with the
 * accelerator text. UndoSupport creates it and enables it only when redo is possible.
 */
package com.A.A.B.undo;

import com.ui.widgets.KeyBindings;
import com.ui.widgets.ToolbarAction;
import com.ui.widgets.ToolbarIcons;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class RedoAction extends ToolbarAction
{
	public static final Icon redoSmallIcon = ToolbarIcons.loadIcon("redo_16.png");
	public static final Icon redoLargeIcon = ToolbarIcons.loadIcon("redo_24.png");

	private UndoSupport manager;

	public RedoAction(UndoSupport manager, KeyStroke accelerator)
	{
		this.manager = manager;
		putValue(NAME, "Redo");
		putValue(SMALL_ICON, redoSmallIcon);
		putValue("largeIcon", redoLargeIcon);
		putValue(SHORT_DESCRIPTION, "Redo edit" + KeyBindings.getAcceleratorText(accelerator));
	}

	public void actionPerformed(ActionEvent e)
	{
		// UndoSupport.redo refreshes both actions afterwards, so the button state stays in step.
		manager.redo();
	}
}
