/*
 * Guesses whether text is German by matching a fixed list of common German words as whole,
 * case-insensitive words. The constructor compiles one pattern per word, and getLocale returns
 * GERMAN once two different listed words appear or one listed word appears twice; otherwise it
 * returns null.
 */
package locale;

import com.evvavo.locale.LanguageEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Encoding_de implements LanguageEntry {

	/**
	 * Each word is listed once, so it gets one pattern.
	 */
	private static final String[] words = { "das", "der", "und", "bei", "ein", "einer", "eine", "uns", "beispiel", "sehr", "ihr", "ihre", "ihrer", "wer", "als",
			"ist", "sind", "nicht", "bitte", "oder", "sich", "von", "sie", "nach", "dank", "auf", "des", "deren", "dessen", "auch", "wenn", "unter", "zur",
			"zum", "alle", "noch" };

	private List<Pattern> patterns = new ArrayList<Pattern>(32);

	public Encoding_de() throws IOException {
		super();

		String regex;

		for (String word : Encoding_de.words) {
			word = word.trim();
			// Entries of one character or less get no pattern.
			if (word.length() <= 1) {
				continue;
			}

			// escape regex metacharacters
			word = word.replaceAll("[\\.\\\\\\?\\,\\*\\(\\)\\[\\]\\+]", "\\\\$0");

			// compile pattern
			regex = "\\b" + word + "\\b";
			// The word boundaries let "der" match in "Der Hund" but not inside "oder".
			patterns.add(Pattern.compile(regex, Pattern.CASE_INSENSITIVE));
		}
	}

	@Override
	public Locale getLocale(final String pContent) {

		if (pContent == null) {
			return null;
		}

		int found = 0;

		// contains word:
		for (final Pattern pattern : patterns) {

			final Matcher matcher = pattern.matcher(pContent);

			boolean firstFind = false;

			// found at least 2 time
			int depth = 0;

			while (matcher.find()) {
				if (!firstFind) {
					firstFind = true;
					// found counts distinct words by their first match, so "das und" returns
					// GERMAN at the first match of "und".
					if (++found > 1) {
						return Locale.GERMAN;
					}
				}

				// or the same word found at least 2 times
				if (++depth >= 2) {
					// A second match of the same pattern also decides, so "der der" returns
					// GERMAN.
					return Locale.GERMAN;
				}
			}
		}

		return null;
	}

}
