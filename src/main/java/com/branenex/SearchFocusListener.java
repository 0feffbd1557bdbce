package com.branenex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * This class deactivates {@link SearchController} when it loses
 * focus.
 */
public class SearchFocusListener extends FocusAdapter
{
	// The SearchController which this focus listener affects to.
	private SearchController controller;
	
	/**
	 * Constructor.
	 */
	public SearchFocusListener(SearchController controller)
	{
		this.controller = controller;
	}
	
	/**
	 * Deactivates {@link SearchController}.
	 */
	public void focusLost(FocusEvent e)
	{
		// Any focus loss, including to a temporary popup, ends the search.
		controller.deactivate();
	}
}
