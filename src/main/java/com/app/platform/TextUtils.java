package com.app.platform;

/**
 * String helpers for labels and messages: articles, title case, case-insensitive search,
 * version order and token replacement.
 */
public class TextUtils {

	/**
	 * "an" before a word that starts with a vowel, "a" otherwise.
	 */
	public static String articleFor(String word) {
		// Only the first letter is looked at; an empty word gets "a".
		return word.length() > 0 && "aeiouAEIOU".indexOf(word.charAt(0)) >= 0 ? "an" : "a";
	}

	/**
	 * Upper-cases the first letter.
	 */
	public static String capitalize(String s) {
		return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * Upper-cases the first letter of every word.
	 */
	public static String titleCase(String s) {
		StringBuilder result = new StringBuilder(s.length());
		boolean wordStart = true;
		for (char c : s.toCharArray()) {
			// Only the first character and those after whitespace change; the rest keep their
			// case.
			result.append(wordStart ? Character.toUpperCase(c) : c);
			wordStart = Character.isWhitespace(c);
		}
		return result.toString();
	}

	/**
	 * Like {@link String#indexOf(String, int)}, ignoring case.
	 */
	public static int indexOfIgnoreCase(String src, String sub, int from) {
		// A negative from counts as 0; an empty sub matches at from when from is within src.
		for (int i = Math.max(from, 0); i + sub.length() <= src.length(); i++) {
			if (src.regionMatches(true, i, sub, 0, sub.length())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True if max is empty or min is not higher than max. Versions are compared number by number,
	 * split on '.' and '_': "1.6.0_10" is lower than "1.6.0_20" and than "1.7".
	 */
	public static boolean isOrdered(String min, String max) {
		// A blank min also gives true, not only a blank max.
		if (max.trim().length() == 0 || min.trim().length() == 0) {
			return true;
		}
		String[] low = min.trim().split("[._]");
		String[] high = max.trim().split("[._]");
		for (int i = 0; i < Math.min(low.length, high.length); i++) {
			// Parts that are not plain integers throw NumberFormatException.
			int l = Integer.parseInt(low[i]);
			int h = Integer.parseInt(high[i]);
			if (l != h) {
				return l < h;
			}
		}
		// With equal common parts the shorter is lower or equal: "1.6" is ordered before "1.6.0",
		// not the reverse.
		return low.length <= high.length;
	}

	/**
	 * Replaces every occurrence of token in s.
	 */
	public static String replaceToken(String s, String token, String replacement) {
		// Literal text, not a regular expression.
		return s.replace(token, replacement);
	}
}
