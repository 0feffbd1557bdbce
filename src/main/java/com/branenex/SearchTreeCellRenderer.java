package com.branenex;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * {@code DefaultTreeCellRenderer} that has the capability of
 * highlighting the matching text portion.
 */
public class SearchTreeCellRenderer extends DefaultTreeCellRenderer
{
	// The text to search for.
	private String searchText;
	
	// Contains the location of match.
	private StringSearch.MatchResult matchResult =
		new StringSearch.MatchResult();
	
	// Path of the node being hilited.
	private TreePath matchPath;
	
	// True if this renderer contains the matches.
	private boolean matchFound;
	
	// Option passed to the string matcher (see StringSearch).
	private boolean caseInsensitive;
	
	/**
	 * Sets the matching text and node.
	 */
	public void setMatch(String text, TreePath matchPath)
	{
		this.searchText = text;
		this.matchPath = matchPath;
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
	 * Clears the matches.
	 */
	public void clearMatch()
	{
		this.searchText = null;
		this.matchPath = null;
	}
	
	/**
	 * Gets the renderer component.
	 */
	public Component getTreeCellRendererComponent(
		JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
		int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		// See if this is the match and highlight it if so.
		TreePath path;
		// Rows are compared by path, not by node, so the highlight follows the node when the tree
		// expands or collapses.
		matchFound = searchText != null && tree != null
			&& (path = tree.getPathForRow(row)) != null
			&& path.equals(matchPath);
		
		if (matchFound)
		{
			String nodeText = getText();
			// Nonzero offsets skip a leading part of the text and must not exceed its length.
			int offset = getMatchOffset(
				(TreeNode)matchPath.getLastPathComponent(), nodeText);
			StringSearch.findMatchFrom(
				nodeText, searchText, matchResult, offset, caseInsensitive);
		}
		
		return this;
	}
	
	/**
	 * Returns the offset within the element text from where we search
	 * for the match. This method is useful when we do not want to
	 * match some part in the element text.
	 */
	protected int getMatchOffset(TreeNode matchNode, String nodeText)
	{
		return 0;
	}
	
	/**
	 * Overridden to highlight the matching text.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		
		// matchFound is set for each cell by the last renderer call, so other cells paint no
		// highlight.
		if (matchFound && matchResult.isMatched())
			HighlightLabel.paintHighlight(g, this, matchResult);
	}
}
