/*
 * Reports a fixed width and height but paints nothing, so it holds space where an icon would
 * otherwise be drawn.
 */
package com.ui.widgets;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SizedIcon implements Icon
{
    private int width;
    private int height;

    public SizedIcon(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getIconHeight()
    {
        return height;
    }

    public int getIconWidth()
    {
        return width;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y)
    {
    }
}
