package com.evvavo.grammeranalyse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Console input and output for interactive tools.
 */
public class CommandLine {
	/**
	 * Bound to System.in when the class is first used, so a later System.setIn does not reach it.
	 */
	private static final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	public static void println(String line) {
		System.out.println(line);
	}

	public static void println() {
		System.out.println();
	}

	/**
	 * Prints the prompt and reads one trimmed line; the end of input ends the program.
	 */
	public static String getSystemLine(String prompt) throws IOException {
		System.out.print(prompt);
		System.out.flush();
		String line = in.readLine();
		// At end of input the JVM exits, so callers never get null.
		if (line == null) {
			println();
			System.exit(0);
		}
		return line.trim();
	}
}
