/*
 * Serializable bean for a URL record. It has private boxed fields with plain getters and setters,
 * and the same fields as Url plus topic and catid. The full constructor sets every field except
 * urlId, so urlId stays null until setUrlId is called.
 */
package com.evvavo.data;

import java.io.Serializable;
import java.util.Date;

public class RefUrl implements Serializable{

	private Integer urlId;
	private Integer baseId;
	private String url;
	private Integer parentUrlId;
	private Date downloadTime;
	private Integer state;
	private Integer level;
	/**
	 * Kept as a String, unlike the Date in downloadTime, so no date parsing or formatting happens
	 * here.
	 */
	private String lastMod;
	private Integer newUrl;
	private String md5;	
	private String topic;
	private Integer catid;

	// Constructors

	/** default constructor */
	public RefUrl() {
	}

	/**
	 * Arguments are stored exactly as given, with no checks, so nulls are kept; the parameter
	 * order follows the field order except that urlId is absent.
	 */
	public RefUrl(Integer baseId, String url, Integer parentUrlId,
			Date downloadTime, Integer state, Integer level, String lastMod,
			Integer newUrl, String md5, String topic, Integer catid) {
		this.baseId = baseId;
		this.url = url;
		this.parentUrlId = parentUrlId;
		this.downloadTime = downloadTime;
		this.state = state;
		this.level = level;
		this.lastMod = lastMod;
		this.newUrl = newUrl;
		this.md5 = md5;
		this.topic = topic;
		this.catid = catid;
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

	public Integer getCatid() {
		return catid;
	}

	public void setCatid(Integer catid) {
		this.catid = catid;
	}

	/**
	 * topic and catid are the only fields that Url lacks.
	 */
	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	

}
