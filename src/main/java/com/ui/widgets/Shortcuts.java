/*
 * A JMenu whose added items carry no tooltip, plus a static modifier mask for menu shortcuts.
 */
package com.ui.widgets;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class Shortcuts extends JMenu {

    public static int menuShortcutKeyMask;

    static {
        // Asking the toolkit for the mask throws when headless, so Ctrl is used there instead.
        if (GraphicsEnvironment.isHeadless()) {
            menuShortcutKeyMask = InputEvent.CTRL_MASK;
        } else {
            menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        }
    }

    @Override
    public JMenuItem add(JMenuItem item) {
        super.add(item);
        // Clears any tooltip the item brought along, such as one taken from an Action's
        // description.
        item.setToolTipText(null);
        return item;
    }

    @Override
    public JMenuItem add(Action action) {
        JMenuItem item = super.add(action);
        item.setToolTipText(null);
        return item;
    }

    public Shortcuts(String s) {
        super(s);
    }

    public Shortcuts(Action action) {
        super(action);
    }
}
