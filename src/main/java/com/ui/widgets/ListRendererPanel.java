/*
 * A JPanel used as a list cell renderer. Its background, foreground and border come from a hidden
 * DefaultListCellRenderer, so its cells match standard ones. Subclasses lay out their own children
 * and pass the foreground to them through applyForeground. Repaint and property-change methods are
 * empty, because the same panel is reconfigured for every cell the list paints.
 */
package com.ui.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public abstract class ListRendererPanel extends JPanel implements
		ListCellRenderer {
	public class ShadowLabel extends JLabel {
		private Color shadowColor;

		public void setShadowColor(Color color) {
			this.shadowColor = color;
		}

		/**
		 * Sets the look-and-feel disabled-shadow color only while this label paints, then puts
		 * back the old value.
		 */
		protected void paintComponent(Graphics g) {
			Color oldColor = UIManager
					.getColor(ListRendererPanel.DISABLED_SHADOW_KEY);

			try {
				UIManager.put(ListRendererPanel.DISABLED_SHADOW_KEY,
						shadowColor);

				super.paintComponent(g);
			} finally {
				if (oldColor != null)
					UIManager.put(ListRendererPanel.DISABLED_SHADOW_KEY,
							oldColor);
			}
		}
	}

	public static final int PADDING = 8;

	private static final String DISABLED_SHADOW_KEY = "Label.disabledShadow";

	private DefaultListCellRenderer delegate = new DefaultListCellRenderer();

	protected ListRendererPanel() {
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int itemIndex, boolean isSelected, boolean cellFocus) {
		// Under the Windows look and feel only selected cells are opaque; elsewhere every cell
		// fills its background.
		if (LafUtils.isWindowsLaf())
			setOpaque(isSelected);
		else
			setOpaque(true);

		// The delegate works out the selection, focus and disabled colors and the focus border,
		// which are copied from it below.
		delegate.getListCellRendererComponent(list, value, itemIndex,
				isSelected, cellFocus);

		setBackground(delegate.getBackground());
		applyForeground(delegate.getForeground());
		setBorder(delegate.getBorder());

		return this;
	}

	/**
	 * Does nothing here; subclasses set the color on their own child components.
	 */
	protected void applyForeground(Color color) {
	}

	/**
	 * Empty, so setting a cell's values triggers no repaint; the list itself paints the panel.
	 */
	public void repaint() {
	}

	public void repaint(long tm, int x, int y, int width, int height) {
	}

	public void repaint(Rectangle r) {
	}

	/**
	 * These overrides send no property events while the panel is set up for each cell.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
	}

	public void firePropertyChange(String propertyName, byte oldValue,
			byte newValue) {
	}

	public void firePropertyChange(String propertyName, char oldValue,
			char newValue) {
	}

	public void firePropertyChange(String propertyName, short oldValue,
			short newValue) {
	}

	public void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
	}

	public void firePropertyChange(String propertyName, long oldValue,
			long newValue) {
	}

	public void firePropertyChange(String propertyName, float oldValue,
			float newValue) {
	}

	public void firePropertyChange(String propertyName, double oldValue,
			double newValue) {
	}

	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
	}
}
