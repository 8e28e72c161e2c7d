/*
 * Serializable record for one keyword, with weights, frequencies, a type, a description and a list
 * of page ids; toString returns just kw.
 */
package com.evvavo.data;

import java.io.Serializable;
import java.util.List;

public class KwRec implements Serializable {
	
	public int id;
	
	public String kw;
	
	public float kw_weight;
	
	public int kw_doc_freq;
	
	public int kw_term_freq;
	
	public int type;
	
	public String kw_descr;
	
	public List<Integer> kw_ref_page;
	
	@Override
	public String toString() {
		return this.kw;
	}
}
