/*
 * Fills page_content with two rows and copies it with transferPageContent into a kw_copy database
 * built with the same layout. It then checks the returned count and every column as concat_ws
 * joins them.
 */
package com.evvavo.db;

import static org.junit.Assert.assertEquals;

import com.evvavo.Fixtures;

import org.junit.Test;

public class DBUtilsTest {

	@Test
	public void transfersPageContentToAnotherDatabase() throws Exception {
		DBUtils db = Fixtures.db();
		Fixtures.exec(db, "create database if not exists kw_copy", "drop table if exists kw_copy.page_content",
				"create table kw_copy.page_content like page_content", "truncate page_content",
				"insert into page_content(page_id,url_id,save_time,content,md5,type,size,state) values"
						+ " (3,1,'2026-01-02','<p>one</p>','m1','text/html',10,0), (9,2,'2026-03-04','two','m2','',3,1)");

		// The target URL is the configured one with "/kw?" turned into "/kw_copy?", so the test
		// relies on the configured URL containing that text.
		int count = db.transferPageContent(db.getProperty("url").replace("/kw?", "/kw_copy?"),
				db.getProperty("username"), db.getProperty("password"), 1);

		assertEquals(2, count);
		assertEquals("[3|1|<p>one</p>|m1|text/html|10|0, 9|2|two|m2||3|1]", Fixtures.column(db,
				"select concat_ws('|',page_id,url_id,content,md5,type,size,state) from kw_copy.page_content order by page_id")
				.toString());
	}
}
