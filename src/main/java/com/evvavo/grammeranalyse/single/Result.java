/*
 * Holds one tagging result: the page id, the tagged text buffer and the named entities grouped by
 * key.
 */
package com.evvavo.grammeranalyse.single;

import com.evvavo.NamedEntity;

import java.util.List;
import java.util.Map;

public class Result {	
	private Map<String,List<NamedEntity>> nes;
	private StringBuilder response ;
	private int id;
	public Result(int id,StringBuilder response,Map<String,List<NamedEntity>> nes){
		this.response = response;
		this.nes = nes;
		this.id = id;
	}
	
	/**
	 * An empty buffer yields null rather than an empty string.
	 */
	public String getTaggedText(){
		return response.length() == 0? null: response.toString();
	}
	
	public Map<String,List<NamedEntity>> getNEMap(){
		return nes;
	}
	
	public int getId(){
		return id;
	}
	
}
