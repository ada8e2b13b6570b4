package com.melnodor.liveview.client.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Helpers internal to the LiveView client.
 */
public final class Util {

	private static final String VERSION = readVersion();

	private Util() {
	}

	/**
	 * Returns the version of this project, as its build gives it.
	 */
	public static String getVersionString() {
		return VERSION;
	}

	private static String readVersion() {
		Properties props = new Properties();
		try (InputStream in = Util.class.getResourceAsStream("version.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return props.getProperty("version");
	}
}
