/*
 * Finds where a class was loaded from by asking for its own .class resource and cutting the class
 * path off the returned URL. A jar: URL gives the jar file as root and the jar's folder as
 * location; a file: URL gives the classes directory as both. urlDecode turns percent escapes, two-
 * and three-byte UTF-8 sequences included, back into characters before the path becomes a File.
 */
package com.app.platform;

import java.io.File;
import java.net.URL;

public class ClassLocation {
	public static final String FILE_PROTOCOL = "file:";
	public static final String JAR_FILE_PROTOCOL = "jar:file:";

	private File location;
	private File root;
	private boolean inJar;

	public static ClassLocation fromClass(Class c) {

		String CLASS_FILE_SUFFIX = ".class";
		String className = c.getName();
		String resourceName = className.replace('.', '/') + CLASS_FILE_SUFFIX;
		int slash = resourceName.lastIndexOf('/');
		URL resourceURL = c.getResource(resourceName.substring(slash+1));
		String urlString = resourceURL.toString();

		// Drops the resource path and the one character before it:
		// jar:file:/x/a.jar!/com/app/platform/ClassLocation.class leaves jar:file:/x/a.jar!, and
		// file:/x/classes/com/... leaves file:/x/classes.
		String locationURL = urlString.substring(0, urlString.lastIndexOf(resourceName)-1);

		// decode the URL
		locationURL = ClassLocation.urlDecode(locationURL);

		boolean inJar;

		String locationString;
		String rootString;

		if (locationURL.startsWith(JAR_FILE_PROTOCOL)) {
			inJar = true;
			// Strips the prefix and the trailing '!', giving /x/a.jar.
			rootString = locationURL.substring(JAR_FILE_PROTOCOL.length(), locationURL.length()-1);
			int lastSlash = locationURL.lastIndexOf('/');
			if (lastSlash == -1) lastSlash = locationURL.lastIndexOf('\\');
			// Without any separator no enclosing folder can be cut out, so null is returned.
			if (lastSlash == -1) {
				return null;
			}
			locationString = locationURL.substring(JAR_FILE_PROTOCOL.length(), lastSlash);
		} else if (locationURL.startsWith(FILE_PROTOCOL)) {
			inJar = false;
			locationString = locationURL.substring(FILE_PROTOCOL.length());
			rootString = locationString;
		} else {
			// Any other URL scheme also gives null.
			return null;
		}

		return new ClassLocation(new File(locationString), new File(rootString), inJar);
	}

	public static String urlDecode (String urlString) {
	    StringBuffer urlbuffer = new StringBuffer();
	    int pointer = 0;
	    while (pointer < urlString.length()) {
	        char current = urlString.charAt(pointer);
	        if (current == '%') {
	            try {
	                current = parseHexChar(urlString, pointer);
	                pointer += 3;
	                if ((current & 0x80) != 0) {
	                    // multi-byte UTF-8 sequence
	                    switch (current >> 4) {
	                    case 12:
	                    case 13: {
	                        char next = parseHexChar(urlString, pointer);
	                        pointer += 3;
	                        current = (char) (((current & 0x1F) << 6) | (next & 0x3F));
	                        break;
	                    }

	                    case 14: {
	                        char char1 = parseHexChar(urlString, pointer);
	                        pointer += 3;
	                        char char2 = parseHexChar(urlString, pointer);
	                        pointer += 3;
	                        current = (char) (((current & 0xF) << 12)
	                        			| ((char1 & 0x3F) << 6)
	                                    |  (char2 & 0x3F));
	                        break;
	                    }

	                    default:
	                    	throw new IllegalArgumentException();
	                    }
	                }
	            } catch (NumberFormatException e) {
	            	// A non-hex escape such as %G1 becomes IllegalArgumentException.
	            	throw new IllegalArgumentException();
	            }
	        }
	        else
	            pointer++;
	        urlbuffer.append(current);

	    }

	    return urlbuffer.toString();
	  }

	  private static char parseHexChar(String text, int index) {
	    return (char) Integer.parseInt(text.substring(index + 1, index + 3), 16);
	  }

	private ClassLocation(File location, File root, boolean inJar) {
		this.location = location;
		this.root = root;
		this.inJar = inJar;
	}

	public File getLocation() {
		return location;
	}

	public File getRoot() {
		return root;
	}

	public boolean isInJar() {
		return inJar;
	}
}
