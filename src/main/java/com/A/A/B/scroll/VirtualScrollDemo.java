/*
 * Standalone demo that opens a frame holding a ScrollPanel around an 800 by 800 grid drawn as
 * 100-pixel cells, with a row header, a column header and four labelled corner panels. Each
 * painter fills its clip bounds and draws only the cells that the clip touches, working out the
 * first and last cell index from the clip's origin and size. Closing the window disposes it, which
 * in turn ends the JVM.
 */
package com.A.A.B.scroll;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class VirtualScrollDemo implements SwingConstants {

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		// Disposing the frame fires windowClosed, where the listener below exits the process.
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setTitle("Virtual scroll pane");
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
		Container c = frame.getContentPane();
		c.setLayout(new BorderLayout());
		c.add(createContent(), BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	private static final int CELL_WIDTH = 100;
	private static final int CELL_HEIGHT = 100;

	private static Component createContent() {
		GridView content = new GridView();
		RowHeader rowHeader = new RowHeader();
		ColumnHeader columnHeader = new ColumnHeader();
		// Green corner panels, each labelled with its two numbers.
		JComponent nw = createCell(1, 2);
		JComponent ne = createCell(1, 4);
		JComponent sw = createCell(3, 2);
		JComponent se = createCell(3, 4);
		ScrollPanel panel = new ScrollPanel(content, rowHeader, columnHeader, nw, ne, sw, se,
				true, true);
		panel.setPreferredSize(new Dimension(600, 400));
		return panel;
	}

	private static JComponent createCell(int n, int m) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.green);
		panel.add(new JLabel("" + n + " " + m), BorderLayout.CENTER);
		return panel;
	}

	private static class GridView implements ContentSizing {
		/**
		 * Fixed size reported to the scroll panel; the drawing below is not limited to it.
		 */
		private Dimension contentSize = new Dimension(800, 800);

		public Dimension getContentSize() {
			return contentSize;
		}

		/**
		 * One unit scrolls 20 pixels and one block 200 pixels, whatever the orientation.
		 */
		public int getUnitIncrement(int orientation) {
			return 20;
		}

		public int getBlockIncrement(int orientation) {
			return 200;
		}

		public boolean tracksWidth() {
			return false;
		}

		public boolean tracksHeight() {
			return false;
		}

		public void paintTo(AbstractBufferedComponent owner, Graphics2D g) {
			Rectangle clip = g.getClipBounds();
			g.setColor(Color.white);
			g.fill(clip);
			g.setColor(Color.black);
			// With a clip at x 250 and width 300: minI = 2 and maxI = 2 + 3 + 2 = 7, so lines are
			// drawn at 200 to 600, covering the partial cells at both ends of 250 to 550.
			int minI = clip.x / CELL_WIDTH;
			int minJ = clip.y / CELL_HEIGHT;
			int maxI = minI + clip.width / CELL_WIDTH + 2;
			int maxJ = minJ + clip.height / CELL_HEIGHT + 2;
			int minY = clip.y;
			int maxY = clip.y + clip.height;
			for (int n = minI; n < maxI; n++) {
				int x = n * CELL_WIDTH;
				g.drawLine(x, minY, x, maxY);
			}
			int minX = clip.x;
			int maxX = clip.x + clip.width;
			for (int m = minJ; m < maxJ; m++) {
				int y = m * CELL_HEIGHT;
				g.drawLine(minX, y, maxX, y);
			}
			for (int n = minI; n < maxI; n++) {
				for (int m = minJ; m < maxJ; m++) {
					String s = "(" + n + "," + m + ")";
					Rectangle2D r = g.getFontMetrics()
							.getStringBounds(s, g);
					// Centers the label using its measured string bounds; drawString takes the
					// baseline as its y coordinate.
					g.drawString(s, (int) (n * CELL_WIDTH + (CELL_WIDTH - r
							.getWidth()) / 2), (int) (m * CELL_HEIGHT + (CELL_HEIGHT - r
							.getHeight()) / 2));
				}
			}
		}

		/**
		 * Only prints the size it is given.
		 */
		public void applySize(int width, int height) {
			System.out.println("track " + width + ", " + height);
		}
	}

	private static class RowHeader implements SizedPainter {
		public void paintTo(AbstractBufferedComponent owner, Graphics2D g) {
			Rectangle clip = g.getClipBounds();
			g.setColor(Color.gray);
			g.fill(clip);
			g.setColor(Color.white);
			// Only the clip's vertical extent matters; rows use the same 100-pixel height as the
			// grid.
			int minJ = clip.y / CELL_HEIGHT;
			int maxJ = minJ + clip.height / CELL_HEIGHT + 2;
			for (int m = minJ; m < maxJ; m++) {
				String s = String.valueOf(m);
				Rectangle2D r = g.getFontMetrics().getStringBounds(s, g);
				// Centered across the header's current width.
				g.drawString(s, (int) ((owner.getWidth() - r.getWidth()) / 2),
						(int) (m * CELL_HEIGHT + (CELL_HEIGHT - r.getHeight()) / 2));
			}
		}

		/**
		 * Returns a new 30 by 30 Dimension on every call.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(30, 30);
		}
	}

	private static class ColumnHeader implements SizedPainter {
		public void paintTo(AbstractBufferedComponent owner, Graphics2D g) {
			Rectangle clip = g.getClipBounds();
			g.setColor(Color.gray);
			g.fill(clip);
			g.setColor(Color.white);
			// Only the clip's horizontal extent matters; columns use the same 100-pixel width as
			// the grid.
			int minI = clip.x / CELL_WIDTH;
			int maxI = minI + clip.width / CELL_WIDTH + 2;
			for (int n = minI; n < maxI; n++) {
				String s = String.valueOf(n);
				Rectangle2D r = g.getFontMetrics().getStringBounds(s, g);
				// The baseline is derived from the header's current height, one pixel above the
				// vertically centered position.
				g.drawString(s, (int) (n * CELL_WIDTH + (CELL_WIDTH - r
						.getWidth()) / 2), (int) (owner.getHeight() - (owner
						.getHeight() - r.getHeight()) / 2) - 1);
			}
		}

		public Dimension getPreferredSize() {
			return new Dimension(30, 30);
		}
	}
}
