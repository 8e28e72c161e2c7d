/*
 * Tags text as it is fed in, collects pattern matches, then weights them against reference
 * frequencies held in the database. feed runs each piece of content through the tagger and passes
 * non-null results to the pattern collector. calculate turns the collected patterns into a keyword
 * map, drops stopwords and scores every remaining entry with a MappingLoader that reads kw_ref
 * over the same connection. The public methods that change state share the instance lock, while
 * progress reads fields without it. A shutdown hook releases the tagger and the pattern collector
 * when the JVM exits.
 */
package com.evvavo.grammeranalyse.pattern;

import com.evvavo.data.TargetRankRec;
import com.evvavo.grammeranalyse.filter.EnglishFilter;
import com.evvavo.grammeranalyse.filter.LanguageFilter;
import com.evvavo.grammeranalyse.single.Result;
import com.evvavo.grammeranalyse.stopword.StopWord;
import com.evvavo.nlp.Tagger;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class KeywordExtractorImpl implements KeywordExtractor{
	private TargetPattern targetPattern;
	private Tagger tagger;
	private  MappingLoader loader;
	private final Connection conn;
	private boolean started=false;
	private int  counter=0;
    public KeywordExtractorImpl(Connection con,String svmBinPath,String gateHome) throws KeywordExtractorException{
    	this(con,svmBinPath,gateHome,new EnglishFilter());
    }
	/**
	 * Any failure while building the tagger or the pattern collector, including unchecked errors,
	 * reaches the caller wrapped in KeywordExtractorException.
	 */
	public KeywordExtractorImpl(Connection con,String svmBinPath,String gateHome,LanguageFilter filter) throws KeywordExtractorException {
		try{
		 tagger=new Tagger(true,true,filter,svmBinPath,gateHome);
		 targetPattern=new TargetPattern();
		 conn=con;
		 final KeywordExtractor self=this;
		 Runtime.getRuntime().addShutdownHook(new Thread(){
			public void run(){
				self.destory();
			}
		});
		}catch(Throwable t){
			throw new KeywordExtractorException(t);
		}
	}

	public synchronized Collection<TargetRankRec> calculate() throws KeywordExtractorException {
		// Set before the work starts, so progress begins reporting while calculate is still
		// running.
		started=true;
		try{
		 Map<String,TargetRankRec> target=targetPattern.calculte();
		 loader=new MappingLoader();
		 Set<String> stopword=StopWord.get(conn);
		 loader.setStopWord(stopword);
		 loader.setTarget(target);
		 // Passing the connection leaves the loader without an in-memory reference map, so the
		 // reference frequency of each term is fetched from kw_ref with its own query.
		 loader.setRef(conn);
		 loader.compute();
		 // Entries that compute removed as stopwords are absent from the returned values, which
		 // are a view of the map built by the pattern collector.
		 return target.values();
		}catch(Throwable t){
		  throw new KeywordExtractorException(t);
		}
	}

	public synchronized void feed(String content)
			throws KeywordExtractorException {
	   try{
		  counter++;
		  Result result=tagger.doTag(content,0);
		  if(result!=null)
			  targetPattern.doPattern(result);
	   }catch(Throwable t){
		   throw new KeywordExtractorException(t);
	   }
	}


	public synchronized void destory() {
		// Each part is released in its own try, so a failure in the tagger still lets the pattern
		// collector be released; errors are discarded.
		try{tagger.destory();}catch(Throwable t){}
		try{targetPattern.destory();}catch(Throwable t){}
	}

	public synchronized void reset() throws Exception {
		try{targetPattern.reset();}catch(Throwable t){}
		try{tagger.reset();}catch(Throwable t){}
	}

	/**
	 * Averages the parts that exist. Before the loader is created only the pattern collector
	 * counts; afterwards both weigh equally, so pattern progress 1.0 and loader progress 0.5 give
	 * 0.75.
	 */
	public double progress() {
		if(started){
			int weight=0;
			double prg=0;
			if(loader!=null){
				prg+=loader.progress();
				weight++;
			}
			prg+=targetPattern.progress();
			weight++;
			return prg/weight;
		}else{
			return 0;
		}
	}

}
