/*
 * Holds one line of the text view: its plain text, the AttributedString carrying its styles, and
 * the TextLayout built from those styles for painting and hit-testing. Callers change the
 * AttributedString in place and must then call updateLayout; until they do, the old layout still
 * shows the previous styles.
 */
package com.A.A.B.textview;

import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.AttributedString;

/**
 * Line layout.
 */
public class LineLayout {

	// -----------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------

	private String text;
	private AttributedString attributedText;
	private TextLayout layout;

	// -----------------------------------------------------------------------
	// Constructeurs
	// -----------------------------------------------------------------------	

	public LineLayout(String text, AttributedString attributedText, TextLayout layout) {
		this.text = text;
		this.attributedText = attributedText;
		this.layout = layout;
	}

	// -----------------------------------------------------------------------
	// Accesseurs
	// -----------------------------------------------------------------------

	public String getText() {
		return text;
	}

	public AttributedString getAttributedText() {
		return attributedText;
	}

	public TextLayout getLayout() {
		return layout;
	}

	// -----------------------------------------------------------------------
	// Actions
	// -----------------------------------------------------------------------

	public void updateLayout(FontRenderContext frc) {
		// Replaces the stored layout, so layouts fetched earlier keep the old styling. TextLayout
		// rejects empty text with IllegalArgumentException.
		layout = new TextLayout(attributedText.getIterator(), frc);
	}
}
