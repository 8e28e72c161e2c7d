/*
 * Checked exception whose only constructor wraps another throwable as its cause.
 */
package com.evvavo.grammeranalyse.pattern;

public class KeywordExtractorException extends Exception {
	public KeywordExtractorException(Throwable t){
		super(t);
	}
}
