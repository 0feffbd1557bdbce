package com.A.A.B.scroll;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Painter for a row or column header of a {@link ScrollPanel}.
 */
public interface SizedPainter {

	/**
	 * Paints the header. The graphics are translated by the scroll offset along the header's
	 * axis, so the clip is in content coordinates along that axis.
	 */
	void paintTo(AbstractBufferedComponent owner, Graphics2D g);

	/**
	 * Only the width is used for a row header and only the height for a column header.
	 */
	Dimension getPreferredSize();
}
