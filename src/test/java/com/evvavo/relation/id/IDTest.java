/*
 * Checks that ID.run fills from_id and to_id in rel_user_1 from the kw_cand_rel ids, matching on
 * keyword text. Names without a match stay 0, and a from_id that is already non-zero (3) is kept.
 * A name with a quote ('O''Neill') is matched.
 */
package com.evvavo.relation.id;

import static org.junit.Assert.assertEquals;

import com.evvavo.Fixtures;
import com.evvavo.db.DBUtils;

import org.junit.Test;

public class IDTest {

	@Test
	public void setsRelationIdsFromCandidateKeywordsOnce() throws Exception {
		DBUtils db = Fixtures.db();
		Fixtures.exec(db, "truncate kw_cand_rel", "truncate rel_user_1",
				"insert into kw_cand_rel(kw_id,kw) values (7,'steel frame'), (8,'O''Neill')",
				"insert into rel_user_1(rel_from,rel_to,from_id,to_id) values ('steel frame','O''Neill',0,0),"
						+ " ('O''Neill','bridge',0,0), ('steel frame','bridge',3,0)");

		ID.run(db);

		assertEquals("[7|8, 8|0, 3|0]",
				Fixtures.column(db, "select concat_ws('|',from_id,to_id) from rel_user_1 order by id").toString());
	}
}
