/*
 * Detector contract that Language polls; a null result makes Language move on to the next entry.
 */
package com.evvavo.locale;

import java.util.Locale;

public interface LanguageEntry {
	public Locale getLocale(String content);
}
