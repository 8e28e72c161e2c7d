/*
 * Seeds three page texts, runs the index writer's entry point, then reads the written index to
 * check phrase lookup, term counts and phrase positions.
 */
package com.evvavo.relation.index;

import static org.junit.Assert.assertEquals;

import com.evvavo.Fixtures;

import java.util.Arrays;

import org.junit.Test;

public class PageTextIndexTest {

	@Test
	public void indexesPageTextAndFindsPhrasesWithPositions() throws Exception {
		Fixtures.pageTexts(Fixtures.db(), Fixtures.PAGE_1, "Nothing to see.", Fixtures.PAGE_2);
		PageTextIndexWriter.main(new String[] { Fixtures.CONF });

		PageTextIndexReader reader = new PageTextIndexReader("page_text_index");
		try {
			// The mixed-case query is still expected to match; sorting makes the check independent
			// of result order.
			assertEquals("[1, 3]", sorted(reader.getRefPages("Steel Frame")).toString());
			assertEquals(3, reader.getTermFreq("frame"));
			// word positions of the phrase start: "The steel frame of the bridge ... the steel frame"
			assertEquals("{steel frame-3=[1, 16]}", reader.getPositions("steel frame", Arrays.asList(3)).toString());
		} finally {
			// Closed in finally so the index is released even when an assertion fails.
			reader.close();
		}
	}

	private static Object sorted(java.util.List<Integer> ids) {
		java.util.Collections.sort(ids);
		return ids;
	}
}
