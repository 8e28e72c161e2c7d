package com.evvavo.grammeranalyse.filter;

import java.util.Locale;

/**
 * Decides whether text in the given locale is processed.
 */
public interface LanguageFilter {
	/**
	 * locale may be null when the language is unknown.
	 */
	public boolean accept(Locale locale);
}
