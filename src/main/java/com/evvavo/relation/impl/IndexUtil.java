/*
 * Loads page ids from the database and builds, for a set of keywords, a per-page ordered map from
 * positions to the keywords found there. get pulls each keyword's positions through an Enhancer,
 * so the background prefetch and this loop share the lookups. Keywords at the same position are
 * merged into one IndexEntry. main times TreeSet range lookups.
 */
package com.evvavo.relation.impl;

import com.evvavo.data.KwRec;
import com.evvavo.relation.index.PageTextIndexReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;

public class IndexUtil {
	/**
	 * Pages through page_text by id, 500 ids at a time, with each query starting after the last id
	 * seen, until that id equals the maximum page id. On an empty table max is SQL NULL and getInt
	 * reads it as 0, so the first batch is empty and the loop ends with an empty list.
	 */
	public static Collection<Integer> preLoadDocsIds(
			Connection con, int recSize) throws SQLException {
		List<Integer> docs = new ArrayList<Integer>(4096);
		int pageSize = 500;
		int lastPageId=0;
		Statement stat = con.createStatement();
		try{
		ResultSet rs = stat.executeQuery("select max(page_id) from page_text");
		rs.next();
		int total = rs.getInt(1);
		do{
			rs = stat.executeQuery("select page_id from page_text where page_id> " + lastPageId
					+ " order by page_id limit " + pageSize);
			int pageId;
			while(rs.next()){
				pageId = rs.getInt("page_id");
				lastPageId = pageId;
				docs.add(pageId);
			}
		}while(lastPageId!=total);
		return docs;
		}finally{
			stat.close();
		}
	}
	
	public static Map<Integer, TreeSet<IndexEntry>> get(TreeSet<KwRec> terms,
			Collection<Integer> docIds, String target,
			PageTextIndexReader pageTextIndexer) throws Exception {

		Map<Integer, TreeSet<IndexEntry>> itt = new HashMap<Integer, TreeSet<IndexEntry>>(docIds.size());
		final Enhancer enhancer = new Enhancer();
		enhancer.start(terms,pageTextIndexer,docIds);
		List<Integer> idxs;
		Map<String, List<Integer>> indexes;
		Iterator<KwRec> it = terms.iterator();
		while (it.hasNext()) {
			KwRec rec = it.next();
			
			// A keyword without preloaded pages gets its pages and term frequency from the reader;
			// kw_doc_freq becomes the number of referenced pages.
			if(rec.kw_ref_page==null){
				if(pageTextIndexer!=null){
					rec.kw_ref_page = pageTextIndexer.getRefPages(rec.kw);
					rec.kw_doc_freq = rec.kw_ref_page.size();
					rec.kw_term_freq = pageTextIndexer.getTermFreq(rec.kw);
				}
			}
			
			// When a target is set, keywords that share no page with docIds are skipped before any
			// position lookup.
			if(target != null && Utils.getCommonDoc(rec.kw_ref_page, docIds) == 0){
				continue;//there is no doc in common
			}
			indexes = enhancer.getPositionsFromPreCache(pageTextIndexer,rec.kw,docIds);
			
			for(Integer pageId : rec.kw_ref_page){
				if(!docIds.contains(pageId)){
					continue; //page not in doc list to compute 
				}
				idxs = indexes.get(PageTextIndexReader.getKey(rec.kw, pageId));
				if(idxs==null){
					continue;
				}
				TreeSet<IndexEntry> idxEntry = itt.get(pageId);
				if(idxEntry == null){
					idxEntry = new TreeSet<IndexEntry>();
					itt.put(pageId, idxEntry);
				}
				for(Integer idx : idxs){
					IndexEntry ref = new IndexEntry(idx,rec);
					// The inclusive range from ref to ref finds an existing entry at the same
					// position, since entries compare by idx only; this puts all keywords at one
					// position into one entry.
					NavigableSet<IndexEntry> has = idxEntry.subSet(ref, true, ref, true);
					if(has.size() == 0){
						idxEntry.add(ref);
					}else{
						has.first().addKwRec(rec);
					}
				}
			}
			indexes.clear();	
		}
		return itt;
	}
	
	
	/**
	 * for testing the subset of treeset
	 * @param args
	 */
	public static void main(String[] args){
		TreeSet<IndexEntry> ts = new TreeSet<IndexEntry>();
		IndexEntry ie =null;
		for(int i=0;i<10;i++){
			KwRec rec = new KwRec();
			rec.kw="xxxx"+i;
			ie = new IndexEntry(i,rec);
			ts.add(ie);
		}
		IndexEntry from = new IndexEntry(7,null);
		IndexEntry to = new IndexEntry(20000,null);
		
		long t1 = System.currentTimeMillis();
		for(int i=0;i<10000;i++)
			ts.subSet(from, to);
		
		System.out.println(System.currentTimeMillis()-t1);
		t1 = System.currentTimeMillis();
		for(int i=0;i<10000;i++)
			ts.subSet(from, true, to, true);
		
		System.out.println(System.currentTimeMillis()-t1);
		t1 = System.currentTimeMillis();
		for(int i=0;i<10000;i++)
			ts.contains(from);
		
		System.out.println(System.currentTimeMillis()-t1);
		
		System.out.println("a".compareTo("b")<0);
	}
	
}
