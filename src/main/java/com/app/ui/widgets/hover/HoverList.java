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
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * <P>A List which renders the hover value off to one side or
 * the other to fully reveal its value. This is very handy when
 * you have too many values to fit onto the screen and a value is truncated.</P>
 */
public class HoverList extends JList implements HoverSupport {
	private int expandMode;
	private int hoverIndex;

	/** The overlay that shows the hovered cell. */
	private HoverOverlay overlay;

	/** Timer used to delay the tooltip. */
	private Timer delayTimer;

	/** Used to track the last location of the mouse in
	 * case a hover event should happen after a resize. */
	private Point lastScreenPoint;

	/** Track whether or not to handle hovering. */
	private boolean hoverEnabled;

	/** Size of the current overlay. Stored for positioning. */
	private Dimension preferredSize;

	/** The offset of the viewport relative to the tooltip being invoked.
	 * Calculated as: Rectangle(viewport.Location - hoverComponent.Location).
	 * Used for determining if to show the tooltip or not. */
	private Insets overflow;

	public HoverList() {
		super();
		// MODE_HORIZONTAL + MODE_VERTICAL equals MODE_BOTH, so every constructor starts by
		// expanding in both directions. Each constructor repeats this setup because initListeners
		// needs expandMode and overflow in place first.
		expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
		overflow = new Insets(0, 0, 0, 0);
		hoverIndex = -1;
		hoverEnabled = true;
		initListeners();
	}

	public HoverList(ListModel dataModel) {
		super(dataModel);
		expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
		overflow = new Insets(0, 0, 0, 0);
		hoverIndex = -1;
		hoverEnabled = true;
		initListeners();

	}

	public HoverList(Object[] listData) {
		super(listData);
		expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
		overflow = new Insets(0, 0, 0, 0);
		hoverIndex = -1;
		hoverEnabled = true;
		initListeners();			
	}

	public HoverList(Vector listData) {
		super(listData);
		expandMode = (MODE_HORIZONTAL + MODE_VERTICAL);
		overflow = new Insets(0, 0, 0, 0);
		hoverIndex = -1;
		hoverEnabled = true;
		initListeners();	
	}

	/**
	 * <p>Establishes listeners which notify the overlay to either
	 * display the hovered cell or not and also hide the overlay when appropriate.</p>
	 */
	private void initListeners() {
		// The overlay keeps hold of this adapter and calls back through it for the hover component
		// and for forwarded mouse events.
		overlay = new HoverOverlay(new ListHostAdapter(this));

		// Set up the Timer to introduce the delay before showing the overlay window.
		delayTimer = new Timer(0, new ListHoverTimerAction());
		// This is a one-shot timer: each restart schedules a single show, and a stop cancels a
		// show that has not fired yet.
		delayTimer.setRepeats(false);

		// Setup the event listeners.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				// Stop the delay timer from restoring the overlay if any strange events happen to close the window.
				delayTimer.stop();

				// Exiting onto the overlay, which sits over the list, still counts as inside the
				// visible rect, so the hover state is kept and the overlay does not flicker off.
				if (!getVisibleRect().contains(e.getPoint())) {
					clearOverlay();
					hoverIndex = -1;
					lastScreenPoint = null;
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (overlay != null && overlay.isOverlayVisible()) {
					// Any click dismisses the overlay so the press reaches the list cell
					// underneath.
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
					SwingUtilities.convertPointToScreen(point, HoverList.this);
					lastScreenPoint = point;

					int row = locationToIndex(e.getPoint());
					// The overlay is dropped on a row change and also whenever the pointer is off
					// every row. Staying on the same row keeps the overlay and any pending timer.
					if (hoverIndex != row || row == -1) {
						// Get rid of the hover component immediately, and stop the delay timer.
						clearOverlay();
						delayTimer.stop();
					}

					// See if the last row is being hovered over.
					ListModel model = getModel();
					// locationToIndex snaps points below the last cell to the last row, so that
					// row only counts when the pointer is really inside its bounds.
					if (row != -1 && model != null && row == model.getSize() - 1) {
						Rectangle bounds = getCellBounds(row, row);
						if (!bounds.contains(e.getX(), e.getY()))
							row = -1;
					}

					if (row == -1) {
						// A pointer below the last cell also drops the overlay and any pending timer.
						clearOverlay();
						delayTimer.stop();
						hoverIndex = row;
					} else if (row != hoverIndex) {
						hoverIndex = row;
						updateOverlayBounds();
						// The timer only starts when the cell is clipped in a direction the expand
						// mode allows. A cell that fits entirely never gets an overlay.
						if (overflowsInMode(overflow, expandMode))
							delayTimer.restart();
					}
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (hoverEnabled) {
					// Keep track of last location in case of component resize events. To start a hover event.
					Point point = new Point(e.getPoint());
					SwingUtilities.convertPointToScreen(point, HoverList.this);
					lastScreenPoint = point;
				}		
			}	
		});

		addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Forward the mouse wheel events to the parent.
				HoverList.this.getParent().dispatchEvent(e);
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
				// A resize or move can shift cells under a pointer that has not moved, so the
				// hover is worked out again from the last screen position.
				if (hoverEnabled && lastScreenPoint != null) {
					Point point = new Point(lastScreenPoint);
					SwingUtilities.convertPointFromScreen(point, HoverList.this);
					updateHoverAt(point.x, point.y);
				}
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				if (hoverEnabled && lastScreenPoint != null) {
					Point point = new Point(lastScreenPoint);
					SwingUtilities.convertPointFromScreen(point, HoverList.this);
					updateHoverAt(point.x, point.y);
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
	 * <p>Returns the component used for hovering over cells, or null if
	 * no cell is hovered. If this method returns null hovering
	 * doesn't occur. This component is also used to determine renderer cell size.</p>
	 */
	public Component getHoverComponent() {
		// -1 means no row is hovered.
		if (hoverIndex == -1) {
			return null;
		}
		// The hovered index may be past the end of the model if rows were removed.
		if (hoverIndex >= getModel().getSize()) {
			// Rows removed under the pointer leave hoverIndex past the end. The stale overlay is
			// cleared instead of asking the model for a missing element.
			clearOverlay();
			return null;
		}

		final Object value = getModel().getElementAt(hoverIndex);
		final boolean isSelected = getSelectionModel().isSelectedIndex(hoverIndex);
		// Focus is only painted when the list owns focus and the hovered row is the lead, so it
		// matches how the list paints that cell itself.
		final boolean cellHasFocus = this.isFocusOwner() && (hoverIndex == this.getLeadSelectionIndex());

		return getCellRenderer().getListCellRendererComponent(this, value, hoverIndex, isSelected, cellHasFocus);
	}

	/**
	 * Redispatches the passed-in MouseEvent from the hover
	 * component to this list.
	 */
	void redispatchMouseEvent(MouseEvent e) {
		if (e.getComponent() == this) {
			// No need to redispatch using already correct target
			return;
		}
		translateEvent(e);

		// The overlay's own enter event is not forwarded, since the pointer never left the list as
		// far as the list is concerned.
		if (e.getID() == MouseEvent.MOUSE_ENTERED)
			return;

		// Leaving the overlay while still inside the list's visible area is not a real exit for
		// the list, so the event is dropped.
		if (e.getID() == MouseEvent.MOUSE_EXITED && getVisibleRect().contains(e.getPoint()))
			return;

		if (e.getID() == MouseEvent.MOUSE_MOVED && !getVisibleRect().contains(e.getPoint())) {
			// Moving past the visible rect means the pointer has left the list area, so the move
			// is turned into an exit. The hover state then clears in mouseExited.
			e = new MouseEvent(e.getComponent(), MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), false);
		}

		// Mouse wheel events are wrapped separately.
		if (e instanceof MouseWheelEvent) {
			dispatchEvent(new ForwardedWheelEvent((MouseWheelEvent)e, this));
		} else {
			dispatchEvent(new ForwardedMouseEvent(e, this));
		}
	}

	/**
	 * <p>Translates the event's coordinates from the hover
	 * component to the coordinate space of this list.</p>
	 */
	private void translateEvent(MouseEvent e) {
		if (hoverIndex != -1) {
			// Overlay coordinates start at the hovered cell's origin. Adding the cell location
			// converts them into list coordinates.
			Point point = getCellBounds(hoverIndex, hoverIndex).getLocation();

			e.translatePoint(point.x, point.y);
		}
		e.setSource(this);
	}

	/**
	 * Clears the overlay if it's visible.
	 */
	private void clearOverlay() {
		if (overlay != null && overlay.isOverlayVisible()) {
			overlay.hideOverlay();
			// The whole list is repainted so no leftover overlay pixels remain over the cells.
			RepaintManager.currentManager(this).markCompletelyDirty(this);
		}
	}

