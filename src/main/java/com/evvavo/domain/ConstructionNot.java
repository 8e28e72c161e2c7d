/*
 * Holds negative words as case-insensitive whole-word regexes; match returns true when none of
 * them occurs, so an empty list accepts any text.
 */
package com.evvavo.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConstructionNot implements Domain {

	List<Pattern> patterns = new ArrayList<Pattern>(128);

	public ConstructionNot(){

	}

	public void addNegativeWord(String aword){
		if(aword==null){
			return;
		}
		aword = aword.trim();
		if(aword.length()==0){
			return;
		}
		// escape regex metacharacters in the word
		aword=aword.replaceAll("[\\.\\\\\\?\\,\\*\\(\\)\\[\\]\\+]", "\\\\$0");
		String p = "\\b"+aword+"\\b";
		this.patterns.add(Pattern.compile(p, Pattern.CASE_INSENSITIVE));
	}

	public void addFilterWords(Collection<String> words){
		for(String word : words){
			this.addNegativeWord(word);
		}
	}

	@Override
	public boolean match(String content) {
		for(Pattern p : this.patterns){
			// Null content throws NullPointerException here unless the list is empty.
			Matcher m = p.matcher(content);
			if(m.find()){
				return false;
			}
		}
		return true;
	}

}
