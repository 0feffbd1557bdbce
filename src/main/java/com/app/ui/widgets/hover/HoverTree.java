package com.app.ui.widgets.hover;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <P>A Tree which renders the hovered value off to one side or
 * the other to its full extent.</P>
 */
public class HoverTree extends JTree implements HoverSupport {

  private boolean hoverEnabled;
  
  private int expandMode;
  
  /** Hover row used for hover component. */
  private int hoverRow;

  /** The overlay that shows the hovered node. */
  private HoverOverlay overlay;

  /** Timer used to delay the tooltip. */
  private Timer delayTimer;

  /** Size of the current overlay. Stored for positioning. */
  private Dimension preferredSize;

  /** The offset of the viewport relative to the tooltip being invoked.
   * Calculated as: Rectangle(viewport.Location - hoverComponent.Location).
   * Used for determining if to show the tooltip or not. */
  private Insets overflow;

  /** Used to track the last location of the mouse in
   * case a hover event should happen after a resize. */
  private Point lastScreenPoint;

  /**
   * @see JTree#JTree()
   */
  public HoverTree() {
    super();
    // MODE_HORIZONTAL + MODE_VERTICAL equals MODE_BOTH. Each constructor sets the fields before
    // initListeners runs.
    expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
    hoverRow = -1;
    hoverEnabled = true;
    overflow = new Insets(0, 0, 0, 0);
    initListeners();
  }

  /**
   * @see JTree#JTree(TreeModel)
   */
  public HoverTree(TreeModel treeModel) {
    super(treeModel);
    expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
    hoverRow = -1;
    hoverEnabled = true;
    overflow = new Insets(0, 0, 0, 0);
    initListeners();
  }

  /**
   * @see JTree#JTree(TreeNode)
   */
  public HoverTree(TreeNode root) {
    super(root);
    expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
    hoverRow = -1;
    hoverEnabled = true;
    overflow = new Insets(0, 0, 0, 0);
    initListeners();
  }  

  /**
   * @see JTree#JTree(TreeNode, boolean)
   */  
  public HoverTree(TreeNode root, boolean asksAllowsChildren) {
    super(root, asksAllowsChildren);
    expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
    hoverRow = -1;
    hoverEnabled = true;
    overflow = new Insets(0, 0, 0, 0);
    initListeners();
  }

  /**
   * @see JTree#JTree(Hashtable)
   */
  public HoverTree(Hashtable value) {
    super(value);
    expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
    hoverRow = -1;
    hoverEnabled = true;
    overflow = new Insets(0, 0, 0, 0);
    initListeners();
  }

  /**
   * @see JTree#JTree(Object[])
   */
  public HoverTree(Object[] value) {
    super(value);
    expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
    hoverRow = -1;
    hoverEnabled = true;
    overflow = new Insets(0, 0, 0, 0);
    initListeners();
  }

  /**
   * @see JTree#JTree(Vector)
   */
  public HoverTree(Vector value) {
    super(value);
    expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
    hoverRow = -1;
    hoverEnabled = true;
    overflow = new Insets(0, 0, 0, 0);
    initListeners();
  }
  
