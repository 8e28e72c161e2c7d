package com.evvavo.grammeranalyse.filter;

import java.util.Locale;

/**
 * Accepts English text only; an unknown (null) locale is rejected.
 */
public class EnglishFilter implements LanguageFilter {
	public boolean accept(Locale locale) {
		// Locale.equals compares the country too, so en_US or Locale.UK is rejected.
		return Locale.ENGLISH.equals(locale);
	}
}
