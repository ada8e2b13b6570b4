package com.melnodor.liveview.client.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Helpers internal to the LiveView client.
 */
public final class Util {

	private Util() {
	}

	/**
	 * Returns the version of this project, as its build gives it.
	 */
	public static String getVersionString() {
		Properties props = new Properties();
		try (InputStream in = Util.class.getResourceAsStream("version.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return props.getProperty("version");
	}
}
