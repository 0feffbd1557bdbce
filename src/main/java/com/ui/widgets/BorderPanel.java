package com.ui.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Draws the chosen edges of a panel in the scroll bar shadow colour
 */
public class BorderPanel extends JPanel {
    private Color shadowColor;
    private boolean drawTop, drawLeft, drawBottom, drawRight;
    
    /**
     * Create a panel which can draw edges around itself.
     * @param t draw top edge
     * @param l draw left edge
     * @param b draw bottom edge
     * @param r draw right edge
     */
    public BorderPanel(boolean t, boolean l, boolean b, boolean r) {
        drawTop = t; drawLeft = l;
        drawBottom = b; drawRight = r;
        shadowColor = UIManager.getColor("ScrollBar.darkShadow");
        if (shadowColor == null) {
            shadowColor = Color.black;
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        super.paintComponent(g2d);

        Color c = g2d.getColor();
        g2d.setColor(shadowColor);

        int right = getWidth() - 1;
        int bottom = getHeight() - 1;
        if (drawTop) {
            g2d.drawLine(0, 0, right, 0);
        }
        if (drawLeft) {
            g2d.drawLine(0, 0, 0, bottom);
        }
        if (drawBottom) {
            g2d.drawLine(0, bottom, right, bottom);
        }
        if (drawRight) {
            g2d.drawLine(right, 0, right, bottom);
        }

        g2d.setColor(c);
    }        
}
