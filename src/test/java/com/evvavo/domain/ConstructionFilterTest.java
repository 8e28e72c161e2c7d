/*
 * Checks ConstructionFilter.match on construction text, a tender notice, unrelated text and a word
 * that only begins like a dictionary word. It also checks that Construction.matches reports a
 * phrase once, whatever its case.
 */
package com.evvavo.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ConstructionFilterTest {

	@Test
	public void matchesConstructionTextsThatAreNoTenders() throws Exception {
		ConstructionFilter filter = new ConstructionFilter();
		assertTrue(filter.match("The concrete foundation of the new office is finished."));
		assertFalse(filter.match("Invitation to tender: concrete foundation works for the new office."));
		assertFalse(filter.match("The weather was fine, and everybody went to the beach."));
		// whole words only
		assertFalse(filter.match("Concretely, we talked about buildings."));
	}

	@Test
	public void listsTheDictionaryWordsFound() throws Exception {
		Construction construction = new Construction();
		construction.addPositiveWord("steel frame");
		construction.addPositiveWord("beam");
		construction.addPositiveWord("bridge");
		// "STEEL FRAME" and "steel frame" give a single entry, and "steel beams" does not count as
		// "beam", so only "steel frame" is found.
		String[] found = construction.matches("A STEEL FRAME, a steel frame again, and steel beams.");
		Arrays.sort(found);
		assertEquals("[steel frame]", Arrays.toString(found));
	}
}
