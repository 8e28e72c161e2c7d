/*
 * Gives each analyser its own external tagger process, which it talks to line by line over UTF-8
 * pipes. getInstance builds an inner analyser and calls reset, which starts the process. tag_text
 * then writes one sentence and blocks until one reply line comes back. The inner class reads
 * command and binPath from the enclosing factory.
 */
package com.evvavo.grammeranalyse.impl;

import com.evvavo.grammeranalyse.AnalyseFactory;
import com.evvavo.grammeranalyse.GrammerAnalyser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Makes analysers that keep an external tagger process running: the command is started in binPath,
 * gets one sentence a line on its input and answers each with one line of word/TAG tokens.
 */
public class SVMAnalyseFactory implements AnalyseFactory {
	private final String command;
	private final String binPath;

	public SVMAnalyseFactory(String command, String binPath) {
		this.command = command;
		this.binPath = binPath;
	}

	public GrammerAnalyser getInstance() throws Exception {
		SVMAnalyser analyser = new SVMAnalyser();
		analyser.reset();
		return analyser;
	}

	class SVMAnalyser implements GrammerAnalyser {
		private Process process;
		private PrintWriter out;
		private BufferedReader in;

		/**
		 * The write, flush and read form one exchange under the lock, so concurrent callers cannot
		 * take each other's replies. Without the flush the tagger would not see the line, and
		 * readLine would block.
		 */
		public synchronized String tag_text(String sentence, int pid) throws IOException {
			out.println(sentence);
			out.flush();
			String line = in.readLine();
			if (line == null)
				throw new IOException("tagger ended: " + command + " (page " + pid + ")");
			return line.trim();
		}

		public synchronized void destory() {
			if (process != null) {
				out.close();
				process.destroy();
				process = null;
			}
		}

		public synchronized void reset() throws Exception {
			destory();
			// The command is split on single spaces, so no argument can contain one. A null
			// binPath runs the command in the current working folder, and its error output goes to
			// this JVM's console.
			process = new ProcessBuilder(command.split(" ")).directory(binPath == null ? null : new File(binPath))
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			out = new PrintWriter(new OutputStreamWriter(process.getOutputStream(), "utf-8"));
			in = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
		}
	}
}
