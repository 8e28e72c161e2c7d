package com.evvavo.grammeranalyse.stopword.generateRel;

import static org.junit.Assert.assertEquals;

import com.evvavo.Fixtures;
import com.evvavo.db.DBUtils;

import org.junit.Test;

public class FinalWeightTest {

	@Test
	public void ranksKeywordsInBandsOfHalvingWeight() throws Exception {
		DBUtils db = Fixtures.db();
		// The weight ranked is kw_weight times kw_doc_freq: a 100, b 60, c 40, d 10, e 4, f 0.
		Fixtures.exec(db, "truncate kw_cand_rel", "insert into kw_cand_rel(kw_id,kw,kw_weight,kw_doc_freq) values"
				+ " (1,'a',100,1), (2,'b',30,2), (3,'c',40,1), (4,'d',10,1), (5,'e',2,2), (6,'f',5,0)");

		FinalWeight.main(new String[] { Fixtures.CONF });

		// weights 100 60 40 10 4 0: a band closes at the first weight below half its top, and that
		// weight opens the next band too; the weights of nothing come last
		assertEquals("[a1, b1, c2, d3, e3, f4]",
				Fixtures.column(db, "select concat(kw,kw_final_weight) from kw_cand_rel order by kw").toString());
	}

	@Test
	public void tiersTakeTheirShareOfRowsOnly() throws Exception {
		DBUtils db = Fixtures.db();
		// Row i weighs i, since every doc frequency is 1, and every final weight starts at 0.
		StringBuilder rows = new StringBuilder("insert into kw_cand_rel(kw_id,kw,kw_weight,kw_doc_freq,kw_final_weight) values (1,'k1',1,1,0)");
		for (int i = 2; i <= 99; i++)
			rows.append(", (" + i + ",'k" + i + "'," + i + ",1,0)");
		Fixtures.exec(db, "truncate kw_cand_rel", rows.toString());

		FinalWeight.genKwfinalWeight(db);

		// 99 rows: tiers of 69, 24, 4, 0 and 1 rows, the heaviest row in none
		assertEquals("[1:69, 2:24, 3:4, 5:1, 0:1]", Fixtures.column(db, "select concat(kw_final_weight,':',count(*))"
				+ " from kw_cand_rel group by kw_final_weight order by min(kw_id)").toString());
	}
}
