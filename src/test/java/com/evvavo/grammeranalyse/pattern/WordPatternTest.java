/*
 * Unit checks of the text rules that run before keyword counting: WordPattern.extractPattern on
 * tagged sentences, KwCleaner's cleaning and validity tests, Tags.filter and Util.splitSentence.
 * None of them touches the database.
 */
package com.evvavo.grammeranalyse.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvavo.grammeranalyse.Util;
import com.evvavo.grammeranalyse.cleaning.KwCleaner;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules that turn tagged sentences into candidate keywords.
 */
public class WordPatternTest {

	@Test
	public void extractsAdjectiveNounRunsOfTaggedSentences() throws Exception {
		// Seven plural nouns split into a run of six and a run of one. Quote marks are stripped
		// from 'office' and 'building'.
		String tagged = "<ts>The/DT new/JJ steel/NN frame/NN of/IN the/DT \"office/NN building\"/NN ,/, and/CC a/DT "
				+ "very/RB big/JJ ./.</ts>\n<ts>Pipes/NNS valves/NNS pumps/NNS tanks/NNS hoses/NNS nozzles/NNS seals/NNS ./.</ts>\n";
		// an adjective without a noun gives nothing; a run ends after at most six nouns
		assertEquals(Arrays.asList("new steel frame", "office building", "Pipes valves pumps tanks hoses nozzles", "seals"),
				WordPattern.extractPattern(new StringReader(tagged)));
	}

	@Test
	public void cleansAndChecksKeywords() throws Exception {
		assertEquals("steel frame", KwCleaner.clean(" (steel \t frame), "));
		// Input of punctuation only cleans to an empty string.
		assertEquals("", KwCleaner.clean("--"));
		assertTrue(KwCleaner.checkIsValid("Zürich", "utf8"));
		// A string of digits only is rejected.
		assertFalse(KwCleaner.checkIsValid("1990", "utf8"));
		assertFalse(KwCleaner.checkIsValid("", "utf8"));
		// the kw columns hold 255 bytes: 128 two-byte letters do not fit
		assertFalse(KwCleaner.checkIsValid(new String(new char[128]).replace('\0', 'ü'), "utf8"));
		assertTrue(KwCleaner.regular("steel-frame house"));
		// regular rejects a double space and a digit but accepts a hyphen.
		assertFalse(KwCleaner.regular("steel  frame"));
		assertFalse(KwCleaner.regular("frame 2"));
		// filter drops the tag after each slash, including tags that contain '$'.
		assertEquals("walked quickly his dog", Tags.filter("walked/VBD quickly/RBR his/PRP$ dog/NN"));
	}

	@Test
	public void splitsSentencesAtLineBreakMarksAndFinalPunctuation() {
		// '~~~' marks a break and '?' and '!' end sentences, but the '.' inside 3.5 does not.
		assertEquals(Arrays.asList("Title", "It was built.", "Was it?", "Yes!", "3.5 m high."),
				Arrays.asList(Util.splitSentence("Title~~~It was built.~~~Was it? Yes! 3.5 m high.")));
	}
}
