package com.A.A.B.scroll;

/**
 * Told when the horizontal or vertical scroll value of a {@link ScrollPanel} changes.
 */
public interface ScrollListener {

	/**
	 * Called only when a value really changed, after the repaint is requested.
	 */
	void onScrollChanged(ScrollPanel panel);
}
