package com.app.ui.widgets.hover;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * <p>Shows the full hovered cell of its host over the cut-off
 * cell, on the popup layer of the owner's root pane.</p>
 */
class HoverOverlay {
	private HoverHost host;

	/** The component placed on the layered pane. */
	private GridCellBase component;

	/** How far the cell sticks out of the visible area. */
	private Insets overflow = new Insets(0, 0, 0, 0);

	public HoverOverlay(HoverHost host) {
		this.host = host;
		// A table host gets the GridHoverPanel variant; any other host gets the plain base
		// component.
		if (host instanceof BaseTable.TableHostAdapter)
			component = new GridHoverPanel((BaseTable.TableHostAdapter)host);
		else
			component = new GridCellBase(host);
		// Hidden until showAt gives it bounds and a parent.
		component.setVisible(false);

		MouseInputAdapter forwarder = new MouseInputAdapter() {
			@Override
			public void mousePressed(MouseEvent e) { forward(e); }
			@Override
			public void mouseReleased(MouseEvent e) { forward(e); }
			@Override
			public void mouseClicked(MouseEvent e) { forward(e); }
			@Override
			public void mouseEntered(MouseEvent e) { forward(e); }
			@Override
			public void mouseExited(MouseEvent e) { forward(e); }
			@Override
			public void mouseMoved(MouseEvent e) { forward(e); }
			@Override
			public void mouseDragged(MouseEvent e) { forward(e); }
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) { forward(e); }
		};
		// One forwarder takes button, motion and wheel events, so none of them stop at the overlay
		// while it covers the owner's cell.
		component.addMouseListener(forwarder);
		component.addMouseMotionListener(forwarder);
		component.addMouseWheelListener(forwarder);
	}

	/**
	 * Hands a copy of the event, still in the overlay's
	 * coordinates, to the host.
	 */
	private void forward(MouseEvent e) {
		// The wheel check must come first, as a wheel event is also a MouseEvent and would lose
		// its scroll fields.
		if (e instanceof MouseWheelEvent)
			host.redispatchMouseEvent(new ForwardedWheelEvent((MouseWheelEvent)e, component));
		else
			host.redispatchMouseEvent(new ForwardedMouseEvent(e, component));
	}

	/**
	 * Returns true if the overlay is showing.
	 */
	public boolean isOverlayVisible() {
		// Both are needed: hideOverlay can leave the component on the layered pane, only
		// invisible.
		return component.getParent() != null && component.isVisible();
	}

	/**
	 * Shows the overlay with the given bounds, in the owner's
	 * coordinates. Does nothing if the owner has no root pane.
	 */
	public void showAt(int x, int y, int w, int h) {
		JComponent owner = host.getOwner();
		JRootPane root = SwingUtilities.getRootPane(owner);
		if (root == null)
			return;

		JLayeredPane layeredPane = root.getLayeredPane();
		// Moves the component over when the owner now sits in another root pane.
		if (component.getParent() != layeredPane) {
			Container parent = component.getParent();
			if (parent != null)
				parent.remove(component);
			layeredPane.add(component, JLayeredPane.POPUP_LAYER);
		}

		// The bounds come in the owner's coordinates. An owner at (100, 50) in the layered pane
		// turns (10, 5) into (110, 55).
		Point point = SwingUtilities.convertPoint(owner, x, y, layeredPane);
		// The cell is painted from the overlay's top-left corner at the full requested size.
		component.offsetX = 0;
		component.offsetY = 0;
		component.overlaySize.setSize(w, h);
		component.setBounds(point.x, point.y, w, h);
		component.setVisible(true);
		component.repaint();
	}

	/**
	 * Hides the overlay. It stays on the layered pane so that
	 * a drag started on it still reaches the host.
	 */
	public void hideOverlay() {
		component.setVisible(false);

		Container parent = component.getParent();
		// It is taken off the layered pane only once the owner is no longer showing.
		if (parent != null && !host.getOwner().isShowing())
			parent.remove(component);
	}

	/**
	 * Hides the overlay on a mouse press.
	 */
	public void dismiss() {
		hideOverlay();
	}

	/**
	 * Sets how far the cell sticks out of the visible area.
	 */
	public void setOverflow(int top, int left, int bottom, int right) {
		// The values are copied into the existing Insets object, which is never replaced.
		overflow.set(top, left, bottom, right);
	}

	/**
	 * Updates the UI of the overlay component.
	 */
	public void updateOverlayUI() {
		// Once removed from the layered pane, the overlay sits outside any window, so only this
		// call brings it a look-and-feel change.
		SwingUtilities.updateComponentTreeUI(component);
	}
}
