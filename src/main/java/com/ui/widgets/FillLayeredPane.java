package com.ui.widgets;

import java.awt.Component;

import javax.swing.JLayeredPane;

/**
 * JLayeredPane that automatically resizes all children to fill its boundaries.
 */
public class FillLayeredPane extends JLayeredPane
{
    /**
     * Every child gets the full pane bounds whatever its layer, so layers overlay exactly.
     */
    public void doLayout()
    {
        Component[] children = getComponents();
        int length = getComponentCount();
        for(int counter = 0; counter < length; counter++) {
            Component component = children[counter];
            component.setBounds(0, 0, getWidth(), getHeight());
        }
    }
}
