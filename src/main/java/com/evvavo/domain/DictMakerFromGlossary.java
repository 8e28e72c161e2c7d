/*
 * Builds construction.dict from the glossary table. Lucene's StandardAnalyzer splits each term and
 * description into tokens, and tokens containing a digit are dropped. Tokens longer than one
 * character and not in the stop set are counted in one Occur each: termFreq for the term column,
 * descrFreq for the description. Output lines are token:termFreq:descrFreq in HashMap order. The
 * stop set loads once from the stop.dict resource at class initialization; addToStopWord and
 * saveStopWord extend it and write it back to the source tree.
 */
package com.evvavo.domain;

import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.util.Resources;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

public class DictMakerFromGlossary {
	/**
	 * Entries are stored trimmed and lower-cased, and lookups lower-case the token to match.
	 */
	static Set<String> stopSet = new HashSet<String>(4096);
	private static Analyzer analyzer = new StandardAnalyzer();

	static{
		// Any failure reading stop.dict fails class initialization with
		// ExceptionInInitializerError instead of running with an empty stop set.
		try{
			BufferedReader reader = new BufferedReader(new InputStreamReader(Resources.getResourceAsStream(Construction.class,"stop.dict"),"utf8"));
			String line = null;
			while((line=reader.readLine())!=null){
				stopSet.add(line.trim().toLowerCase());
			}
			reader.close();
		}catch(Throwable e){
			e.printStackTrace();
			throw new ExceptionInInitializerError(e);
		}
	}

	public static void addToStopWord(String term){
		// Null and empty terms are ignored; a term of only spaces is added as an empty string.
		if(term!=null && term.length()>0){
			stopSet.add(term.trim().toLowerCase());
		}
	}

	public static void addToStopWord(String[]terms){
		for(String term : terms){
			addToStopWord(term);
		}
	}

	public static void saveStopWord()throws Exception{
		PrintStream bw =  new PrintStream(new FileOutputStream("./src/main/resources/com/evvavo/domain/stop.dict"),true,"utf8");
		// Lines follow HashSet order, which is unspecified.
		for(String key : stopSet.toArray(new String[stopSet.size()])){
			bw.println(key);
		}
		bw.close();
	}


	public static void main(String[] args) throws Exception {
		// closed at the end: a DBUtils closes its connection when it is collected
		DBUtils db = DataSource.parse(args[0]);
		Connection con = db.getCon();
		Statement stat = con.createStatement();
		ResultSet rs = stat.executeQuery("select * from glossary");
		PrintStream bw =  new PrintStream(new FileOutputStream("./src/main/resources/com/evvavo/domain/construction.dict"),true,"utf8");
		// For term "Steel beam" and description "A steel frame", the token steel gets termFreq 1
		// and descrFreq 1 and is written as steel:1:1.
		Map<String,Occur> set = new HashMap<String,Occur>(4096);
		while(rs.next()){
			String term = rs.getString("term");
			String descr = rs.getString("description");
			List<String> terms = split(term);

			for(String one : terms){
				if(one!=null){
					one = one.trim();
					if(one.length()>1 && !stopSet.contains(one.toLowerCase())){
						Occur cnt = set.get(one);
						if(cnt ==null){
							cnt = new Occur();
							set.put(one,cnt);
						}
						cnt.termFreq ++;
					}
				}
			}
			terms = split(descr);
			for(String one : terms){
				if(one!=null){
					one = one.trim();
					if(one.length()>1 && !stopSet.contains(one.toLowerCase())){
						Occur cnt = set.get(one);
						if(cnt ==null){
							cnt = new Occur();
							set.put(one,cnt);
						}
						cnt.descrFreq ++;
					}
				}
			}
		}
		for(String key : set.keySet()){
			bw.println(key+":"+set.get(key));
		}

		bw.close();
		db.close();
	}

	/**
	 * Pulls tokens with the pre-3.0 TokenStream.next call until it returns null, skipping any term
	 * with a digit such as m2 or 1990. An IOException is printed and the tokens read so far are
	 * returned.
	 */
	public static List<String> split(String text){
		List<String> tokens = new ArrayList<String>(32);
		TokenStream tks = analyzer.tokenStream("", new StringReader(text));
		Token token = null;
		try {
			while((token = tks.next())!=null){
				String term = token.termText();
				if(!term.matches(".*\\d+.*")){
					tokens.add(term);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tokens;
	}
}
