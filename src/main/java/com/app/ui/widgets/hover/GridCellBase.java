package com.app.ui.widgets.hover;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 * <p>A non-interactive component which paints the hover
 * component of its host.</p>
 */
class GridCellBase extends JComponent {
	/** The host supplying the hover component. */
	protected HoverHost host;

	/** Whether paintComponent paints the hover component. */
	protected boolean defaultPainting = true;

	/** Where the hover component is painted. */
	protected int offsetX, offsetY;

	/** Size the hover component is painted at. */
	protected Dimension overlaySize = new Dimension();

	/** Pane used to paint the hover component. */
	protected CellRendererPane rendererPane;

	public GridCellBase(HoverHost host) {
		this.host = host;
		rendererPane = new CellRendererPane();
		// The hover component is painted through this child pane instead of being added to this
		// component.
		add(rendererPane);
		// Not focusable, so showing the overlay never takes keyboard focus from the owner.
		setFocusable(false);
	}

	/**
	 * Paints the background and the hover component.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		if (!defaultPainting)
			return;
		Component comp = host.getHoverComponent();
		// With no hovered cell nothing is painted, not even the background.
		if (comp == null)
			return;

		paintGridLines(g);
		// The last argument validates the hover component before it is painted at overlaySize.
		rendererPane.paintComponent(g, comp, this, offsetX, offsetY, overlaySize.width, overlaySize.height, true);
	}

	/**
	 * Paints the background with the owner's background color.
	 */
	protected void paintGridLines(Graphics g) {
		g.setColor(host.getOwner().getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
