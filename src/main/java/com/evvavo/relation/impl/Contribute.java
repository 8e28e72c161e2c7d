/*
 * Accumulates the score, shared-window count and first page of one keyword pair.
 */
package com.evvavo.relation.impl;

import com.evvavo.data.KwRec;

public final class Contribute {
	public String key;
	public int contribute=0;
	public KwRec kw1;
	public KwRec kw2;
	public int common_win=0;
	public int last_pageId=0;
}
