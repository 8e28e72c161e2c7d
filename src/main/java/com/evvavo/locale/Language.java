/*
 * Holds a fixed list of LanguageEntry detectors, created once when the class loads, and asks them
 * in list order for the locale of a text.
 */
package com.evvavo.locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import locale.Encoding_de;
import locale.Encoding_en;

public class Language {

	public static List<LanguageEntry> db=new ArrayList<LanguageEntry>();
	/**
	 * List order is priority: the German entry is asked before the English one.
	 */
	public static Class[] entries={Encoding_de.class,
		Encoding_en.class};
	static{
		try {
			for (Class clz: entries)
			{
				// An entry that fails to construct or cast is printed and skipped, so db can hold
				// fewer entries than this array.
				try {
					LanguageEntry entry=(LanguageEntry)clz.newInstance();
					db.add(entry);
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the locale reported by the first entry that recognises the content, or null.
	 */
	public static Locale getLocale(String content) {
		// Null input is rejected here instead of being handed to any entry.
		if (content==null)
			throw new NullPointerException();
		
		for (LanguageEntry entry: db)
		{
			Locale locale=entry.getLocale(content);
			if (locale!=null)
				return locale;
			
		}		
		return null;
	}

}
