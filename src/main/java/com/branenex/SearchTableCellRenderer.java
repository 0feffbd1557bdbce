package com.branenex;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * {@code DefaultTableCellRenderer} that has the capability of
 * highlighting the matching text.
 */
public class SearchTableCellRenderer extends DefaultTableCellRenderer
{
	// The text to search for.
	private String searchText;
	
	// Contains the location of match.
	private StringSearch.MatchResult matchResult =
		new StringSearch.MatchResult();
	
	// Option passed to the string matcher (see StringSearch).
	private boolean caseInsensitive;
	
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
	}
	
	/**
	 * Gets the renderer component.
	 */
	public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(
			table, value, isSelected, hasFocus, row, column);
		
		// Every cell is matched, so all visible cells with the text are highlighted, not just one.
		if (searchText != null)
		{
			StringSearch.findMatch(
				getText(), searchText, matchResult, caseInsensitive);
		}
		
		return this;
	}
	
	/**
	 * Overridden to highlight the matching text.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		if (searchText == null || !matchResult.isMatched())
			return;
		
		HighlightLabel.paintHighlight(g, this, matchResult);
	}
}
