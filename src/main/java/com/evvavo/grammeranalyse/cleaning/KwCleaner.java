package com.evvavo.grammeranalyse.cleaning;

import java.io.UnsupportedEncodingException;

/**
 * Normalises and checks candidate keywords.
 */
public class KwCleaner {
	/**
	 * Longest keyword, in bytes, that the kw columns hold.
	 */
	private static final int MAX_BYTES = 255;

	/**
	 * Trims the term, strips what is not a letter or digit from both ends and collapses inner white
	 * space to single spaces, e.g. " (steel   frame), " gives "steel frame".
	 */
	public static String clean(String term) {
		// A term of punctuation only becomes the empty string, which checkIsValid rejects.
		return term.replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "").replaceAll("\\s+", " ");
	}

	/**
	 * A key is valid when it is not empty, holds a letter and fits the kw columns in the given
	 * encoding.
	 */
	public static boolean checkIsValid(String key, String encoding) throws UnsupportedEncodingException {
		// Bytes are counted, not characters: in UTF-8 "é" takes 2 bytes, so 128 of them exceed
		// 255.
		return key != null && key.length() > 0 && key.matches("(?s).*\\p{L}.*")
				&& key.getBytes(encoding).length <= MAX_BYTES;
	}

	/**
	 * True for words of letters joined by single spaces or hyphens, e.g. "steel-frame house".
	 */
	public static boolean regular(String keyword) {
		return keyword != null && keyword.matches("\\p{L}+([ -]\\p{L}+)*");
	}
}
