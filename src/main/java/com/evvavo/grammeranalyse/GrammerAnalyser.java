package com.evvavo.grammeranalyse;

import java.io.IOException;

/**
 * Part-of-speech tagger: one sentence in, one line of word/TAG tokens out.
 */
public interface GrammerAnalyser extends Reusable {
	/**
	 * In the SVM analyser, pid only labels the error raised when the tagger ends.
	 */
	public String tag_text(String sentence, int pid) throws IOException;
}
