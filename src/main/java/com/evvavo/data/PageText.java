/*
 * Plain holder of a page's content Blob with its page id, state and locale; id and state are
 * primitive ints, so unset values read as 0.
 */
package com.evvavo.data;

import java.sql.Blob;

public class PageText {

	private Blob content;
	
	private int pageId;
	
	private int state;
	
	private String locale;
	
	public PageText() {
		
	}
	
	public void setContent(final Blob blob) {
		this.content = blob;
	}
	
	public void setPageId(final int id) {
		this.pageId = id;
	}
	
	public void setState(final int state) {
		this.state = state;
	}
	
	public void setLocale(final String locale) {
		this.locale = locale;
	}
	
	public Blob getContent() {
		return this.content;
	}
	
	public int getPageId() {
		return this.pageId;
	}
	
	public int getState() {
		return this.state;
	}
	
	public String getLocale() {
		return this.locale;
	}
}
