/*
 * Runs three dictionary tools, each in its own JVM whose working folder is a fresh temporary
 * directory. The resource path is created in that directory first, so the dict files are written
 * there. Each test first loads its database tables, then reads the written dict files back line by
 * line. The settings are passed as an absolute path because the tools run in another folder.
 */
package com.evvavo.domain;

import static org.junit.Assert.assertEquals;

import com.evvavo.Fixtures;
import com.evvavo.db.DBUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/**
 * Each tool runs in a scratch folder, so that the shipped dictionaries stay as they are.
 */
public class DictToolsTest {
	private DBUtils db;
	private File dir;
	private String conf;

	@Before
	public void scratch() throws Exception {
		db = Fixtures.db();
		dir = Files.createTempDirectory("dict").toFile();
		// Created in advance so that the tools have this folder to write their dict files into.
		new File(dir, "src/main/resources/com/evvavo/domain").mkdirs();
		conf = new File(Fixtures.CONF).getAbsolutePath();
	}

	private List<String> dict(String name) throws Exception {
		return Files.readAllLines(new File(dir, "src/main/resources/com/evvavo/domain/" + name).toPath());
	}

	@Test
	public void dictGenFromDBRanksDomainWordsThatAreNotCommonEnglish() throws Exception {
		Fixtures.exec(db, "truncate construction_dict", "truncate en_2000",
				"insert into construction_dict(kw,kwfq,descfq,stop) values ('concrete',5,14,0), ('girder',9,2,0),"
						+ " ('house',3,5,0), ('unused',0,9,0)",
				"insert into en_2000 values ('house'), ('the')");

		// settings without allowMultiQueries
		Fixtures.runJava(dir, "", DictGenFromDB.class,
				Fixtures.conf("url", db.getProperty("url").replace("&allowMultiQueries=true", "")));

		// Lines read word:kwfq:descfq. 'house' is left out because it is in en_2000, and 'unused'
		// is left out because its kwfq is 0.
		assertEquals(Arrays.asList("concrete:5:14", "girder:9:2"), dict("construction.dict"));
		assertEquals(Arrays.asList("house", "the"), dict("en_2000.dict"));
	}

	@Test
	public void dictMakerCountsGlossaryWordsWithoutStopWords() throws Exception {
		Fixtures.exec(db, "truncate glossary", "insert into glossary(term,description) values"
				+ " ('Steel frame', 'A frame of steel beams with 4 bolts.'), ('Girder', 'A beam.')");

		Fixtures.runJava(dir, "", DictMakerFromGlossary.class, conf);

		// The first count is for terms, the second for descriptions. "Steel frame" gives steel:1:1
		// and frame:1:1 because its description repeats both words, and "4", "A", "of" and "with"
		// are dropped. The comparison uses sets, so order is not checked.
		assertEquals(new TreeSet<String>(Arrays.asList("steel:1:1", "frame:1:1", "beams:0:1", "bolts:0:1", "girder:1:0",
				"beam:0:1")), new TreeSet<String>(dict("construction.dict")));
	}

	@Test
	public void tempWritesCompanyAliases() throws Exception {
		Fixtures.exec(db, "truncate construction_company",
				"insert into construction_company(pid,name,alias) values (0,'Acme','Acme Construction'), (0,'Beta',null), (1,'Gamma','')");

		Fixtures.runJava(dir, "", Temp.class, conf);

		// The fixed words come first, then Acme's alias. Beta, with a null alias, and Gamma, with
		// an empty one, add no line.
		assertEquals(Arrays.asList("construction", "achitecture", "housing", "housebuilder", "Acme Construction"),
				dict("construction.dict"));
	}
}
