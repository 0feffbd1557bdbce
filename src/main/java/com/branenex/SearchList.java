package com.branenex;

import java.util.Vector;

import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * {@code JList} with text-search capability.
 */
public class SearchList extends SuppressibleList implements SearchHost
{
	// The search controller for this list.
	private SearchController controller;
	
	// Index of the item found. -1 if not found.
	private int currentIndex = -1;
	
	// Option passed to the string matcher (see StringSearch).
	private boolean caseInsensitive;
	
	/**
	 * Constructor
	 */
	public SearchList()
	{
		super();
		initController();
	}
	
	/**
	 * Constructor
	 */
	public SearchList(ListModel dataModel)
	{
		super(dataModel);
		initController();
	}
	
	/**
	 * Constructor
	 */
	public SearchList(Object[] listData)
	{
		super(listData);
		initController();
	}
	
	/**
	 * Constructor
	 */
	public SearchList(Vector<?> listData)
	{
		super(listData);
		initController();
	}
	
	/**
	 * Initializes the controller for this list.
	 */
	private void initController()
	{
		controller = new SearchController(this);
		addKeyListener(controller.getKeyHandler());
		setCellRenderer(new SearchListCellRenderer());
	}
	
	/**
	 * Returns the controller of this list.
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
	public void setCellRenderer(ListCellRenderer renderer)
	{
		super.setCellRenderer(renderer);
		
		// Another renderer type is accepted, but getElementText and showMatch cast to
		// SearchListCellRenderer and would throw with it.
		if (renderer instanceof SearchListCellRenderer)
			((SearchListCellRenderer)renderer).setCaseInsensitive(caseInsensitive);
	}
	
	/**
	 * Does the match.
	 */
	public boolean find(String input, int option)
	{
		int selIndex = getSelectedIndex();
		
		// If there's no last found item, use the currently selected item.
		if (currentIndex == -1)
		{
			// Seeding from the selection makes the first search start at the selected item.
			if (selIndex > -1)
				currentIndex = selIndex;
		}
		
		// Determine where we search.
		int index;
		if (currentIndex == -1)
			index = 0;
		else
			index = currentIndex;
		
		// Adjust the start item depending on the option selection.
		if (option == FIND_NEXT)
			index++;
		else if (option == FIND_PREVIOUS)
			index--;
		
		// Search.
		boolean found = searchFrom(index, input, option);
		
		// For incremental search, if we're not found and the search has
		// been started before (not at the first item), find from the
		// first item.
		if (!found && option == FIND_CURRENT && currentIndex != -1)
			found = searchFrom(0, input, option);
			
			// We return true anyway for FIND_NEXT and FIND_PREVIOUS, since it is
			// not a big deal even if an item was not found.
		else if (option != FIND_CURRENT)
			found = true;
			
		return found;
	}
	
	/**
	 * Ends incremental search.
	 */
	public void endSearch()
	{
		((SearchListCellRenderer)getCellRenderer()).clearMatch();
		
		// Repaint the last match, if any.
		if (currentIndex != -1)
			repaint(getCellBounds(currentIndex, currentIndex));
		
		// Initialize.
		currentIndex = -1;
		setSuppressed(false);
	}
	
	/**
	 * Returns the text of the given element.
	 */
	protected String getElementText(int index)
	{
		// Make the renderer with the item with the given index.
		SearchListCellRenderer renderer =
			(SearchListCellRenderer)getCellRenderer();
		// Running the renderer means the text searched is the text shown, not the element's
		// toString. Done outside painting, it also changes the renderer's match state.
		renderer.getListCellRendererComponent(
			this, getModel().getElementAt(index), index, false, false);
		
		// Get the text from the renderer.
		return renderer.getText();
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
	 * Perform search.
	 */
	private boolean searchFrom(int index, String input, int option)
	{
		// Keep the value because we need to see whether the current
		// match has changed after the search.
		int lastFoundIndex = currentIndex;
		
		int maxN = getModel().getSize();
		// Stops at either end with no wrap; only FIND_CURRENT restarts from the top, in find().
		while (index > -1 && index < maxN)
		{
			// Get the text of this element.
			String text = getElementText(index);
			
			if (text != null)
			{
				// See if this text matches to the given input.
				if (StringSearch.matchesBeforeSkip(
					text, getSkipChars(), input, caseInsensitive))
				{
					// Matched. Change the match item.
					currentIndex = index;
					
					// Show the found element.
					showMatch(lastFoundIndex);
					return true;
				}
			}
			
			index = (option == FIND_PREVIOUS) ? index-1 : index+1;
		}
		
		return false;
	}
	
	/**
	 * Shows the item matching to the seach text.
	 */
	private void showMatch(int lastFoundIndex)
	{
		SearchListCellRenderer renderer =
			(SearchListCellRenderer)getCellRenderer();
		renderer.setMatch(controller.getText(), currentIndex);
		
		// The old row is repainted to clear its highlight.
		if (lastFoundIndex != -1)
			repaint(getCellBounds(lastFoundIndex, lastFoundIndex));
		
		scrollRectToVisible(getCellBounds(currentIndex, currentIndex));
		setSelectedIndex(currentIndex);
	}
}
