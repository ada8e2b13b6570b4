/*
 * Stand-in for the maker's library, which no registry serves: only the members that this
 * project calls.
 */
package com.melnodor.sb;

/**
 * The checked exception of the library and of the code built on it.
 */
public class StreamBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public StreamBaseException(String message) {
		super(message);
	}

	public StreamBaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
