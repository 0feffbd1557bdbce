/*
 * Base for the application's dialogs. Each dialog listens to UIManager and redraws its component
 * tree when the look and feel changes. Modal dialogs are pushed onto and popped off a static stack
 * as they are shown, hidden or disposed, and an optional static listener is told of each change.
 * Hiding a dialog owned by a BaseFrame records that frame as the last owner. Subclasses supply a
 * content width and height. These set the minimum size enforced on resize and the bounds computed
 * by getCenteredBounds and getDialogBounds, where negative values fall back to the dialog's packed
 * or current size.
 */
package com.ui.widgets;

import com.app.platform.Platform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Base dialog class, implements PropertyChangeListener for Look-and-Feel changes
 */
public abstract class BaseDialog2 extends JDialog implements PropertyChangeListener
{
  /**
   * Called with the dialog whose visibility changes, after the open-dialog stack is updated and
   * before the window is actually shown, hidden or disposed.
   */
  public interface VisibilityListener
  {
    public void onVisibilityChanged(boolean visibility, BaseDialog2 topDialog);
  }

  /**
   * One listener for the whole application; setting a new one replaces the old, and null turns
   * notification off.
   */
  private static VisibilityListener visibilityListener;
  public static VisibilityListener getVisibilityListener() { return visibilityListener; }

  /**
   * Frame that last owned a dialog being hidden, or that was set explicitly.
   */
  private static BaseFrame lastOwner;

  public static BaseFrame getLastOwner() { return lastOwner; }

  /**
   * The most recently pushed modal dialog still on the stack, or null when the stack is empty.
   */
  public static BaseDialog2 getTopDialog()
  {
      if (openDialogs.isEmpty()) {
          return null;
      }
      return openDialogs.peek();
  }

  /**
   * A negative value makes getCenteredBounds pack the dialog and use at least the packed size;
   * getDialogBounds treats exactly -1 as keep the current size.
   */
  protected abstract int getContentWidth();
  protected abstract int getContentHeight();

  /**
   * When set, this window is centred over instead of the owner.
   */
  private Window relativeWindow;

  public BaseDialog2(BaseFrame parentFrame)
  {
    super(parentFrame == null ? null : parentFrame.getParentFrame(parentFrame));
    initDialog();
  }

  public BaseDialog2(BaseDialog2 parentDialog)
  {
    // asDialog is called on the parent, so a parent subclass can supply a different owner Dialog;
    // by default the parent itself becomes the owner.
    super(parentDialog == null ? null : parentDialog.asDialog(parentDialog));
    initDialog();
  }

  public static void setLastOwner(BaseFrame lastOwner)
  {
    BaseDialog2.lastOwner = lastOwner;
  }

  public static void setVisibilityListener(VisibilityListener visibilityListener)
  {
    BaseDialog2.visibilityListener = visibilityListener;
  }

  protected Dialog asDialog(BaseDialog2 dialog)
  {
    return dialog;
  }

  protected void onLookAndFeelChanged()
  {
  }

  /**
   * Not called by the constructors, so a subclass must call it to get minimum-size enforcement.
   * The check runs after a resize and enlarges the window back: dragging to 200x150 with minimums
   * of 300x100 resizes it to 300x150.
   */
  protected void installResizeLimits()
  {
      addComponentListener(new ComponentAdapter()
      {
          public void componentResized(ComponentEvent event)
          {
              int windowWidth = getWidth();
              int windowHeight = getHeight();
              boolean resize = false;

              int minimumWidth = getMinimumWidth();
              if (windowWidth < minimumWidth) {
                  resize = true;
                  windowWidth = minimumWidth;
              }

              int minimumHeight = getMinimumHeight();
              if (windowHeight < minimumHeight) {
                  resize = true;
                  windowHeight = minimumHeight;
              }

              if (resize) {
                  // setSize fires componentResized again, but the new size passes both checks, so
                  // it does not repeat.
                  setSize(windowWidth, windowHeight);
              }
          }
      });
  }

