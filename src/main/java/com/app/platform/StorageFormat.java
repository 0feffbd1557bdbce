package com.app.platform;

/**
 * The format settings are stored in.
 */
public enum StorageFormat {
	/**
	 * The only constant, so every setting is stored in this format.
	 */
	DEFAULT
}
