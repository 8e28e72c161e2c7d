package com.evvavo.util;

/**
 * Measures elapsed wall-clock time in milliseconds.
 */
public class Profiler {
	private long start;

	public void start() {
		start = System.currentTimeMillis();
	}

	public long stop() {
		// stop does not reset the start, and before any start it returns milliseconds since the
		// epoch.
		return System.currentTimeMillis() - start;
	}

	/**
	 * Returns the time since the last start or restart, and starts again.
	 */
	public long restart() {
		long used = stop();
		start();
		return used;
	}
}
