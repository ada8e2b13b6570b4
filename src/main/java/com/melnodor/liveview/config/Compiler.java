package com.melnodor.liveview.config;

/**
 * Compiles a LiveView project; the LiveView configuration files bundled with the server lie
 * beside this class.
 */
public class Compiler {

	private final CompilationJob job;

	public Compiler(CompilationJob job) {
		this.job = job;
	}
}
