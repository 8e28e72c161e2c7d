/*
 * Builds the Lucene page-text index from the page_text table. Each row becomes a document whose
 * content is tokenized but not stored, and whose page id is stored untokenized. The constructor
 * creates a fresh index in the chosen directory, replacing any existing one. index(DBUtils) walks
 * the rows in ascending page_id batches, then optimizes and closes the writer. main builds
 * "page_text_index" from a property file.
 */
package com.evvavo.relation.index;

import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.util.Eucita;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;

public class PageTextIndexWriter {
    IndexWriter indexWriter;
    private FSDirectory directory;
    private Analyzer analyzer;

    public PageTextIndexWriter() throws IOException {
        this(null);
    }

    public PageTextIndexWriter(String indexPath) throws IOException {
        if (indexPath == null) {
            // Without a path, a new directory named with the current millisecond time is used.
            indexPath = "./page_text_index_at_" + System.currentTimeMillis();
        }
        File path = new File(indexPath);
        path.mkdirs();
        analyzer = Utils.ANALYZER;

        directory = FSDirectory.getDirectory(path);
        // The last true creates a new index, replacing any existing one in the directory.
        indexWriter = new IndexWriter(directory, true, analyzer, true);
        // Segments are kept as separate files rather than one compound file.
        indexWriter.setUseCompoundFile(false);
    }

    public void index(String text, int id) throws IOException {
        try {
            Document doc = new Document();
            // The text is searchable but not retrievable; readers recover a page only through the
            // stored pageid field.
            doc.add(new Field(Utils.CONTENT, text, Field.Store.NO, Field.Index.TOKENIZED));
            doc.add(new Field(Utils.PAGEID, String.valueOf(id), Field.Store.YES, Field.Index.UN_TOKENIZED));
            indexWriter.addDocument(doc);
        } catch (Exception e) {
            // A failing document is printed and skipped instead of aborting the whole indexing
            // run.
            e.printStackTrace();
        }
    }

    public void index(DBUtils db) throws SQLException, IOException {

        // Keyset paging: each query fetches up to 500 rows with page_id greater than the last one
        // seen.
        int pageSize = 500;
        int lastPageId = 0;

        // The maximum page_id marks the end. On an empty table it is NULL, getInt yields 0, one
        // empty batch runs, and the loop ends.
        ResultSet rs = db.executeQuery("select max(page_id) from page_text");
        rs.next();
        int total = rs.getInt(1);
        do {
            rs = db.executeQuery("select * from page_text where page_id> " + lastPageId + " order by page_id"
                    + " limit " + pageSize);
            while (rs.next()) {
                int pageId = rs.getInt("page_id");
                lastPageId = pageId;
                String text = Eucita.getString(rs.getBlob("content"));

                index(text, pageId);
            }
        } while (lastPageId != total);
        // Merges the index segments, waiting for the merge to finish before flushing and closing.
        indexWriter.optimize(true);
        indexWriter.flush();
        indexWriter.close();
    }

    public void close() throws IOException {
        indexWriter.close();
    }

    public static void main(String[] args) {
        try {
            int argc = 0;
            DBUtils db = DataSource.parse(args[argc++]);
            PageTextIndexWriter pti = new PageTextIndexWriter("page_text_index");
            pti.index(db);
            pti.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
