/*
 * Writes serialized result maps into the working folder, runs ExportUtil on them against the
 * example database, and reads the rows back with concat_ws. The first test exports a keyword and a
 * person into kw_cand_all, and the person's gender into keyword_type_property. The second test
 * saves a reference map into kw_ref and dumps it to a text file.
 */
package com.evvavo.grammeranalyse.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.data.PageRec;
import com.evvavo.data.PersonRec;
import com.evvavo.data.RankRec;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExportUtilTest {

	@Test
	public void exportsResultMapIntoKwCandAll() throws Exception {
		DBUtils db = Fixtures.db();
		// The 'old' row is gone afterwards, since only the two exported keywords are expected in
		// kw_cand_all.
		Fixtures.exec(db, "insert into kw_cand_all(kw_id,kw) values (999999,'old')", "truncate keyword_type_property");
		Map<String, TargetRankRec> result = new HashMap<String, TargetRankRec>();
		TargetRankRec steel = new TargetRankRec();
		steel.present = "steel frame";
		steel.etw = 0.5;
		steel.frequency = 3;
		steel.patternFrequency = 3;
		steel.refPages.put(4, page(4, 2));
		result.put("steel frame", steel);
		PersonRec john = new PersonRec();
		john.present = "John Smith";
		john.gender = "male";
		john.type = 1;
		john.neFrequency = 2;
		john.nePages.put(4, page(4, 2));
		result.put("john smith", john);
		Fixtures.save(result, "result.map");

		ExportUtil.main(new String[] { Fixtures.CONF });

		// John Smith gets kw_doc_freq 0, type 1, ne_freq 2, ne_doc_freq 1, and page 4 with
		// frequency 2 written as "4:2:0,". Steel frame gets kw_doc_freq 1 and zeros for the rest.
		// concat_ws skips NULLs, so steel frame's trailing "|" means its ne_ref_page is an empty
		// string.
		assertEquals("[John Smith|0|1|2|1|4:2:0,, steel frame|1|0|0|0|]", Fixtures.column(db,
				"select concat_ws('|',kw,kw_doc_freq,default_type_id,ne_freq,ne_doc_freq,ne_ref_page) from kw_cand_all order by kw").toString());
		assertEquals("[1|4:2:0,|0.5]", Fixtures.column(db,
				"select concat_ws('|',kw_doc_freq,kw_ref_page,cast(kw_weight as double)) from kw_cand_all where kw='steel frame'").toString());
		assertEquals("[" + john.id + "|1|gender|male]", Fixtures.column(db,
				"select concat_ws('|',keyword_id,type_id,property_name,property_value) from keyword_type_property").toString());
	}

	@Test
	public void savesTheReferenceMapIntoKwRefAndListsMaps() throws Exception {
		DBUtils db = Fixtures.db();
		db.execute("insert into kw_ref(kw) values ('old')");
		Map<String, RankRec> ref = new HashMap<String, RankRec>();
		RankRec bridge = new RankRec();
		bridge.present = "bridge";
		bridge.frequency = 4;
		bridge.maxFreqPerPage = -1;
		ref.put("bridge", bridge);
		Fixtures.save(ref, "taggedRefPageContent.map");

		ExportUtil.saveRefKeywords(db);
		// kw_term_freq 4 comes from frequency, and in_dict is 1; the 'old' row no longer appears.
		assertEquals("[bridge|4|1]", Fixtures.column(db, "select concat_ws('|',kw,kw_term_freq,in_dict) from kw_ref").toString());

		ExportUtil.exportToFile("taggedRefPageContent.map", "target/ref-export.txt");
		assertEquals(1, Files.readAllLines(Paths.get("target/ref-export.txt")).size());
		// Each line holds a key followed by its value. The rest of the line after '@' varies from
		// run to run, so only the prefix is compared.
		assertTrue(Files.readAllLines(Paths.get("target/ref-export.txt")).get(0).startsWith("bridge [com.evvavo.data.RankRec@"));
	}

	private static PageRec page(int id, int frequency) {
		PageRec page = new PageRec();
		page.pageId = id;
		page.frequency = frequency;
		return page;
	}
}
