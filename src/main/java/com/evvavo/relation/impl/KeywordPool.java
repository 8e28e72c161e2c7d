/*
 * Loads keywords with their frequencies and referenced pages from a keyword table, page by page,
 * into a set ordered by keyword text. preLoadKeywords calls queryTargetKeyword with a growing
 * offset, and getRefPages parses each row's page references into page ids.
 */
package com.evvavo.relation.impl;

import com.evvavo.data.KwRec;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KeywordPool{
	/**
	 * Orders by keyword text alone, so a TreeSet keeps the first record added for each text and
	 * drops later duplicates.
	 */
	static class ComparatorKW implements Comparator<KwRec>, Serializable {
		@Override
		public int compare(KwRec o1, KwRec o2) {
			return o1.kw.compareTo(o2.kw);
		}
	}
	private static Log log = LogFactory.getLog(KeywordPool.class);
	
	/**
	 * Pages through the table by offset and stops at the first empty page. An exception is printed
	 * and handed on to the caller.
	 */
	public static TreeSet<KwRec> preLoadKeywords(Connection con,int userId, int recSize)
			throws Exception {
		TreeSet<KwRec> ts = new TreeSet<KwRec>(new ComparatorKW());
		int segment = 0;
		while (true) {
			try {
				List<KwRec> lst = queryTargetKeyword(con,userId, segment, recSize);
				if (lst == null || lst.size() <= 0)
					break;
				for (KwRec rec : lst) {
					ts.add(rec);
				}
				log.debug("record size: " + lst.size() + " last id: " + segment);
				// The offset grows by the rows read, so with recSize 500 the queries start at 0,
				// 500, 1000 and so on until one returns nothing.
				segment += lst.size();
			} catch (Throwable e) {
				e.printStackTrace();
				throw e;
			}
		}
		log.info("load kw succ.");
		return ts;
	}

	

	public static List<KwRec> queryTargetKeyword(Connection con,int userId,int start,int size) throws SQLException{
		List<KwRec> result = new ArrayList<KwRec>(size);
		try{
		ResultSet rs = null;
		// A userId of -1 selects the shared candidate table; any other value selects that user's
		// own table.
		String tableName = userId==-1 ? "kw_cand_rel" : "kw_user_" + userId;
		PreparedStatement stat = con.prepareStatement("select * from " + tableName + " order by kw_id limit ?,?");
		try{
			stat.setInt(1, start);
			stat.setInt(2,size);
			rs = stat.executeQuery();
			while(rs.next()){
				KwRec rec = new KwRec();
				rec.id = rs.getInt("kw_id");
				rec.type = rs.getInt("default_type_id");
				rec.kw = rs.getString("kw");
				rec.kw_weight = rs.getFloat("kw_weight");
				// Doc frequency sums both columns, while kw_ref_page merges the page ids and drops
				// duplicates, so the two can differ.
				rec.kw_doc_freq = rs.getInt("kw_doc_freq")+rs.getInt("ne_doc_freq");
				rec.kw_term_freq = rs.getInt("kw_term_freq");
				String kwRef = rs.getString("kw_ref_page");
				String neRef = rs.getString("ne_ref_page");
				if(kwRef==null && neRef!=null){
					rec.kw_ref_page = getRefPages(neRef);
				}else if(neRef==null && kwRef!=null){
					rec.kw_ref_page  = getRefPages(kwRef);
				}else if(neRef == null && kwRef == null){
					rec.kw_ref_page = null;
				}else{
					// When both reference strings are present, they are joined with a comma and
					// parsed as one list.
					rec.kw_ref_page  = getRefPages(kwRef + "," + neRef);
				}
				
				result.add(rec);
			}
		}finally{
			if(rs!=null) rs.close();
			stat.close();
		}
		}catch(Throwable e){
			e.printStackTrace();
			throw e;
		}
		return result;
	}
	
	/**
	 * Each comma-separated item is a page id, optionally followed by ':' and more text, and only
	 * the id is kept. Example: "5:2,7:1,5:3" gives pages 5 and 7, in hash-set order. A non-numeric
	 * id throws NumberFormatException.
	 */
	private static List<Integer> getRefPages(String ref) {
		final String[] pages = ref.split(",");
		String pageId;
		String[] pageArr;
		Set<Integer> pgs = new HashSet<Integer>(128);
		for(String p : pages){
			if(p.equals("")) continue;
			pageArr = p.split(":");
			pageId = pageArr[0];
			if(pageId==null) continue;
			pgs.add(Integer.valueOf(pageId));
		}
		return Arrays.asList(pgs.toArray(new Integer[pgs.size()]));
	}



	public static void main(String[] args){
		// Splitting an empty string yields one empty item, which is why getRefPages skips empty
		// items.
		String[] s = "".split(",");
		System.out.println(s.length);
	}
}
