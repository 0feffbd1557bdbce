/*
 * Provides a label that the user moves over its parent by dragging it with the left mouse button,
 * or with the arrow keys, where Ctrl gives larger steps. The label converts between its own
 * location and a text position. While it has focus, a timer toggles the shadow of a doubled XOR
 * border every 500 ms, so the marker blinks; on focus loss the timer stops and the plain border
 * returns. Mouse listeners sit on the parent and test each press against the label, and every move
 * is clamped to the parent's size.
 */
package com.melmedor.ui.textline;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class DraggableLabel extends JLabel {
  /**
   * These offsets, together with LINE_OFFSET, map between the stored text position and the label's
   * top-left corner.
   */
  private static final int OFFSET_X = -4;
  private static final int OFFSET_Y = -5;

  private XorLineBorder plainBorder, focusBorder;
  private Timer blinkTimer;
  /**
   * Alternates on each timer tick; it is read and written only inside the event-thread runnable.
   */
  private boolean caretVisible = true;
  /**
   * Keeps the drag and key listeners from being installed again when the parent changes later.
   */
  private boolean listenersInstalled = false;

  /**
   * Set by a left press on the label and cleared on release; drag events move the label only while
   * it is true.
   */
  private boolean dragging = false;
  /**
   * Distance from the mouse point to the label's corner at press time, so the label keeps its grip
   * point while dragged.
   */
  private int dragOffsetX = 0;
  private int dragOffsetY = 0;

  public DraggableLabel(String text) {
    super(text);
    createBorders();
    configureLabel();
    installFocusAndHierarchyListeners();
  }

  public void setTextPosition(int textPositionX, int textPositionY) {
    // Inverse of getPositionX and getPositionY. With LINE_OFFSET 5, text position (100, 50) puts
    // the label at (100 - 5 - 4, 50 + 5 - 5) = (91, 50), and getPositionX then gives 91 + 5 + 4 =
    // 100.
    setLocation(textPositionX - XorLineBorder.LINE_OFFSET + OFFSET_X,
                textPositionY + XorLineBorder.LINE_OFFSET + OFFSET_Y);
  }

  public int getPositionX() {
    return getX() + XorLineBorder.LINE_OFFSET - OFFSET_X;
  }

  public int getPositionY() {
    return getY() - XorLineBorder.LINE_OFFSET - OFFSET_Y;
  }

  private void createBorders() {
    plainBorder = new XorLineBorder(false);
    focusBorder = new XorLineBorder(true);
  }

  private void configureLabel() {
    setBorder(plainBorder);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    // needed so this component can receive keyboard focus
    setFocusable(true);
  }

  private void installFocusAndHierarchyListeners() {
    addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        // A new Timer is created on each focus gain and cancelled on focus loss; the first tick
        // runs at once, then every 500 ms.
        blinkTimer = new Timer();
        blinkTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            // The border is changed on the event thread, where it is painted.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                // The shadow takes the previous caretVisible value, so the extra lines appear on
                // one tick and vanish on the next.
                focusBorder.setShadowed(caretVisible);
                caretVisible = !caretVisible;
                repaint();
              }
            });
          }
        }, 0, 500);
        setBorder(focusBorder);
      }

      public void focusLost(FocusEvent e) {
        blinkTimer.cancel();
        setBorder(plainBorder);
      }
    });

    // the drag listeners go on the parent, so they are installed once a parent exists
    addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        // Only parent changes are acted on; other hierarchy events install nothing.
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
          if (!listenersInstalled) {
            installDragListeners();
          }
        }
      }
    });
  }

  private void installDragListeners() {
    // Listeners attach to the parent present at the first parent change; a later parent does not
    // get them, because listenersInstalled stays true.
    Container parent = getParent();

    parent.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Only left-button presses whose point the parent resolves to this label start a drag;
        // presses elsewhere on the parent are ignored.
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && getParent().getComponentAt(e.getPoint()) == DraggableLabel.this) {
          if (!hasFocus()) {
            requestFocus();
          }
          if (!dragging) {
            dragging = true;
            // Mouse points are in the parent's coordinates, the same space as getX and getY, so
            // mouseDragged can add the offset back directly.
            dragOffsetX = getX() - e.getX();
            dragOffsetY = getY() - e.getY();
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
          }
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (dragging) {
          dragging = false;
          setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
      }
    });

    parent.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseDragged(MouseEvent e) {
        if (dragging) {
          int x = clampX(e.getX() + dragOffsetX);
          int y = clampY(e.getY() + dragOffsetY);
          setLocation(x, y);
        }
      }
    });

    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Plain arrow keys move the label by 1 pixel, Ctrl+arrow by 10.
        int delta = (e.getModifiers() & KeyEvent.CTRL_MASK) == 0 ? 1 : 10;
        int x = getX();
        int y = getY();
        switch (e.getKeyCode()) {
          case KeyEvent.VK_RIGHT:
            x = clampX(x + delta);
            break;
          case KeyEvent.VK_LEFT:
            x = clampX(x - delta);
            break;
          case KeyEvent.VK_UP:
            y = clampY(y - delta);
            break;
          case KeyEvent.VK_DOWN:
            y = clampY(y + delta);
            break;
        }
        // Other keys leave x and y unchanged, so this call keeps the current location.
        setLocation(x, y);
      }
    });

    listenersInstalled = true;
  }

  private int clampX(int x) {
    // Bounds x so the vertical line, drawn LINE_OFFSET pixels in from the left edge, runs between
    // the parent's edges: in a 400-wide parent, x stays within -5 to 395.
    return Math.min(getParent().getWidth() - XorLineBorder.LINE_OFFSET, Math.max(-XorLineBorder.LINE_OFFSET, x));
  }

  private int clampY(int y) {
    // Same for the horizontal line LINE_OFFSET above the bottom: for a label 20 high in a 300-high
    // parent, y stays within -15 to 285.
    return Math.min(getParent().getHeight() - getHeight() + XorLineBorder.LINE_OFFSET,
                    Math.max(-getHeight() + XorLineBorder.LINE_OFFSET, y));
  }
}