	private void updateHoverAt(int x, int y) {
		int index = locationToIndex(new Point(x, y));
		if (index == -1) {
			clearOverlay();
			delayTimer.stop();
		} else {
			// If it's the last row then do a bounds check to see if it should get a hover index at all.
			ListModel model = getModel();
			if (model != null && index == model.getSize() - 1) {
				Rectangle bounds = getCellBounds(index, index);
				if (!bounds.contains(x, y)) {
					// As in mouseMoved, a point below the last cell does not count as hovering it.
					index = -1;
					clearOverlay();
					delayTimer.stop();
				}
			}
		}
		hoverIndex = index;

		// Do expansion evaluation right away. If a tooltip is already displayed, re-evaluate in
		// case the value is being expanded.
		if (hoverIndex != -1) {
			updateOverlayBounds();
			if (overflowsInMode(overflow, expandMode)) {
				// If the overlay is already visible it is redrawn at once with the new size. The
				// delay is not applied again.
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
	 * Displays the overlay over the hovered cell. This method
	 * uses the preferredSize and overflow fields which should
	 * be set before calling this method. This call requires
	 * there to be a valid hover index.
	 */
	private void showOverlay() {
		if (hoverEnabled) {
			overlay.setOverflow(overflow.top, overflow.left, overflow.bottom, overflow.right);

			// These insets are always zero, so the overlay's origin is exactly the cell origin.
			Insets insets = new Insets(0, 0, 0, 0);
			Point point = getCellBounds(hoverIndex, hoverIndex).getLocation();
			int x  = point.x - insets.left;
			int y = point.y - insets.top;
			overlay.showAt(x, y, preferredSize.width, preferredSize.height);
		}
	}

	/**
	 * Calculates the overlay size and offset based on the
	 * hover component size and its relation to the viewport. This
	 * method assumes there is a valid hover index. This sets up the
	 * overlay so preferredSize has the width that should be assigned to the
	 * hover component, and height so the hover component can be painted.
	 * It also sets up the overflow so we can determine if the overlay
	 * should be drawn at all.
	 */
	private void updateOverlayBounds() {
		Rectangle viewport = getVisibleRect();
		Point cellLocation = getCellBounds(hoverIndex, hoverIndex).getLocation();

		// Pull preferred size from the returned hover component.
		Component hoverComp = getHoverComponent();
		if (hoverComp == null)
			return;

		hoverComp.invalidate();
		preferredSize = hoverComp.getPreferredSize();

		if (cellLocation.x <= viewport.x)
			preferredSize.width = Math.max(preferredSize.width, ((viewport.x - cellLocation.x) + viewport.width));

		// Calculate the offset used to determine whether the cell should be overflowing or not.
		overflow.left = Math.max(0, (viewport.x - cellLocation.x));
		overflow.right = Math.max(0, (cellLocation.x - viewport.x) + preferredSize.width - viewport.width);
		overflow.top = Math.max(0, (viewport.y - cellLocation.y));
		overflow.bottom = Math.max(0, (cellLocation.y - viewport.y) + preferredSize.height - viewport.height);
	}

	/**
	 * Also updates the UI of the overlay.
	 */
	@Override
	public void updateUI() {
		super.updateUI();

		// updateUI can run from the JList constructor before overlay is set, so null is checked
		// here.
		if (overlay != null) {
			overlay.updateOverlayUI();
		}
	}

	/**
	 * <p>Action Listener class which, when fired, causes the Overlay
	 * to draw itself at the appropriate time and correct size after
	 * the delay has occurred before displaying the tooltip.</p>
	 */
	private class ListHoverTimerAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			clearOverlay();
			showOverlay();
		}
	}


	static private boolean overflowsInMode(Insets insets, int mode) {
		if (mode == MODE_HORIZONTAL)
			return ((insets.left > 0 || insets.right > 0) && insets.top == 0 && insets.bottom == 0);
		if (mode == MODE_VERTICAL)
			return (insets.top > 0 || insets.bottom > 0);

		// Any other mode value, including MODE_BOTH, triggers on clipping on any side.
		return (insets.left > 0 || insets.right > 0 || insets.top > 0 || insets.bottom > 0);
	}

	/**
	 * The ListHostAdapter acts as an adapter between the JList and the overlay.
	 */
	class ListHostAdapter implements HoverHost {
		private HoverList host;

		public ListHostAdapter(HoverList _host) {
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
