/*
 * Scores the keywords of a target domain against a reference domain by relative frequency, and
 * offers a command-line tool to merge, dump, test and explore those maps. A target map is set
 * first, which totals its frequencies. The reference is set either as an in-memory map or as a
 * database connection; for a connection, kw_ref is summed once and then queried term by term.
 * compute then gives every non-stopword target record the weight p·ln(p/q), where p and q are the
 * term's shares of the target and reference totals. The counter flyed advances once per entry
 * while totalling and once while scoring, so progress reaches 1 only after both passes.
 */
package com.evvavo.grammeranalyse.pattern;

import com.evvavo.data.NERec;
import com.evvavo.data.RankRec;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.grammeranalyse.CommandLine;
import com.evvavo.grammeranalyse.Ratable;
import com.evvavo.porterstemmer.Singular;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MappingLoader implements Ratable{
  /**
   * Target records keyed by term. compute removes stopword entries from this map in place.
   */
  private Map<String,TargetRankRec> target;
  /**
   * When this is null, weight falls back to database lookups through conn.
   */
  private Map<String,RankRec> reference;
  private double totalTargetFrequency;
  private double totalRefFrequency;
  private Connection conn;
  private static boolean explain=false; 
  /**
   * Prepared on the first database lookup and reused for every later term.
   */
  PreparedStatement rankRecStat;
  private Set<String> stopword;
  public MappingLoader() throws SQLException{
  }
  /**
   * The first argument selects the mode: -merge folds a target map into a reference map and saves
   * the result, -test writes weights into a copy of a keyword table, -dump prints reference terms
   * with one exact frequency, and -console opens an interactive prompt. Any other value does
   * nothing.
   */
  public static void main(String[] args){
	  int argc=0;
	  String op=args[argc++];
	  try{
	  MappingLoader loader=new MappingLoader();
	  if("-merge".equalsIgnoreCase(op)){
		  String target=args[argc++];
		  String ref=args[argc++];
		  loader.setTarget(loadTarget(target));
		  // The literal text null gives an empty reference, so the saved map holds only the
		  // target's terms and is written to merged_null.
		  if("null".equalsIgnoreCase(ref)){
			  loader.setRef(new HashMap(4096));
		  }else{
		  loader.setRef(loadReference(ref));
		  }
		  loader.mergeTargetToReference(ref);
	  }else if("-test".equalsIgnoreCase(op)){
		  explain=true;
		  String ds=args[argc++];
		  DBUtils db=DataSource.parse(ds);
		  String kwDB=args[argc++];
		  String target=args[argc++];
		  String ref=args[argc++];
		  loader.setTarget(loadTarget(target));
		  loader.setRef(loadReference(ref));
		  loader.testFromTopKw(db,kwDB,ref);
		  
	  }else if("-dump".equalsIgnoreCase(op)){
		  int freq=Integer.parseInt(args[argc++]);
		  String map=args[argc++];
		  Map<String,RankRec> m=loadReference(map);
		  Iterator<Entry<String,RankRec>> itRef=m.entrySet().iterator();
		  while(itRef.hasNext()){
			 Entry<String,RankRec> entry=itRef.next();
		     RankRec rec=entry.getValue();
			 // Only exact matches print: a frequency argument of 3 lists the terms counted exactly
			 // three times.
			 if(rec.frequency==freq){
				 System.out.println("====>>>"+rec.present);
				 System.out.flush();
			 }
		  }
	  }
	  else if("-console".equalsIgnoreCase(op)){
		  explain=true;
		  CommandLine.println("if you want to change target or ref domain later, ");
		  CommandLine.println("you should input !target or !ref command");
		  loader.changeRefDomain();
		  loader.changeTargetDomain();
		  loader.interpret();
	  }
	  }catch(Throwable t){
		  t.printStackTrace();
	  }
  }
  private void interpret() throws Exception{
	  
	  // Runs until the process ends. Each input line is either a keyword to explain or a
	  // domain-change command.
	  while(true){
		  CommandLine.println();
		  String key=CommandLine.getSystemLine("pls input a keyword or command:");
		  getETW(key);
	  }
  }
  private double getETW(String key) throws Exception{
	  // Input is lowercased before the lookup. After a domain command, the command text itself is
	  // still looked up as a keyword.
	  key=key.toLowerCase();
	  if("!target".equalsIgnoreCase(key)){
		  changeTargetDomain();
	  }
	  else if("!ref".equalsIgnoreCase(key)){
		  changeRefDomain();
	  }
	  TargetRankRec rec=target.get(key);
	  if(rec!=null){
			 // Rebuilds the record's frequency before weighting it as neFrequency (for a NERec)
			 // plus patternFrequency, for example 3 + 5 = 8. This is the same sum countTargetFreq
			 // uses for the total.
			 int sum=0;
			 if(rec instanceof NERec){
				NERec ne=(NERec) rec;
				sum+=ne.neFrequency;
			 }
			 if(rec instanceof TargetRankRec){
				 sum+=rec.patternFrequency;
			 }
			 rec.frequency=sum;
			 rec.etw=weight(key,rec);
			 return rec.etw;
	  }else{
		  CommandLine.println("key word not find in target domain!");
		  return 0d;
	  }
  }
  private void changeTargetDomain() throws Exception{
	  // Keeps prompting until a map loads; a failed load prints the error and asks again.
	  while(true)
	  try{
       String target=CommandLine.getSystemLine("pls input target domain(map name):");
       CommandLine.println("loading target domain "+target);
       if(this.target!=null)this.target.clear();
       setTarget(loadTarget(target));
       CommandLine.println("load target domain ok!");
       return;
	  }catch(Throwable t){
		  t.printStackTrace();
		  CommandLine.println("error: "+t.getMessage());
	  }
  }
  private void changeRefDomain() throws Exception{
	  while(true)
	  try{
      String ref=CommandLine.getSystemLine("pls input reference domain(map name):");
      CommandLine.println("loading reference domain "+ref);
      if(reference!=null)this.reference.clear();
      setRef(loadReference(ref));
      CommandLine.println("load reference domain ok!");
      return;
	  }catch(Throwable t){
		  CommandLine.println("error: "+t.getMessage());
	  }
  }
  private void testFromTopKw(DBUtils db, String kwDB,String ref) throws Exception,SQLException {
	  CommandLine.println("compute...");
	  // Dots and dashes in the reference name become underscores, so tech-ref.map gives
	  // kw_test_tech_ref_map.
	  String refTable="kw_test_"+ref.replaceAll("[\\.\\-]", "_");
	  // The drop fails when the table does not exist yet, and that error is ignored.
	  try{db.execute("drop table "+refTable);}catch(Throwable t){}
	  db.execute("create table "+refTable+" select * from  "+kwDB);
	  // All weights start at 0, so keywords missing from the reference keep 0 after the run.
	  db.execute("update "+refTable+" set kw_weight=0 ");
	  ResultSet rs=db.executeQuery("select * from "+kwDB);
	  // Updates are gathered while the keywords are read and run only after the result set is
	  // closed. Each failing update is printed and skipped.
	  List<String> cmds=new ArrayList<String>();
	  while(rs.next()){
		  String key=rs.getString("kw");
          // For a keyword absent from the target, getETW prints a not-found message and yields 0.
          double etw=getETW(key);
          RankRec rank=reference.get(key.toLowerCase());
          if(rank!=null){
        	  // escape the keyword so it stays a string literal in the statement
        	  String quoted=key.replace("\\","\\\\").replace("'","''");
        	  cmds.add("update "+refTable+" set kw_weight="+etw+" where kw='"+quoted+"'");
          }
      }
	  rs.close();
	  for(String s:cmds){
		  try{
		    db.execute(s);
		  }catch(Throwable t){
			  t.printStackTrace();
			  System.out.println("save key ["+s+"] error: "+t.getMessage());
		  }
	  }
      System.out.println("compute ok, ref domain: "+ref);
    }
	private void mergeTargetToReference(String ref) throws Exception{
		 // Each target key is singularized and lowercased to find its reference entry. The target
		 // entry is removed once it has been folded in, so the target map ends empty.
		 Iterator<Entry<String,TargetRankRec>> iterator=this.target.entrySet().iterator();
		 while(iterator.hasNext()){
			 Entry<String,TargetRankRec> entry=iterator.next();
			 String key=entry.getKey();
			 TargetRankRec rec=entry.getValue();
			 key=Singular.singular(key);
			 RankRec item=this.reference.get(key.toLowerCase());
			 if(item==null){
				 // A new term starts with frequency and maxFreqPerPage both equal to the target
				 // sum, and with the singular key as its present form.
				 item=new RankRec();
				 int sum=0;
				 if(rec instanceof NERec){
					NERec ne=(NERec) rec;
					sum+=ne.neFrequency;
				 }
				 if(rec instanceof TargetRankRec){
					 sum+=rec.patternFrequency;
				 }
				 item.frequency=sum;
				 item.maxFreqPerPage=sum;
				 item.present=key;
				 this.reference.put(key.toLowerCase(),item);
			 }else{
				 int sum=0;
				 if(rec instanceof NERec){
					NERec ne=(NERec) rec;
					sum+=ne.neFrequency;
				 }
				 if(rec instanceof TargetRankRec){
					 sum+=rec.patternFrequency;
				 }
				 // Frequencies accumulate, while the present form follows the largest single
				 // contribution. With frequency 30, maxFreqPerPage 10 and a target sum of 12, the
				 // item becomes 42 and 12 and takes the target record's present form.
				 item.frequency+=sum;
				 if(item.maxFreqPerPage<sum){
					 item.maxFreqPerPage=sum;
					 item.present=rec.present;
				 }
			 }
			 iterator.remove();
		 }
		 System.out.println("saving reference map");
		 // The output name is the reference argument with merged_ in front, so ref.map gives
		 // merged_ref.map.
		 ObjectOutputStream oo=new ObjectOutputStream(new FileOutputStream("merged_"+ref));
		 try{
			 oo.writeObject(this.reference);
			 oo.flush();
		 }finally{
			 oo.close();
		 }
	}
  /**
   * Weighting uses database lookups only while no reference map is held. The total is the sum of
   * freq over kw_ref.
   */
  public void setRef(Connection conn) throws SQLException{
	  this.conn=conn;
	  this.totalRefFrequency=countRefFreq0();
  }
  /**
   * The map held before is cleared, then replaced by the new one, and the reference total is
   * recomputed.
   */
  public void setRef(Map<String,RankRec> reference){
	  if(this.reference!=null)this.reference.clear();
	  this.reference=reference;
	  this.totalRefFrequency=countRefFreq();
  }
  public void setTarget(Map<String,TargetRankRec> target){
	  if(this.target!=null)this.target.clear();
	  // targetCount is set and flyed restarts before the loop that counts frequencies, which is
	  // where flyed begins to grow.
	  this.targetCount=target.size();
	  this.flyed=0;
	  this.target=target;
      this.totalTargetFrequency=countTargetFreq();
  }
 
  /**
   * The file must hold a serialized map from term to RankRec. The stream is closed whether or not
   * the read succeeds.
   */
  public static Map<String,RankRec> loadReference(String src) throws Exception{
	 ObjectInputStream oi=new ObjectInputStream(new FileInputStream(src));
	 try{
		 Map<String,RankRec> reference=(Map<String,RankRec>)oi.readObject();
		 System.out.println("Reference Domain Word Count: "+reference.size());
		 return reference;
	 }finally{
		 oi.close();
	 }
  }
  public static Map<String,TargetRankRec> loadTarget(String src) throws Exception{
	 ObjectInputStream oi=new ObjectInputStream(new FileInputStream(src));
	 try{
		 Map<String,TargetRankRec> target=(Map<String,TargetRankRec>)oi.readObject();
		 System.out.println("Target Domain Word Count: "+target.size());
		 return target;
	 }finally{
		 oi.close();
	 }
  }
  /**
   * Errors while writing are printed rather than thrown.
   */
  public void saveResult(String src){
	  try{
		 ObjectOutputStream oo=new ObjectOutputStream(new FileOutputStream(src));
		 oo.writeObject(this.target);
		 oo.flush();
		 oo.close();
	  }catch(Throwable t){
		  t.printStackTrace();
	  }
  }
  /**
   * Every entry advances flyed, stopwords included. Stopwords are removed through the iterator, so
   * the walk over the map can continue.
   */
  public void compute(){
	  Iterator<Entry<String,TargetRankRec>> iterator=this.target.entrySet().iterator();
	  while(iterator.hasNext()){
		  flyed++;
		  Entry<String,TargetRankRec> entry=iterator.next();
		  String key=entry.getKey();
		  TargetRankRec rec=entry.getValue();
		  if(stopword!=null&&stopword.contains(key.toLowerCase())){
			  iterator.remove();
			  continue;
		  }
		  rec.etw=weight(key,rec);
	  }
  }
  /**
   * Example: a term counted 20 times in a target total of 1000 gives p = 0.02. With 10 of 100000
   * in the reference, q = 0.0001, so the weight is 0.02 × ln(200) ≈ 0.106. A term relatively rarer
   * in the target than in the reference gets a negative weight.
   */
  public double weight(String key,TargetRankRec rec){
	  double pTarget=this.p_target(key,rec);
	  RankRec rank=null;
	  // The map is queried with the key exactly as given, while database lookups trim it first.
	  if(reference!=null)rank=reference.get(key);
	  else
	  rank=getRankRec(key);
	  double pRef=this.p_ref(key,rank);
	  double weight=pTarget*Math.log(pTarget/pRef);
	  // Explain mode prints keyword counts, totals, term frequencies, shares and the weight in a
	  // target column and a reference column.
	  if(explain){
		  CommandLine.println("explain for ["+key+"]");
		  CommandLine.println("------Item--------\t\t--------Target--------\t\t--------Reference--------"); 
		  CommandLine.println();
		  CommandLine.println("Total Keyword:      \t\t\t\t"+spellString(this.target.size())+"\t\t\t\t"+spellString(this.reference.size()));
		  CommandLine.println("Total Frequency:    \t\t\t\t"+spellString(this.totalTargetFrequency)+"\t\t\t\t"+spellString(this.totalRefFrequency));
		  CommandLine.println("Term Frequency:     \t\t\t\t"+spellString(rec.frequency)+"\t\t\t\t"+spellString(rank==null?0:rank.frequency));
		  CommandLine.println("Relative Frequency: \t\t\t\t"+spellString(pTarget)+"\t\t\t\t"+spellString(pRef));
		  CommandLine.println("Weight:             \t\t\t\t"+spellString(weight));
	  }
	  return weight;
  }
  private int flyed=0;
  private int targetCount=0;
  private RankRec getRankRec(String key){
        try{
        	 if(this.rankRecStat==null)
        	 this.rankRecStat=this.conn.prepareStatement("select kw,freq from kw_ref where kw =?");
        	 rankRecStat.setString(1,key.trim());
        	 ResultSet rs=rankRecStat.executeQuery();
        	 if(rs.next()){
        		 RankRec rec=new RankRec();
        		 rec.present=rs.getString(1);
        		 // Frequency is read as a double. No matching row and an SQL error both yield
        		 // null, which p_ref treats as a frequency of 0.1.
        		 rec.frequency=rs.getDouble(2);
        		 return rec;
        	 }else{
        		 return null;
        	 }
        }catch(SQLException e){
        	 e.printStackTrace();
        	 return null;
        }
  }
  /**
   * Puts one backspace character in front of the number for each character of its text, so 0.5
   * gets three backspaces before "0.5".
   */
  private static String spellString(double num){
	  String numString=""+num;
	  String bk="\b";
	  String pre="";
	  for(int i=0;i<numString.length();i++){
		  pre+=bk;
	  }
	  
	  return pre+numString;
  }
  private double p_ref(String key, RankRec rank) {
	  // A term missing from the reference counts as 0.1 occurrences, so the ratio in weight never
	  // divides by a zero share.
	  double frequency=0.1;
	  if(rank!=null) frequency=rank.frequency;
	  return frequency/this.totalRefFrequency;
  }

  /**
   * Uses rec.frequency as it stands. compute does not rebuild it; only getETW does.
   */
  private double p_target(String key, RankRec rank) {
	  return rank.frequency/this.totalTargetFrequency;
  }
  private double countRefFreq0() throws SQLException{
	  Statement st=conn.createStatement();
	  // An empty table yields SQL NULL, which getLong reads as 0.
	  ResultSet rs=st.executeQuery("select sum(freq) from kw_ref");
	  rs.next();
	  long total=rs.getLong(1);
	  st.close();
	  return total;
  }
  private double countRefFreq(){
	  double total=0;
	  Iterator<Entry<String,RankRec>> itRef=this.reference.entrySet().iterator();
	  while(itRef.hasNext()){
	     Entry<String,RankRec> entry=itRef.next();
	     RankRec rec=entry.getValue();
		 // Each record contributes neFrequency if it is a NERec, plus patternFrequency if it is a
		 // TargetRankRec, or its plain frequency otherwise.
		 int sum=0;
		 if(rec instanceof NERec){
			NERec ne=(NERec) rec;
			sum+=ne.neFrequency;
		 }
		 if(rec instanceof TargetRankRec){
			 TargetRankRec  tr=(TargetRankRec)rec;
			 sum+=tr.patternFrequency;
		 }else{
			 sum+=rec.frequency;
		 }
		 total+=sum;
	  }
	  if(explain)
	  System.out.println("compute total ref freq ok: ["+total+"]");
	  return total;
  }
  private double countTargetFreq(){
	  double total=0;
	  Iterator<Entry<String,TargetRankRec>> iterator=this.target.entrySet().iterator();
	  while(iterator.hasNext()){
		  flyed++;
		  Entry<String,TargetRankRec> entry=iterator.next();
		  TargetRankRec rec=entry.getValue();
		  // Each target record contributes neFrequency (NERec only) plus patternFrequency; its
		  // plain frequency is not used here.
		  total+=	((rec instanceof NERec?((NERec)rec).neFrequency:0)+rec.patternFrequency);
	  }
	  if(explain)
	  System.out.println("compute total target freq ok: ["+total+"]");
	  return total;
  }
  public void setStopWord(Set<String> stopword){
	  this.stopword=stopword;
  }
/**
 * Tracks progress over the two passes. With 50 entries, flyed is 50 once setTarget has totalled
 * them, giving 0.5, and 100 after compute, giving 1.0. With no entries it reports 1, and before
 * any target is set it reports 0.
 */
public double progress() {
	 if(target==null) return 0;
	 if(targetCount==0) return 1;
	 return flyed/(targetCount*2d);
}
}
