/*
 * Covers RefPattern, which builds taggedRefPageContent.map from tagged pages, and ImportReftoDb,
 * which loads that map into kw_ref. The first test runs both in order. Before the import it adds a
 * term holding a comma and a backslash, to check that the term and its frequency arrive in kw_ref
 * unchanged. The second test calls reduce directly on an in-memory map.
 */
package com.evvavo.grammeranalyse.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.data.RankRec;
import com.evvavo.db.DBUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class RefPatternTest {

	@Test
	public void buildsReferenceMapAndImportsItIntoKwRef() throws Exception {
		DBUtils db = Fixtures.db();
		Fixtures.taggedPages(db);
		Fixtures.exec(db, "truncate kw_ref");

		RefPattern.main(new String[] { Fixtures.CONF });
		Map<String, RankRec> ref = Fixtures.load("taggedRefPageContent.map");
		assertEquals(3.0, ref.get("steel frame").frequency, 0);
		assertEquals("concrete foundation", ref.get("concrete foundation").present);
		// Frequency 7 is unique, so the odd term can be picked out by freq alone.
		RankRec odd = rec(7);
		odd.present = "steel, glass\\frame";
		ref.put("steel, glass\\frame", odd);
		Fixtures.save(ref, "taggedRefPageContent.map");

		ImportReftoDb.main(new String[] { Fixtures.CONF });
		assertEquals("3.0", Fixtures.column(db, "select freq from kw_ref where kw='steel frame'").get(0));
		assertEquals(ref.size(), Fixtures.column(db, "select kw from kw_ref").size());
		assertEquals("[steel, glass\\frame|7]", Fixtures.column(db, "select concat_ws('|',kw,freq) from kw_ref where freq=7").toString());
		// The import leaves no .my files in the working directory.
		assertEquals(0, new java.io.File(".").list((dir, name) -> name.endsWith(".my")).length);
	}

	@Test
	public void reduceMergesSpellingsAndKeepsTheMostFrequentOne() {
		Map<String, RankRec> read = new LinkedHashMap<String, RankRec>();
		read.put("Steel Frames", rec(1));
		read.put("steel frame", rec(5));
		read.put("bridge", rec(2));

		// reduce folds 'Steel Frames' into 'steel frame' (1 + 5 = 6) and records the largest
		// single count, 5, as maxFreqPerPage. It keeps the present form of the more frequent
		// spelling and empties the input map.
		Map<String, RankRec> reduced = RefPattern.reduce(read);
		assertEquals(2, reduced.size());
		assertTrue(read.isEmpty());
		RankRec steel = reduced.get("steel frame");
		assertEquals(6.0, steel.frequency, 0);
		assertEquals(5.0, steel.maxFreqPerPage, 0);
		assertEquals("steel frame", steel.present);
	}

	private static RankRec rec(int frequency) {
		RankRec rec = new RankRec();
		rec.frequency = frequency;
		return rec;
	}
}
