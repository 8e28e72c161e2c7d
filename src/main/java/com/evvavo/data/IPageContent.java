/*
 * Getter and setter contract for page records, which PageContent and RefPageContent implement. It
 * holds the page content as a JDBC Blob, along with ids, save time, an md5 string, type, size and
 * state.
 */
package com.evvavo.data;

import java.sql.Blob;
import java.util.Date;

public interface IPageContent{
			
	Integer getPageId();
	
	public void setPageId(Integer pageId);

	public Integer getUrlId();

	public void setUrlId(Integer urlId);

	public Date getSaveTime();

	public void setSaveTime(Date saveTime);

	public Blob getContent();

	public void setContent(Blob content);

	public String getMd5();

	public void setMd5(String md5);
	
	public String getType();

	public void setType(String type);

	public Integer getSize();

	public void setSize(Integer size);

	public Integer getState();

	public void setState(Integer state);
}
