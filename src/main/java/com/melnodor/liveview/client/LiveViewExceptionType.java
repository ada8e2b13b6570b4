/*
 * Lists the kinds of LiveView errors, each holding a String.format pattern; error fills the
 * pattern with its arguments and wraps the text, with an optional cause, in a new
 * LiveViewException.
 */
package com.melnodor.liveview.client;

/**
 * The kinds of LiveView errors, each with its message format.
 */
public enum LiveViewExceptionType {
	UNDERLYING_SB_EXCEPTION("%s"),
	NOT_A_VALID_CONFIGURATION_FILE("%s is not a valid LiveView table configuration file"),
	ERROR_GETTING_SCHEMA_INTERFACE_FILE_CONTENTS("Error getting schema interface file contents for %s");

	private final String format;

	LiveViewExceptionType(String format) {
		this.format = format;
	}

	public LiveViewException error(Object... args) {
		return error(null, args);
	}

	public LiveViewException error(Throwable cause, Object... args) {
		return new LiveViewException(String.format(format, args), cause);
	}
}
