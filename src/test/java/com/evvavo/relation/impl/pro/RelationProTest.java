/*
 * Sets up two indexed pages and four keywords in kw_cand_rel and kw_user_1. It then checks three
 * things: RelationPro writing rel_cand, RelationCalculatorImpl relating one keyword for one user,
 * and Utils.computeContribute scoring one window. Each kw_ref_page entry ends in a comma and
 * starts with the page id it refers to.
 */
package com.evvavo.relation.impl.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evvavo.Fixtures;
import com.evvavo.data.KwRec;
import com.evvavo.db.DBUtils;
import com.evvavo.relation.impl.Contribute;
import com.evvavo.relation.impl.IndexEntry;
import com.evvavo.relation.impl.RelationEntry;
import com.evvavo.relation.impl.Utils;
import com.evvavo.relation.index.PageTextIndexWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/**
 * Keywords of pages 1 and 2 in kw_cand_rel and kw_user_1; "bridge" shares no window with "office
 * building", which is on page 1 only.
 */
public class RelationProTest {
	private DBUtils db;

	@Before
	public void keywordsAndIndex() throws Exception {
		db = Fixtures.db();
		Fixtures.pageTexts(db, Fixtures.PAGE_1, Fixtures.PAGE_2);
		PageTextIndexWriter.main(new String[] { Fixtures.CONF });
		String rows = " (1,'steel frame',3,2,'1:1:0,2:2:0,'), (2,'concrete foundation',2,2,'1:1:0,2:1:0,'),"
				+ " (3,'bridge',1,1,'2:1:0,'), (4,'office building',1,1,'1:1:0,')";
		Fixtures.exec(db, "truncate kw_cand_rel", "truncate kw_user_1", "truncate rel_cand",
				"insert into kw_cand_rel(kw_id,kw,kw_term_freq,kw_doc_freq,kw_ref_page) values" + rows,
				"insert into kw_user_1 select * from kw_cand_rel");
	}

	@Test
	public void relatesKeywordsThatShareWindowsIntoRelCand() throws Exception {
		RelationPro.main(new String[] { Fixtures.CONF });

		List<String> rels = Fixtures.column(db, "select concat_ws('|',source_id,target_id,target_name,common_doc)"
				+ " from rel_cand where source_id=1 order by target_id");
		// common_doc counts shared pages: 'steel frame' and 'concrete foundation' are both on
		// pages 1 and 2.
		assertEquals("[1|2|concrete foundation|2, 1|3|bridge|1, 1|4|office building|1]", rels.toString());
		// each pair is stored both ways with one weight
		assertEquals(Fixtures.column(db, "select weight from rel_cand where source_id=1 and target_id=2"),
				Fixtures.column(db, "select weight from rel_cand where source_id=2 and target_id=1"));
		// 'bridge' (page 2 only) and 'office building' (page 1 only) get no row.
		assertEquals(0, Fixtures.column(db, "select id from rel_cand where source_id=3 and target_id=4").size());
	}

	@Test
	public void calculatesTheRelationsOfOneKeywordForAUser() throws Exception {
		RelationCalculatorImpl calculator = new RelationCalculatorImpl("page_text_index", db.getCon());
		try {
			assertEquals(2, calculator.docNum("steel frame"));
			// 'bridge' is on page 2 only, where it meets 'steel frame' and 'concrete foundation':
			// two relations with one shared page each.
			List<RelationEntry> rels = calculator.calculate("bridge", 1);
			assertEquals(2, rels.size());
			for (RelationEntry rel : rels) {
				assertEquals("bridge", rel.getFrom());
				assertEquals(1, rel.getCommonDoc());
			}
			// An unknown keyword gives an empty list, while an unknown user throws.
			assertEquals(0, calculator.calculate("girder", 1).size());
			try {
				calculator.calculate("bridge", 5);
				fail("user 5 has no keyword table");
			} catch (RelationCalculatorException e) {
			}
		} finally {
			calculator.destory();
		}
	}

	@Test
	public void aWindowCountsEveryOccurrenceOfBothKeywords() {
		KwRec steel = new KwRec(), bridge = new KwRec();
		steel.kw = "steel frame";
		bridge.kw = "bridge";
		TreeSet<IndexEntry> window = new TreeSet<IndexEntry>();
		window.add(new IndexEntry(0, steel));
		window.add(new IndexEntry(5, steel));
		window.add(new IndexEntry(10, bridge));
		window.add(new IndexEntry(20, bridge));
		Map<String, Contribute> contrib = new HashMap<String, Contribute>();
		// a new pair starts at 1, the next window adds 2 x 2
		Utils.computeContribute(window, steel, contrib, 1, null);
		Utils.computeContribute(window, steel, contrib, 1, null);
		// The key puts 'bridge' first even though both calls are made for 'steel frame'.
		assertEquals(5, contrib.get("bridge:steel frame").contribute);
	}
}
