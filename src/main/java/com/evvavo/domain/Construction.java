/*
 * Keyword matcher. addPositiveWord stores each word as a case-insensitive whole-word regex and
 * also adds it as a phrase clause to a Lucene BooleanQuery. match returns true when any stored
 * regex occurs in the text, and matches returns the distinct words found. validByLucene takes the
 * other route: it indexes the text as a single temporary document in an in-memory index and runs
 * the combined query against it. reopen refreshes the reader and searcher shared by that path so a
 * search sees the newest document.
 */
package com.evvavo.domain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

public class Construction implements Domain {

	private StandardAnalyzer analyzer;
	private IndexWriter indexWriter;
	private IndexReader indexReader;
	private IndexSearcher indexSearcher;
	private BooleanQuery dictQuery;
	private boolean DEBUG = false;
	private QueryParser parser;
	private List<Pattern> patterns;

	public Construction()throws Exception {
		Directory directory = new RAMDirectory();
		analyzer = new StandardAnalyzer();
		// create=true writes an empty index into the RAMDirectory so IndexReader.open on the next
		// line has something to open.
		indexWriter = new IndexWriter(directory,true,analyzer);
		indexReader = IndexReader.open(directory);
		indexSearcher = new IndexSearcher(indexReader);
		dictQuery = new BooleanQuery();
		// Raised so dictQuery can hold one clause per dictionary word, however many are added.
		BooleanQuery.setMaxClauseCount(Integer.MAX_VALUE);
		patterns = new ArrayList<Pattern>(32);
		parser = new QueryParser("content",analyzer);
	}


	public void addPositiveWord(String word) throws ParseException{
		if(word ==null){
			return;
		}
		word = word.trim();
		if(word.length() == 0){
			return;
		}
		// escape regex metacharacters in the word
		word=word.replaceAll("[\\.\\\\\\?\\,\\*\\(\\)\\[\\]\\+]", "\\\\$0");
		// \b on both sides requires word boundaries: "steel" matches "Steel beam" but not
		// "steelwork".
		String p = "\\b"+word+"\\b";
		patterns.add(Pattern.compile(p,Pattern.CASE_INSENSITIVE));
		// Each word is a SHOULD clause, so the query hits a document containing any one of the
		// phrases.
		dictQuery.add(parser.parse("\""+word+"\""), BooleanClause.Occur.SHOULD);
	}


	public void debugOn(){
		this.DEBUG = true;
	}

	public void debugOff(){
		this.DEBUG = false;
	}

	public boolean match(String content){
		return this.validByList(content);
	}
	public String[] matches(String content)throws Exception{
		return this.validByList0(content);
	}

	/**
	 * Recovers each word by cutting the two-character \b from both ends of the pattern, so an
	 * escaped word comes back escaped (a.b returns a\.b); the set drops duplicates and its order
	 * is unspecified.
	 */
	private String[] validByList0(String content){
		Set<String> set = new HashSet<String>();
		if(content!=null){
			for (Pattern p : this.patterns) {
				Matcher m = p.matcher(content);
				while(m.find()){
					String pstr = p.pattern();
					set.add(pstr.substring(2, pstr.length()-2));
				}
			}
		}
		return set.toArray(new String[set.size()]);
	}


	/**
	 * Stops at the first pattern that matches, in insertion order; null content never matches.
	 * With debug on, the matched word is printed.
	 */
	private boolean validByList(String content){
		if(content == null){
			return false;
		}
		for(Pattern p : this.patterns){
			Matcher m = p.matcher(content);
			if(m.find()){
				if(DEBUG){
					String pstr = p.pattern();
					pstr = pstr.substring(2, pstr.length()-2);
					System.out.println(pstr);
				}
				return true;
			}
		}
		return false;
	}



	/**
	 * Counts occurrences of each string, e.g. [a, b, a] gives {a=2, b=1}.
	 */
	public static Map<String,Integer> collect(List<String> words){
		Map<String,Integer> map = new HashMap<String,Integer>();
		for(String s:words){
			Integer cnt = map.get(s);
			if(cnt ==null){
				cnt = 0;
			}
			cnt=cnt+1;
			map.put(s, cnt);
		}
		return map;

	}

	/**
	 * reopen returns the same reader when the index is unchanged; only a new reader causes the old
	 * reader and searcher to be closed and replaced. On IOException the trace is printed and the
	 * current reader stays.
	 */
	public void reopen(){
		try {
			IndexReader newReader = this.indexReader.reopen();
			if(newReader!=this.indexReader){
				this.indexReader.close();
				this.indexSearcher.close();
				this.indexSearcher = new IndexSearcher(newReader);
			}
			this.indexReader = newReader;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The index holds one live document at a time: the previous tempid document is deleted before
	 * the new one is added. The flushes and reopen make both changes visible to the searcher.
	 * maxDoc still counts deleted documents until segments merge.
	 */
	private boolean validByLucene(String content) throws Exception {
		String temp_doc_id = "tempid";
		indexWriter.deleteDocuments(new Term("id",temp_doc_id));
		indexWriter.flush();
		Document doc = new Document();
		doc.add(new Field("content",content,Field.Store.NO,Field.Index.TOKENIZED));
		doc.add(new Field("id",temp_doc_id,Field.Store.NO,Field.Index.TOKENIZED));
		indexWriter.addDocument(doc);
		indexWriter.flush();
		this.reopen();
		System.out.println("max docs: "+indexReader.maxDoc());
		if(indexSearcher.search(dictQuery).length()>0){
			return true;
		}
		return false;
	}

}
