/*
 * Draws two XOR lines, one vertical LINE_OFFSET pixels in from the left and one horizontal
 * LINE_OFFSET above the bottom, and reserves that space as left and bottom insets. A doubled,
 * shadowed border adds a second pair one pixel outward, which DraggableLabel toggles to blink.
 */
package com.melmedor.ui.textline;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class XorLineBorder extends AbstractBorder {
  public static final int LINE_OFFSET = 5;

  private boolean doubled;
  private boolean shadowed = false;

  public XorLineBorder(boolean doubled) {
    this.doubled = doubled;
  }

  public void setShadowed(boolean shadowed) {
    this.shadowed = shadowed;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    g.setColor(Color.black);
    // XOR against white inverts the pixels under the lines, so they show on any background, and
    // drawing twice restores it.
    g.setXORMode(Color.white);
    int lineX = x + LINE_OFFSET;
    g.drawLine(lineX, y, lineX, y + height - 1);
    int lineY = y + height - LINE_OFFSET;
    g.drawLine(x, lineY, x + width - 1, lineY);
    if (doubled && shadowed) {
      lineX--;
      g.drawLine(lineX, y, lineX, y + height - 1);
      lineY++;
      g.drawLine(x, lineY, x + width - 1, lineY);
    }
  }

  @Override
  public Insets getBorderInsets(Component c) {
    return new Insets(0, LINE_OFFSET, LINE_OFFSET, 0);
  }

  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    insets.left = LINE_OFFSET;
    insets.bottom = LINE_OFFSET;
    insets.right = insets.top = 0;
    return insets;
  }
}
