package com.A.A.B.scroll;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

/**
 * The viewport of a {@link ScrollPanel}. It is only as large as the visible area and paints the
 * content shifted by the scroll values; view coordinates plus the scroll values give content
 * coordinates.
 */
public class ContentView extends AbstractBufferedComponent {
	private final ScrollPanel scrollPanel;

	private final ContentSizing content;

	private final AutoScroller autoScroller;

	ContentView(ScrollPanel panel, ContentSizing content) {
		scrollPanel = panel;
		this.content = content;
		autoScroller = new AutoScroller(this);
		// Drags must reach processMouseMotionEvent even when nobody listens for motion.
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setFocusable(true);
	}

	public ScrollPanel getScrollPanel() {
		return scrollPanel;
	}

	public void refreshView() {
		repaint();
	}

	/**
	 * Scrolls the least needed so the rectangle, given in view coordinates, becomes visible. When
	 * it is larger than the view its top-left corner is shown.
	 */
	public void scrollToRectangle(Rectangle viewRect) {
		if (viewRect == null) {
			return;
		}
		scrollBy(scrollPanel.getHorizontalBar(), delta(viewRect.x, viewRect.width, getWidth()));
		scrollBy(scrollPanel.getVerticalBar(), delta(viewRect.y, viewRect.height, getHeight()));
	}

	/**
	 * Scroll change that brings start..start+length into 0..extent. Example: start 80, length 40,
	 * extent 100 gives min(20, 80) = 20. A longer span is capped at start, so its start lands at
	 * 0.
	 */
	private static int delta(int start, int length, int extent) {
		if (start < 0) {
			return start;
		}
		int end = start + length;
		if (end > extent) {
			return Math.min(end - extent, start);
		}
		return 0;
	}

	private static void scrollBy(JScrollBar bar, int delta) {
		if (delta != 0) {
			// Zero skips setValue; the bar clamps any sum to its range.
			bar.setValue(bar.getValue() + delta);
		}
	}

	/**
	 * Drags are shown to the auto scroller first, which keeps scrolling while the pointer is
	 * outside the view.
	 */
	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			autoScroller.scrollTowardMouse(e);
		}
		super.processMouseMotionEvent(e);
	}

	/**
	 * Lets the auto scroller replay a drag to the listeners without going through it again.
	 */
	void superProcessMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);
	}

	@Override
	protected void paintBuffered(Graphics2D g) {
		// A scroll value of 50 makes content coordinate 50 paint at view coordinate 0.
		g.translate(-scrollPanel.getHorizontalValue(), -scrollPanel.getVerticalValue());
		content.paintTo(this, g);
	}
}
