/*
 * Read access to the Lucene page-text index built by PageTextIndexWriter. Phrase searches return
 * page ids read from the stored pageid field, and term-position lookups return token offsets per
 * page. Before searching, getRefPages and getRefDocIds reopen the reader and replace the searcher
 * when the index has changed. Position maps are keyed by "keyword-pageId" strings from getKey, and
 * getPositions assembles multi-word phrase positions from single-term lists. close releases both
 * the reader and the searcher.
 */
package com.evvavo.relation.index;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermPositions;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;

public class PageTextIndexReader {
    private Analyzer analyzer;
    private IndexReader indexReader;
    private IndexSearcher searcher;
    private QueryParser qp;
    private FSDirectory directory;

    public static void main(String[] args) {
        try {
            PageTextIndexReader pti = new PageTextIndexReader("page_text_index");

            String kw = "Financial Datum";
            System.out.println(pti.getRefPages(kw));
            System.out.println(pti.getPositions(kw, pti.getRefPages(kw)));
            pti.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, ("bank", 42) gives "bank-42".
     */
    public static String getKey(String kw, int docId) {
        return getKey(kw, String.valueOf(docId));
    }

    public static String getKey(String kw, String docId) {
        return kw + "-" + docId;
    }

    /**
     * 多关键字时不可用
     */
    public Map<String, List<Integer>> getPositions0(String kw, Collection<Integer> docIds) throws Exception {
        // Matches the keyword as one lowercased index term, so a keyword containing spaces finds
        // no postings here.
        Map<String, List<Integer>> docIndexMap = new HashMap<String, List<Integer>>(docIds.size());
        TermPositions tp = indexReader.termPositions(new Term(Utils.CONTENT, kw.toLowerCase()));
        while (tp.next()) {
            // Loads the stored document to turn the Lucene document number into a page id, once
            // per posting.
            String docId = indexReader.document(tp.doc()).get(Utils.PAGEID);
            if (docIds.contains(Integer.valueOf(docId))) {

                // Reads exactly freq positions in increasing order; nextPosition may be called at
                // most freq times per document.
                List<Integer> idex = new ArrayList<Integer>(tp.freq());
                for (int i = 0; i < tp.freq(); i++) {
                    idex.add(tp.nextPosition());
                }
                docIndexMap.put(getKey(kw, docId), idex);

                // Stops scanning once every requested page has been found. With duplicate ids in
                // docIds the sizes never match, and the scan runs to the end of the postings.
                if (docIds.size() == docIndexMap.size()) {
                    tp.close();
                    return docIndexMap;
                }

            }
        }
        tp.close();
        return docIndexMap;
    }

    public Map<String, List<Integer>> getPositions(String kw, Collection<Integer> docIds) throws Exception {

        // Splits on single spaces; a one-word keyword goes straight to getPositions0.
        String kws[] = kw.split(" ");
        if (kws.length == 1) {
            return getPositions0(kw, docIds);
        } else {
            // Per-term maps merge without clashes because each key carries its own term.
            Map<String, List<Integer>> results = new HashMap<String, List<Integer>>(kws.length * docIds.size());
            for (String one : kws) {
                results.putAll(getPositions0(one, docIds));
            }

            Map<String, List<Integer>> ret = new HashMap<String, List<Integer>>(docIds.size());
            for (Integer docId : docIds) {
                // Positions of the first word anchor each candidate phrase start; pages lacking it
                // are skipped.
                List<Integer> indexes = results.get(getKey(kws[0], docId));
                if (indexes == null) {
                    continue;
                }
                for (Integer idx : indexes) {
                    boolean match = true;
                    for (int i = 1; i < kws.length; i++) {
                        List<Integer> idex = results.get(getKey(kws[i], docId));
                        // Word i must occur at position idx + i. For "financial datum" with
                        // financial at 7 and datum at 8, the phrase matches at 7.
                        if (idex == null || !idex.contains(i + idx)) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        // Keys use the full, non-lowercased phrase, for example "Financial
                        // Datum-42", and each list holds the phrase start positions.
                        List<Integer> list = ret.get(getKey(kw, docId));
                        if (list == null) {
                            list = new ArrayList<Integer>(4);
                            ret.put(getKey(kw, docId), list);
                        }
                        list.add(idx);
                    }
                }

            }
            return ret;
        }
    }

    /**
     * Sums the occurrences of one lowercased term across every document in the index.
     */
    public int getTermFreq(String kw) throws IOException {
        TermPositions tp = indexReader.termPositions(new Term(Utils.CONTENT, kw.toLowerCase()));
        int freq = 0;
        while (tp.next()) {
            freq += tp.freq();
        }
        tp.close();
        return freq;
    }

    /**
     * Returns page ids in the order that Hits ranks the matching documents.
     */
    public List<Integer> getRefPages(String kw) throws Exception {
        if (qp == null) {
            qp = new QueryParser(Utils.CONTENT, analyzer);
        }

        // reopen returns the same instance when the index is unchanged, so the reader and searcher
        // are only swapped after a change.
        IndexReader newReader = indexReader.reopen();
        if (newReader != indexReader) {
            indexReader.close();
            indexReader = newReader;
            searcher.close();
            searcher = new IndexSearcher(indexReader);
        }

        // Quoting the lowercased keyword makes QueryParser build a phrase query, so multi-word
        // keywords must occur as adjacent words.
        Hits hits = searcher.search(qp.parse("\"" + kw.toLowerCase() + "\""));
        List<Integer> lst = new ArrayList<Integer>(hits.length());
        for (int i = 0; i < hits.length(); i++) {
            lst.add(Integer.valueOf(hits.doc(i).get(Utils.PAGEID)));
        }
        return lst;
    }

    /**
     * Same search as getRefPages, but returns Lucene's internal document numbers instead of stored
     * page ids.
     */
    private List<Integer> getRefDocIds(String kw) throws Exception {

        if (qp == null) {
            qp = new QueryParser(Utils.CONTENT, analyzer);
        }
        IndexReader newReader = indexReader.reopen();
        if (newReader != indexReader) {
            indexReader.close();
            indexReader = newReader;
            searcher.close();
            searcher = new IndexSearcher(indexReader);
        }

        Hits hits = searcher.search(qp.parse("\"" + kw.toLowerCase() + "\""));
        List<Integer> lst = new ArrayList<Integer>(hits.length());
        for (int i = 0; i < hits.length(); i++) {
            lst.add(hits.id(i));
        }
        return lst;
    }

    /**
     * Opens the directory, the reader and a searcher over it, using the analyzer shared with the
     * writer.
     */
    public PageTextIndexReader(String indexPath) throws IOException {
        directory = FSDirectory.getDirectory(indexPath);
        analyzer = Utils.ANALYZER;
        indexReader = IndexReader.open(directory);
        searcher = new IndexSearcher(indexReader);
    }

    public PageTextIndexReader() throws IOException {
        this(null);
    }

    public void close() throws IOException {
        indexReader.close();
        searcher.close();
    }
}
