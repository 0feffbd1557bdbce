/*
 * Paints a solid border of one color and thickness on any chosen subset of a component's four
 * sides, and reports matching insets so layout reserves that space. paintBorder draws one-pixel
 * lines repeatedly, stepping inward each pass; both getBorderInsets variants give the same values.
 */
package com.ui.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Border style with edges (i.e. closed on left, top, etc).
 */
public class EdgeBorder extends AbstractBorder {
    private Color color;
    private int thickness;
    private boolean topEdge, leftEdge, bottomEdge, rightEdge;

    /**
     * Create a Edge border with the specified color.
     */
    public EdgeBorder(Color color, int thickness, boolean topEdge, boolean leftEdge, boolean bottomEdge,
        boolean rightEdge) {
        this.color = color;
        this.thickness = thickness;
        this.topEdge = topEdge;
        this.leftEdge = leftEdge;
        this.bottomEdge = bottomEdge;
        this.rightEdge = rightEdge;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        Graphics2D g2 = (Graphics2D)g;

        // Save original graphics attrs
        Color oldColor = g2.getColor();

        // Configure graphics for border
        g2.setColor(color);

        int t = thickness;
        int dx = x;
        int dy = y;
        int ex = x;
        int ey = y;

        // Each pass draws one-pixel lines while dx and dy move right and down and ex and ey move
        // left and up; with thickness 3 the top edge covers rows y to y+2 and the bottom edge rows
        // y+h-3 to y+h-1.
        for (int i = 0; i < t; i++) {
            if (topEdge) {
                g2.drawLine(x, dy, x + w - 1, dy);
            }

            if (leftEdge) {
                g2.drawLine(dx, y, dx, y + h - 1);
            }

            if (bottomEdge) {
                g2.drawLine(x, ey + h - 1, x + w - 1, ey + h - 1);
            }

            if (rightEdge) {
                g2.drawLine(ex + w - 1, y, ex + w - 1, y + h - 1);
            }

            dx++;
            ex--;
            dy++;
            ey--;
        }

        // Restores the caller's color so later painting on the same Graphics is unaffected.
        g2.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(topEdge ? thickness : 0, leftEdge ? thickness : 0, bottomEdge ? thickness : 0,
            rightEdge ? thickness : 0);
    }

    /**
     * Fills the caller's Insets instead of allocating; thickness 2 with only top and left gives
     * top 2, left 2, bottom 0, right 0.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = topEdge ? thickness : 0;
        insets.left = leftEdge ? thickness : 0;
        insets.bottom = bottomEdge ? thickness : 0;
        insets.right = rightEdge ? thickness : 0;
        return insets;
    }
}
