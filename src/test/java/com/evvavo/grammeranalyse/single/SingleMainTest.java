/*
 * Runs one SingleMain worker over three page_text rows that a segment server hands out with
 * RecSize 2. It then checks each page's state and the single tagged_page_content row written. The
 * stored tagged text is decoded with Eucita.getString. The named entities are read back by Java
 * deserialization as a map from type label to entity list.
 */
package com.evvavo.grammeranalyse.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvavo.Fixtures;
import com.evvavo.NamedEntity;
import com.evvavo.data.TaggedPageContent;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.util.Eucita;

import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SingleMainTest {

	@Test
	public void tagsTheRangesThatSegmentServerHandsOut() throws Exception {
		String conf = Fixtures.conf("ControllerPort", "9911", "RecSize", "2");
		DBUtils db = DataSource.parse(conf);
		Fixtures.pageTexts(db, Fixtures.PAGE_1, "Die Arbeiter haben das neue Haus in der Stadt gebaut, und es ist sehr groß.", null);
		db.execute("truncate tagged_page_content");
		Fixtures.segmentServer(conf);

		SingleMain worker = new SingleMain(db);
		worker.run();
		// destory is called only after run has returned.
		worker.destory();

		// tagged; skipped as German; failed without content
		assertEquals("[1, 0, 2]", Fixtures.column(db, "select state from page_text order by page_id").toString());
		TaggedPageContent tagged = db.queryTaggedPageContentByPageId(1);
		String text = Eucita.getString(tagged.getTaggedContent());
		assertTrue(text, text.startsWith("<ts>John/NNP Smith/NNP of/IN Acme/NNP Construction/NNP designed/VBD"));
		// size holds the UTF-8 byte length of the tagged text, not its character count.
		assertEquals(text.getBytes("utf-8").length, tagged.getSize());
		@SuppressWarnings("unchecked")
		Map<String, List<NamedEntity>> nes = (Map<String, List<NamedEntity>>) new ObjectInputStream(
				tagged.getNamedEntities().getBinaryStream()).readObject();
		assertEquals("John Smith", nes.get("Person").get(0).getName());
		assertEquals("London", nes.get("Location").get(0).getName());
		// Only the English page gets a tagged row.
		assertEquals(1, Fixtures.column(db, "select page_id from tagged_page_content").size());
	}
}
