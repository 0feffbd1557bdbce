package com.app.ui.widgets.hover;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * <p>Connects a hover-enabled component with the overlay
 * that shows its hovered cell.</p>
 */
public interface HoverHost {
	/**
	 * Returns the component that paints the hovered cell,
	 * or null if no cell is hovered.
	 */
	Component getHoverComponent();

	/**
	 * Hands a mouse event received by the overlay back to
	 * the owner. The event is in the overlay's coordinates.
	 */
	void redispatchMouseEvent(MouseEvent e);

	/**
	 * Returns the component whose cells are hovered.
	 */
	JComponent getOwner();
}
