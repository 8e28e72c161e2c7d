/*
 * Combines two classpath dictionaries loaded next to Construction. Lines of tender.dict become
 * negative words, skipping blank lines and # comments. The text before the first colon of each
 * construction.dict line becomes a positive word. match is true only when no negative word occurs
 * and at least one positive word does.
 */
package com.evvavo.domain;

import com.evvavo.util.Resources;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConstructionFilter implements Domain{

	private ConstructionNot filter ;
	private Construction construction ;
	public ConstructionFilter()throws Exception{
		construction = new Construction();
		this.filter = new ConstructionNot();

		BufferedReader reader = new BufferedReader(new InputStreamReader(Resources.getResourceAsStream(Construction.class,"tender.dict"),"utf8"));
		String line=null;
		while((line = reader.readLine())!=null){
			String word = line.trim();
			if(word.length()>0 && !word.startsWith("#")){
				this.filter.addNegativeWord(word);
			}
		}
		reader.close();
		reader = new BufferedReader(new InputStreamReader(Resources.getResourceAsStream(Construction.class,"construction.dict"),"utf8"));
		line=null;
		while((line = reader.readLine())!=null){
			// "steel:12:40" adds steel; a blank line gives an empty word, which addPositiveWord
			// ignores.
			String[] wl = line.split(":");
			construction.addPositiveWord(wl[0]);
		}
		reader.close();
	}

	@Override
	public boolean match(String content) {
		if(this.filter.match(content)){
			return this.construction.match(content);
		}else{
			return false;
		}
	}

}
