/*
 * Wraps an optional part-of-speech analyser and an optional named-entity recogniser behind a
 * single per-page call. doTag screens a page by its detected locale, splits it into sentences,
 * tags each one and recognises entities over the joined sentences, packing all of it into a
 * Result. A log file, ./run.log, records the enabled features and every rejected page. An instance
 * is built once, called for each page, and then released through destory.
 */
package com.evvavo.nlp;

import com.evvavo.AnnieNameRecognition;
import com.evvavo.NameRecognition;
import com.evvavo.NamedEntity;
import com.evvavo.grammeranalyse.AnalyseFactory;
import com.evvavo.grammeranalyse.GrammerAnalyser;
import com.evvavo.grammeranalyse.Reusable;
import com.evvavo.grammeranalyse.Util;
import com.evvavo.grammeranalyse.filter.LanguageFilter;
import com.evvavo.grammeranalyse.impl.SVMAnalyseFactory;
import com.evvavo.grammeranalyse.single.Result;
import com.evvavo.locale.Language;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Tagger implements Reusable{
	private GrammerAnalyser pos;
	private PrintWriter writer;
    private NameRecognition nr;
	private LanguageFilter languageFilter;
	
	/**
	 * If any step fails, even with an Error since Throwable is caught, the analyser and log writer
	 * already opened are released and the cause is rethrown wrapped in an Exception. A null filter
	 * leaves locale screening off.
	 */
	public Tagger(boolean enableNE, boolean enablePOS, LanguageFilter filter, 
			String svmBinPath, String gateHome) throws Exception{
		try{
			
			writer = new PrintWriter(new FileWriter("./run.log"));
			if (filter != null)
		        languageFilter = filter;  

			
			writer.println("enableNE : " + enableNE);
			writer.println("enablePOS : " + enablePOS);
			
            writer.flush();  
            
            if (enablePOS) {
	            AnalyseFactory factory = new SVMAnalyseFactory("perl doSVMT", svmBinPath);
				pos = factory.getInstance();
            }
            
            if (enableNE) {
            	nr = new AnnieNameRecognition(gateHome);
            }
		}catch(Throwable e){
            if (pos != null)
            	pos.destory();  
            if (writer != null)
            	writer.close();

            throw new Exception(e);
		}
	}
	
	public void destory(){
		// the analyser only exists when POS tagging is enabled
		if (pos != null)
			pos.destory();
		writer.close();
	}
	
	/**
	 * Delegates to the analyser that exists only when POS tagging was enabled.
	 */
	public void reset() throws Exception{
		pos.reset();
	}
	
	/**
	 * Returns null for a page whose detected locale the filter rejects, and that page id is
	 * logged; the caller skips null results.
	 */
	public Result doTag(String text, int pid) throws IOException{

		if (languageFilter != null) {
			Locale locale = Language.getLocale(text);
			if (!languageFilter.accept(locale)) {
	        	writer.write("locale: " + locale + " page id: " + pid + "\n");
	        	writer.flush();
				return null;
			}
		}
		
		// All three line-break forms become the same "~~~" marker before sentence splitting.
		text = text.replaceAll("(\r\n|\r|\n)", "~~~");
		String[] sentences = Util.splitSentence(text);
		StringBuilder sentencesBuffer = new StringBuilder(4096);
		StringBuilder response= new StringBuilder(4096);

		for(String sentence : sentences){
			// Only sentences longer than two characters after trimming are tagged, and each
			// non-empty tag output is wrapped as one <ts> line. For example, "ok" is not tagged
			// but still joins the sentence buffer, because its trimmed length of 2 is above 0.
			if (pos != null && sentence.trim().length() > 2) {
				String tagged = pos.tag_text(sentence, pid);
				
				if(tagged!=null && !tagged.equals("")){
		        	response.append("<ts>");
		        	response.append(tagged);
		        	response.append("</ts>\n");
				}
			}

			if (sentence.trim().length() > 0) {
				sentencesBuffer.append(sentence);
				sentencesBuffer.append("\r\n");
			}
		}
		
		// Entities stay null when NE is disabled or the joined text is empty after trimming, and
		// the Result then carries null.
		Map<String, List<NamedEntity>> entities = null;
        if (nr != null) {
        	String sentencesText = sentencesBuffer.toString().trim();
        	if (sentencesText.length() > 0)
        		entities = nr.recognise(sentencesText);
        }
        
        return new Result(pid, response, entities);
	}
}
