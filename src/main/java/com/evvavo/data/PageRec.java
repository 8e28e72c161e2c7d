/*
 * Per-page entry: page id, a long frequency and a byte type mask.
 */
package com.evvavo.data;

import java.io.Serializable;

public class PageRec implements Serializable {
	
	public long pageId = 0;
	
	public long frequency = 0;
	
	public byte type = 0;
}
