/*
 * Runs NLPProccessor.process on in-memory page texts twice and checks the user tables after each
 * run. kw_user_1 must match the kw_cand_all rows with no description, and every final weight must
 * be at least 1. new_rel_user_1 must link 'steel frame' to 'concrete foundation', and kw_cand_rel
 * and rel_cand must be left empty. A second test checks that destory on one TargetPatternPool does
 * not stop another from recognising entities.
 */
package com.evvavo.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.NamedEntity;
import com.evvavo.data.NERec;
import com.evvavo.data.RankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.grammeranalyse.single.Result;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NLPProccessorTest {

	@Test
	public void runsThePipelineOnPagesInMemoryAndRotatesTheUserTables() throws Exception {
		DBUtils db = Fixtures.db();
		Fixtures.exec(db, "truncate sw_list", "insert into sw_list values ('the')");
		HashMap<String, RankRec> ref = new HashMap<String, RankRec>();
		RankRec bridge = new RankRec();
		bridge.frequency = 10;
		ref.put("bridge", bridge);
		Fixtures.save(ref, "taggedRefPageContent.map");
		List<String> pages = Arrays.asList(Fixtures.PAGE_1, Fixtures.PAGE_2,
				"Die Arbeiter haben das neue Haus in der Stadt gebaut, und es ist sehr groß.");

		// The second pass checks the same results when the user tables already exist from the
		// first.
		for (int run = 0; run < 2; run++) {
			NLPProccessor.process(pages, Fixtures.CONF);

			// After process returns, status still reads the message of the relation stage.
			assertEquals("generating relations ...", NLPProccessor.status());
			db = Fixtures.db();
			List<String> kws = Fixtures.column(db, "select kw from kw_user_1 order by kw");
			assertTrue(kws.toString(), kws.containsAll(Arrays.asList("concrete foundation", "steel frame")));
			assertEquals(kws, Fixtures.column(db, "select kw from kw_cand_all where kw_descr is null order by kw"));
			assertTrue(Fixtures.column(db, "select kw_final_weight from kw_user_1 where kw_final_weight<1").isEmpty());
			List<String> rels = Fixtures.column(db, "select concat(a.kw,'>',r.target_name) from new_rel_user_1 r"
					+ " join kw_user_1 a on a.kw_id=r.source_id");
			assertTrue(rels.toString(), rels.contains("steel frame>concrete foundation"));
			assertTrue(Fixtures.column(db, "select kw_id from kw_cand_rel union all select id from rel_cand").isEmpty());
		}
	}

	@Test
	public void anotherPoolsDestoryLeavesTheEntityTypesOfThisPool() throws Exception {
		// Another pool's destory runs before this pool is created.
		new TargetPatternPool().destory();
		TargetPatternPool pool = new TargetPatternPool();
		Map<String, List<NamedEntity>> nes = new HashMap<String, List<NamedEntity>>();
		nes.put("Organization", Arrays.asList(new NamedEntity("Acme", new HashMap<String, Object>())));
		// Feeds page 1 with an 'Organization' list holding 'Acme'; calculte returns it under the
		// lower-case key as an NERec.
		pool.feed(new Result(1, new StringBuilder(Fixtures.TAGGED_1), nes));
		assertTrue(pool.calculte().get("acme") instanceof NERec);
	}
}
