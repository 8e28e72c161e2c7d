/*
 * Single-method contract for text classifiers: match tells whether the content belongs to the
 * domain.
 */
package com.evvavo.domain;

public interface Domain {
	public boolean match(String content);
}
