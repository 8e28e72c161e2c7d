/*
 * Checks Singular.singular on single words and phrases. Letter case is kept, and the -ies, -es and
 * -ses endings are reduced. Words such as 'glass', 'appointed', 'axis' and 'news' come back
 * unchanged.
 */
package com.evvavo.porterstemmer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SingularTest {

	@Test
	public void makesTheLastWordSingular() {
		assertEquals("Steel Frame", Singular.singular("Steel Frames"));
		assertEquals("company", Singular.singular("companies"));
		assertEquals("box", Singular.singular("boxes"));
		assertEquals("analysis", Singular.singular("analyses"));
		assertEquals("glass", Singular.singular("glass"));
		assertEquals("appointed", Singular.singular("appointed"));
		// whole words in the lists kept as they are, not word endings
		assertEquals("idea unit other hour woman taxi side domain", Singular.singular("ideas units others hours women taxis sides domains"));
		assertEquals("his axis news", Singular.singular("his axis news"));
	}
}
