/*
 * Stand-in for the maker's relocated copy of commons-io: hands on to commons-io itself.
 */
package com.melnodor.org.apache.commons.io;

/**
 * File name helpers.
 */
public final class FilenameUtils {

	private FilenameUtils() {
	}

	public static String getBaseName(String fileName) {
		return org.apache.commons.io.FilenameUtils.getBaseName(fileName);
	}
}