  /**
   * Sets up the appropriate listeners on this tree.
   */
  private void initListeners() {
    // The overlay keeps this adapter and calls through it for the hover component and for
    // redispatching events.
    overlay = new HoverOverlay(new TreeHostAdapter(this));
    
    // Set up the Timer to introduce the delay before showing the overlay window.
    delayTimer = new Timer(0, new TreeHoverTimerAction());
    // This is a one-shot timer: each restart schedules a single delayed show.
    delayTimer.setRepeats(false);
    
    // Setup event listeners.
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseExited(MouseEvent e) {
        // Unlike the list, the tree ignores exits completely while hovering is disabled.
        if (!hoverEnabled)
          return;
        
        // Stop the delay timer from restoring the overlay if any strange events happen to close the window.
        delayTimer.stop();        
        
        // Exiting onto the overlay stays inside the visible rect, so the hover state is kept.
        if (!getVisibleRect().contains(e.getPoint())) {
          clearOverlay();
          hoverRow = -1;
          lastScreenPoint = null;
        }
      }
      
      @Override
      public void mousePressed(MouseEvent e) {
        if (hoverEnabled && overlay != null && overlay.isOverlayVisible()) {
          overlay.dismiss();
        }
      }         
    });
    
    addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        if (hoverEnabled) {
          // Keep track of last location in case of component resize events. To start a hover event.
          Point point = new Point(e.getPoint());
          SwingUtilities.convertPointToScreen(point, HoverTree.this);
          lastScreenPoint = point;

          // getRowForLocation only returns a row when the point is on the node's bounds. Empty
          // space to the right of a node gives -1, so no extra last-row check is needed.
          int row = getRowForLocation(e.getX(), e.getY());          
          if (hoverRow != row || row == -1) {
            // Get rid of the hover component immediately, and stop the delay timer.
            clearOverlay();
            delayTimer.stop();
          }

          if (row == -1) {
            hoverRow = row;
          } else if (row != hoverRow) {
            hoverRow = row;
            updateOverlayBounds();
            // The timer only starts when the node is clipped in a direction the expand mode
            // allows.
            if (overflowsInMode(overflow, hoverRow, expandMode))
              delayTimer.restart();
          }
        }
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        if (hoverEnabled) {
          // Keep track of last location in case of component resize events. To start a hover event.
          Point point = new Point(e.getPoint());
          SwingUtilities.convertPointToScreen(point, HoverTree.this);
          lastScreenPoint = point;
        }        
      }    
    });

    addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        // A showing change of this component or of an ancestor stops the timer and clears the overlay.
        if (hoverEnabled && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
          if (!isShowing()) {
            delayTimer.stop();
            clearOverlay();
            lastScreenPoint = null;
          }
        }
      }
    });
    
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        if (hoverEnabled) {
          // Without a known pointer position, a resize or move just removes the overlay, since its
          // position would no longer match the node.
          if (lastScreenPoint == null) {
            clearOverlay();
          } else {
            Point point = new Point(lastScreenPoint);
            SwingUtilities.convertPointFromScreen(point, HoverTree.this);
            updateHoverAt(point.x, point.y);
          }
        }
      }
      
      @Override
      public void componentMoved(ComponentEvent e) {
        if (hoverEnabled) {
          if (lastScreenPoint == null) {
            clearOverlay();
          } else {
            Point point = new Point(lastScreenPoint);
            SwingUtilities.convertPointFromScreen(point, HoverTree.this);
            updateHoverAt(point.x, point.y);
          }
        }  
      }    
    });
  }  
  
  /**
   * <p>Sets whether or not to allow the hover component
   * to be displayed. If hovering is disabled any visible
   * hover components will immediately be concealed.</p>
   */
  public void setHoverEnabled(boolean enable) {
    hoverEnabled = enable;
    
    if (!hoverEnabled)
      overlay.hideOverlay();    
  }  
  
  /**
   * Returns true if hovering over cells is enabled.
   */
  public boolean isHoverEnabled() {
    return hoverEnabled;
  }   
  
  /**
   * Returns the hover expand mode. One of MODE_HORIZONTAL,
   * MODE_VERTICAL, or MODE_BOTH.
   */
  public int getExpandMode() {
    return expandMode;
  }
  
  /**
   * <p>Sets the expand mode based on the constants: MODE_HORIZONTAL,
   * MODE_VERTICAL, or MODE_BOTH. Mode determines in which direction to
   * expand the hover component.</p>
   */
  public void setExpandMode(int mode) {
    expandMode = mode;
  }  
  
  /**
   * <p>Sets the delay until the overlay is displayed in
   * milliseconds. The default is 0.</p>
   */
  public void setDelay(int delay) {
    delayTimer.setDelay(delay);
  } 
  
  /**
   * <p>Returns the component used for hovering over nodes. If no
   * component is needed, null is returned. If this method returns null hovering
   * doesn't occur. The component is obtained from getCellRenderer().</p>
   */  
  Component getHoverComponent() {
    // For -1 or a row past the end, getPathForRow gives null, so no hover happens.
    TreePath path = getPathForRow(hoverRow);
    if (path == null)
      return null;
    
    // No hovering when editing.
    if (path.equals(getEditingPath()))
      return null;
    
    Object object = path.getLastPathComponent();
    // Objects that are not TreeNodes are treated as leaves.
    boolean isLeaf = (object instanceof TreeNode) ? ((TreeNode)object).isLeaf() : true;
    boolean isSelected = isPathSelected(path);
    boolean isExpanded = isExpanded(path);
    boolean cellHasFocus = hasFocus() && (hoverRow == getLeadSelectionRow()); 
    
    return getCellRenderer().getTreeCellRendererComponent(this, object, isSelected, isExpanded, isLeaf, hoverRow, cellHasFocus);
  }  
  
  /**
   * Redispatches the passed in MouseEvent from the hover
   * component to this tree.
   */  
  void redispatchMouseEvent (MouseEvent e) {
    if (e.getComponent() == this) { // No need to redispatch using already correct target
      return;
    }
    translateEvent(e);

    if (e.getID() == MouseEvent.MOUSE_ENTERED)
      return;
    
    if (e.getID() == MouseEvent.MOUSE_EXITED && getVisibleRect().contains(e.getPoint()))
      return;
    
    if (e.getID() == MouseEvent.MOUSE_MOVED && !getVisibleRect().contains(e.getPoint())) {
      // A move outside the visible rect means the pointer has left the tree, so the move is turned
      // into an exit.
      e = new MouseEvent(e.getComponent(), MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), false);
    }

    if (e instanceof MouseWheelEvent) { // Mouse wheel events are wrapped separately.
      dispatchEvent(new ForwardedWheelEvent((MouseWheelEvent) e, this));
    } else {
      dispatchEvent(new ForwardedMouseEvent(e, this));         
    }
  }

  /**
   * <p>Translates the event's coordinates from the hover
   * component to the coordinate space of this tree.</p>
   */  
  private void translateEvent(MouseEvent e) {
    if (hoverRow != -1) {
      // Converts from the node's origin into tree coordinates. The offset comes from the path
      // bounds, which include the node's indent.
      Point pt = getPathBounds(getPathForRow(hoverRow)).getLocation();

      e.translatePoint(pt.x, pt.y);
    }    
    e.setSource(this);
  }  
  
  /**
   * Clears the overlay if it's visible.
   */  
  public void clearOverlay() {
    if (overlay != null && overlay.isOverlayVisible()) {
      overlay.hideOverlay();
    }
  }
  
  private void updateHoverAt(int x, int y) {
    int row = getRowForLocation(x, y);
    if (row == -1) {
      clearOverlay();
      delayTimer.stop();
      hoverRow = row;
    } else {
      hoverRow = row;
      updateOverlayBounds();
      if (overflowsInMode(overflow,hoverRow,expandMode)) {
        if (overlay.isOverlayVisible()) {
          clearOverlay();
          showOverlay();
        } else if (!delayTimer.isRunning()) {
          delayTimer.restart();
        }
      } else if (overlay.isOverlayVisible()) {
        clearOverlay();
      }
    }       
  }
  
  /**
   * Displays the overlay over the hovered node. This method
   * uses the preferredSize and overflow fields which should
   * be set before calling this method. This call requires
   * there to be a valid hover row.
   */  
  private void showOverlay() {
    overlay.setOverflow(overflow.top, overflow.left, overflow.bottom, overflow.right);

    // These insets are always zero, so the origin is the node's bounds origin.
    Insets insets = new Insets(0, 0, 0, 0);
    
    Rectangle bounds = getPathBounds(getPathForRow(hoverRow));
    
    Point point = bounds.getLocation();
    int x  = point.x - insets.left;
    int y;

    // Center the hover component vertically when it is shorter than the row.
    if (preferredSize.height < bounds.height) {
      // Example: row height 20 and overlay height 16 give y = point.y + 2.
      y = (bounds.height - preferredSize.height) / 2 + point.y - insets.top;
    } else {
      y = point.y - insets.top;
    }

    overlay.showAt(x, y, preferredSize.width, preferredSize.height);
  }
  
  /**
   * Calculates if hovering should be done on this cell.
   * Returns true if the cell should be hovered, otherwise false.
   */  
  protected boolean overflowsInMode(Insets overflow, int row, int mode) {
    // Calculate Horizontal first because if we are in horizontal mode we don't want to
    // confuse things by a vertical expansion as well.
    if (mode == MODE_HORIZONTAL)
      return ((overflow.left > 0 || overflow.right > 0) && overflow.top == 0 && overflow.bottom == 0);
    
    if (mode == MODE_VERTICAL)
      return (overflow.top > 0 || overflow.bottom > 0);    

    return (overflow.left > 0 || overflow.right > 0 || overflow.top > 0 || overflow.bottom > 0);
  }    
  
  /**
   * Calculates the overlay size and offset based on the
   * hover component size and its relation to the viewport. This
   * method assumes there is a valid hover row. This sets up the
   * overlay so preferredSize has the width that should be assigned to the
   * hover component, and height so the hover component can be painted.
   * It also sets up the overflow so we can determine if the overlay
   * should be drawn at all.
   */  
  private void updateOverlayBounds() {
    Rectangle rc = getVisibleRect();
    Rectangle bounds = getPathBounds(getPathForRow(hoverRow));
    Point pt = bounds.getLocation(); 

    // Pull preferred size from the returned hover component.
    Component hoverComp = getHoverComponent();
    if (hoverComp == null)
      return;
    hoverComp.invalidate();
    // The height is the row's bounds height, so in practice the overlay is never shorter than the
    // row and the centering in showOverlay does not shift it. The width is the renderer's full
    // preferred width.
    preferredSize = new Dimension(hoverComp.getPreferredSize().width, bounds.height);
    
    // Calculate the offset used to determine whether the cell should be overflowing or not.
    overflow.left = Math.max(0, (rc.x - pt.x));
    overflow.right = Math.max(0, (pt.x - rc.x) + preferredSize.width - rc.width);
    overflow.top = Math.max(0, (rc.y - pt.y));
    overflow.bottom = Math.max(0, (pt.y - rc.y) + preferredSize.height - rc.height);    
  }  
  
  /**
   * Also updates the UI of the overlay.
   */  
  @Override
  public void updateUI() {
    super.updateUI();

    // updateUI can run during JTree construction before overlay is set, so null is checked here.
    if (overlay != null) {
      overlay.updateOverlayUI();
    }
  }  
  
  /**
   * <p>Action Listener class which, when fired, causes the Overlay
   * to draw itself at the appropriate time and correct size after
   * the delay has occurred before displaying the tooltip.</p>
   */
  private class TreeHoverTimerAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      clearOverlay();
      if (hoverEnabled)
        showOverlay();
    }
  }  
  
  /**
   * <P>The TreeHostAdapter connects this tree with the overlay.</P>
   */
  class TreeHostAdapter implements HoverHost {
    private HoverTree host;
    
    public TreeHostAdapter(HoverTree _host) {
      host = _host;     
    }
    
    public Component getHoverComponent() {
      return host.getHoverComponent();
    }
    
    public void redispatchMouseEvent(MouseEvent e) {
      host.redispatchMouseEvent(e);
    }    
    
    public JComponent getOwner() {
      return host;
    }
  }   

}
