/*
 * Same fields and accessors as TaggedPageContent, without namedEntities; getPageId and getSize
 * unbox their Integer fields to int.
 */
package com.evvavo.data;

import java.io.Serializable;
import java.sql.Blob;

public class TaggedRefPageContent implements Serializable, ITaggedPageContent {

	private Integer pageId;
	private Blob taggedContent;
	private Integer size;

	public TaggedRefPageContent() {
	}

	/**
	 * Leaves pageId null until setPageId runs.
	 */
	public TaggedRefPageContent(Integer urlId, Blob taggedContent, String md5, String type, Integer size) {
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
}
