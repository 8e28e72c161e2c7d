/*
 * Bean for a tagged page record that adds a namedEntities Blob to the ITaggedPageContent contract.
 * Its fields are Integer, but getPageId and getSize unbox them to int.
 */
package com.evvavo.data;

import java.io.Serializable;
import java.sql.Blob;

public class TaggedPageContent implements Serializable, ITaggedPageContent {

	private Integer pageId;
	private Blob taggedContent;
	private Integer size;
	private Blob namedEntities;

	public TaggedPageContent() {
	}

	/**
	 * Leaves pageId and namedEntities null, so setPageId has to be called before getPageId can
	 * unbox a value.
	 */
	public TaggedPageContent(Integer urlId, Blob taggedContent, String md5, String type, Integer size) {
		this.taggedContent = taggedContent;
		this.size = size;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(Integer pageId) {
		this.pageId = pageId;
	}

	public int getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Blob getTaggedContent() {
		return this.taggedContent;
	}

	public void setTaggedContent(Blob taggedContent) {
		this.taggedContent = taggedContent;
	}
	
	public void setNamedEntities(final Blob namedEntities) {
		this.namedEntities = namedEntities;
	}
	
	public Blob getNamedEntities() {
		return this.namedEntities;
	}
}
