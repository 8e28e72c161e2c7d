/*
 * Mutable bean for one keyword relation. Each end has a keyword text, an id and a type number, and
 * the entry also carries a relation type, a weight, addtype, a date and the two counts commonDoc
 * and commonWin. Every field is set through its setter and nothing is checked: numbers start at 0,
 * strings at null, and the date is kept as text exactly as it was set.
 */
package com.evvavo.relation.impl;

/**
 * One relation between two keywords, as RelationCalculatorImpl returns it.
 */
public class RelationEntry {
	/**
	 * Nothing ties from to fromId or to to toId, so the caller must keep each pair in step.
	 */
	private String from;
	private int fromId;
	private int fromType;
	private String to;
	private int toId;
	private int toType;
	private String type;
	private double weight;
	private String addtype;
	private String date;
	private int commonDoc;
	private int commonWin;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getToId() {
		return toId;
	}

	public void setToId(int toId) {
		this.toId = toId;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getAddtype() {
		return addtype;
	}

	public void setAddtype(String addtype) {
		this.addtype = addtype;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getCommonDoc() {
		return commonDoc;
	}

	public void setCommonDoc(int commonDoc) {
		this.commonDoc = commonDoc;
	}

	public int getCommonWin() {
		return commonWin;
	}

	public void setCommonWin(int commonWin) {
		this.commonWin = commonWin;
	}
}
