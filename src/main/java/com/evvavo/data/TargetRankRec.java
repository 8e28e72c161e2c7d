/*
 * RankRec with a per-page map of PageRec entries and an id drawn from a static counter. That
 * counter is shared by every instance of this class and its subclasses.
 */
package com.evvavo.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TargetRankRec extends RankRec {
	
	private static AtomicInteger idGen = new AtomicInteger(0);
	
	public double etw = 0;

	public int patternFrequency = 0;
	
	public Map<Integer, PageRec> refPages = new HashMap<Integer, PageRec>(5);
	
	/**
	 * incrementAndGet makes the first id 1 and keeps ids unique across threads within one loaded
	 * class.
	 */
	public int id = idGen.incrementAndGet();
	
	/**
	 * Copies absent pages and sums frequencies of existing ones, so 2 here plus 3 from the other
	 * record gives 5; the other map is only read.
	 */
	public void drainPageFrom(TargetRankRec from) {
		Iterator<Map.Entry<Integer, PageRec>> iterator = from.refPages.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<Integer, PageRec> entry = iterator.next();
			Integer key = entry.getKey(); 
			PageRec rec = entry.getValue();
			PageRec page = this.refPages.get(key);
			if(page == null) {
				page = new PageRec();
				page.frequency = rec.frequency;
				page.pageId = rec.pageId;
				this.refPages.put(key, page);
				
			}else {
				page.frequency += rec.frequency;				
			}			
		}
	}
}
