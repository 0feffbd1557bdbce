package com.branenex;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.app.platform.TextUtils;

/**
 * String search utility.
 */
public class StringSearch
{
	// Caches the split wildcard search text; synchronized, as searches may run on several threads.
	private static Map<String, String[]> wildcardCache =
		Collections.synchronizedMap(new WeakHashMap<String, String[]>());
	
	// The ThreadLocal to cache results objects.
	private static ThreadLocal resultHolder = new ThreadLocal()
	{
		protected Object initialValue()
		{
			return new MatchResult();
		}
	};
	
	private StringSearch()
	{
	}
	
	/**
	 * Returns true if {@code input} matches to {@code src}.
	 * 
	 * @param input is expected to be not null.
	 */
	public static boolean matches(
		String src, String input, boolean caseInsensitive)
	{
		return matchAt(src, input, null, 0, caseInsensitive);
	}
	
	/**
	 * Returns true if the string in {@code list} matches to
	 * {@code input}.
	 * 
	 * @param input is expected to be not null.
	 */
	public static boolean matchesAny(
		String[] list, String input, boolean caseInsensitive)
	{
		for (String s: list)
		{
			if (matchAt(s, input, null, 0, caseInsensitive))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns true if {@code src} matches to {@code input}.
	 * 
	 * @param input is expected to be not null.
	 */
	public static boolean matchesBeforeSkip(
		String src, char[] skipList, String input, boolean caseInsensive)
	{
		// No skip characters means the whole string may hold the match.
		int firstSkip = src.length();
		
		// Determine the first position of the skip chars.
		if (skipList != null)
		{
			for (char skipChar: skipList)
			{
				int pos = src.indexOf(skipChar);
				if (pos != -1)
					firstSkip = Math.min(pos, firstSkip);
			}
		}
		
		// See if all of input is found within [0, firstSkip].
		MatchResult r = (MatchResult)resultHolder.get();
		boolean found = matchAt(src, input, r, 0, caseInsensive);
		// Example: for "ab.c" with skip '.', firstSkip is 2, so "ab" matches (end 2) and "b.c"
		// does not (end 4).
		return found && r.end <= firstSkip;
	}
	
	/**
	 * Finds the first match.
	 * 
	 * @param src is expected to be not null.
	 * @param input is expected to be not null.
	 * @param buffer holds the match result. If null, a new one is
	 * created.
	 */
	public static MatchResult findMatch(
		String src, String input, MatchResult buffer, boolean caseInsensitive)
	{
		return findMatchFrom(src, input, buffer, 0, caseInsensitive);
	}
	
	/**
	 * Finds the first match from {@code startOffset}.
	 * 
	 * @param src is expected to be not null.
	 * @param input is expected to be not null.
	 * @param buffer holds the match result. If null, a new one is
	 * created.
	 */
	public static MatchResult findMatchFrom(
		String src, String input, MatchResult buffer, int startOffset,
		boolean caseInsensitive)
	{
		if (buffer == null)
			buffer = new MatchResult();
		
		// Find the match.
		if (!matchAt(src, input, buffer, startOffset, caseInsensitive))
			buffer.start = buffer.end = -1;
		
		return buffer;
	}
	
	/**
	 * Returns true if there's the match at {@code offset}.
	 */
	private static boolean matchAt(
		String src, String input, MatchResult buffer, int offset,
		boolean caseInsensitive)
	{
		// A null source or null input matches nothing and leaves the buffer unchanged.
		if (src == null || input == null)
			return false;
		
		// Branch for wildcard cases.
		int wildcardIndex = input.indexOf('*');
		if (wildcardIndex > -1)
		{
			return matchWildcard(
				src, input, buffer, offset, caseInsensitive);
		}
		
		// If not wildcard, use simply indexOf() to find out the
		// answer.
		int pos = indexOfFrom(src, input, offset, caseInsensitive);
		// On failure the buffer keeps its old values; only findMatchFrom resets them.
		if (buffer != null && pos > -1)
		{
			buffer.start = pos;
			buffer.end = pos + input.length();
		}
		
		return pos > -1;
	}
	
	/**
	 * Handles '*' wildcard case. The fragments are matched linearly.
	 */
	private static boolean matchWildcard(
		String src, String input, MatchResult buffer, int offset,
		boolean caseInsensitive)
	{
		// Split the input text to fragments.
		String[] fragments = wildcardCache.get(input);
		if (fragments == null)
		{
			// split drops trailing empty parts, and a leading '*' gives a leading empty fragment
			// that matches at the offset. Example: "a*c" gives ["a","c"] and matches "abc" with
			// start 0 and end 3.
			fragments = input.split("\\*");
			wildcardCache.put(input, fragments);
		}
		
		// Keep matching subsequent fragments. Fails if one
		// fragment didn't match.
		int currentOffset = offset;
		int start = -1;
		for (String fragment: fragments)
		{
			int pos = indexOfFrom(
				src, fragment, currentOffset, caseInsensitive);
			if (pos == -1)
				return false;
			else if (start == -1)
				start = pos;
			
			// Each fragment is searched after the end of the one before, so fragments match in
			// order and never overlap.
			currentOffset = pos + fragment.length();
		}
		
		if (buffer != null)
		{
			buffer.start = start;
			buffer.end = currentOffset;
		}
		
		return true;
	}
	
	/**
	 * Finds the first occurrence of {@code subString} in {@code src}
	 * starting at {@code offset}.
	 */
	private static int indexOfFrom(
		String src, String subString, int offset, boolean caseInsensitive)
	{
		return caseInsensitive
			? TextUtils.indexOfIgnoreCase(src, subString, offset)
			: src.indexOf(subString, offset);
	}
	
	/**
	 * Holds the location of a match.
	 */
	public static class MatchResult
	{
		// Start of the match, inclusive. -1 if not found.
		private int start;
		
		// End of the match, exclusive. -1 if not found.
		private int end;
		
		/**
		 * Start of the match, inclusive. -1 if not found.
		 */
		public int getStart()
		{
			return start;
		}
		
		/** 
		 * End of the match, exclusive. -1 if not found.
		 */
		public int getEnd()
		{
			return end;
		}
		
		/**
		 * Returns true if the pattern matched.
		 */
		public boolean isMatched()
		{
			// Both ends are checked because findMatchFrom sets both to -1 on failure.
			return start > -1 && end > -1;
		}
	}
}
