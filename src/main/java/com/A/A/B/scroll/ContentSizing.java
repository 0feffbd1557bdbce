package com.A.A.B.scroll;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Content shown in a {@link ScrollPanel}: reports its full size and scroll increments, and paints
 * itself in content coordinates.
 */
public interface ContentSizing {

	/**
	 * Full size of the content; the scroll bar ranges are taken from it.
	 */
	Dimension getContentSize();

	/**
	 * Pixels scrolled by one unit along SwingConstants.HORIZONTAL or VERTICAL.
	 */
	int getUnitIncrement(int orientation);

	/**
	 * Pixels scrolled by one block along SwingConstants.HORIZONTAL or VERTICAL.
	 */
	int getBlockIncrement(int orientation);

	/**
	 * True when the content follows the viewport width, see {@link #applySize(int, int)}.
	 */
	boolean tracksWidth();

	/**
	 * True when the content follows the viewport height, see {@link #applySize(int, int)}.
	 */
	boolean tracksHeight();

	/**
	 * Called with the new viewport size when the viewport is resized and the content tracks its
	 * width or height.
	 */
	void applySize(int width, int height);

	/**
	 * Paints the content. The graphics are already translated by the scroll offsets, so the clip
	 * is in content coordinates.
	 */
	void paintTo(AbstractBufferedComponent owner, Graphics2D g);
}
