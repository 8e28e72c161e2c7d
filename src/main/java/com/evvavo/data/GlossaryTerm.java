/*
 * Plain bean for a glossary term with its description, source and md5. It is serializable, so it
 * can be stored with Java serialization, for example through Eucita.createBlob. Its primitive id
 * reads 0 until it is set.
 */
package com.evvavo.data;

import java.io.Serializable;

/**
 * One row of the glossaryterm table.
 */
public class GlossaryTerm implements Serializable {

	private int id;
	private String term;
	private String description;
	private String source;
	private String md5;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
