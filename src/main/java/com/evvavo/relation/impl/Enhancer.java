/*
 * Fetches keyword positions ahead of time on a background daemon thread while a consumer asks for
 * them one keyword at a time. start must run first because it creates the cache. The prefetcher
 * walks the terms from the end while IndexUtil.get walks them from the start, and the first cache
 * hit stops further prefetching.
 */
package com.evvavo.relation.impl;

import com.evvavo.data.KwRec;
import com.evvavo.relation.index.PageTextIndexReader;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Enhancer{
	private volatile boolean run = true;
	private Map<String, Map<String, List<Integer>>> cache;
	public void start(final TreeSet<KwRec> terms, final PageTextIndexReader pageTextIndexer, final Collection<Integer> docIds){
		cache = Collections.synchronizedMap(new HashMap<String, Map<String,List<Integer>>>(terms.size()));
		Thread t = new Thread(){
			public void run(){
				try{
					Iterator<KwRec> it = terms.descendingIterator();
					while(it.hasNext() && run){
						KwRec rec = it.next();
						cache.put(rec.kw, pageTextIndexer.getPositions(rec.kw, docIds));
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
	public Map<String, List<Integer>> getPositionsFromPreCache(PageTextIndexReader pageTextIndexer, String kw,Collection<Integer> docIds) throws Exception{
		// remove hands out each cached map only once; a miss falls back to a direct lookup on the
		// reader.
		Map<String, List<Integer>> indexes = cache.remove(kw);
		if(indexes!=null) run = false;
		if(indexes==null) 	indexes = pageTextIndexer.getPositions(kw, docIds);
		return indexes;
	}
	
}
