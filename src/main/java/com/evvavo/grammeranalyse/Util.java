package com.evvavo.grammeranalyse;

public class Util {
	/**
	 * Splits text into sentences: at the "~~~" marker that stands for a line break, and after
	 * '.', '!' or '?' where white space follows.
	 */
	public static String[] splitSentence(String text) {
		// The lookbehind keeps the mark with its sentence, e.g. "Hi. Yes~~~No" gives "Hi.", "Yes",
		// "No".
		return text.split("~~~|(?<=[.!?])\\s+");
	}
}
