/*
 * Reads java.version once at class load and counts any value not starting with 1.3, 1.4 or 1.5 as
 * 1.6 or later.
 */
package com.app.platform;

public class JavaVersion {

	private static final String JAVA_VERSION = System.getProperty("java.version");

	public static boolean isJava16OrLater() {
		return !JAVA_VERSION.startsWith("1.5") &&
			!JAVA_VERSION.startsWith("1.4") &&
			!JAVA_VERSION.startsWith("1.3");
	}

}
