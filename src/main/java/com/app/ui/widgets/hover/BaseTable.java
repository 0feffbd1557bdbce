package com.app.ui.widgets.hover;

import java.awt.Component;
import java.awt.Container;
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
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * <P>A Table which renders the hovered cell to its full extent
 * when it is cut off, and which can limit how cells are edited.</P>
 */
public class BaseTable extends JTable implements HoverSupport {
	private int expandMode;
	/**
	 * -1 in hoverRow and hoverColumn means no hovered cell; they are set together.
	 */
	private int hoverRow;
	private int hoverColumn;

	/** The overlay that shows the hovered cell. */
	private HoverOverlay overlay;

	/** Timer used to delay the overlay. */
	private Timer delayTimer;

	/** Last screen location of the mouse, for hovering after a resize. */
	private Point lastScreenPoint;

	private boolean hoverEnabled;

	/** Size of the current overlay, including the grid lines. */
	private Dimension preferredSize;

	/** How far the cell sticks out of its visible part. */
	private Insets overflow;

	/** Number of clicks needed to start editing with the mouse. */
	private int editClickCount;

	private boolean editingAllowed;

	public BaseTable() {
		super();
		expandMode = MODE_BOTH;
		overflow = new Insets(0, 0, 0, 0);
		hoverRow = -1;
		hoverColumn = -1;
		hoverEnabled = true;
		editClickCount = 1;
		editingAllowed = true;
		initListeners();
	}

