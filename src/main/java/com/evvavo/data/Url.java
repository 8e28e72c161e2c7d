/*
 * Serializable bean for a URL record: private boxed fields with getters and setters, and a full
 * constructor that sets every field except urlId, which stays null until setUrlId is called.
 */
package com.evvavo.data;

import java.io.Serializable;
import java.util.Date;

public class Url implements Serializable {

	private Integer urlId;
	private Integer baseId;
	private String url;
	private Integer parentUrlId;
	private Date downloadTime;
	private Integer state;
	private Integer level;
	/**
	 * Stored as a String, apart from downloadTime, which is a Date.
	 */
	private String lastMod;
	private Integer newUrl;
	private String md5;	

	// Constructors

	/** default constructor */
	public Url() {
	}

	/**
	 * Arguments go straight into fields with no checks, so any null passed in is stored as is.
	 */
	public Url(Integer baseId, String url, Integer parentUrlId,
			Date downloadTime, Integer state, Integer level, String lastMod,
			Integer newUrl, String md5) {
		this.baseId = baseId;
		this.url = url;
		this.parentUrlId = parentUrlId;
		this.downloadTime = downloadTime;
		this.state = state;
		this.level = level;
		this.lastMod = lastMod;
		this.newUrl = newUrl;
		this.md5 = md5;	
	}
	
	public Integer getUrlId() {
		return this.urlId;
	}

	public void setUrlId(Integer urlId) {
		this.urlId = urlId;
	}

	public Integer getBaseId() {
		return this.baseId;
	}

	public void setBaseId(Integer baseId) {
		this.baseId = baseId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getParentUrlId() {
		return this.parentUrlId;
	}

	public void setParentUrlId(Integer parentUrlId) {
		this.parentUrlId = parentUrlId;
	}

	public Date getDownloadTime() {
		return this.downloadTime;
	}

	public void setDownloadTime(Date downloadTime) {
		this.downloadTime = downloadTime;
	}

	public Integer getState() {
		return this.state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getLevel() {
		return this.level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getLastMod() {
		return this.lastMod;
	}

	public void setLastMod(String lastMod) {
		this.lastMod = lastMod;
	}

	public Integer getNewUrl() {
		return this.newUrl;
	}

	public void setNewUrl(Integer newUrl) {
		this.newUrl = newUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
