package com.app.ui.widgets.hover;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * <p>A non-interactive component which paints the hovered
 * cell of a table together with its grid lines.</p>
 */
class GridHoverPanel extends GridCellBase {
	/** Wrapped grid. */
	private BaseTable grid;

	/**
	 * Constructor takes in the owner so it knows the
	 * table whose hover component it draws.
	 */
	public GridHoverPanel(BaseTable.TableHostAdapter owner) {
		super(owner);
		grid = (BaseTable)owner.getOwner();
		// Turning off the base painting lets this class draw the grid lines and cell itself.
		defaultPainting = false;
	}

	/**
	 * Paints the hover component.
	 */
	@Override
	public void paintComponent(Graphics g) {
		Component comp = host.getHoverComponent();
		if (comp == null)
			return;

		// Draw the grid lines in the backgound but resize the hover component
		// so it doesn't overwrite grid lines, but the border is still painted properly.
		paintGridLines(g);

		// Draw hover component based on cellrect location.
		g.translate(offsetX, offsetY);

		Insets insets = getInsets();

		int cellSpacingX = grid.getColumnModel().getColumnMargin();
		int cellSpacingY = grid.getRowMargin();

		// The renderer is made smaller by the insets, the grid spacing and one pixel for the line.
		// Example: overlay width 100, zero insets, margin 1 gives width 98.
		comp.setBounds(0, 0, overlaySize.width - insets.left - insets.right - cellSpacingX - 1, overlaySize.height - insets.top - insets.bottom - cellSpacingY - 1);
		// The offset of 1 plus half the spacing puts the renderer between the grid lines. The
		// final true makes the renderer pane validate the component before painting.
		rendererPane.paintComponent(g, comp, this, insets.left + 1 + (cellSpacingX / 2), insets.top + 1 + (cellSpacingY / 2), comp.getWidth(), comp.getHeight(), true);

		g.translate(-offsetX, -offsetY);
	}

	@Override
	protected void paintGridLines(Graphics g) {
		Insets insets = getInsets();
		super.paintGridLines(g);

		g.translate(offsetX, offsetY);

		if (grid.getShowVerticalLines()) {
			g.setColor(grid.getGridColor());
			// Vertical lines are drawn one pixel wide at the left and right inner edges.
			g.fillRect(insets.left, insets.top, 1, overlaySize.height - insets.top - insets.bottom);
			g.fillRect(overlaySize.width - 1 - insets.right, insets.top, 1, overlaySize.height - insets.top - insets.bottom);
		}
		if (grid.getShowHorizontalLines()) {
			g.setColor(grid.getGridColor());
			// Horizontal lines are drawn one pixel high at the top and bottom inner edges.
			g.fillRect(insets.left, insets.top, overlaySize.width - insets.left - insets.right, 1);
			g.fillRect(insets.left, overlaySize.height - insets.bottom - 1, overlaySize.width - insets.left - insets.right, 1);
		}		

		g.translate(-offsetX, -offsetY);
	}
}
