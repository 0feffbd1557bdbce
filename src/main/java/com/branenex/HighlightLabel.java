package com.branenex;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * {@code JLabel} with text-search capability. When the text is set,
 * highlights the matching segment.
 */
public class HighlightLabel extends JLabel
{
	// Highlight color.
	private static final Color HIGHLIGHT_COLOR = new Color(56, 216, 120);
	
	// Commonly used rectangles and insets.
	private static Rectangle textBounds = new Rectangle();
	/**
	 * Shared static work objects: paintHighlight must only be called on the event dispatch thread.
	 */
	private static Rectangle iconBounds = new Rectangle();
	private static Rectangle viewBounds = new Rectangle();
	private static Insets insets = new Insets(0, 0, 0, 0);
	
	// Option passed to the string matcher (see StringSearch).
	private boolean caseInsensitive;
	
	// The text to search for.
	private String searchText;
	
	// Contains the location of match.
	private StringSearch.MatchResult matchResult =
		new StringSearch.MatchResult();
	
	/**
	 * Returns the matching option.
	 */
	public boolean isCaseInsensitive()
	{
		return caseInsensitive;
	}
	
	/**
	 * Sets the matching option.
	 */
	public void setCaseInsensitive(boolean caseInsensitive)
	{
		this.caseInsensitive = caseInsensitive;
	}
	
	/**
	 * Paints the highlight for the given {@code label}, based on {@code
	 * matchResult}.
	 */
	public static void paintHighlight(
		Graphics g, JLabel label, StringSearch.MatchResult matchResult)
	{
		String text = label.getText();
		if (text == null)
			return;
		
		// Lay out the label to find the bounds of its text.
		label.getInsets(insets);
		// Cleared first so values from the last label cannot leak into this layout.
		textBounds.setFrame(0, 0, 0, 0);
		iconBounds.setFrame(0, 0, 0, 0);
		viewBounds.setFrame(
			insets.left, insets.top,
			label.getWidth() - (insets.right + insets.left),
			label.getHeight() - (insets.bottom + insets.top));
		
		g.setFont(label.getFont());
		FontMetrics fm = g.getFontMetrics();
		// The text bounds come from the same layout the label uses, so the highlight lines up with
		// the painted text.
		SwingUtilities.layoutCompoundLabel(
			label, fm, label.getText(), label.getIcon(),
			label.getVerticalAlignment(), label.getHorizontalAlignment(),
			label.getVerticalTextPosition(),
			label.getHorizontalTextPosition(),
			viewBounds, iconBounds, textBounds,
			label.getIconTextGap());
		
		// Calculate the position of text from 'width of the substring
		// before the match' + 'label.x'.
		// Also calculates the width of the match.
		int textLength = text.length();
		// The match may have come from older text; offsets past the end would make substring
		// throw.
		if (matchResult.getStart() >= textLength
			|| matchResult.getEnd() > textLength)
		{
			return;
		}
		
		// Calculate preceding and matching substrings.
		Rectangle2D preSearchBounds = fm.getStringBounds(
			text, 0, matchResult.getStart(), g);
		String searchString = text.substring(
			matchResult.getStart(),
			matchResult.getEnd());
		Rectangle2D searchBounds = fm.getStringBounds(searchString, g);
		
		// Draw the highlight and the search text on it.
		Color lastColor = g.getColor();
		{
			g.setColor(HIGHLIGHT_COLOR);
			// Example: if the text starts at x=20 and the text before the match is 35 px wide, the
			// highlight starts at x=55.
			int highlightX = (int)(textBounds.x + preSearchBounds.getWidth());
			int highlightWidth = (int)searchBounds.getWidth();
			g.fillRect(highlightX, textBounds.y, highlightWidth, textBounds.height);
			g.setColor(Color.WHITE);
			// The matched text is drawn again in white so it can be read on the highlight colour.
			g.drawString(searchString, highlightX, textBounds.y + fm.getAscent());
		}
		g.setColor(lastColor);
	}
	
	/**
	 * Creates an empty label.
	 */
	public HighlightLabel()
	{
		super();
	}
	
	/**
	 * Creates a label with text.
	 */
	public HighlightLabel(String text)
	{
		super(text);
	}
	
	/**
	 * Creates a label with text and alignment.
	 */
	public HighlightLabel(String text, int alignment)
	{
		super(text, alignment);
	}
	
	/**
	 * Creates a label with icon.
	 */
	public HighlightLabel(Icon icon)
	{
		super(icon);
	}
	
	/**
	 * Creates a label with icon and alignment.
	 */
	public HighlightLabel(Icon icon, int alignment)
	{
		super(icon, alignment);
	}
	
	/**
	 * Creates a label with text, icon and alignment.
	 */
	public HighlightLabel(String text, Icon icon, int alignment)
	{
		super(text, icon, alignment);
	}
	
	/**
	 * Returns the text to search for.
	 */
	public String getSearchText()
	{
		return searchText;
	}
	
	/**
	 * Sets the text to search for.
	 */
	public void setSearchText(String searchText)
	{
		this.searchText = searchText;
		// Recomputes the match for the current text.
		setText(getText());
	}
	
	/**
	 * Overridden to update the match.
	 */
	public void setText(String text)
	{
		super.setText(text);
		
		if (searchText != null)
		{
			// A failed match gives -1 offsets, so hasMatch then reports false.
			StringSearch.findMatch(
				getText(), searchText, matchResult, caseInsensitive);
		}
	}
	
	/**
	 * Returns true if this label has the match result.
	 */
	public boolean hasMatch()
	{
		return searchText != null && matchResult.isMatched();
	}
	
	/**
	 * Overridden to apply highlight.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		if (hasMatch())
			paintHighlight(g, this, matchResult);
	}
}
