package com.melnodor.liveview.client;

import com.melnodor.sb.StreamBaseException;

/**
 * An error raised by LiveView code; made through a {@link LiveViewExceptionType}.
 */
public class LiveViewException extends StreamBaseException {

	private static final long serialVersionUID = 1L;

	public LiveViewException(String message, Throwable cause) {
		super(message, cause);
	}
}