	private void initListeners() {
		overlay = new HoverOverlay(new TableHostAdapter());

		// Delay 0 until setDelay; runs once and replaces any overlay still up with one for the
		// current cell.
		delayTimer = new Timer(0, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearOverlay();
				showOverlay();
			}
		});
		delayTimer.setRepeats(false);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				delayTimer.stop();
				// An exit at a point still inside the visible rectangle keeps the hover. Only a
				// real exit forgets the cell and the last location.
				if (!getVisibleRect().contains(e.getPoint())) {
					clearOverlay();
					hoverRow = -1;
					hoverColumn = -1;
					lastScreenPoint = null;
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (overlay != null && overlay.isOverlayVisible())
					overlay.dismiss();
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				if (hoverEnabled) {
					trackScreenPoint(e);

					int row = rowAtPoint(e.getPoint());
					int column = columnAtPoint(e.getPoint());
					// A point off the rows or off the columns counts as no cell at all.
					if (row == -1 || column == -1)
						row = column = -1;
					// A new cell, or none, drops the old overlay and any pending delay.
					if (hoverRow != row || hoverColumn != column || row == -1) {
						clearOverlay();
						delayTimer.stop();
					}

					if (row == -1) {
						hoverRow = hoverColumn = -1;
					} else if (row != hoverRow || column != hoverColumn) {
						hoverRow = row;
						hoverColumn = column;
						updateOverlayBounds();
						// The delay starts only when the cell is cut off in the current expand
						// mode.
						if (overflowsInMode(overflow, expandMode))
							delayTimer.restart();
					}
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (hoverEnabled)
					trackScreenPoint(e);
			}
		});

		addMouseWheelListener(new MouseWheelListener() {
			// A component with a wheel listener keeps wheel events from its ancestors, so they are
			// passed up by hand.
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Forward the mouse wheel events to the parent.
				Container parent = getParent();
				if (parent != null)
					parent.dispatchEvent(e);
			}
		});

		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// Only the table itself becoming hidden counts.
				if (hoverEnabled && e.getChanged() == BaseTable.this && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !isShowing()) {
					delayTimer.stop();
					clearOverlay();
					lastScreenPoint = null;
				}
			}
		});

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Resizing or moving can put another cell under a pointer that stayed still.
				rehover();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				rehover();
			}
		});
	}

	private void trackScreenPoint(MouseEvent e) {
		Point point = new Point(e.getPoint());
		SwingUtilities.convertPointToScreen(point, this);
		lastScreenPoint = point;
	}

	/**
	 * Works out the hover again from the last mouse location,
	 * after cells may have moved under it.
	 */
	private void rehover() {
		if (hoverEnabled && lastScreenPoint != null) {
			// The saved screen point gives the cell now under the pointer.
			Point point = new Point(lastScreenPoint);
			SwingUtilities.convertPointFromScreen(point, this);
			updateHoverAt(point);
		}
	}

	public void setHoverEnabled(boolean enable) {
		hoverEnabled = enable;
		// Disabling hides the overlay at once; enabling waits for the next mouse move.
		if (!hoverEnabled)
			overlay.hideOverlay();
	}

	public boolean isHoverEnabled() {
		return hoverEnabled;
	}

	public int getExpandMode() {
		return expandMode;
	}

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
	 * Sets the number of clicks needed to start editing
	 * a cell with the mouse.
	 */
	public void setEditClickCount(int count) {
		editClickCount = count;
	}

	/**
	 * Sets whether cells can be edited at all.
	 */
	public void setEditingAllowed(boolean allowed) {
		editingAllowed = allowed;
	}

	/**
	 * Refuses to edit when editing is not allowed, or when a
	 * mouse event has fewer clicks than the edit click count. A mouse
	 * event with enough clicks starts the edit whatever the editor's
	 * own click count.
	 */
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		if (!editingAllowed)
			return false;
		if (e instanceof MouseEvent && ((MouseEvent)e).getClickCount() < editClickCount)
			return false;

		// Mouse events reach the editor as null, since their click count was checked above.
		boolean editing = super.editCellAt(row, column, e instanceof MouseEvent ? null : e);
		if (editing)
			clearOverlay();
		return editing;
	}

	/**
	 * Returns the renderer component of the hovered cell,
	 * or null if no cell is hovered or it is being edited.
	 */
	Component getHoverComponent() {
		if (hoverRow == -1 || hoverColumn == -1)
			return null;
		// Hover indices can outlive removed rows or columns; those count as no hover.
		if (hoverRow >= getRowCount() || hoverColumn >= getColumnCount()) {
			clearOverlay();
			return null;
		}
		if (isEditing() && getEditingRow() == hoverRow && getEditingColumn() == hoverColumn)
			return null;

		return prepareRenderer(getCellRenderer(hoverRow, hoverColumn), hoverRow, hoverColumn);
	}

	/**
	 * Redispatches a MouseEvent from the overlay to this table.
	 */
	void redispatchMouseEvent(MouseEvent e) {
		if (e.getComponent() == this)
			return;
		if (hoverRow != -1) {
			Point point = overlayOrigin();
			// Overlay to table coordinates. Example: cell at (100, 40), origin (99, 39), overlay
			// point (5, 5) becomes (104, 44).
			e.translatePoint(point.x, point.y);
		}
		e.setSource(this);

		// Entries are dropped, exits inside the visible part ignored, and moves outside it turned
		// into exits so the exit handling clears the hover.
		if (e.getID() == MouseEvent.MOUSE_ENTERED)
			return;
		if (e.getID() == MouseEvent.MOUSE_EXITED && getVisibleRect().contains(e.getPoint()))
			return;
		if (e.getID() == MouseEvent.MOUSE_MOVED && !getVisibleRect().contains(e.getPoint()))
			e = new MouseEvent(e.getComponent(), MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), false);

		if (e instanceof MouseWheelEvent)
			dispatchEvent(new ForwardedWheelEvent((MouseWheelEvent)e, this));
		else
			dispatchEvent(new ForwardedMouseEvent(e, this));
	}

	/**
	 * Returns the overlay's location in this table. It starts one pixel
	 * above and left of the cell, so GridHoverPanel's lines fall on the grid lines.
	 */
	private Point overlayOrigin() {
		Rectangle cell = getCellRect(hoverRow, hoverColumn, true);
		return new Point(cell.x - 1, cell.y - 1);
	}

	private void clearOverlay() {
		if (overlay != null && overlay.isOverlayVisible()) {
			overlay.hideOverlay();
			RepaintManager.currentManager(this).markCompletelyDirty(this);
		}
	}

	private void updateHoverAt(Point point) {
		int row = rowAtPoint(point);
		int column = columnAtPoint(point);
		if (row == -1 || column == -1) {
			clearOverlay();
			delayTimer.stop();
			row = column = -1;
		}
		hoverRow = row;
		hoverColumn = column;

		if (hoverRow != -1) {
			updateOverlayBounds();
			if (overflowsInMode(overflow, expandMode)) {
				// A visible overlay is replaced at once; otherwise a running delay is left alone,
				// not restarted.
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

	private void showOverlay() {
		if (hoverEnabled && preferredSize != null && getHoverComponent() != null) {
			overlay.setOverflow(overflow.top, overflow.left, overflow.bottom, overflow.right);
			Point point = overlayOrigin();
			overlay.showAt(point.x, point.y, preferredSize.width, preferredSize.height);
		}
	}

	/**
	 * Sizes the overlay to fit the whole renderer plus the grid
	 * lines, and works out how far that sticks out of the visible
	 * part of the cell. Assumes a valid hover cell.
	 */
	private void updateOverlayBounds() {
		// Reset first, so every early return leaves no overflow.
		overflow.set(0, 0, 0, 0);
		Component hoverComp = getHoverComponent();
		if (hoverComp == null)
			return;

		// Invalidated so the preferred size is measured for this cell's value.
		hoverComp.invalidate();
		Dimension size = hoverComp.getPreferredSize();
		Rectangle cell = getCellRect(hoverRow, hoverColumn, true);
		// Rows are usually shorter than the renderer's preferred height, so the row height is kept.
		int width = Math.max(cell.width, size.width + getColumnModel().getColumnMargin());
		int height = cell.height;
		// Plus one for the grid line past the origin. Example: cell 80 by 16, renderer 120 wide,
		// margin 1 gives 122 by 17.
		preferredSize = new Dimension(width + 1, height + 1);

		// A cell is cut off by its own bounds as well as by the viewport.
		Rectangle visible = cell.intersection(getVisibleRect());
		// A cell scrolled fully out of view keeps zero overflow, so no overlay is shown.
		if (visible.isEmpty())
			return;
		overflow.left = Math.max(0, visible.x - cell.x);
		overflow.top = Math.max(0, visible.y - cell.y);
		// Example: a cell at x 0 of width 121 with visible part 0 to 80 gives right 41.
		overflow.right = Math.max(0, cell.x + width - (visible.x + visible.width));
		overflow.bottom = Math.max(0, cell.y + height - (visible.y + visible.height));
	}

	/**
	 * Also updates the UI of the overlay.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		// updateUI runs from the JTable constructor before overlay is set.
		if (overlay != null)
			overlay.updateOverlayUI();
	}

	static private boolean overflowsInMode(Insets insets, int mode) {
		if (mode == MODE_HORIZONTAL)
			return ((insets.left > 0 || insets.right > 0) && insets.top == 0 && insets.bottom == 0);
		if (mode == MODE_VERTICAL)
			return (insets.top > 0 || insets.bottom > 0);
		// Any other mode counts overflow on all four sides.
		return (insets.left > 0 || insets.right > 0 || insets.top > 0 || insets.bottom > 0);
	}

	/**
	 * <P>Connects this table with the overlay.</P>
	 */
	public class TableHostAdapter implements HoverHost {
		public Component getHoverComponent() {
			return BaseTable.this.getHoverComponent();
		}

		public void redispatchMouseEvent(MouseEvent e) {
			BaseTable.this.redispatchMouseEvent(e);
		}

		public JComponent getOwner() {
			return BaseTable.this;
		}
	}
}
