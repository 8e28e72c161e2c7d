/*
 * Holds the columns a stored page shares with its reference-page variant as mutable fields with
 * plain getters and setters. The fields are protected, so subclasses can reach them directly as
 * well as through the accessors. Nothing is checked or defaulted, so each field stays null until
 * it is set.
 */
package com.evvavo.data;

import java.sql.Blob;
import java.util.Date;

/**
 * Fields and accessors shared by PageContent and RefPageContent.
 */
public abstract class AbstractPageContent implements IPageContent {

	/**
	 * Boxed Integers let an unset column stay null instead of 0.
	 */
	protected Integer pageId;
	protected Integer urlId;
	protected Date saveTime;
	protected Blob content;
	protected String md5;
	protected String type;
	protected Integer size;
	protected Integer state;

	public Integer getPageId() {
		return pageId;
	}

	public void setPageId(Integer pageId) {
		this.pageId = pageId;
	}

	public Integer getUrlId() {
		return urlId;
	}

	public void setUrlId(Integer urlId) {
		this.urlId = urlId;
	}

	public Date getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(Date saveTime) {
		this.saveTime = saveTime;
	}

	public Blob getContent() {
		return content;
	}

	public void setContent(Blob content) {
		this.content = content;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
