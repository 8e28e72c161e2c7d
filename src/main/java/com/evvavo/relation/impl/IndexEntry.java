/*
 * Records one text position and the keywords found there. Ordering compares only the position, so
 * a TreeSet keeps one entry per position, and further keywords at that position are appended to
 * recs.
 */
package com.evvavo.relation.impl;

import com.evvavo.data.KwRec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexEntry implements Comparable<IndexEntry> , Serializable
{
	public int idx;
	public List<KwRec> recs = new ArrayList<KwRec>(2);
	public IndexEntry(Integer idx, KwRec rec) {
		super();
		this.idx = idx;
		recs.add(rec);
	}
	public IndexEntry(Integer idx) {
		super();
		this.idx = idx;
	}
	public void addKwRec(KwRec rec){
		recs.add(rec);
	}
	public int compareTo(IndexEntry o) {
		return this.idx-o.idx;
	}
	public String toString(){
		return "idx: " + idx + " kws: " + recs;
	}
	public List<KwRec> getKwRecs() {
		return recs;
	}
}
