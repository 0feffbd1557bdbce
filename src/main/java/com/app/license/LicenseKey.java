/*
 * Checks that a license key is a type letter, a dash, and then the right number of dash-separated
 * sections, and splits valid keys into a prefix and a payload. The format is checked once, in the
 * constructor; for an invalid key the prefix and payload stay empty.
 */
package com.app.license;

public class LicenseKey
{
	private String key;
	private String prefix = "";
	private String payload = "";
	private boolean valid;
	
	private static final char SEPARATOR = '-';
	
	public LicenseKey(String s)
	{
		key = s;
		valid = checkFormat();
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public String getPayload() {
		return payload;
	}

	public String getKey()
	{
		return key;
	}
	
	/**
	 * Adds 2 to each byte in the default charset: payload 'AB' gives 'CD'.
	 */
	public String getShiftedPayload() {
		byte[] a = payload.getBytes();
		for (int i = 0; i < a.length; ++i)
			a[i] += 2;
		return new String(a);
	}
	
	public boolean isValid()
	{
		return valid;
	}
	
	private boolean checkFormat()
	{
		if (key.length() < 3 || key.charAt(1) != SEPARATOR)
			return false;
		int sections;
		// The dash at index 1 counts as the first; 'E' keys have four dashes before the payload,
		// 'A', 'S' and 'L' keys two.
		switch (key.charAt(0)) {
		case 'E':
			sections = 4;
			break;
		case 'A':
		case 'S':
		case 'L':
			sections = 2;
			break;
		default:
			return false;
		}
		
		return parseSections(sections);
	}
		
	// splits the key after the given number of dashes; no further dash may follow
	private boolean parseSections(int sections)
	{
		// For 'A-x-yz', the position after the second dash is 4, which gives prefix 'A-x-' and
		// payload 'yz'; any further dash makes the key invalid.
		int iDelim = indexOfDash(key, 0, sections);
		if (iDelim == -1 || indexOfDash(key, iDelim, 1) > -1)
			return false;
		prefix = key.substring(0, iDelim);
		payload = key.substring(iDelim);
		return true;
	}
	
	// finds the position just after the (num)th dash, or -1 
	
	private static int indexOfDash(String s, int pos, int num)
	{
		int iDash = pos;
		for (int i = 0; i < num; ++i) {
			iDash = s.indexOf(SEPARATOR, iDash);
			if (iDash == -1)
				return -1;
			else if (s.length() <= ++iDash)
				return -1;
		}
		return iDash;
	}
}
