/*
 * Builds a frequency table of candidate target terms from POS-tagged pages, taking noun phrases
 * from WordPattern.extractPattern and named entities from each page's serialized entity map.
 * feed(), reached through run(), or doPattern() handles one page at a time: extractNE records
 * entities in neMap, then mergePattern counts the remaining phrases in patternMap, and both keep
 * per-page counts. reducePattern and reduceNE fold case variants under lowercase keys.
 * mergeNEtoPattern then moves every entity into patternMap and drops entries below the thresholds.
 * run() saves the reduced and merged maps by serialization, while calculte() runs the same stages
 * in memory and progress() reports how far they have got.
 */
package com.evvavo.grammeranalyse.pattern;

import com.evvavo.AnnieNameRecognition;
import com.evvavo.DefaultNodeHandler;
import com.evvavo.NamedEntity;
import com.evvavo.data.NERec;
import com.evvavo.data.NamedEntityType;
import com.evvavo.data.PageContent;
import com.evvavo.data.PageRec;
import com.evvavo.data.PersonRec;
import com.evvavo.data.TaggedPageContent;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.grammeranalyse.Ratable;
import com.evvavo.grammeranalyse.Reusable;
import com.evvavo.grammeranalyse.cleaning.KwCleaner;
import com.evvavo.grammeranalyse.single.Result;
import com.evvavo.html.HtmlSaxParser;
import com.evvavo.locale.Language;
import com.evvavo.porterstemmer.Singular;
import com.evvavo.util.Eucita;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class TargetPattern extends WordPattern implements Reusable,Ratable{
	/**
	 * Phrase records keyed by phrase. Keys keep their original case until reducePattern lowercases
	 * them, and after mergeNEtoPattern this map also holds the entity records.
	 */
	private Map<String,TargetRankRec> patternMap=new HashMap<String, TargetRankRec>(4096);
	/**
	 * Entity records keyed by cleaned entity name; mergeNEtoPattern empties this map as it moves
	 * each record into patternMap.
	 */
	private Map<String, NERec> neMap=new HashMap<String,NERec>(4096);
	
	private DBUtils db;
	private int recSize=0;
	private String mapName="./taggedPageContent.map";
	private String neMapName="./nePageContent.map";
	private String mergedMapName="./mergedPageContent.map";
	private final TypeMapping typeMapping=new TypeMapping();
	private DefaultNodeHandler htm=new DefaultNodeHandler();
	/**
	 * Maximum number of pages feed() processes; the no-argument constructor leaves it at 0.
	 */
	private long limit=0;
	/**
	 * Static, so setting it in main before construction also makes the constructor print the
	 * properties; it turns on diagnostic printing throughout.
	 */
	private static boolean explain=false;
	private int neMinDocFreq=2;
	private int posMinDocFreq=2;
	private int minKeyLen=3;
	/**
	 * These counters and the three flags below record calculte()'s stage, so that progress() can
	 * weight its estimate.
	 */
	private int patternCount=0;
	private int neCount=0;
	private int reducedPatternCount=0;
	private boolean reduceOK;
	private boolean neMapOK;
	private boolean mergeOK;
	
	public void setNeMinDocFreq(int neMinDocFreq) {
		this.neMinDocFreq = neMinDocFreq;
	}

	public void setPosMinDocFreq(int posMinDocFreq) {
		this.posMinDocFreq = posMinDocFreq;
	}

	public void setMinKeyLen(int minKeyLen) {
		this.minKeyLen = minKeyLen;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	protected static void usage(){
		System.out.println("Usage:");
		System.out.println("TargetPattern propertyfile [-page|-tagged|-merge] [pageId]");
	}
	/**
	 * With only the property file it runs the whole pipeline. Any further argument turns on
	 * explain and picks a test mode, and an unrecognised flag does nothing.
	 */
	public static void main(String[] args) {
		if(args.length<1){
			usage();
			System.exit(1);
		}
		int argc=0;
		DBUtils db;
		try {
			db = DataSource.parse(args[argc++]);
			if(args.length==1){
				new TargetPattern(db).run();
			}else{
				explain=true;
				String type=args[argc++];
				if("-page".equals(type)){
					new TargetPattern(db).testPage(Integer.parseInt(args[argc++]));
				}else if("-tagged".equals(type)){
					new TargetPattern(db).testTagged(Integer.parseInt(args[argc++]));
				}else if("-merge".equals(type)){
					new TargetPattern(db).merge();
				}
			}	
		} catch (Throwable e1) {
			e1.printStackTrace();
		} 
		
	}
	/**
	 * Reloads the reduced maps that run() saved, not the merged one, so the merge can be rerun
	 * with other thresholds without reading the pages again.
	 */
	public Map<String,TargetRankRec> merge() throws Exception{
		patternMap=TargetPattern.loadPattern(mapName);
		neMap=TargetPattern.loadNE(neMapName);
		mergeNEtoPattern(neMinDocFreq,posMinDocFreq,minKeyLen);
		return patternMap;
	}

	/**
	 * Writes each record whose display form contains kw (case-sensitive) to kw_pattern.dump. It
	 * relies on present being set, which the reduce and merge steps do.
	 */
	public void dumpKw(String kw) throws IOException{
		PrintStream fw=new PrintStream(new FileOutputStream(kw+"_pattern.dump"));
		for(Iterator<Entry<String, TargetRankRec>> iterator=patternMap.entrySet().iterator();iterator.hasNext();){
			Entry<String,TargetRankRec> entry=iterator.next();
		
			TargetRankRec rec=entry.getValue();
			if(rec.present.contains(kw)){
				fw.println(rec.present+"==>>etw: "+rec.etw+" frequency: "+rec.patternFrequency+" id: "+rec.id+" type: "+rec.getClass().getSimpleName()+" rp: "+rec.refPages);
				fw.println();
				fw.flush();
			}
		}
		fw.close();
	}
	/**
	 * Diagnostic only. It extracts the text of an HTML, untyped or PDF page and skips non-English
	 * pages, then prints the text and every entity the recognizer finds, leaving both maps
	 * untouched.
	 */
	private void testPage(int pageId) throws Exception{
		AnnieNameRecognition nr=new AnnieNameRecognition(db.getProperty("gateHome"));
		PageContent c=db.queryDistributePageContentById(pageId);
		String text="";
		if("text/html".equals(c.getType())||c.getType()==null||"".equals(c.getType())){
			htm.reset();
			HtmlSaxParser.parse(c.getContent().getBinaryStream(),htm);
			text=htm.getText();
			Locale locale=Language.getLocale(text);
			if(!Locale.ENGLISH.equals(locale)){
				if(explain){
					System.out.println("locale: "+locale+" page id: "+c.getPageId()+"\n");
				}
				return;
			}
		}
		else if("application/pdf".equals(c.getType())){
			text=Eucita.getPDFText(c.getContent().getBinaryStream());
			Locale locale=Language.getLocale(text);
			if(!Locale.ENGLISH.equals(locale)){
				if(explain){
					System.out.println("locale: "+locale+" page id: "+c.getPageId()+"\n");
				}
				return;
			}
		}else{
			System.err.println("unkown content type: "+c.getType());
			return;
		}
			
		System.out.println(text);
		System.out.println("===========================================");
		Map<String,List<NamedEntity>> ens=nr.recognise(text);
		
		for(String type:ens.keySet()){
			for(NamedEntity name:ens.get(type)){
				System.out.println(type+" : "+name.getName());
				System.out.println("------------------------------>>>>>>");
			}
			
		}
	}
	/**
	 * Runs one stored page through process(), so its counts go into this instance's maps.
	 */
	private void testTagged(int pageId) {
		
		TaggedPageContent obj=db.queryTaggedPageContentByPageId(pageId);
		
		System.out.println("tagged NE field--------------------->>>>>>");
		process(obj);
	}
	public TargetPattern(DBUtils db) throws IOException {
		this.db=db;
		// A missing limit property means no limit, and RecSize defaults to 500 pages per query.
		limit=Long.parseLong(db.getProperty("limit",Long.MAX_VALUE+""));
		if(explain){
			db.getProperties().list(System.out);
		}
		recSize=Integer.valueOf(db.getProperty("RecSize","500"));
	}
	/**
	 * Leaves db null and limit 0. feed(), testPage and testTagged dereference db, so this form
	 * only suits the doPattern and calculte path.
	 */
	public TargetPattern() throws IOException {
		
	}
	public Map<String, TargetRankRec> run(){
		
		feed();
	
		System.out.println("no records, save map...");
		// Both maps are reduced before saving and merging, because mergeNEtoPattern looks entities
		// up by lowercase key and uses the present and maxFreqPerPage values that the reduce step
		// sets.
		patternMap=reducePattern(patternMap);
		neMap=reduceNE(neMap);
		saveMap(patternMap,mapName);
		saveMap(neMap,neMapName);
		mergeNEtoPattern(neMinDocFreq,posMinDocFreq,minKeyLen);
		System.out.println("save merged target map...");
		saveMap(patternMap,mergedMapName);
		System.out.println("save merged target map ok");
		return patternMap;
	}
	/**
	 * Reads the tagged table in batches of recSize, with segment as the offset of records read so
	 * far. A null or empty batch ends the loop.
	 */
	private void feed(){
		int segment=0;
		boolean finished=false;
		int cnt=0;
		
		while(!finished){
			try {
				List<TaggedPageContent> lst=db.queryTaggedPageContent(segment,recSize);
				if(lst!=null&&lst.size()>0){
					for(TaggedPageContent obj:lst){
						cnt++;
						// The check comes before process(), so at most limit pages are processed.
						if(cnt>limit){
							finished=true;
							break;
						}
						process(obj);
					}
					// segment is still this batch's offset, so compaction runs when a batch starts
					// at a nonzero multiple of 20000; with the default 500 that is every 40
					// batches. At multiples of 100000, only patternMap is written to mapName.
					if(segment!=0&&segment%20000==0){
						System.out.println("begin compress map, map size: patternMap-"+patternMap.size()+("neMap-")+neMap.size());
						patternMap=reducePattern(patternMap);
						neMap=reduceNE(neMap);
						System.out.println("end compress map, map size: patternMap-"+patternMap.size()+("neMap-")+neMap.size());
						if(segment%100000==0){
							
							System.out.println("start save map, map size: patternMap-"+patternMap.size()+("neMap-")+neMap.size());
							
							saveMap(patternMap, mapName);
							
							System.out.println("end save map, map size: patternMap-"+patternMap.size()+("neMap-")+neMap.size());
						
						}
					}
					
					System.out.println("record size: "+lst.size()+" last id: "+segment);
				}else{
					break;
				}
				segment+=lst.size();
			} catch (Throwable e) {
				// An exception here leaves segment unchanged, so the same batch is queried again
				// on the next pass.
				e.printStackTrace();
			}
		}
	}
	@SuppressWarnings("unchecked")
	public static Map<String,TargetRankRec> loadPattern(String src) throws Exception{
		ObjectInputStream oi=new ObjectInputStream(new FileInputStream(src));
		Map<String,TargetRankRec> target=(Map<String,TargetRankRec>)oi.readObject();
		System.out.println("Pattern Word Count: "+target.size());
		oi.close();
		return target;
	}
	@SuppressWarnings("unchecked")
	public static Map<String,NERec> loadNE(String src) throws Exception{
		ObjectInputStream oi=new ObjectInputStream(new FileInputStream(src));
		Map<String, NERec> target=(Map<String,NERec>)oi.readObject();
		System.out.println("NE Word Count: "+target.size());
		oi.close();
		return target;
	}
	
	/**
	 * Merge Named Entities to patternMap, then drop entries below the given thresholds
	 */
	public void mergeNEtoPattern(int neMinDocFreq,int posMinDocFreq,int minKeyLen){
	
		// Each entity is looked up under its lowercase key. If absent, the entity record is added
		// as it is. If the key already holds an NERec, counts, pages and type bits are folded into
		// it. If it holds a plain phrase record, the entity record replaces it and absorbs that
		// record's count and pages, so neFrequency 3 plus patternFrequency 5 gives frequency 8.
		for(Iterator<Entry<String, NERec>> iterator=neMap.entrySet().iterator();iterator.hasNext();){
			Entry<String, NERec> entry=iterator.next();
			String key=entry.getKey();
			NERec rec=entry.getValue();
			TargetRankRec item=patternMap.get(key.toLowerCase());
			if(item==null){
	
				rec.maxFreqPerPage=rec.neFrequency;
				rec.frequency=rec.neFrequency;
				patternMap.put(key.toLowerCase(), rec);
			}
			else if(item instanceof NERec){
				NERec ner=(NERec) item;
				ner.frequency+=rec.neFrequency;
				if(ner.maxFreqPerPage<rec.maxFreqPerPage){
					ner.maxFreqPerPage=rec.maxFreqPerPage;
					ner.present=rec.present==null?key:rec.present;
				}
				ner.type|=rec.type;
				ner.drainPageFrom(rec);
			}
			else{
				
				rec.frequency=rec.neFrequency+item.patternFrequency;
			 
				rec.patternFrequency=item.patternFrequency;
				
				if(rec.maxFreqPerPage<item.maxFreqPerPage){
					rec.maxFreqPerPage=item.maxFreqPerPage;
					rec.present=item.present==null?key:item.present;
				}
				rec.drainPageFrom(item);
				
				if(explain){
					System.out.println("type: "+rec.getClass().getSimpleName()+" key: "+rec.present+" nePages: "+rec.nePages.size());
				}
				patternMap.put(key.toLowerCase(), rec);
				
			}
			// Removing each processed entity leaves neMap empty when the loop ends, and progress()
			// measures this stage by that shrinkage.
			iterator.remove();
		}
		// An entity record survives only when it appears on at least neMinDocFreq distinct pages.
		// Any other record needs a patternFrequency (a total occurrence count) of at least
		// posMinDocFreq and a key of at least minKeyLen characters. Entities are not held to the
		// key length.
		for(Iterator<Entry<String, TargetRankRec>> it=patternMap.entrySet().iterator();it.hasNext();){
			Entry<String, TargetRankRec> e=it.next();
			String key=e.getKey();
			TargetRankRec rec=e.getValue();
			// Phrase records that never received a combined frequency take their phrase count.
			if(rec.frequency==0)rec.frequency=rec.patternFrequency;
			if(rec instanceof NERec){
				
				if(((NERec)rec).nePages.size()<neMinDocFreq){
					
					it.remove();
					
				}			
			}else if(rec instanceof TargetRankRec){
				if(rec.patternFrequency<posMinDocFreq){
					
					it.remove();
					continue;
				}
				if(key.length()<minKeyLen){
					it.remove();
				}
			}
		}
		if(explain)
			System.out.println("Merged target count: "+patternMap.size());
		
	}
	/**
	 * Folds keys that differ only in case into one record under the lowercase key. The first
	 * variant met becomes the record; later variants add their counts and pages, and a variant
	 * whose count exceeds maxFreqPerPage gives its spelling to present. For fresh records "Apple"
	 * 4 then "apple" 7, the result is 11, 7 and present "apple". The input map is drained as
	 * entries move.
	 */
	private Map<String,TargetRankRec> reducePattern(Map<String,TargetRankRec> map){
		Map<String,TargetRankRec> reduced=new HashMap<String,TargetRankRec>(map.size());

		for(Iterator<Entry<String, TargetRankRec>> iterator=map.entrySet().iterator();iterator.hasNext();){
			Entry<String, TargetRankRec> entry=iterator.next();
			String key=entry.getKey();

			TargetRankRec rec=entry.getValue();
			TargetRankRec item=reduced.get(key.toLowerCase());
			if(item==null){
				rec.maxFreqPerPage=rec.patternFrequency;
				rec.present=key;
				reduced.put(key.toLowerCase(), rec);
			}
			else{
				item.patternFrequency+=rec.patternFrequency;

				if(item.maxFreqPerPage<rec.patternFrequency){
					item.maxFreqPerPage=rec.patternFrequency;
					item.present=rec.present==null?key:rec.present;
				}
				item.drainPageFrom(rec);
			}
			iterator.remove();
		}
		return reduced;
	}
	
	/**
	 * Entities are recorded before phrases are counted, so mergePattern can skip phrases that are
	 * entities. A failure prints the error and skips the rest of the page, but counts already
	 * added stay.
	 */
	private void process(TaggedPageContent obj){
		try {
			InputStreamReader tagged=new InputStreamReader(obj.getTaggedContent().getBinaryStream(),"utf-8");
			List<String> keys=extractPattern(tagged);
			tagged.close();
			Map<String, List<NamedEntity>> ens=null;
			if(obj.getNamedEntities()!=null){
				ObjectInputStream obje=new ObjectInputStream(obj.getNamedEntities().getBinaryStream());
				ens=(Map<String, List<NamedEntity>>) obje.readObject();
				obje.close();
			}
			List<String> nes=extractNE(ens, obj.getPageId());
			mergePattern(obj.getPageId(), keys, nes);
		} catch (Throwable e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * Keys are trimmed, validated and singularized but stored in their original case;
	 * reducePattern later merges the case variants.
	 */
	private void mergePattern(int pageId, List<String> keys, List<String> nes)
			throws UnsupportedEncodingException {
		TargetRankRec item;
		for(String key:keys){
			
			key=key.trim();
			if(!KwCleaner.checkIsValid(key, "utf8"))continue;
			key=Singular.singular(key);
			// Each entity name on the page cancels one matching phrase occurrence, so a phrase
			// equal to an entity is counted only as the entity.
			if(nes.contains(key)){
				nes.remove(key);
				continue;
			}
			item=patternMap.get(key);
			if(item==null){
				item=new TargetRankRec();
				item.patternFrequency=1;
				this.addReference(pageId, item);
				patternMap.put(key, item);
			}
			else{
			item.patternFrequency++;
			this.addReference(pageId, item);
	
			}
		}
	}
	/**
	 * Returns the cleaned name of every valid entity, including those whose type TypeMapping does
	 * not know. processNE skips such entities, yet they still suppress matching phrases.
	 */
	private List<String> extractNE(Map<String, List<NamedEntity>> ens, int pid)
			throws IOException, SQLException, ClassNotFoundException,
			Exception, UnsupportedEncodingException {
		List<String> keys=new ArrayList<String>(32);
		if(ens==null)return keys;
		String key;
		for(String type:ens.keySet()){
			for(NamedEntity name:ens.get(type)){
				key=name.getName().trim();
				if(!KwCleaner.checkIsValid(key, "utf8"))continue;
				key=KwCleaner.clean(key);
				keys.add(key);
				
				processNE(pid, type, name, key);
			}
			
		}
		return keys;
	}
	/**
	 * Unknown type strings are ignored. A new PERSON entity becomes a PersonRec carrying the
	 * gender feature. Type codes from every sighting are accumulated by bitwise OR, so a name
	 * tagged both Person and Location carries both.
	 */
	private void processNE(int pageId, String ne_type, NamedEntity ne, String singularKey)
			throws Exception {
		NERec item;
		Integer tp=typeMapping.get(ne_type);
		if(tp==null)return;
		
		item=neMap.get(singularKey);
		if(item==null){
			if(tp==NamedEntityType.PERSON){
				PersonRec per=new PersonRec();
				per.gender=(String)ne.getFeatureMap().get("gender");
				
				item=per;
			}else{
				item=new NERec();
			}
			if(explain)
				System.out.println("type: ==>"+ne_type+" id: [ "+tp+"]"+singularKey+" ==>pageId: "+pageId);
			item.neFrequency=1;
			this.addNEReference(pageId, item,tp.intValue());
			neMap.put(singularKey, item);
		}
		else{
			item.neFrequency++;
			this.addNEReference(pageId, item,tp.intValue());
		}
		item.type|=tp.intValue();
	}
	/**
	 * Same folding as reducePattern, using neFrequency as the count.
	 */
	private Map<String,NERec> reduceNE(Map<String,NERec> map){
		Map<String,NERec> reduced=new HashMap<String,NERec>(map.size());

		for(Iterator<Entry<String,NERec>> iterator=map.entrySet().iterator();iterator.hasNext();){
			Entry<String,NERec> entry=iterator.next();
			String key=entry.getKey();
			
			NERec rec=entry.getValue();
			NERec item=reduced.get(key.toLowerCase());
			if(item==null){
				rec.maxFreqPerPage=rec.neFrequency;
				rec.present=key;
				reduced.put(key.toLowerCase(), rec);
			}
			else{
				item.neFrequency+=rec.neFrequency;
				if(item.maxFreqPerPage<rec.neFrequency){
					item.maxFreqPerPage=rec.neFrequency;
					item.present=rec.present==null?key:rec.present;
				}
				item.drainPageFrom(rec);
			}
			iterator.remove();
		}
		return reduced;
	
	}
	
	/**
	 * Keeps a per-page count: a phrase seen three times on page 7 leaves refPages holding page 7
	 * with frequency 3.
	 */
	protected void addReference(int pageId, TargetRankRec item) {
		PageRec pr=item.refPages.get(pageId);
		if(pr==null){
			pr=new PageRec();
			pr.frequency=1;
			pr.pageId=pageId;
			item.refPages.put(pageId,pr);
		}else{
			pr.frequency+=1;
		}
	}
	/**
	 * Works like addReference but on nePages, and also ORs the entity type into that page's
	 * record.
	 */
	protected void addNEReference(int pageId, NERec item, int type) {
		PageRec pr=item.nePages.get(pageId);
		if(pr==null){
			pr=new PageRec();
			pr.frequency=1;
			pr.pageId=pageId;
			item.nePages.put(pageId,pr);
		}else{
			pr.frequency+=1;
		}
		pr.type|=type;
	}

	/**
	 * In-memory counterpart of process(), taking tagged text and the entity map from a Result in
	 * the same order.
	 */
	public void doPattern(Result result){
		List<String> keys;
		try {
			keys = extractPattern(new StringReader(result.getTaggedText()));
		
		List<String> nes=extractNE(result.getNEMap(), result.getId());
		mergePattern(result.getId(), keys, nes);
		} catch (Throwable e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Runs run()'s reduce and merge stages without saving. Counters are written before each stage
	 * and the flags after it, which progress() depends on.
	 */
	public Map<String,TargetRankRec> calculte() {
		
		patternCount=patternMap.size();
		reducedPatternCount=patternCount;
		neCount=patternCount;
		patternMap=reducePattern(patternMap);
		reduceOK=true;
		reducedPatternCount=patternMap.size();
		neCount=neMap.size();
		neMap=reduceNE(neMap);
		neMapOK=true;
		neCount=neMap.size();
		mergeNEtoPattern(1,1,3);//除去词频<1及长度<3的词
		mergeOK=true;
		return patternMap;
	}

	/**
	 * Unlike reset(), also clears typeMapping, after which processNE ignores every entity.
	 */
	@Override
	public void destory() {
		patternMap.clear();
		neMap.clear();
		if(typeMapping!=null)
			typeMapping.clear();
		if(htm!=null)
			htm.reset();
	}

	@Override
	public void reset() {
		patternMap.clear();
		neMap.clear();
		
		if(htm!=null)
			htm.reset();
		
	}

	/**
	 * Weights the stages by map size and measures each one by how far the map it drains has
	 * shrunk: the old patternMap, then the old neMap, then the reduced neMap. Before reduction
	 * finishes the total is four times the starting count, so a fully drained map gives 0.25.
	 * Before calculte() runs, the total is 0.
	 */
	@Override
	public double progress() {
		double total=patternCount*4d;
		if(reduceOK){
			total=patternCount+reducedPatternCount*3d;
			if(neMapOK){
				total=patternCount+reducedPatternCount+neCount*2d;
				if(mergeOK){
					return 1;
				}else{
					return (patternCount+neCount+(neCount-neMap.size()))/total;
				}
			}else{
				return (patternCount+(neCount-neMap.size()))/total;
				
			}
		}else{
			return ((patternCount-patternMap.size())/total);
		}
	
		
	}
	
}
