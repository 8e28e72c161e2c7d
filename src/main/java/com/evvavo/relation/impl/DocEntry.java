/*
 * Pairs a document's text with its page id; a null id fails when it is unboxed.
 */
package com.evvavo.relation.impl;

public class DocEntry{
	public String doc;
	public int pageId;
	public DocEntry(String doc, Integer id){
		this.pageId = id;
		this.doc = doc;
	}
}
