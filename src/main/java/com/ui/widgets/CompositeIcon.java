/*
 * Lays several icons out side by side as one Swing icon: setIcons caches the summed width and the
 * tallest height, and paintIcon draws each icon left to right with every top aligned at y.
 */
package com.ui.widgets;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CompositeIcon implements Icon
{
    private int totalWidth;
    private int maxHeight;
    private Icon[] icons;

    public CompositeIcon()
    {
    }

    public CompositeIcon(Icon[] icons)
    {
        setIcons(icons);
    }

    public void setIcons(Icon[] icons)
    {
        this.icons = icons;
        totalWidth = 0;
        maxHeight = 0;
        // For icons of 16 by 16 and 20 by 24 this gives a width of 36 and a height of 24. The
        // array and each entry must be non-null.
        for (Icon icon: icons) {
            totalWidth += icon.getIconWidth();
            maxHeight = Math.max(maxHeight, icon.getIconHeight());
        }
    }

    public Icon[] getIcons()
    {
        return icons;
    }

    @Override
    public int getIconHeight()
    {
        return maxHeight;
    }

    @Override
    public int getIconWidth()
    {
        return totalWidth;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int xx = x;

        for (int i = 0; i < icons.length; i++) {
            icons[i].paintIcon(c, g, xx, y);
            xx += icons[i].getIconWidth();
        }
    }
}
