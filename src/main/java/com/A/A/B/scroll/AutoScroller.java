/*
 * Scrolls a ContentView while the mouse is dragged outside its visible area. scrollTowardMouse
 * sets a signed step count for each axis and starts a 100 ms Swing timer; each tick scrolls the
 * host's scroll panel by those steps and replays a mouse-motion event clamped to the visible edge.
 * The timer stops on mouse release, when the host is no longer showing, or when the pointer comes
 * back inside.
 */
package com.A.A.B.scroll;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public class AutoScroller extends MouseAdapter implements ActionListener {
	private Timer timer;

	private ContentView host;

	private int horizontalStep;

	private int verticalStep;

	private MouseEvent lastEvent;

	public AutoScroller(ContentView view) {
		host = view;
		// Fires every 100 ms with this object as listener; it is started only by
		// scrollTowardMouse.
		timer = new Timer(100, this);
		host.addMouseListener(this);
	}

	public void stopScrolling() {
		timer.stop();
	}

	public void uninstall() {
		stopScrolling();
		host.removeMouseListener(this);
	}

	public boolean isScrolling() {
		return timer.isRunning();
	}

	public void actionPerformed(ActionEvent e) {
		if (!host.isShowing()) {
			stopScrolling();
			return;
		}
		ScrollPanel p = host.getScrollPanel();
		if (horizontalStep != 0) {
			p.scrollUnits(p.getHorizontalBar(), horizontalStep > 0 ? 1 : -1,
					Math.abs(horizontalStep));
		}
		if (verticalStep != 0) {
			p.scrollUnits(p.getVerticalBar(), verticalStep > 0 ? 1 : -1, Math
					.abs(verticalStep));
		}
		// Replays the clamped event so drag handling sees the pointer at the visible edge after
		// each scroll.
		host.superProcessMouseMotionEvent(lastEvent);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		stopScrolling();
	}

	public void scrollTowardMouse(MouseEvent e) {
		int evtX = e.getX();
		int evtY = e.getY();
		ScrollPanel p = host.getScrollPanel();
		Rectangle r = host.getVisibleRect();
		// Inside the visible area the step counts are left unchanged and only the timer is
		// stopped.
		if (r.contains(evtX, evtY)) {
			if (timer.isRunning())
				stopScrolling();
		} else {
			// Step counts grow with the pointer's distance outside the visible area.
			int x = e.getX();
			int y = e.getY();
			verticalStep = horizontalStep = 0;
			int min = r.x;
			int max = min + r.width;
			if (evtX < min) {
				// Integer division truncates toward zero, and the -1 or +1 gives at least one unit
				// just past the edge; with the visible area starting at 0, a unit of 20 and the
				// pointer at -50: -50 / 20 - 1 = -3, so three units left each tick.
				horizontalStep = (evtX - min)
						/ p.getHorizontalBar().getUnitIncrement(-1) - 1;
				x = min;
			} else if (evtX > max) {
				horizontalStep = (evtX - max)
						/ p.getHorizontalBar().getUnitIncrement(1) + 1;
				x = max;
			}
			min = r.y;
			max = r.y + r.height;
			if (evtY < min) {
				verticalStep = (evtY - min)
						/ p.getVerticalBar().getUnitIncrement(-1) - 1;
				y = min;
			} else if (evtY > max) {
				verticalStep = (evtY - max)
						/ p.getVerticalBar().getUnitIncrement(1) + 1;
				y = max;
			}
			// Copies the original event but with coordinates clamped onto the visible rectangle's
			// edge on each axis that was outside.
			lastEvent = new MouseEvent(host, e.getID(), e.getWhen(), e
					.getModifiers(), x, y, e.getClickCount(), e
					.isPopupTrigger());
			if (!timer.isRunning()) {
				timer.start();
			}
		}
	}
}
