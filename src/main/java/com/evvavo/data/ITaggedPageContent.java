/*
 * Contract for tagged page records; getPageId and getSize return int while their setters take
 * Integer.
 */
package com.evvavo.data;

import java.sql.Blob;

public interface ITaggedPageContent{
	
	int getPageId();
	
	void setPageId(final Integer page_id);
	
	int getSize();
	
	void setSize(final Integer size);
	
	Blob getTaggedContent();
	
	void setTaggedContent(final Blob taggedContent);	

}
