package com.branenex;

/**
 * Implemented by components that supports text search.
 */
public interface SearchHost
{
	/**
	 * {@code find()} option to find the text from the current position.
	 */
	public static final int FIND_CURRENT = 1;

	/**
	 * {@code find()} option to find the next item from the current position.
	 */
	public static final int FIND_NEXT = 2;

	/**
	 * {@code find()} option to find the previous item from the current position.
	 */
	public static final int FIND_PREVIOUS = 3;
	
	/**
	 * Called as the search starts.
	 */
	public void onSearchStart();
	
	/**
	 * Does the match.
	 * 
	 * @param input input from the search panel
	 * @param option one of {@code SearchHost.FIND_CURRENT},
	 * {@code SearchHost.FIND_NEXT} or {@code SearchHost.FIND_PREVIOUS}.
	 */
	public boolean find(String input, int option);
	
	/**
	 * Ends search.
	 */
	public void endSearch();
}
