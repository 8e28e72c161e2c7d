/*
 * Scores how often keyword pairs occur near each other in page text. The main computeContribute
 * builds the position index through IndexUtil.get and slides a window of 40 positions over each
 * page's entries. preCount counts the keywords in each window, and pair scores are added to a map
 * keyed by join. Helpers also save and read serialized objects and count the pages two lists
 * share.
 */
package com.evvavo.relation.impl;

import com.evvavo.data.KwRec;
import com.evvavo.relation.index.PageTextIndexReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Utils {
	private static Log log = LogFactory.getLog(Utils.class);
	private static final int WinSize = 40;
	/**
	 * Returns null when the file does not exist instead of throwing.
	 */
	public static Object get(String name) throws FileNotFoundException,IOException, ClassNotFoundException {
		File f = new File(name);
		if(f.exists()){
			ObjectInputStream din = new ObjectInputStream(new FileInputStream(f));
			Object obj = din.readObject();
			din.close();
			return obj;
		}
		return null;
	}
	
	public static void save(Object docs, String name) throws FileNotFoundException, IOException{
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(name));
		out.writeObject(docs);
		out.flush();
		out.close();
	}

	public static void main(String[] args) throws FileNotFoundException, IOException, ClassNotFoundException {
		
	}
	
	public static void computeContribute(NavigableSet<IndexEntry> window, KwRec word, Map<String, Contribute> contribMap,Integer docId,String target){
		Map<KwRec, Integer> map = preCount(window);
		computeContribute(contribMap,map,word,docId,target);
	}
	
	/**
	 * Counts records across the window. The first sighting stores 1 and each later one adds 1, so
	 * a record seen 3 times maps to 3.
	 */
	public static Map<KwRec, Integer> preCount(NavigableSet<IndexEntry> window){
		Map<KwRec, Integer> map  = new HashMap<KwRec, Integer>(window.size());
		for(IndexEntry en : window){
			for(KwRec rec : en.getKwRecs()){
				Integer count = map.get(rec);
				if(count==null){
					count = 1;
				}else{
					count++;
				}
				map.put(rec, count);
			}	
		}
		return map;
	}
	
	/**
	 * Builds an order-independent pair key: join("b","a") and join("a","b") both give "a:b". A
	 * null argument throws NullPointerException.
	 */
	public static String join(String k1, String k2){
		if(k1==null || k2 == null){
			throw new NullPointerException();
		}
		
		return k1.compareTo(k2)<=0? k1 + ":" + k2 : k2 + ":" + k1;
	}
	
	/**
	 * Counts shared pages as total size minus union size: pages [1,2,3] and [2,3,4] give 6 - 4 =
	 * 2. A page repeated within one list also counts once for each repeat.
	 */
	public static int  getCommonDoc(KwRec word, KwRec relKw){
		int common = word.kw_ref_page.size()+relKw.kw_ref_page.size();
		Set<Integer> s = new HashSet<Integer>(common);
		s.addAll(word.kw_ref_page);
		s.addAll(relKw.kw_ref_page);
		return common-s.size();
	}

	public static int  getCommonDoc(Collection<Integer> from, Collection<Integer> to){
		int common = from.size()+to.size();
		Set<Integer> s = new HashSet<Integer>(common);
		s.addAll(from);
		s.addAll(to);
		return common-s.size();
	}
	
	
	/**
	 * Adds the contribution of {@code word} paired with every keyword counted in the window.
	 */
	public static void computeContribute(
			Map<String, Contribute> contribMap, Map<KwRec, Integer> preCount,
			KwRec word, Integer docId,String target) {

		Integer cnt;
		String skey;
		long dcnt;
		// primary is how often word itself occurs in the window, or 1 when the window does not
		// contain it.
		Integer primary = preCount.get(word);
		if (primary == null) {
			primary = 1;
		}

		KwRec key;
		for (Map.Entry<KwRec, Integer> en : preCount.entrySet()) {
			key  = en.getKey();
			cnt = en.getValue();
			dcnt = primary * cnt;
			if (word.kw.equals(key.kw)) {
				continue;
			}
			
			// With a target, only pairs that include the target keyword are scored.
			if(target !=null && !target.equals(word.kw) && !target.equals(key.kw)){
				continue;
			}
			
			skey = join(word.kw, key.kw);
			Contribute contribute = contribMap.get(skey);
			if (contribute == null) {
				contribute = new Contribute();
				// A new pair starts at 1 whatever primary * cnt is. Later sightings add the
				// product, so with primary 2 and cnt 3 an existing pair gains 6.
				contribute.contribute = 1;
				contribute.key = skey;
				contribute.common_win = 1;
				// last_pageId is set only when the pair is created.
				contribute.last_pageId = docId;
				contribute.kw1 = key;
				contribute.kw2 = word;
			} else {
				contribute.contribute += dcnt;
				contribute.common_win++;
			}
			contribMap.put(skey, contribute);
		}

	}

	/**
	 * A null target scores every pair rather than only the pairs with one keyword.
	 */
	public static Map<String, Contribute> computeContribute(TreeSet<KwRec> ts,
			Collection<Integer> docIds, PageTextIndexReader pageTextIndexer) throws Exception {
		return computeContribute(ts,docIds,null,pageTextIndexer);
	}

	
	
	/**
	 * @param target   the target keyword 
	 */
	public static Map<String, Contribute> computeContribute(TreeSet<KwRec> ts,
			Collection<Integer> docIds, String target, final PageTextIndexReader pageTextIndexer) throws Exception {
		Map<Integer, TreeSet<IndexEntry>> index = IndexUtil.get(ts, docIds,target,pageTextIndexer);
		System.out.println("Load Index to Term OK![" + index.size() + "]");
		Map<String, Contribute> contrib = new ConcurrentHashMap<String, Contribute>(8192);
		int i = 0;
		IndexEntry first, toElement;
		NavigableSet<IndexEntry> remain;
		IndexEntry left;
		NavigableSet<IndexEntry> firstWin;
		NavigableSet<IndexEntry> indexEntries;
		
		NavigableSet<IndexEntry> win;
		for (Integer docId : docIds) {
			try {
				indexEntries = index.get(docId);
				if (indexEntries == null || indexEntries.size() == 0)
					continue;
				first = indexEntries.first();
				// The first window spans from the page's first position to 40 past it, so a first
				// entry at 10 covers 10 through 50.
				toElement = new IndexEntry(WinSize + first.idx,null);
				firstWin = indexEntries.subSet(first, true, toElement,true);
				for (IndexEntry oneEntry : firstWin) {
					if (oneEntry == first)
						continue;
					for (KwRec word : oneEntry.getKwRecs()) {
						// Each entry in the first window pairs only with entries strictly before
						// it. Keywords at the same position are not paired here, and primary falls
						// back to 1 unless the word also appears earlier.
						win = firstWin.headSet(oneEntry, false);
						computeContribute(win,word,contrib,docId,target);
					}
				}
				
				// Each later entry pairs with the range [idx-40, idx], itself included, so
				// keywords at one position pair with each other. Same-keyword pairs are skipped in
				// computeContribute.
				remain = indexEntries
						.tailSet(firstWin.last(), false);
				for (IndexEntry oneEntry : remain) {
					// left carries no keywords and only bounds the range, so an entry at 55 pairs
					// with entries from 15 through 55.
					left = new IndexEntry(oneEntry.idx - WinSize);
					win = indexEntries.subSet(left, true,
							oneEntry, true);
					for (KwRec word : oneEntry.getKwRecs()) {
						computeContribute(win,word,contrib,docId,target);
					}
				}
				log.debug("Flying docs: [" + docId + "] " + " sequence: " + i++);
			} catch (Throwable e) {
				// A failure is printed and the rest of that page is skipped; later pages still
				// run.
				e.printStackTrace();
			}
		}
		index.clear();
		return contrib;
	}

}
