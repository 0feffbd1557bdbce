/*
 * An Icon that fills a small rectangle (14×6 by default) with one color, with dashed stripes of
 * one color, or with several colors stacked as narrowing blocks. An optional border color outlines
 * each block. It can also write itself into HTML as a PNG whose file name comes from getKey, so
 * alike icons share one image file.
 */
package com.ui.widgets;

import com.app.menu.HtmlWritable;
import com.app.menu.MenuHtml;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Icon;

public class StripedIcon implements Icon, HtmlWritable {
	private static final int DEFAULT_WIDTH = 14;
	private static final int DEFAULT_HEIGHT = 6;

	private Color color;
	private Color[] colors;
	private Color borderColor;
	private int width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;
	private Rectangle2D rect = new Rectangle2D.Double();
	private boolean dashed = false;

	public StripedIcon(Color color, Color borderColor) {
		this.color = color;
		this.borderColor = borderColor;
	}

	public StripedIcon(Color color) {
		this(color, null);
	}

	/**
	 * The PNG is rendered and written only if MenuHtml has not cached that file name in the
	 * directory yet.
	 */
	public void writeHtml(PrintWriter writer, File directory) {
		String fileName = getKey() + ".png";

		if (!MenuHtml.isCached(fileName, directory))
			MenuHtml.writePng(createImage(), fileName, directory);

		MenuHtml.printImage(writer, fileName, getIconWidth(), getIconHeight(),
				true);
	}

	public void setBorderColor(Color color) {
		borderColor = color;
	}

	public Color getColor() {
		return color;
	}

	public Color[] getColors() {
		return colors;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Clearing color makes paintIcon and getKey use the colors array.
	 */
	public void setColors(Color[] colors) {
		this.colors = colors;

		color = null;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	public void setDashed(boolean flag) {
		dashed = flag;
	}

	/**
	 * Builds a name from the colors, flags and size, so icons that look alike share one cached
	 * file.
	 */
	public String getKey() {
		// Red with a black border at the default size gives "ffff0000_bff000000_14x6". With the
		// colors array, each entry ends with '_', so red then blue gives
		// "ffff0000_ff0000ff__14x6".
		StringBuffer sb = new StringBuffer();

		if (color != null)
			sb.append(Integer.toHexString(color.getRGB()));
		else
			for (Color element : colors) {
				sb.append(Integer.toHexString(element.getRGB()));
				sb.append('_');
			}

		if (borderColor != null) {
			sb.append("_b");
			sb.append(Integer.toHexString(borderColor.getRGB()));
		}

		if (dashed)
			sb.append("_d");

		sb.append('_').append(width).append('x').append(height);

		return sb.toString();
	}

	public BufferedImage createImage() {
		// TYPE_INT_RGB has no alpha, so any part left unpainted stays black.
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);

		paintIcon(null, image.getGraphics(), 0, 0);

		return image;
	}

	public void paintIcon(Component component, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		Color oldColor = g2.getColor();

		if (color != null) {
			if (dashed)
				paintDashes(g2, x, y);
			else
				paintBlock(color, 1.0f, g2, x, y);
		} else
			for (int i = 0; i < colors.length; i++)
				paintBlock(colors[i], 1.0f * (colors.length - i) / colors.length,
						g2, x, y);

		g2.setColor(oldColor);
	}

	private void paintDashes(Graphics g, int x, int y) {
		// Paints DEFAULT_WIDTH columns in pairs: columns 0–1 in the color, 2–3 white, 4–5 in the
		// color, and so on.
		for (int i = 0; i < DEFAULT_WIDTH; i += 2) {
			if (i % 4 == 0)
				g.setColor(color);
			else
				g.setColor(Color.WHITE);

			g.drawLine(x + i, y, x + i, y + height - 1);
			g.drawLine(x + i + 1, y, x + i + 1, y + height - 1);
		}
	}

	private void paintBlock(Color color, float ratio, Graphics2D g2, int x, int y) {
		// Reuses the shared rect. A ratio of 1 at width 14 gives a 15-unit-wide block, and the
		// outline is drawn in borderColor, or in the fill color when none is set.
		rect.setRect(x, y, ratio * width + 1, height);

		g2.setColor(color);
		g2.fill(rect);

		g2.setColor(borderColor == null ? color : borderColor);
		g2.draw(rect);
	}
}