  protected int getMinimumWidth()
  {
      return getContentWidth();
  }

  protected int getMinimumHeight()
  {
      return getContentHeight();
  }

  protected void setContentPanel(JPanel panel)
  {
      Container contentPane = getContentPane();
      // The layout is replaced with a BorderLayout so the panel fills the whole content pane.
      contentPane.setLayout(new BorderLayout());
      contentPane.add(panel, BorderLayout.CENTER);
  }

  private void initDialog()
  {
          setBackground(UIManager.getColor("control"));
          // UIManager holds this dialog as a listener until dispose removes it.
          UIManager.addPropertyChangeListener(BaseDialog2.this);
  }

  public void setVisible(boolean visible)
  {
      // Only modal dialogs are tracked, and only on a real change, so showing a dialog that is
      // already visible does not push it twice.
      if (isModal()) {
          if ((visible && !isVisible()) || (!visible && isVisible())) {
              trackVisibility(visible);
              if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(visible, this);
              }
          }
      }

      if (!visible && isVisible()) {
          if (getOwner() instanceof BaseFrame) {
              lastOwner = (BaseFrame)getOwner();
          }
      }

      // Called last: for a modal dialog, showing blocks until it is hidden, so the stack and
      // listener must be updated first.
      super.setVisible(visible);
  }

  public Window getRelativeWindow() { return relativeWindow; }

  public void setRelativeWindow(Window windowRepresentingAllMainWindows) {
    relativeWindow = windowRepresentingAllMainWindows;
  }
  public Window getParentWindow() {
    return (Window)super.getParent();
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    // Only a change of the whole look and feel refreshes the tree; other UIManager property
    // changes are ignored.
    if (event.getPropertyName().equals("lookAndFeel")) {
      SwingUtilities.updateComponentTreeUI(this);
      onLookAndFeelChanged();
    }
  }

  public void dispose()
  {
    // Unregistered first, so a disposed dialog is no longer referenced by UIManager.
    UIManager.removePropertyChangeListener(this);
    // Disposing hides the dialog without setVisible, so a modal one leaves the stack here.
    if (isModal() && isVisible()) {
        trackVisibility(false);
        if (visibilityListener != null) {
          visibilityListener.onVisibilityChanged(false, this);
        }
    }
    super.dispose();
  }

  public Rectangle getCenteredBounds()
  {
      // Centres over the relative window if one is set, otherwise over the owner; when that window
      // is hidden, the whole screen from 0,0 is used.
      Window parent = relativeWindow != null ? relativeWindow : getParentWindow();
      Rectangle bounds;
      if (parent.isVisible()) {
          bounds = parent.getBounds();
      } else {
          bounds = new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
      }

      // Content sizes grow by 20% on Linux and SunOS, so 400 becomes 480.
      float scale = 1.0f;
      if (Platform.isLinux() || Platform.isSunOS()) {
          scale = 1.2f;
      }
      
      int width = (int)(scale * getContentWidth());
      int height = (int)(scale * getContentHeight());
      // A negative size means at least that many pixels, or the packed size if larger. For
      // example, a width of -300 with a packed width of 350 gives 350.
      if (width < 0 || height < 0) {
          // Gotta pack first
          pack();
          if (width < 0) width = Math.max(-width, getWidth());
          if (height < 0) height = Math.max(-height, getHeight());
      }

      // Shrinks the area to the dialog's size around its centre. A parent 1000 wide at x 100 with
      // a dialog width of 400 gives an adjustment of 600, then x 400 and width 400.
      int widthAdjust = bounds.width - width;
      int heightAdjust = bounds.height - height;

      bounds.x += widthAdjust / 2;
      bounds.width -= widthAdjust;
      bounds.y += heightAdjust / 2;
      bounds.height -= heightAdjust;

      // Only the left and top edges are pulled back onto the screen; a dialog larger than the area
      // can still extend past the right or bottom.
      if (bounds.x < 0) {
          bounds.translate(-bounds.x, 0);
      }

      if (bounds.y < 0) {
          bounds.translate(0, -bounds.y);
      }

      return bounds;
  }

  /**
   * Bounds for a dialog that has sized itself, as in BaseFrame.computeBounds: a content size of
   * -1 keeps the size the dialog already has, where getCenteredBounds would pack it again. The
   * height grows when the content, laid out again at the new width, needs more (wrapping text).
   * Centred over the parent, or over the screen when the parent is hidden.
   */
  public Rectangle getDialogBounds()
  {
      if (getContentWidth() != -1 && getContentHeight() != -1) {
          return getCenteredBounds();
      }
      int width = getContentWidth() == -1 ? getWidth() : getContentWidth();
      int height = getContentHeight();
      if (height == -1) {
          setSize(width, getHeight());
          // The dialog is laid out at the target width, and then every descendant is marked
          // invalid so the next getPreferredSize is computed afresh for that width.
          validate();
          invalidateTree(this);
          height = Math.max(getHeight(), getPreferredSize().height);
      }
      Window parent = relativeWindow != null ? relativeWindow : getParentWindow();
      Rectangle area = parent.isVisible() ? parent.getBounds()
          : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
      // No platform scaling here, and each coordinate is clamped to zero or more. An area 800 wide
      // with a width of 1000 gives x = max(0, -100) = 0.
      return new Rectangle(Math.max(0, area.x + (area.width - width) / 2),
          Math.max(0, area.y + (area.height - height) / 2), width, height);
  }

  /**
   * Recursively invalidates every descendant, not only the direct children.
   */
  private static void invalidateTree(Container container)
  {
      for (Component child : container.getComponents()) {
          child.invalidate();
          if (child instanceof Container) {
              invalidateTree((Container)child);
          }
      }
  }

    /**
     * On push, a warning is printed to standard output when the owner is not the current top
     * dialog, and the push happens anyway. On pop, the dialog is removed only if it is on top, so
     * a dialog hidden out of order stays on the stack.
     */
    private void trackVisibility(boolean visible)
    {
        if (visible) {
            if (!openDialogs.empty()) {
                BaseDialog2 top = openDialogs.peek();
                Window owner = getOwner();
                if (owner != null && top != owner) {
                    System.out.println("warning: " + getClass() + " should have " + top.getClass() + " as parent but has " + owner.getClass());
                }
            }
            openDialogs.push(this);
        } else {
            if (!openDialogs.empty() && openDialogs.peek() == this) {
                openDialogs.pop();
            }
        }
    }

    /**
     * Walks the window's component tree and prints each button icon with zero width or height,
     * followed by that button's chain of parents up to the top.
     */
    public static void checkWindowIcons(Window window)
    {
        checkComponentIcons(window.getComponents());
    }

    private static void checkComponentIcons(Component[] components)
    {
        if (components == null) {
            return;
        }

        for(int loop = 0; loop < components.length; loop++) {
            Component comp = components[loop];
            // Buttons are not searched inside; any other container is searched recursively.
            if (comp instanceof JButton) {
                JButton button = (JButton)comp;
                Icon icon = button.getIcon();
                if (icon != null && (icon.getIconHeight() == 0 || icon.getIconWidth() == 0)) {
                    System.out.println("icon with zero dimensions " + icon);
                    Component current = comp;
                    while (current != null) {
                        System.out.println(current);
                        current = current.getParent();
                    }
                }
            } else if (comp instanceof Container) {
                checkComponentIcons(((Container)comp).getComponents());
            }
        }
    }

    /**
     * Holds the shown modal dialogs with the newest on top; only trackVisibility pushes or pops
     * it.
     */
    private static Stack<BaseDialog2> openDialogs = new Stack<BaseDialog2>();
}
