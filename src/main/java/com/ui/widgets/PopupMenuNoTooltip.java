package com.ui.widgets;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu which automatically removes the tooltips of any added menu item.
 */
public class PopupMenuNoTooltip extends JPopupMenu
{
    /**
     * The tooltip is cleared after adding, so any tooltip the item carried in is removed.
     */
    @Override
    public JMenuItem add(JMenuItem menuItem)
    {
        super.add(menuItem);
        menuItem.setToolTipText(null);
        return menuItem;
    }

    @Override
    public JMenuItem add(Action a)
    {
        // A menu item built from an Action may take its tooltip from that Action, so it is cleared
        // after creation.
        JMenuItem menuItem = super.add(a);

        menuItem.setToolTipText(null);
        return menuItem;
    }
}
