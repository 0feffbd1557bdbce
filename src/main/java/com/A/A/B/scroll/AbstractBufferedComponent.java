package com.A.A.B.scroll;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Opaque component painted through Swing's back buffer. Subclasses paint in
 * {@link #paintBuffered(Graphics2D)} on a private copy of the graphics whose clip has already been
 * filled with the background.
 */
public abstract class AbstractBufferedComponent extends JComponent {

	/**
	 * Opaque so Swing does not paint the ancestors underneath; the clip fill below covers every
	 * pixel.
	 */
	protected AbstractBufferedComponent() {
		setOpaque(true);
		setDoubleBuffered(true);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Works on a copy, so translations and state set by subclasses never reach Swing's
		// graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			Rectangle clip = g2.getClipBounds();
			// No clip means nothing is limited, so the whole component is filled and clipped.
			if (clip == null) {
				clip = new Rectangle(0, 0, getWidth(), getHeight());
				g2.setClip(clip);
			}
			Color background = getBackground();
			if (isOpaque() && background != null) {
				g2.setColor(background);
				g2.fill(clip);
			}
			Color foreground = getForeground();
			if (foreground != null) {
				g2.setColor(foreground);
			}
			Font font = getFont();
			if (font != null) {
				g2.setFont(font);
			}
			paintBuffered(g2);
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Paints the component; the graphics may be translated or changed freely.
	 */
	protected abstract void paintBuffered(Graphics2D g);
}
