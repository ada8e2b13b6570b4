package com.melnodor.liveview.config;

import java.io.File;

/**
 * The compilation of a LiveView project's configuration.
 */
public class CompilationJob {

	private final File lvProjectHome;

	public CompilationJob(File lvProjectHome) {
		this.lvProjectHome = lvProjectHome;
	}
}
