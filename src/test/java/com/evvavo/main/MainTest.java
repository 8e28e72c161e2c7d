/*
 * Runs Main end to end in two modes. With -loadfrom db it reads tagged pages, stores candidates in
 * kw_cand_all and marks stop words. It then weighs the rest against taggedRefPageContent.map into
 * kw_cand_rel and writes relations to rel_cand. With -loadfrom map and POS disabled, it reads a
 * saved target map and writes no relations.
 */
package com.evvavo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.data.RankRec;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.grammeranalyse.pattern.RefPattern;
import com.evvavo.relation.index.PageTextIndexWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MainTest {

	@Test
	public void loadsFromDbWeighsAgainstReferenceAndRelates() throws Exception {
		DBUtils db = Fixtures.db();
		Fixtures.taggedPages(db);
		Fixtures.pageTexts(db, Fixtures.PAGE_1, Fixtures.PAGE_2);
		// sw_list holds lower-case 'acme', yet 'Acme' is marked while 'Acme Construction' is not.
		Fixtures.exec(db, "truncate sw_list", "insert into sw_list values ('acme')", "truncate rel_cand");
		Map<String, RankRec> ref = new HashMap<String, RankRec>();
		ref.put("steel frame", ref(1));
		ref.put("concrete foundation", ref(20));
		ref.put("bridge", ref(20));
		Fixtures.save(ref, "taggedRefPageContent.map");
		// Indexes page_text before Main runs.
		PageTextIndexWriter.main(new String[] { Fixtures.CONF });

		Main.main(new String[] { Fixtures.CONF, "-loadfrom", "db" });

		assertEquals("[Acme, Acme Construction, concrete foundation, steel frame]",
				Fixtures.column(db, "select kw from kw_cand_all order by kw").toString());
		assertEquals("[stop word]", Fixtures.column(db, "select kw_descr from kw_cand_all where kw='Acme'").toString());
		// missing from the reference weighs most, common in it least
		List<String> ranked = Fixtures.column(db, "select kw from kw_cand_rel order by kw_weight desc");
		// 'Acme' is absent here because it is a stop word.
		assertEquals("[Acme Construction, steel frame, concrete foundation]", ranked.toString());
		assertTrue(Fixtures.column(db, "select kw_weight from kw_cand_rel where kw='concrete foundation'").get(0).startsWith("-"));
		assertEquals("[Acme Construction, concrete foundation, steel frame]",
				Fixtures.column(db, "select distinct target_name from rel_cand order by target_name").toString());
		// Three keywords related pairwise, each pair stored both ways, give 3 x 2 = 6 rows.
		assertEquals(6, Fixtures.column(db, "select id from rel_cand").size());
	}

	@Test
	public void loadsFromMapWithoutPosAndSkipsRelations() throws Exception {
		DBUtils db = Fixtures.db();
		Fixtures.exec(db, "truncate sw_list", "insert into sw_list values ('the')", "truncate rel_cand");
		Map<String, TargetRankRec> target = new HashMap<String, TargetRankRec>();
		TargetRankRec rec = new TargetRankRec();
		rec.present = "girder";
		rec.patternFrequency = 2;
		target.put("girder", rec);
		Fixtures.save(target, "target-test.map");

		Main.main(new String[] { Fixtures.conf("enablePOS", "false"), "-loadfrom", "map", "target-test.map" });

		assertEquals("[girder]", Fixtures.column(db, "select kw from kw_cand_all").toString());
		// without weights every keyword lands in the band after the last one
		assertEquals("[1]", Fixtures.column(db, "select kw_final_weight from kw_cand_rel").toString());
		assertTrue(Fixtures.column(db, "select id from rel_cand").isEmpty());
	}

	/**
	 * Reference record with a fixed present 'x'; only the frequency differs per key.
	 */
	private static RankRec ref(int frequency) {
		RankRec rec = new RankRec();
		rec.frequency = frequency;
		rec.present = "x";
		return rec;
	}
}
