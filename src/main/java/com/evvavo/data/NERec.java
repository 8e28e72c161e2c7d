/*
 * Extends TargetRankRec with a second per-page map, nePages, and an int type mask; drainPageFrom
 * merges both maps of another record into this one.
 */
package com.evvavo.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NERec extends TargetRankRec {
	
	public Map<Integer, PageRec> nePages = new HashMap<Integer, PageRec>(5);
	
	public int neFrequency = 0;

	public int type = 0;
	
	
	/**
	 * Pages missing here are copied into new PageRec objects. Pages already here add their
	 * frequencies and OR their types: frequency 3 with type 1, merged with frequency 4 with type
	 * 2, gives 7 with type 3.
	 */
	public void drainPageFrom(NERec from) {
		super.drainPageFrom(from);
		this.type |= from.type;
		
		Iterator<Map.Entry<Integer, PageRec>> iterator = from.nePages.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<Integer, PageRec> entry = iterator.next();
			Integer key = entry.getKey(); 
			PageRec rec = entry.getValue();
			PageRec page = this.nePages.get(key);
			if(page == null) {
				page = new PageRec();
				page.frequency = rec.frequency;
				page.pageId = rec.pageId;
				this.nePages.put(key, page);
				
			}else {
				page.frequency += rec.frequency;				
			}
			page.type |= rec.type;
			
		}
		
	}

}
