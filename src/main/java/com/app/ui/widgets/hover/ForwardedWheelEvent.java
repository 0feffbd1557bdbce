package com.app.ui.widgets.hover;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

/**
 * <p>A copy of a mouse wheel event with a different source,
 * used to pass overlay events on to the owner.</p>
 */
class ForwardedWheelEvent extends MouseWheelEvent {
	/**
	 * Copies every field of the given event, using
	 * newSource as the source.
	 */
	public ForwardedWheelEvent(MouseWheelEvent e, Component newSource) {
		// Scroll type, amount and both wheel rotations are copied too, so a handler reading the
		// precise rotation gets the original value.
		super(newSource, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getScrollType(), e.getScrollAmount(), e.getWheelRotation(), e.getPreciseWheelRotation());
	}
}
