/*
 * Feeds MapViewer lines on stdin and checks what it prints for a target map of NERecs and for a
 * reference map of RankRecs. Each line is trimmed before lookup, and a missing key prints 'not
 * found'. Found records print their RankRec fields. Target records add a TargetRankRec section
 * with the entity fields.
 */
package com.evvavo.main;

import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.data.NERec;
import com.evvavo.data.RankRec;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MapViewerTest {

	@Test
	public void looksUpEachLineInTargetAndReferenceMaps() throws Exception {
		NERec acme = new NERec();
		acme.present = "Acme";
		acme.neFrequency = 4;
		acme.type = 4;
		Map<String, NERec> target = new HashMap<String, NERec>();
		target.put("acme", acme);
		Fixtures.save(target, "viewer-target.map");
		RankRec bridge = new RankRec();
		bridge.present = "bridge";
		bridge.frequency = 7;
		Map<String, RankRec> ref = new HashMap<String, RankRec>();
		ref.put("bridge", bridge);
		Fixtures.save(ref, "viewer-ref.map");

		// ' acme ' is looked up as [acme].
		String out = Fixtures.capture(" acme \nnowhere\n", () -> {
			MapViewer.main(new String[] { "-target", "viewer-target.map" });
			return null;
		});
		assertTrue(out, out.contains("finding ... [acme]\nRankRec:"));
		assertTrue(out, out.contains("persent: Acme\nTargetRankRec:"));
		assertTrue(out, out.contains("ne type: 4\nne ne freq: 4"));
		assertTrue(out, out.contains("finding ... [nowhere]\nnot found"));

		out = Fixtures.capture("bridge\n", () -> {
			MapViewer.main(new String[] { "-ref", "viewer-ref.map" });
			return null;
		});
		// The unset maxFreqPerPage prints as 0.0.
		assertTrue(out, out.contains("term freq: 7.0\nmax freq per page: 0.0\npersent: bridge"));
		assertTrue(out, !out.contains("TargetRankRec"));
	}
}
