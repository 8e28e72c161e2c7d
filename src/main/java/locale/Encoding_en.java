/*
 * Guesses whether text is English by matching a fixed list of common English words as whole,
 * case-insensitive words. The constructor compiles one pattern per listed word. getLocale scans
 * the patterns in list order and returns ENGLISH as soon as two different words have each matched
 * at least once; otherwise it returns null. A single word repeated many times never counts as more
 * than one.
 */
package locale;

import com.evvavo.locale.LanguageEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Encoding_en implements LanguageEntry {

	private static final String[] words = { "the", "able", "about", "above", "after", "again", "ago", "all", "almost", "along", "already", "also", "although",
			"always", "am", "among", "and", "another", "any", "anybody", "anyhow", "anyone", "apart", "appear", "are", "around", "away", "become", "been",
			"before", "below", "is", "be", "were", "was", "should", "would", "will", "shall", "could", "cold", "because", "at", "has", "have", "had", "done",
			"did", "does", "she", "they", "his", "her", "their", "our", "we", "him", "them", "that", "which", "who", "how", "whom", "whose", "where", "what",
			"go", "went", "come", "came", "other", "best", "better", "good", "between", "beyond", "big", "small", "large", "both", "call", "up", "down", "each",
			"every", "either", "end", "begin", "start", "even", "far", "few", "for", "first", "second", "third", "like", "near", "never", "new", "old", "next",
			"previous", "nothing", "often", "only", "perhaps", "please", "rather", "really", "result", "say", "said", "sad", "show", "some", "still", "such",
			"much", "many", "sure", "table", "thank", "then", "than", "there", "here", "these", "this", "thing", "those", "though", "through", "today",
			"together", "try", "under", "usually", "normally", "normal", "use", "usefull", "very", "want", "way", "week", "wellcome", "while", "do" };

	private List<Pattern> patterns = new ArrayList<Pattern>(32);

	public Encoding_en() throws IOException {
		super();

		String regex;

		for (String word : Encoding_en.words) {
			word = word.trim();
			// Entries of one character or less are dropped; the two-letter words such as "am",
			// "is" and "we" are kept.
			if (word.length() <= 1) {
				continue;
			}

			// escape regex metacharacters
			word = word.replaceAll("[\\.\\\\\\?\\,\\*\\(\\)\\[\\]\\+]", "\\\\$0");

			// compile pattern
			regex = "\\b" + word + "\\b";
			// The word boundaries keep "the" from matching inside "other" or "there".
			patterns.add(Pattern.compile(regex, Pattern.CASE_INSENSITIVE));
		}
	}

	@Override
	public Locale getLocale(final String pContent) {

		if (pContent == null) {
			return null;
		}

		if (patterns.size() == 0) {
			// An instance with no compiled patterns fails here with a NullPointerException rather
			// than reporting no match.
			throw new NullPointerException();
		}

		int found = 0;

		// contains word:
		for (final Pattern pattern : patterns) {

			final Matcher matcher = pattern.matcher(pContent);

			boolean firstFind = false;

			// found at least 2 words
			while (matcher.find()) {
				if (!firstFind) {
					firstFind = true;
					// found rises only on each pattern's first match, so "the the the" returns
					// null, while "the cat is" returns ENGLISH when "is" matches.
					if (++found >= 2) {
						return Locale.ENGLISH;
					}
				}
			}
		}

		// Reached when the text contains no listed word or only one distinct listed word.
		return null;
	}

}
