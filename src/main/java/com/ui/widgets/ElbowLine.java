package com.ui.widgets;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Component that draws a connecting line with two elbows.
 */
public class ElbowLine extends JComponent
{
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private int orientation;
    private int startOffset;
    private int endOffset;

    public ElbowLine(int orientation)
    {
        this.orientation = orientation;
    }

    /**
     * Sets the starting offset.
     */
    public void setStartOffset(int value)
    {
        startOffset = value;
        repaint();
    }

    /**
     * Sets the ending offset.
     */
    public void setEndOffset(int value)
    {
        endOffset = value;
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        if (orientation == HORIZONTAL)
        {
            //draw horizontal line
            int center = getWidth() / 2;
            g.drawLine(0, startOffset, center, startOffset);

            //draw vertical line
            g.drawLine(center, startOffset, center, endOffset);

            //draw horizontal line
            g.drawLine(center, endOffset, getWidth(), endOffset);
        }
        else
        {
            //draw vertical line
            int center = getHeight() / 2;
            g.drawLine(startOffset, 0, startOffset, center);

            //draw horizontal line
            g.drawLine(startOffset, center, endOffset, center);

            //draw vertical line
            g.drawLine(endOffset, center, endOffset, getHeight());
        }
    }
}
