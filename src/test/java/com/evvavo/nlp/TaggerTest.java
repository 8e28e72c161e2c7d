/*
 * Tags a two-sentence English text and a German sentence with a Tagger built on EnglishFilter and
 * the 'stubs' argument, releasing it in finally. English input yields a Result carrying the given
 * id, one <ts> block per sentence, and named entities grouped by type label with features such as
 * gender. German input yields null.
 */
package com.evvavo.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvavo.NamedEntity;
import com.evvavo.grammeranalyse.filter.EnglishFilter;
import com.evvavo.grammeranalyse.single.Result;

import java.util.List;

import org.junit.Test;

public class TaggerTest {

	@Test
	public void tagsEnglishTextAndSkipsGerman() throws Exception {
		Tagger tagger = new Tagger(true, true, new EnglishFilter(), "stubs", null);
		try {
			Result result = tagger.doTag("John Smith works for the Acme Corporation in London.\n"
					+ "The steel frame of the new office building was built there.", 7);
			assertEquals(7, result.getId());
			String tagged = result.getTaggedText();
			assertTrue(tagged, tagged.startsWith("<ts>John/NNP Smith/NNP works/"));
			assertTrue(tagged, tagged.contains("steel/NN frame/NN"));
			// Splitting on '</ts>\n' gives two parts, one per sentence.
			assertEquals(2, tagged.split("</ts>\n").length);

			List<NamedEntity> persons = result.getNEMap().get("Person");
			assertEquals("John Smith", persons.get(0).getName());
			assertEquals("male", persons.get(0).getFeatureMap().get("gender"));
			assertEquals("London", result.getNEMap().get("Location").get(0).getName());

			assertNull(tagger.doTag("Die Arbeiter haben das neue Haus in der Stadt gebaut, und es ist sehr groß.", 8));
		} finally {
			tagger.destory();
		}
	}
}
