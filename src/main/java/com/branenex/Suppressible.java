package com.branenex;

/**
 * The components implementing this interface can suppress key events
 * sent to them when this interface activated.
 */
public interface Suppressible
{
	/**
	 * Sets if the key events are suppressed.
	 */
	public void setSuppressed(boolean suppressed);
}
