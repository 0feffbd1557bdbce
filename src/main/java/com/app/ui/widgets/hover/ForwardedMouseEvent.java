package com.app.ui.widgets.hover;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * <p>A copy of a mouse event with a different source,
 * used to pass overlay events on to the owner.</p>
 */
class ForwardedMouseEvent extends MouseEvent {
	/**
	 * Copies every field of the given event, using
	 * newSource as the source.
	 */
	public ForwardedMouseEvent(MouseEvent e, Component newSource) {
		// The constructor derives the old-style modifiers from the extended ones and the button.
		super(newSource, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
	}
}
