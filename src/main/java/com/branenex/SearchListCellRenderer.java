package com.branenex;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * {@code DefaultListCellRenderer} that has the capability of
 * highlighting the matching text.
 */
public class SearchListCellRenderer extends DefaultListCellRenderer
{
	// The text to search for.
	private String text;
	
	// Contains the location of match.
	private StringSearch.MatchResult matchResult =
		new StringSearch.MatchResult();
	
	// Position of the entry being hilited.
	private int matchPosition;
	
	// True if the match was found.
	private boolean matchFound;
	
	// Option passed to the string matcher (see StringSearch).
	private boolean caseInsensitive;
	
	/**
	 * Sets the matching text and position.
	 */
	public void setMatch(String text, int matchPosition)
	{
		this.text = text;
		this.matchPosition = matchPosition;
	}
	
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
	 * Clears findings.
	 */
	public void clearMatch()
	{
		// Only the text is cleared; a null text alone is enough to stop any highlight.
		text = null;
	}
	
	/**
	 * Gets the renderer component.
	 */
	public Component getListCellRendererComponent(
		JList list,
		Object value, // value to display
		int index, // cell index
		boolean isSelected, // is the cell selected
		boolean cellHasFocus) // the list and the cell have the focus
	{
		super.getListCellRendererComponent(
			list, value, index, isSelected, cellHasFocus);
		
		// See if this is the match and highlight it if so.
		matchFound = text != null && list != null && index == matchPosition;
		if (matchFound)
		{
			String elementText = getText();
			int offset = getMatchOffset(index, elementText);
			StringSearch.findMatchFrom(
				elementText, text, matchResult, offset, caseInsensitive);
		}
		
		return this;
	}
	
	/**
	 * Returns the offset within the element text from where we search
	 * for the match. This method is useful when we do not want to
	 * match some part in the element text.
	 */
	protected int getMatchOffset(int elementIndex, String elementText)
	{
		return 0;
	}
	
	/**
	 * Overridden to highlight the matching text.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		
		// matchFound is set for each row by the last renderer call, so rows other than the match
		// paint no highlight.
		if (matchFound && matchResult.isMatched())
			HighlightLabel.paintHighlight(g, this, matchResult);
	}
}
