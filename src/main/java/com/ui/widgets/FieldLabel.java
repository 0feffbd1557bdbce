/*
 * Shows read-only text that wraps like a label. It is a JTextArea that cannot be edited or
 * focused, is painted transparent with the JLabel font, and drops every event. updateUI installs a
 * fresh BasicTextAreaUI and reapplies the font style and the remembered border.
 */
package com.ui.widgets;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTextAreaUI;

public class FieldLabel extends JTextArea {
	private static final Insets EMPTY_MARGIN = new Insets(0, 0, 0, 0);

	private int fontStyle;
	private Border border;
	private int maxWidth;

	public FieldLabel() {
		this(true, -1, -1);
	}

	public FieldLabel(String text) {
		this(true, -1, -1);

		setText(text);
	}

	/**
	 * A fontStyle of -1 keeps the label font's own style, and a maxWidth of -1 leaves the
	 * preferred width uncapped.
	 */
	public FieldLabel(boolean wrap, int fontStyle, int maxWidth) {
		super();

		this.fontStyle = fontStyle;
		this.maxWidth = maxWidth;
		
		setLineWrap(wrap);
		setWrapStyleWord(wrap);
		setEditable(false);
		setRequestFocusEnabled(false);
		setFocusable(false);
		setMargin(EMPTY_MARGIN);
		// Run again because the superclass constructor already ran updateUI while fontStyle was
		// still 0.
		updateUI();
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;

		updateUI();
	}

	public Dimension getMinimumSize() {
		Dimension minSize = super.getMinimumSize();

		// A zero minimum width lets a layout shrink the field, so the text wraps rather than
		// widening the row.
		minSize.width = 0;

		return minSize;
	}

	public Dimension getPreferredSize() {
		Dimension prefSize = super.getPreferredSize();

		if (maxWidth > -1)
			prefSize.width = Math.min(prefSize.width, maxWidth);
		
		return prefSize;
	}

	/**
	 * Empty and final, so mouse, key and focus events reach no listener.
	 */
	public final void processEvent(AWTEvent e) {
	}

	public void setBorder(Border border) {
		this.border = border;

		super.setBorder(border);
	}

	public void updateUI() {
		setUI(new BasicTextAreaUI());
		invalidate();

		JLabel emptyLabel = new JLabel();
		Font font = emptyLabel.getFont();

		if (fontStyle != -1)
			font = font.deriveFont(fontStyle);

		setFont(font);
		setBorder(border);
		setOpaque(false);
	}
}
