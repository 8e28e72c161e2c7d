/*
 * Page record whose full constructor sets everything but state and pageId; the fields it sets are
 * inherited from AbstractPageContent.
 */
package com.evvavo.data;

import java.io.Serializable;
import java.sql.Blob;
import java.util.Date;

public class PageContent extends AbstractPageContent implements Serializable, IPageContent {

	public PageContent() {
	}

	public PageContent(Integer urlId, Date saveTime, Blob content,
			String md5, String type, Integer size) {
		this.urlId = urlId;
		this.saveTime = saveTime;
		this.content = content;
		this.md5 = md5;
		this.type = type;
		this.size = size;
	}	

}
