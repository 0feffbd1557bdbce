package com.branenex;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class adds incremental search feature to {@code JTree}.
 */
public class SearchTree
	extends SuppressibleTree
	implements SearchHost
{
	// The search controller for this tree.
	private SearchController controller;
	
	// Points to the node that has the matching text. null if no match.
	private TreePath foundPath;
	
	// Option passed to the string matcher (see StringSearch).
	private boolean caseInsensitive;
	
	/**
	 * Constructor.
	 */
	public SearchTree(TreeModel model)
	{
		// The model root must be a DefaultMutableTreeNode; find() casts it that way.
		super(model);
		
		controller = new SearchController(this);
		addKeyListener(controller.getKeyHandler());
		setCellRenderer(new SearchTreeCellRenderer());
	}
	
	/**
	 * Returns the controller of this tree.
	 */
	public SearchController getController()
	{
		return controller;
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
		setCellRenderer(getCellRenderer());
	}
	
	/**
	 * Begins search.
	 */
	public void beginSearch()
	{
		controller.activate(this);
	}
	
	/**
	 * Suppresses the key bindings while searching.
	 */
	public void onSearchStart()
	{
		this.setSuppressed(true);
	}
	
	/**
	 * Overridden to update the matching option of the renderer.
	 */
	public void setCellRenderer(TreeCellRenderer renderer)
	{
		super.setCellRenderer(renderer);
		
		// Another renderer type is accepted, but endSearch and showMatch cast to
		// SearchTreeCellRenderer and would throw with it.
		if (renderer instanceof SearchTreeCellRenderer)
			((SearchTreeCellRenderer)renderer).setCaseInsensitive(caseInsensitive);
	}
	
	/**
	 * Does the match.
	 */
	public boolean find(String input, int option)
	{
		DefaultMutableTreeNode root =
			(DefaultMutableTreeNode)getModel().getRoot();
		
		// Get the current selection.
		TreePath selectedPath = getSelectionPath();
		
		// If there's no last found node, use the currently selected node.
		if (foundPath == null)
		{
			if (selectedPath != null)
				foundPath = selectedPath; // this is for later use
		}
		
		// Determine where we search.
		DefaultMutableTreeNode node;
		if (foundPath == null)
			node = root;
		else
			node = (DefaultMutableTreeNode)foundPath.getLastPathComponent();
		
		// Adjust the start node depending on the option selection.
		if (option == FIND_NEXT)
			node = node.getNextNode();
		else if (option == FIND_PREVIOUS)
			node = node.getPreviousNode();
		
		// Search.
		boolean found = searchFrom(node, input, option);
		
		// For incremental search, if we're not found and the search has
		// been started before (not at the root node), find from the root
		// node as of the first one alphabet is typed.
		if (!found && option == FIND_CURRENT && foundPath != null)
			found = searchFrom(root, input, option);
			
			// We return true anyway for FIND_NEXT and FIND_PREVIOUS, since it is
			// not a big deal even if a node was not found.
		else if (option != FIND_CURRENT)
			found = true;
			
		return found;
	}
	
	/**
	 * Ends incremental search.
	 */
	public void endSearch()
	{
		((SearchTreeCellRenderer)getCellRenderer()).clearMatch();
		
		// Repaint the last match, if any.
		if (foundPath != null)
			((DefaultTreeModel)getModel()).nodeChanged( (TreeNode)foundPath.getLastPathComponent());
		
		// Initialize.
		foundPath = null;
		// Key bindings work again only after the search ends.
		setSuppressed(false);
	}
	
	/**
	 * Returns the text of the given node.
	 */
	protected String getNodeText(DefaultMutableTreeNode node)
	{
		return node.toString();
	}
	
	/**
	 * Returns the characters that terminate the text to search.
	 * If you return null, the entire text will be searched.
	 */
	protected char[] getSkipChars()
	{
		return null;
	}
	
	/**
	 * Search for nodes starting from {@code node}, either downward or
	 * upward constrained by {@code option}. {@code input} is the text
	 * to search for.
	 */
	private boolean searchFrom(
		DefaultMutableTreeNode node, String input, int option)
	{
		// Keep the value because we need to see whether the current
		// match has changed after the search.
		TreePath lastFoundPath = foundPath;
		
		// Walks preorder order; FIND_PREVIOUS walks it in reverse.
		while (node != null)
		{
			// Get the text of this node.
			String text = getNodeText(node);
			
			if (text != null)
			{
				// See if this text matches to the given input.
				if (StringSearch.matchesBeforeSkip(
					text, getSkipChars(), input, caseInsensitive))
				{
					// Matched. Change the match node.
					foundPath = new TreePath(node.getPath());
					
					// Show the found text.
					showMatch(lastFoundPath);
					return true;
				}
			}
			
			node = (option == FIND_PREVIOUS)
				? node.getPreviousNode() : node.getNextNode();
		}
		
		return false;
	}
	
	/**
	 * Shows the item matching to the seach text.
	 */
	private void showMatch(TreePath lastFoundPath)
	{
		SearchTreeCellRenderer renderer =
			(SearchTreeCellRenderer)getCellRenderer();
		renderer.setMatch(controller.getText(), foundPath);
		
		// The old node is repainted to remove its highlight; the renderer now points at the new
		// path.
		if (lastFoundPath != null)
		{
			((DefaultTreeModel)getModel()).nodeChanged(
				(TreeNode)lastFoundPath.getLastPathComponent());
		}
		
		// Scroll the tree to the node and select it.
		makeVisible(foundPath);
		setSelectionPath(foundPath);
		scrollPathToVisible(foundPath);
	}
}
