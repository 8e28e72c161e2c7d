/*
 * Tests StopWord in four steps. main marks kw_cand_all rows whose kw is in sw_list, and genCandRel
 * copies the unmarked rows into kw_cand_rel. get reads the list, and stopWord refuses an empty
 * sw_list.
 */
package com.evvavo.grammeranalyse.stopword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evvavo.Fixtures;
import com.evvavo.db.DBUtils;

import org.junit.Test;

public class StopWordTest {

	@Test
	public void marksStopWordsAndCopiesTheRestToKwCandRel() throws Exception {
		DBUtils db = Fixtures.db();
		// sw_list holds both 'Thing' and 'thing', yet get lists only 'thing'.
		Fixtures.exec(db, "truncate sw_list", "insert into sw_list values ('Thing'), ('thing')", "truncate kw_cand_all",
				"insert into kw_cand_all(kw_id,kw,kw_weight,kw_doc_freq,default_type_id) values"
						+ " (1,'thing',5,5,0), (2,'girder',1,2,0), (3,'Acme',0,0,4)");

		StopWord.main(new String[] { Fixtures.CONF });
		assertEquals("[thing]", Fixtures.column(db, "select kw from kw_cand_all where kw_descr='stop word'").toString());

		StopWord.genCandRel(db);
		// 'Acme', with weight and document frequency 0, is still copied.
		assertEquals("[Acme, girder]", Fixtures.column(db, "select kw from kw_cand_rel order by kw").toString());
		assertEquals("[thing]", StopWord.get(db.getCon()).toString());
	}

	@Test
	public void refusesAnEmptyStopWordList() throws Exception {
		DBUtils db = Fixtures.db();
		db.execute("truncate sw_list");
		try {
			// An empty list must fail with IllegalStateException rather than mark nothing.
			StopWord.stopWord(db);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("stop word must not be empty", e.getMessage());
		}
	}
}
