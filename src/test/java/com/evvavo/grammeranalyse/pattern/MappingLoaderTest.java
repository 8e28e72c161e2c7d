/*
 * Exercises MappingLoader's command-line modes (-merge, -test, -dump and an interactive -console)
 * on small serialized maps. The @Before method rewrites ml-target.map (one TargetRankRec, one
 * NERec) and ml-ref.map (two RankRecs) before each test, so a test that changes ml-ref.map cannot
 * leak into the next. Results are read back from the merged map file, a database table, captured
 * stdout or the output of a child JVM.
 */
package com.evvavo.grammeranalyse.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.data.NERec;
import com.evvavo.data.RankRec;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Target: "steel frames" 3 (pattern), "acme" 1 (entity); reference: "steel frame" 1, "bridge" 3.
 */
public class MappingLoaderTest {

	@Before
	public void maps() throws Exception {
		Map<String, TargetRankRec> target = new HashMap<String, TargetRankRec>();
		TargetRankRec steel = new TargetRankRec();
		steel.present = "steel frames";
		steel.patternFrequency = 3;
		target.put("steel frames", steel);
		NERec acme = new NERec();
		acme.present = "Acme";
		acme.neFrequency = 1;
		// The entity is keyed in lower case while its present stays 'Acme'; the merged map keeps
		// that lower-case key.
		target.put("acme", acme);
		Fixtures.save(target, "ml-target.map");
		Map<String, RankRec> ref = new HashMap<String, RankRec>();
		ref.put("steel frame", ref("steel frame", 1));
		ref.put("bridge", ref("bridge", 3));
		Fixtures.save(ref, "ml-ref.map");
	}

	/**
	 * Builds a reference record with only present and frequency set.
	 */
	private static RankRec ref(String present, int frequency) {
		RankRec rec = new RankRec();
		rec.present = present;
		rec.frequency = frequency;
		return rec;
	}

	@Test
	public void mergesTargetIntoReferenceBySingular() throws Exception {
		// Writes merged_ml-ref.map. Target 'steel frames' folds under the singular reference key
		// 'steel frame', giving 1 + 3 = 4, and the target's present replaces the reference one.
		// 'acme' has no reference entry and arrives with its entity frequency 1, so three keys
		// remain.
		MappingLoader.main(new String[] { "-merge", "ml-target.map", "ml-ref.map" });
		Map<String, RankRec> merged = Fixtures.load("merged_ml-ref.map");
		assertEquals(4.0, merged.get("steel frame").frequency, 0);
		assertEquals("steel frames", merged.get("steel frame").present);
		assertEquals(1.0, merged.get("acme").frequency, 0);
		assertEquals(3, merged.size());
	}

	@Test
	public void testWeighsTheKeywordsOfATableThatTheReferenceHolds() throws Exception {
		DBUtils db = Fixtures.db();
		Fixtures.exec(db, "drop table if exists kw_test_src", "create table kw_test_src (kw varchar(255), kw_weight double)",
				"insert into kw_test_src values ('Steel Frames', 9), ('bridge', 9)");
		Map<String, RankRec> ref = Fixtures.load("ml-ref.map");
		// The exact key 'steel frames' lets the lower-cased table value 'Steel Frames' find a
		// reference entry. It also raises the reference total to 1 + 3 + 1 = 5, against a target
		// total of 3 + 1 = 4.
		ref.put("steel frames", ref("steel frames", 1));
		Fixtures.save(ref, "ml-ref.map");

		// The asserted weights are read from kw_test_ml_ref_map, not from the source table
		// kw_test_src.
		MappingLoader.main(new String[] { "-test", Fixtures.CONF, "kw_test_src", "ml-target.map", "ml-ref.map" });

		// p target 3/4, p ref 1/5: 0.75 * ln(3.75)
		assertEquals(0.75 * Math.log(3.75),
				Double.parseDouble(Fixtures.column(db, "select kw_weight from kw_test_ml_ref_map where kw='steel frames'").get(0)), 1e-9);
		// not in the target
		assertEquals("0.0", Fixtures.column(db, "select kw_weight from kw_test_ml_ref_map where kw='bridge'").get(0));
	}

	@Test
	public void dumpsTheTermsOfOneFrequency() throws Exception {
		String out = Fixtures.capture("", () -> {
			// -dump 3 prints the reference terms whose frequency is 3. After the last marker only
			// 'bridge' remains, because 'steel frame' has frequency 1.
			MappingLoader.main(new String[] { "-dump", "3", "ml-ref.map" });
			return null;
		});
		assertEquals("====>>>bridge\n", out.substring(out.indexOf("====>>>")));
	}

	@Test
	public void consoleExplainsTheWeightOfTypedKeywords() throws Exception {
		// Runs in a separate JVM whose stdin gives the reference file, the target file, then two
		// keywords. 'Steel Frames' is reported lower-cased, and 'nowhere' is absent from the
		// target.
		String out = Fixtures.runJava(new File("."), "ml-ref.map\nml-target.map\nSteel Frames\nnowhere\n",
				MappingLoader.class, "-console");
		assertTrue(out, out.contains("load reference domain ok!"));
		assertTrue(out, out.contains("explain for [steel frames]"));
		assertTrue(out, out.contains("Weight:"));
		assertTrue(out, out.contains("key word not find in target domain!"));
	}
}
