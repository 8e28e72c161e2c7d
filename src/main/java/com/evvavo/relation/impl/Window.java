/*
 * Counts occurrences of each keyword string. add raises a key's count, starting from 1, and get
 * returns 0 for keys never added.
 */
package com.evvavo.relation.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Window implements Serializable{
	private Map<String,Integer> relatives;

	public Window() {
		relatives = new HashMap<String, Integer>(16);
	}

	public void add(String lowKw) {
		Integer count = relatives.get(lowKw);
		if(count==null){
			count = 1;
		}else{
			count ++;
		}
		relatives.put(lowKw, count);
	}
	
	public int get(String lowKw){
		Integer cnt = relatives.get(lowKw);
		if(cnt == null) cnt = 0;
		return cnt;
	}
	
	public String toString(){
		return relatives.toString();
	}
	
	
}
