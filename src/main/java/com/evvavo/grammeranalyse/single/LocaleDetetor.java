/*
 * Pulls record ranges from a controller server, loads each range's page contents from the database
 * and appends to ./non-english.txt the id of every page whose extracted text is detected as
 * English. The database handle, writer and HTML handler are shared statics, so db must be set, as
 * main does, before find, deleteTagged or count runs; the latter two read the id file back to
 * build their SQL.
 */
package com.evvavo.grammeranalyse.single;

import com.evvavo.DefaultNodeHandler;
import com.evvavo.controller.Controller;
import com.evvavo.data.AbstractPageContent;
import com.evvavo.data.IPageContent;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.html.HtmlSaxParser;
import com.evvavo.locale.Language;
import com.evvavo.util.Eucita;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.util.List;
import java.util.Locale;

public class LocaleDetetor {
	/**
	 * Command id registered with the segment parser and sent to the controller for each new range;
	 * SegmentServer registers its service under the same value 1.
	 */
	private final static int CMD = 1;

	private static DBUtils db;
	private static FileWriter writer;
	/**
	 * One handler is reused for every HTML page, so process resets it before each parse.
	 */
	private static DefaultNodeHandler htm = new DefaultNodeHandler();

	private static void usage(){
		System.out.println("Usage:");
		System.out.println("java "+LocaleDetetor.class.getName() + " propertyfile");
	}

	public static void main(String[] args){
		if(args.length < 1){
			usage();
			System.exit(1);
		}
		try{
			db = DataSource.parse(args[0]);
			find();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	public static void find(){
		try{
			writer = new FileWriter("./non-english.txt");
			String svr = db.getProperty("ControllerServer");
			String port = db.getProperty("ControllerPort");
			Controller c = new Controller(svr, Integer.valueOf(port));
			c.addParser(CMD, new SegmentParser());
			// Loops until the parser returns null, which happens when the server answers with the
			// Integer.MIN_VALUE end marker.
			while(true){
				Segment segment = (Segment) c.sendCommand(CMD);
				if(segment == null){
					break;
				}
				// Errors in one segment are printed and the next range is requested.
				try{
					List<IPageContent> lst = db.queryDistributePageContent(segment.segment, segment.size);
					if(lst != null && lst.size() > 0){
						for(Object obj : lst){
							AbstractPageContent cont = (AbstractPageContent) obj;
							System.out.println("pageId=" + cont.getPageId() + " state=" + cont.getState());
							process(cont);
						}
						System.out.println("Segment: [" + segment.segment + ":" + segment.size + "], Record size: " + lst.size());
					}else{
						System.out.println("Segment: [" + segment.segment + ":" + segment.size + "] no records");
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		} finally{
			// If opening the file failed, writer is still null and this flush throws, which the
			// inner catch prints.
			try{
				writer.flush();
				writer.close();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}

	private static void process(AbstractPageContent content){
		try{
			String text = "";
			// A null or empty content type is treated as HTML.
			if("text/html".equals(content.getType()) || content.getType() == null || "".equals(content.getType())){
				htm.reset();
				HtmlSaxParser.parse(content.getContent().getBinaryStream(), htm);
				text = htm.getText();

				Locale locale = Language.getLocale(text);
				// Only pages detected as English are written; each id is flushed at once so the
				// file holds all ids found so far.
				if(Locale.ENGLISH.equals(locale)){
					writer.write(content.getPageId() + "\n");
					writer.flush();
				}else{
					return;
				}
			}else if("application/pdf".equals(content.getType())){
				text = Eucita.getPDFText(content.getContent().getBinaryStream());
				Locale locale = Language.getLocale(text);
				if(Locale.ENGLISH.equals(locale)){
					writer.write(content.getPageId() + "\n");
					writer.flush();
				}else{
					return;
				}
			}else{
				System.err.println("unkown content type: " + content.getType());
				return;
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	public static void deleteTagged() throws Exception{
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("non-english.txt")));
		String line = null;
		StringBuilder bu = new StringBuilder();
		while((line = br.readLine()) != null){
			bu.append(line);
			bu.append(",");
		}
		br.close();
		// Drops the trailing comma, e.g. ids 3 and 7 give "3,7"; with an empty file the length is
		// 0, so substring(0, -1) throws.
		String sql = bu.toString().substring(0, bu.length() - 1);
		System.out.println(sql);
		db.execute("delete from tagged_page_content where page_id not in (" + sql + ")");
	}

	public static void count() throws Exception{
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("non-english.txt")));
		String line = null;
		StringBuilder bu = new StringBuilder();
		while((line = br.readLine()) != null){
			bu.append(line);
			bu.append(",");
		}
		br.close();
		String sql = bu.toString().substring(0, bu.length() - 1);
		System.out.println(sql);
		ResultSet rs = db.executeQuery("select page_id from tagged_page_content where page_id not in (" + sql + ")");
		while(rs.next()){
			System.out.println(rs.getInt(1));
		}
		rs.close();
	}

}
