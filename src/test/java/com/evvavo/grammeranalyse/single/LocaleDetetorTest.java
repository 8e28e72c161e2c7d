/*
 * Checks LocaleDetetor against four page_content rows: English HTML, German HTML with an empty
 * type, a generated PDF of English text, and a PNG. The run takes its pages from a segment server
 * on its own controller port. Afterwards non-english.txt holds ids 1 and 3, the English pages.
 * count() prints '1,3', then 2, then 4. deleteTagged() leaves only the tagged_page_content rows of
 * pages 1 and 3.
 */
package com.evvavo.grammeranalyse.single;

import static org.junit.Assert.assertEquals;

import com.evvavo.Fixtures;
import com.evvavo.db.DBUtils;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Test;

public class LocaleDetetorTest {

	@Test
	public void listsTheEnglishPagesOfHtmlAndPdf() throws Exception {
		String conf = Fixtures.conf("ControllerPort", "9912");
		DBUtils db = Fixtures.db();
		Fixtures.pageTexts(db, "a", "b", "c", "d");
		Fixtures.exec(db, "truncate page_content", "truncate tagged_page_content",
				"insert into tagged_page_content(page_id,size) values (1,0), (2,0), (3,0), (4,0)");
		content(db, 1, "text/html", ("<html><body><!-- the and is --><p>" + Fixtures.PAGE_1 + "</p></body></html>").getBytes("utf-8"));
		// Page 2 has an empty type and German text; it is not listed with the English pages.
		content(db, 2, "", "<html><body><p>Die Arbeiter haben das Haus gebaut.</p></body></html>".getBytes("utf-8"));
		content(db, 3, "application/pdf", pdf(Fixtures.PAGE_2));
		content(db, 4, "image/png", new byte[] { 1 });
		Fixtures.segmentServer(conf);

		LocaleDetetor.main(new String[] { conf });

		assertEquals("1\n3\n", new String(Files.readAllBytes(Paths.get("non-english.txt")), "utf-8"));
		String out = Fixtures.capture("", () -> {
			LocaleDetetor.count();
			return null;
		});
		assertEquals("1,3\n2\n4\n", out);
		LocaleDetetor.deleteTagged();
		assertEquals("[1, 3]", Fixtures.column(db, "select page_id from tagged_page_content order by page_id").toString());
	}

	/**
	 * Inserts one page_content row with url_id 1 and state 0, storing size as the byte length of
	 * data.
	 */
	private static void content(DBUtils db, int id, String type, byte[] data) throws Exception {
		PreparedStatement st = db.getCon().prepareStatement(
				"insert into page_content(page_id,url_id,content,type,size,state) values(?,1,?,?,?,0)");
		st.setInt(1, id);
		st.setBytes(2, data);
		st.setString(3, type);
		st.setInt(4, data.length);
		st.execute();
		st.close();
	}

	/**
	 * Builds a one-page PDF in memory with the text drawn in Helvetica 10 at (40, 700), saves it
	 * to a byte array and closes the document.
	 */
	private static byte[] pdf(String text) throws Exception {
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream cs = new PDPageContentStream(doc, page);
		cs.beginText();
		cs.setFont(PDType1Font.HELVETICA, 10);
		cs.newLineAtOffset(40, 700);
		cs.showText(text);
		cs.endText();
		cs.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		doc.close();
		return out.toByteArray();
	}
}
