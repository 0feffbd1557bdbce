package com.A.A.B.scroll;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Scroll pane for virtual content: the content view is only as large as the visible area and the
 * content paints itself shifted by the scroll values. Optional row and column headers follow the
 * vertical and horizontal scroll, and four corner components fill the corners around the view and
 * the scroll bars.
 */
public class ScrollPanel extends JPanel {
	private final ContentSizing content;

	private final ContentView contentView;

	private final HeaderView rowHeaderView;

	private final HeaderView columnHeaderView;

	private final JComponent northWest;

	private final JComponent northEast;

	private final JComponent southWest;

	private final JComponent southEast;

	private final JScrollBar horizontalBar;

	private final JScrollBar verticalBar;

	private final boolean alwaysShowHorizontal;

	private final boolean alwaysShowVertical;

	private final List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();

	/**
	 * Both start at 0, the bars' initial value, so only a real change notifies.
	 */
	private int lastHorizontalValue;

	private int lastVerticalValue;

	/**
	 * View size last handed to {@link ContentSizing#applySize(int, int)}, null before the first.
	 */
	private Dimension appliedSize;

	/**
	 * Headers and corners may be null. The row header is laid out left of the view at its
	 * preferred width, the column header above it at its preferred height.
	 */
	public ScrollPanel(ContentSizing content, SizedPainter rowHeader,
			SizedPainter columnHeader, JComponent nw, JComponent ne,
			JComponent sw, JComponent se, boolean alwaysShowHorizontal,
			boolean alwaysShowVertical) {
		this.content = content;
		this.alwaysShowHorizontal = alwaysShowHorizontal;
		this.alwaysShowVertical = alwaysShowVertical;
		setLayout(new PanelLayout());
		contentView = new ContentView(this, content);
		rowHeaderView = rowHeader == null ? null : new HeaderView(rowHeader,
				SwingConstants.VERTICAL);
		columnHeaderView = columnHeader == null ? null : new HeaderView(
				columnHeader, SwingConstants.HORIZONTAL);
		northWest = nw;
		northEast = ne;
		southWest = sw;
		southEast = se;
		horizontalBar = new ContentBar(SwingConstants.HORIZONTAL);
		verticalBar = new ContentBar(SwingConstants.VERTICAL);
		// A first guess; layoutChildren shows or hides the bars from the content size.
		horizontalBar.setVisible(alwaysShowHorizontal);
		verticalBar.setVisible(alwaysShowVertical);

		add(contentView);
		addIfPresent(rowHeaderView);
		addIfPresent(columnHeaderView);
		addIfPresent(nw);
		addIfPresent(ne);
		addIfPresent(sw);
		addIfPresent(se);
		add(horizontalBar);
		add(verticalBar);

		ChangeListener barListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				barValueChanged();
			}
		};
		// One listener for both bars; barValueChanged works out which value moved.
		horizontalBar.getModel().addChangeListener(barListener);
		verticalBar.getModel().addChangeListener(barListener);

		contentView.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// The wheel only scrolls the vertical bar; a zero rotation does nothing.
				int rotation = e.getWheelRotation();
				if (rotation == 0) {
					return;
				}
				int direction = rotation > 0 ? 1 : -1;
				if (e.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
					// The signed rotation gives the direction, so two notches scroll two blocks.
					verticalBar.setValue(verticalBar.getValue() + rotation
							* verticalBar.getBlockIncrement(direction));
				} else {
					// Example: rotation -2, scroll amount 3 and unit increment 16 scroll up by 96
					// pixels.
					scrollUnits(verticalBar, direction, Math.abs(rotation)
							* e.getScrollAmount());
				}
				// Consumed so the wheel event goes no further.
				e.consume();
			}
		});
	}

	private void addIfPresent(Component c) {
		if (c != null) {
			add(c);
		}
	}

	public ContentView getContentView() {
		return contentView;
	}

	public JScrollBar getHorizontalBar() {
		return horizontalBar;
	}

	public JScrollBar getVerticalBar() {
		return verticalBar;
	}

	public int getHorizontalValue() {
		return horizontalBar.getValue();
	}

	public int getVerticalValue() {
		return verticalBar.getValue();
	}

	public void addScrollListener(ScrollListener l) {
		scrollListeners.add(l);
	}

	/**
	 * Scrolls by units times the content's unit increment for the bar's orientation; direction
	 * is 1 or -1. The bar clamps the result to its range.
	 */
	public void scrollUnits(JScrollBar bar, int direction, int units) {
		// At least 1, so content reporting zero or a negative increment still scrolls.
		int unit = Math.max(1, content.getUnitIncrement(bar.getOrientation()));
		bar.setValue(bar.getValue() + direction * units * unit);
	}

	/**
	 * Takes a new content size into account: lays out again, updates the bar ranges and repaints.
	 */
	public void refresh() {
		layoutChildren();
		repaintViews();
	}

	private void repaintViews() {
		contentView.repaint();
		if (rowHeaderView != null) {
			rowHeaderView.repaint();
		}
		if (columnHeaderView != null) {
			columnHeaderView.repaint();
		}
	}

	private void barValueChanged() {
		int h = horizontalBar.getValue();
		int v = verticalBar.getValue();
		// Range updates fire the models too; unchanged values skip the repaint and the listeners.
		if (h == lastHorizontalValue && v == lastVerticalValue) {
			return;
		}
		if (h != lastHorizontalValue && columnHeaderView != null) {
			columnHeaderView.repaint();
		}
		if (v != lastVerticalValue && rowHeaderView != null) {
			rowHeaderView.repaint();
		}
		lastHorizontalValue = h;
		lastVerticalValue = v;
		contentView.repaint();
		// Iterates a copy, so a listener may add listeners without breaking the loop.
		for (ScrollListener l : new ArrayList<ScrollListener>(scrollListeners)) {
			l.onScrollChanged(this);
		}
	}

	private Dimension contentSize() {
		Dimension d = content.getContentSize();
		// A null content size counts as empty.
		return d == null ? new Dimension() : d;
	}

	private int rowHeaderWidth() {
		return rowHeaderView == null ? 0 : rowHeaderView.getPreferredSize().width;
	}

	private int columnHeaderHeight() {
		return columnHeaderView == null ? 0
				: columnHeaderView.getPreferredSize().height;
	}

	/**
	 * Hands a changed view size to content that tracks the viewport.
	 */
	private void applyViewSize(int width, int height) {
		// A zero-sized view, as before the first layout, is never handed on. Content that tracks
		// neither axis gets no size at all.
		if (width <= 0 || height <= 0
				|| !(content.tracksWidth() || content.tracksHeight())) {
			return;
		}
		// The same size is not applied twice, so repeated layouts call applySize only on a real
		// change.
		if (appliedSize != null && appliedSize.width == width
				&& appliedSize.height == height) {
			return;
		}
		appliedSize = new Dimension(width, height);
		content.applySize(width, height);
	}

	/**
	 * Decides which bars are needed, places every child and updates the bar ranges. Showing one
	 * bar shrinks the view and may require the other, so this repeats until the choice is stable.
	 */
	private void layoutChildren() {
		Insets in = getInsets();
		int x0 = in.left;
		int y0 = in.top;
		int rw = rowHeaderWidth();
		int ch = columnHeaderHeight();
		int availableWidth = Math.max(0, getWidth() - in.left - in.right - rw);
		int availableHeight = Math.max(0, getHeight() - in.top - in.bottom - ch);
		int barWidth = verticalBar.getPreferredSize().width;
		int barHeight = horizontalBar.getPreferredSize().height;

		boolean showH = alwaysShowHorizontal;
		boolean showV = alwaysShowVertical;
		int viewWidth;
		int viewHeight;
		// The content size is read after applySize, so it may depend on the view size and flip the
		// bar choice. After four passes the last choice is kept.
		for (int pass = 0;; pass++) {
			viewWidth = Math.max(0, availableWidth - (showV ? barWidth : 0));
			viewHeight = Math.max(0, availableHeight - (showH ? barHeight : 0));
			applyViewSize(viewWidth, viewHeight);
			Dimension size = contentSize();
			// A bar is needed when the content is wider or taller than the view.
			boolean needH = alwaysShowHorizontal || size.width > viewWidth;
			boolean needV = alwaysShowVertical || size.height > viewHeight;
			if ((needH == showH && needV == showV) || pass == 3) {
				break;
			}
			showH = needH;
			showV = needV;
		}

		int viewX = x0 + rw;
		int viewY = y0 + ch;
		// Bars sit right of and below the view, with the corners at their crossings.
		int barX = viewX + viewWidth;
		int barY = viewY + viewHeight;
		int vw = showV ? barWidth : 0;
		int hh = showH ? barHeight : 0;
		contentView.setBounds(viewX, viewY, viewWidth, viewHeight);
		if (rowHeaderView != null) {
			rowHeaderView.setBounds(x0, viewY, rw, viewHeight);
		}
		if (columnHeaderView != null) {
			columnHeaderView.setBounds(viewX, y0, viewWidth, ch);
		}
		verticalBar.setVisible(showV);
		verticalBar.setBounds(barX, viewY, vw, viewHeight);
		horizontalBar.setVisible(showH);
		horizontalBar.setBounds(viewX, barY, viewWidth, hh);
		placeCorner(northWest, x0, y0, rw, ch);
		placeCorner(northEast, barX, y0, vw, ch);
		placeCorner(southWest, x0, barY, rw, hh);
		placeCorner(southEast, barX, barY, vw, hh);

		// Read again, since the last applySize may have changed it.
		Dimension size = contentSize();
		updateRange(horizontalBar, size.width, viewWidth);
		updateRange(verticalBar, size.height, viewHeight);
	}

	private static void placeCorner(JComponent corner, int x, int y, int width, int height) {
		if (corner != null) {
			// A corner whose bar or header is absent has zero size and is hidden.
			corner.setVisible(width > 0 && height > 0);
			corner.setBounds(x, y, width, height);
		}
	}

	/**
	 * Range 0..total with the view as extent; the value is kept inside the new range.
	 */
	private static void updateRange(JScrollBar bar, int total, int extent) {
		// Example: total 1000, extent 300, value 900 gives value 700. Content smaller than the
		// view gets extent = total and value 0.
		total = Math.max(0, total);
		extent = Math.max(0, Math.min(extent, total));
		int value = Math.max(0, Math.min(bar.getValue(), total - extent));
		bar.setValues(value, extent, 0, total);
	}

	/**
	 * Scroll bar whose increments are asked from the content each time, so they follow changes of
	 * the content without a refresh.
	 */
	private class ContentBar extends JScrollBar {
		ContentBar(int orientation) {
			// Value, extent and range are all 0 until the first layout.
			super(orientation, 0, 0, 0, 0);
		}

		@Override
		public int getUnitIncrement(int direction) {
			return Math.max(1, content.getUnitIncrement(getOrientation()));
		}

		@Override
		public int getBlockIncrement(int direction) {
			int block = content.getBlockIncrement(getOrientation());
			// Without a positive block increment from the content, one block is the visible
			// amount, a page of the view.
			return block > 0 ? block : Math.max(1, getVisibleAmount());
		}
	}

	/**
	 * Row or column header: paints its painter shifted by the scroll value along its axis.
	 */
	private class HeaderView extends AbstractBufferedComponent {
		private final SizedPainter painter;

		private final int orientation;

		HeaderView(SizedPainter painter, int orientation) {
			this.painter = painter;
			this.orientation = orientation;
		}

		@Override
		public Dimension getPreferredSize() {
			// An explicitly set size wins over the painter's.
			if (isPreferredSizeSet()) {
				return super.getPreferredSize();
			}
			Dimension d = painter.getPreferredSize();
			// A copy, so callers changing it leave the painter's dimension untouched.
			return d == null ? new Dimension() : new Dimension(d);
		}

		@Override
		protected void paintBuffered(Graphics2D g) {
			if (orientation == SwingConstants.VERTICAL) {
				g.translate(0, -getVerticalValue());
			} else {
				g.translate(-getHorizontalValue(), 0);
			}
			painter.paintTo(this, g);
		}
	}

	/**
	 * Lays the children out through {@link ScrollPanel#layoutChildren()}.
	 */
	private class PanelLayout implements LayoutManager {
		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container parent) {
			Insets in = getInsets();
			Dimension size = contentSize();
			// The whole content, plus a bar only when it is always shown.
			int width = in.left + in.right + rowHeaderWidth() + size.width;
			int height = in.top + in.bottom + columnHeaderHeight() + size.height;
			if (alwaysShowVertical) {
				width += verticalBar.getPreferredSize().width;
			}
			if (alwaysShowHorizontal) {
				height += horizontalBar.getPreferredSize().height;
			}
			return new Dimension(width, height);
		}

		public Dimension minimumLayoutSize(Container parent) {
			Insets in = getInsets();
			// Headers plus the bars at their minimum size; the view itself may shrink to nothing.
			return new Dimension(in.left + in.right + rowHeaderWidth()
					+ verticalBar.getMinimumSize().width, in.top + in.bottom
					+ columnHeaderHeight() + horizontalBar.getMinimumSize().height);
		}

		public void layoutContainer(Container parent) {
			layoutChildren();
		}
	}
}
