/*
 * Moves serialized keyword maps into a text file or database tables, and prints a filtered
 * listing. Each method deserializes a map of keyword strings to rank records, either from a path
 * it is given or from a fixed file name in the working directory, then walks the entries once. The
 * database methods empty their table before inserting, so each run replaces the earlier contents,
 * and a record that fails to insert is printed and skipped. The command-line entry point builds a
 * database handle from a property file and reloads the candidate table from result.map.
 */
package com.evvavo.grammeranalyse.pattern;

import com.evvavo.data.RankRec;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.grammeranalyse.cleaning.KwCleaner;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ExportUtil {
	/**
	 * Writes one line per entry: the key, then the record's toString in square brackets. Keys must
	 * be String and values RankRec, or the cast throws partway through the output.
	 */
	public static void exportToFile(String src,String dest) throws Exception{
		 ObjectInputStream oi=new ObjectInputStream(new FileInputStream(src));
		 Map target=(Map)oi.readObject();
		 oi.close();
		 Iterator iterator=target.entrySet().iterator();
		 FileOutputStream fout = new FileOutputStream(dest);
		 PrintWriter out=new PrintWriter(fout);
		 try{
			 while(iterator.hasNext()){
				 Map.Entry entry=(Entry)iterator.next();
				 String key=(String)entry.getKey();
				 RankRec rec=(RankRec)entry.getValue();
				 out.println(key+" ["+rec.toString()+"]");
			 }
			 out.flush();
		 }finally{
			 out.close();
		 }
	}
	
	public static void saveRefKeywords(DBUtils db) throws Exception{
		 ObjectInputStream oi=new ObjectInputStream(new FileInputStream("taggedRefPageContent.map"));
		 Map ref=(Map)oi.readObject();
		 oi.close();
		 Iterator iterator=ref.entrySet().iterator();
		 // The map is read before this call, so a missing or unreadable file throws while the
		 // table still holds its old rows.
		 db.truncateRefWords();
		 while(iterator.hasNext()){
			 Map.Entry entry=(Entry)iterator.next();
			 String key=(String)entry.getKey();
			 RankRec rec=(RankRec)entry.getValue();
			 // A record that fails to save is printed and skipped, and the loop goes on with the next
			 // entry.
			 try{
			   db.saveRefKeyword(rec,key);
			 }catch(Throwable t){
				 t.printStackTrace();
			 }
		 }
	}
	
	public static void toResult(DBUtils db,Map result) throws Exception{
		 // With a null map the entries come from result.map in the working directory; a map from
		 // the caller is used as given.
		 if(result==null){
			 ObjectInputStream oi=new ObjectInputStream(new FileInputStream("result.map"));
		     result=(Map)oi.readObject();
		     oi.close();
		 }
		 Iterator iterator=result.entrySet().iterator();
		 db.truncateCandKeyword();
		 while(iterator.hasNext()){
			 Map.Entry entry=(Entry)iterator.next();
			 String key=(String)entry.getKey();
			 // Values must be TargetRankRec. The cast sits outside the try, so a value of another
			 // type stops the remaining entries instead of being skipped.
			 TargetRankRec rec=(TargetRankRec)entry.getValue();
			 try{
			   db.saveCandKeyword(rec,key);
			 }catch(Throwable t){
				 t.printStackTrace();
			 }
		 }
	}
	/**
	 * Does the same load-then-replace of the candidate table as toResult, but always reads
	 * gresult.map.
	 */
	public static void toGlossaryResult(DBUtils db) throws Exception{
		 ObjectInputStream oi=new ObjectInputStream(new FileInputStream("gresult.map"));
		 Map target=(Map)oi.readObject();
		 oi.close();
		 Iterator iterator=target.entrySet().iterator();
		 db.truncateCandKeyword();
		 while(iterator.hasNext()){
			 Map.Entry entry=(Entry)iterator.next();
			 String key=(String)entry.getKey();
			 TargetRankRec rec=(TargetRankRec)entry.getValue();
			 try{
			   db.saveCandKeyword(rec,key);
			 }catch(Throwable t){
				 t.printStackTrace();
			 }
		}
	}
	
	public static void findAVG() throws Exception{
		 ObjectInputStream oi=new ObjectInputStream(new FileInputStream("gresult.map"));
		 Map target=(Map)oi.readObject();
		 oi.close();
		 Iterator iterator=target.entrySet().iterator();
		 // i counts only printed records, so the numbers run 0, 1, 2 among the matches even when
		 // non-matching entries lie between them.
		 int i=0;
		 while(iterator.hasNext()){
			 Map.Entry entry=(Entry)iterator.next();
			
			 RankRec rec=(RankRec)entry.getValue();
			
			 if(KwCleaner.regular(rec.present)){
			    System.out.println(rec.present+" >>> "+(i++));
			 }
		  }
	}
	private static void usage() {
		System.out.println("Usage:");
		System.out.println("java "+ExportUtil.class.getName()+" propertyfile");
	}
	
	
	public static void main(String[] args){
		// Without the property-file argument, the usage text is printed and the process exits with
		// status 1.
		if (args.length<1){
			usage();
			System.exit(1);
		}
		try{
		
		DBUtils db = DataSource.parse(args[0]);
		toResult(db,null);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
}
