package com.ui.widgets;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Menu item whose tool tips don't show up even if it is associated with 
 * an action that has one.  
 */
public class NoTooltipMenuItem extends JMenuItem
{
    public NoTooltipMenuItem(Action action)
    {
        super(action);
        // Clears the tool tip the action set during construction.
        setToolTipText(null);
    }
}
