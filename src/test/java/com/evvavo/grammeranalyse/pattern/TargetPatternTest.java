/*
 * Drives TargetPattern.main over the tagged_page_content fixture in four modes. A full run writes
 * mergedPageContent.map, and -merge merges again from the saved maps. -tagged and -page each
 * report the entities of one page. Results are checked in the loaded map or in captured stdout.
 */
package com.evvavo.grammeranalyse.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.data.NERec;
import com.evvavo.data.NamedEntityType;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;

import java.util.Map;

import org.junit.Test;

public class TargetPatternTest {

	@Test
	public void runsOverTaggedPagesThenMergesAgainFromTheSavedMaps() throws Exception {
		DBUtils db = Fixtures.db();
		Fixtures.taggedPages(db);
		// another instance's destory leaves the entity types of this run
		new TargetPattern().destory();

		TargetPattern.main(new String[] { Fixtures.CONF });
		Map<String, TargetRankRec> merged = Fixtures.load("mergedPageContent.map");
		TargetRankRec steel = merged.get("steel frame");
		assertEquals(3, steel.patternFrequency);
		// refPages has one entry per page the pattern was seen on: two pages, three hits in all.
		assertEquals(2, steel.refPages.size());
		// an entity named on both pages becomes a target of its own
		NERec acme = (NERec) merged.get("acme");
		// The 'Organization' entity is kept with type NamedEntityType.ORG.
		assertEquals(NamedEntityType.ORG, acme.type);
		assertEquals(2, acme.nePages.size());
		// below the page thresholds: seen on one page only
		assertFalse(merged.containsKey("john smith"));
		assertFalse(merged.containsKey("bridge"));

		String out = Fixtures.capture("", () -> {
			TargetPattern.main(new String[] { Fixtures.CONF, "-merge" });
			return null;
		});
		// The re-merge prints a count equal to the size of the map saved by the first run.
		assertTrue(out, out.contains("Merged target count: " + merged.size()));
	}

	@Test
	public void explainsOneTaggedPage() throws Exception {
		Fixtures.taggedPages(Fixtures.db());
		String out = Fixtures.capture("", () -> {
			TargetPattern.main(new String[] { Fixtures.CONF, "-tagged", "1" });
			return null;
		});
		// Each entity line shows its type label, a bracketed id and the page id.
		assertTrue(out, out.contains("type: ==>Person id: [ 1]John Smith ==>pageId: 1"));
		assertTrue(out, out.contains("type: ==>Organization id: [ 4]Acme ==>pageId: 1"));
	}

	@Test
	public void recognisesEntitiesOfAnHtmlPage() throws Exception {
		DBUtils db = Fixtures.db();
		// Page 5 stores the fixture text wrapped in HTML with type text/html, so the entities are
		// found through the markup.
		Fixtures.exec(db, "truncate page_content",
				"insert into page_content(page_id,url_id,content,type,size,state) values (5,1,'<html><body><p>"
						+ Fixtures.PAGE_1 + "</p></body></html>','text/html',0,0)");
		String out = Fixtures.capture("", () -> {
			TargetPattern.main(new String[] { Fixtures.CONF, "-page", "5" });
			return null;
		});
		assertTrue(out, out.contains("Person : John Smith"));
		assertTrue(out, out.contains("Location : London"));
	}
}
