/*
 * Holds two lookup maps: page id to ordered position entries, and keyword to per-page positions.
 * clear empties both together.
 */
package com.evvavo.relation.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Index{
	public Map<Integer, TreeSet<IndexEntry>> indexToTerm = new HashMap<Integer, TreeSet<IndexEntry>>(4096);
	public Map<String, Map<Integer, List<Integer>>> termToIndex = new HashMap<String, Map<Integer,List<Integer>>>(4096);
	public void clear(){
		indexToTerm.clear();
		termToIndex.clear();
	}
}
