/*
 * Same shape as PageContent, except that its full constructor also sets state; pageId is still
 * left unset, and all fields are inherited from AbstractPageContent.
 */
package com.evvavo.data;

import java.io.Serializable;
import java.sql.Blob;
import java.util.Date;

public class RefPageContent extends AbstractPageContent implements Serializable, IPageContent {

	public RefPageContent() {
	}

	public RefPageContent(Integer urlId, Date saveTime, Blob content,
			String md5, String type, Integer size, Integer state) {
		this.urlId = urlId;
		this.saveTime = saveTime;
		this.content = content;
		this.md5 = md5;
		this.type = type;
		this.size = size;
		this.state = state;
	}
	

}
