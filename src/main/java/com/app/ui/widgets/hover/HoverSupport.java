package com.app.ui.widgets.hover;

/**
 * <P>The <code>HoverSupport</code> interface holds the hover
 * settings shared by the hover-enabled components.</P>
 */
public interface HoverSupport {
	/** Expand the cell horizontally constant. */
	static public final int MODE_HORIZONTAL = 1;

	/** Expand the cell vertically constant. */
	static public final int MODE_VERTICAL = 2;

	/** Expand the cell horizontally and vertically constant. */
	static public final int MODE_BOTH = (MODE_HORIZONTAL + MODE_VERTICAL);

	/**
	 * <p>Sets the delay until the overlay is displayed in
	 * milliseconds.</p>
	 */
	public void setDelay(int delay);

	/**
	 * <p>Sets whether or not to allow the hover component
	 * to be displayed. If hovering is disabled any visible
	 * hover components will immediately be concealed.</p>
	 */
	public void setHoverEnabled(boolean enable);

	/**
	 * Returns true if hovering over cells is enabled.
	 */
	public boolean isHoverEnabled();

	/**
	 * <p>Sets the expand mode based on the constants: MODE_HORIZONTAL,
	 * MODE_VERTICAL, or MODE_BOTH. Mode determines in which direction to
	 * expand the hover component.</p>
	 */
	public void setExpandMode(int mode);

	/**
	 * Returns the hover expand mode. One of MODE_HORIZONTAL,
	 * MODE_VERTICAL, or MODE_BOTH.
	 */
	public int getExpandMode();
}
