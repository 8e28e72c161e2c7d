/*
 * Worker that repeatedly asks the controller for a record range, loads that range's page texts
 * from the database, tags each text and stores the tagged text and named entities. Each page text
 * is then marked with state 1 when stored or state 2 when tagging fails. Settings for tagging,
 * language filtering, the record limit and the controller address come from the property file;
 * run.log receives per-page and per-segment progress.
 */
package com.evvavo.grammeranalyse.single;

import com.evvavo.NamedEntity;
import com.evvavo.controller.Controller;
import com.evvavo.data.PageText;
import com.evvavo.data.TaggedPageContent;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.grammeranalyse.GrammerAnalyser;
import com.evvavo.grammeranalyse.Reusable;
import com.evvavo.grammeranalyse.filter.EnglishFilter;
import com.evvavo.grammeranalyse.filter.LanguageFilter;
import com.evvavo.nlp.Tagger;
import com.evvavo.util.Eucita;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

public class SingleMain implements Reusable{
	private final static int CMD = 1;
	
	private GrammerAnalyser pos;
	private DBUtils db;
	private PrintWriter writer;
	private Controller c;
	private long limit;
	private Tagger tagger;
	
	public SingleMain(DBUtils db) throws Exception{
		this.db = db;
		this.writer = new PrintWriter(new FileWriter("./run.log"));
		boolean enableNE = Boolean.parseBoolean(db.getProperty("enableNE"));
		boolean enablePOS = Boolean.parseBoolean(db.getProperty("enablePOS"));
		LanguageFilter languageFilter = null;
		if(Boolean.parseBoolean(db.getProperty("enableLanguageRec"))){
			languageFilter = new EnglishFilter();
		}
		// Long.MAX_VALUE is passed as the default for limit, so without a setting the count is
		// effectively unbounded.
		this.limit = Long.parseLong(db.getProperty("limit", String.valueOf(Long.MAX_VALUE)));
		writer.println("enableNE : "+enableNE);
		writer.println("enablePOS : "+enablePOS);
		writer.flush();
		
		this.tagger = new Tagger(enableNE,enablePOS,languageFilter,db.getProperty("svmBin"),db.getProperty("gateHome"));
		
		String svr = db.getProperty("ControllerServer");
		String port = db.getProperty("ControllerPort");
		c = new Controller(svr, Integer.valueOf(port));
		c.addParser(CMD, new SegmentParser());
	}
	
	/**
	 * Builds only the log writer and the tagger; db and c stay unset, so run() needs the first
	 * constructor. Any setup failure is rethrown as a PatternException.
	 */
	public SingleMain(boolean enableNE,boolean enablePOS,LanguageFilter filter,String svmBinPath,String gateHome) throws PatternException{
		try{
			this.writer = new PrintWriter(new FileWriter("./run.log"));
			this.tagger = new Tagger(enableNE,enablePOS,filter,svmBinPath,gateHome);
			writer.println("enableNE : "+enableNE);
			writer.println("enablePOS : "+enablePOS);
			writer.flush();
		}catch(Throwable e){
			if(this.pos!=null){
				pos.destory();
			}
			throw new PatternException(e);
		}
	}
	
	/**
	 * The tagger holds the analyser, so both calls are handed to it.
	 */
	public void destory(){
		this.tagger.destory();
	}
	
	public void reset() throws Exception{
		this.tagger.reset();
	}
		
	private static void usage(){
		System.out.println("Usage:");
		System.out.println("java "+SingleMain.class.getName() + " propertyfile");
	}
	
	public static void main(String[] args) {
		if(args.length<1){
			usage();
			System.exit(1);
		}
		try{
			DBUtils db = DataSource.parse(args[0]);
			SingleMain singleMain = new SingleMain(db);
			singleMain.run();
			singleMain.destory();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public void run(){
		try{
			int cnt = 0;
			boolean finished = false;
			while(true){
				// Set when the limit is passed; the record that crossed it is logged but not
				// processed, and the rest of that segment is skipped.
				if(finished){
					break;
				}
				Segment segment = (Segment)c.sendCommand(CMD);
				if(segment == null){
					break;
				}
	
				try{
					// The query is keyed by the segment's state, start and size, so only records
					// of the state the server counted are fetched.
					List<PageText> lst = db.queryDistributePageText(segment.state,segment.segment,segment.size);
					
					System.out.println(" rec "+segment.segment+" of "+lst.size()+" rec state: "+segment.state+" rec size: "+lst.size());
					if(lst.size()>0){
						for(PageText cont : lst){
							writer.println("pageId=" + cont.getPageId() + " state=" + cont.getState());
							// Pre-increment with ">" lets limit records through, e.g. limit 0
							// processes none.
							if(++cnt >limit){
								finished = true;
								break;
							}
							System.out.println("cnt "+cnt);
							process(cont);
							writer.flush();
						}
						writer.println("Segment: [" + segment.segment + ":" + segment.size + "], Record size: " + lst.size());
						writer.flush();
					}else{
						writer.println("Segment: [" + segment.segment + ":" + segment.size + "] no records");
						writer.flush();
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		} finally{
			// The log writer is closed here, so a second run() on this instance writes to a closed
			// PrintWriter, which drops output without throwing.
			try{
				writer.flush();
				writer.close();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}

	private void process(PageText content){
		try{
			String text = Eucita.getString(content.getContent().getBinaryStream());
			Result result = tagger.doTag(text, content.getPageId());
			// A null result leaves the page text's state unchanged and stores nothing.
			if(result != null){
				this.onRetrivedText(result.getTaggedText(),content,result.getNEMap());
			}
		}catch(Throwable e){
			e.printStackTrace();
			// mark the record as failed
			content.setState(2);
			try{
				db.updatePageText(content);
			}catch(Throwable ee){
				ee.printStackTrace();
			}
		}		
	}

	private void onRetrivedText(String str,PageText page,Map<String,List<NamedEntity>> ne){
		try{
			TaggedPageContent content = new TaggedPageContent();
			content.setPageId(page.getPageId());
			// Both parts present inserts a new tagged row; only tagged text or only entities go
			// through the matching update call instead.
			if(str != null && ne != null){
					byte[] data = str.getBytes("utf-8");
					content.setSize(data.length);
					content.setTaggedContent(Eucita.createBlob(data));
					content.setNamedEntities(Eucita.createBlob(ne));
					db.insertTaggedPageContent(content);
			}else if(str != null){
					byte[] data = str.getBytes("utf-8");
					content.setTaggedContent(Eucita.createBlob(data));
					content.setSize(data.length);
					db.updateTaggedPageContentWithPOS(content);
			}else if(ne != null){
					content.setNamedEntities(Eucita.createBlob(ne));
					db.updateTaggedPageContentWithNE(content);
			}
			// mark the record as processed
			page.setState(1);
			db.updatePageText(page);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
}
