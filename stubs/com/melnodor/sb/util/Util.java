/*
 * Stand-in for the maker's library, which no registry serves: only the members that this
 * project calls.
 */
package com.melnodor.sb.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * String and stream helpers.
 */
public final class Util {

	private Util() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * Closes a stream that may be null, keeping any IOException to itself.
	 */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// nothing to do: the stream is done with
		}
	}

	public static String join(String separator, List<String> strings) {
		return String.join(separator, strings);
	}
}
