package com.branenex;

/**
 * This interface asks an object to determing if the input matches
 * to its content.
 */
public interface StringMatcher
{
	/**
	 * Returns true if the given input matches.
	 */
	public boolean matches(String input);
}
