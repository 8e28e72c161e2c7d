/*
 * Checks that KeywordExtractorImpl, fed raw page texts one at a time, weighs candidate keywords
 * against the kw_ref reference frequencies and drops terms listed in sw_list. The test resets both
 * tables and feeds two English fixture pages and one German sentence. It then collects calculate()
 * into a map keyed by each record's present form. progress() reads 0 before calculate() and 1
 * after it.
 */
package com.evvavo.grammeranalyse.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class KeywordExtractorImplTest {

	@Test
	public void weighsFedPagesAgainstKwRefWithoutStopWords() throws Exception {
		DBUtils db = Fixtures.db();
		Fixtures.exec(db, "truncate sw_list", "insert into sw_list values ('Acme Construction')", "truncate kw_ref",
				"insert into kw_ref(kw,freq) values ('steel frame',50), ('bridge',50)");
		KeywordExtractorImpl extractor = new KeywordExtractorImpl(db.getCon(), "stubs", null);
		extractor.feed(Fixtures.PAGE_1);
		extractor.feed(Fixtures.PAGE_2);
		extractor.feed("Die Arbeiter haben das neue Haus in der Stadt gebaut, und es ist sehr groß.");
		assertEquals(0, extractor.progress(), 0);

		Map<String, TargetRankRec> weighed = new HashMap<String, TargetRankRec>();
		// Records are keyed by present, so a later record with the same present form replaces an
		// earlier one in this map.
		for (TargetRankRec rec : extractor.calculate())
			weighed.put(rec.present, rec);

		assertEquals(1, extractor.progress(), 0);
		assertFalse(weighed.containsKey("Acme Construction"));
		// common in the reference domain, then missing from it
		assertTrue(weighed.get("steel frame").etw < 0);
		assertTrue(weighed.get("concrete foundation").etw > 0);
		// Three is the total asserted over everything fed, not the count of a single page.
		assertEquals(3, weighed.get("steel frame").patternFrequency);
		// destory runs before the connection the extractor was built on is closed.
		extractor.destory();
		db.close();
	}
}
