/*
 * Builds a pool of candidate target terms from processed pages: each fed Result adds its
 * tagged-text patterns and named entities, counted per term and per page in two maps. A pattern
 * whose singular form matches an entity name on the same page is dropped, so that entity is not
 * counted twice. After feeding, both maps are case-folded, the entity records are folded into the
 * pattern map, and records below document-frequency and key-length thresholds are removed. run
 * writes the intermediate and merged maps to files that merge can reload. calculte does the same
 * steps in memory and reports its stage through progress.
 */
package com.evvavo.nlp;

import com.evvavo.AnnieNameRecognition;
import com.evvavo.DefaultNodeHandler;
import com.evvavo.NamedEntity;
import com.evvavo.data.NERec;
import com.evvavo.data.NamedEntityType;
import com.evvavo.data.PageContent;
import com.evvavo.data.PageRec;
import com.evvavo.data.PersonRec;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.grammeranalyse.Ratable;
import com.evvavo.grammeranalyse.Reusable;
import com.evvavo.grammeranalyse.cleaning.KwCleaner;
import com.evvavo.grammeranalyse.pattern.TypeMapping;
import com.evvavo.grammeranalyse.pattern.WordPattern;
import com.evvavo.grammeranalyse.single.Result;
import com.evvavo.html.HtmlSaxParser;
import com.evvavo.locale.Language;
import com.evvavo.porterstemmer.Singular;
import com.evvavo.util.Eucita;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class TargetPatternPool extends WordPattern
        implements Reusable, Ratable {

    /**
     * Maps a term to its record. Keys keep their case while pages are fed and become lower-case
     * after reducePattern. After mergeNEtoPattern the values can be NERec as well as plain
     * TargetRankRec.
     */
    private Map<String, TargetRankRec> patternMap = new HashMap<String, TargetRankRec>(4096);
    /**
     * Maps a cleaned entity name to its record. mergeNEtoPattern removes every entry while moving
     * it into patternMap.
     */
    private Map<String, NERec> neMap = new HashMap<String, NERec>(4096);

    private DBUtils db;
    private int recSize = 0;
    /**
     * Default file paths, relative to the working directory, for the reduced pattern map, the
     * reduced entity map and the merged result that run writes.
     */
    private String mapName = "./taggedPageContent.map";
    private String neMapName = "./nePageContent.map";
    private String mergedMapName = "./mergedPageContent.map";
    private final TypeMapping typeMapping = new TypeMapping();
    private DefaultNodeHandler htm = new DefaultNodeHandler();
    private long limit = 0L;
    /**
     * Static, so one switch turns debug printing on or off for every pool at once.
     */
    private static boolean explain = false;
    /**
     * Thresholds used by run and merge. An entity must appear on at least neMinDocFreq distinct
     * pages. A plain pattern needs at least posMinDocFreq total occurrences and a key of at least
     * minKeyLen characters.
     */
    private int neMinDocFreq = 2;
    private int posMinDocFreq = 2;
    private int minKeyLen = 3;

    public void setNeMinDocFreq(int neMinDocFreq) {
        this.neMinDocFreq = neMinDocFreq;
    }

    public void setPosMinDocFreq(int posMinDocFreq) {
        this.posMinDocFreq = posMinDocFreq;
    }

    public void setMinKeyLen(int minKeyLen) {
        this.minKeyLen = minKeyLen;
    }

    /*
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Redoes only the final step from files written by an earlier run, so thresholds changed
     * through the setters can be applied without feeding pages again. It replaces both in-memory
     * maps.
     */
    public Map<String, TargetRankRec> merge() throws Exception {
        patternMap = loadPattern(mapName);
        neMap = loadNE(neMapName);
        mergeNEtoPattern(neMinDocFreq, posMinDocFreq, minKeyLen);
        return patternMap;
    }

    /**
     * Writes each record whose display form contains kw as a substring to kw_pattern.dump in the
     * working directory; for example, kw "bank" also matches "banking". An existing file of that
     * name is overwritten.
     */
    public void dumpKw(String kw) throws IOException {
        PrintStream dump = new PrintStream(new FileOutputStream(kw + "_pattern.dump"));
        for (Iterator<Entry<String, TargetRankRec>> iterator = patternMap.entrySet().iterator(); iterator.hasNext(); ) {
            Entry<String, TargetRankRec> entry = iterator.next();
            TargetRankRec rec = entry.getValue();
            if (rec.present.contains(kw)) {
                dump.println(rec.present
                        + "==>>etw: " + rec.etw
                        + " frequency: " + rec.patternFrequency
                        + " id: " + rec.id
                        + " type: " + rec.getClass().getSimpleName()
                        + " rp: " + rec.refPages);
                dump.println();
                dump.flush();
            }
        }
        dump.close();
    }

    /**
     * Debug helper that prints the extracted text of one stored page and the entities the
     * recogniser finds in it. It reads gateHome and the page from db, so it needs an instance
     * built with a DBUtils.
     */
    private void testPage(int pageId) throws Exception {
        AnnieNameRecognition recogniser = new AnnieNameRecognition(db.getProperty("gateHome"));
        PageContent content = db.queryDistributePageContentById(pageId);
        String text = "";
        // A null or empty type is treated like text/html and goes to the HTML parser. Among the
        // other types only PDF is handled; anything else is reported and skipped.
        if (!"text/html".equals(content.getType())
                && (content.getType() != null && !"".equals(content.getType()))
                ) {
            if ("application/pdf".equals(content.getType())) {
                text = Eucita.getPDFText(content.getContent().getBinaryStream());
                Locale locale = Language.getLocale(text);
                if (!Locale.ENGLISH.equals(locale)) {
                    if (explain)
                        System.out.println("locale: " + locale + " page id: " + content.getPageId() + "\n");
                    return;
                }
            } else {
                System.err.println("unkown content type: " + content.getType());
                return;
            }
        } else {
            // The handler is a field reused across calls, so it is reset before each parse.
            htm.reset();
            HtmlSaxParser.parse(content.getContent().getBinaryStream(), htm);
            text = htm.getText();
            // Only English text goes on. For any other locale the method returns early, printing
            // the locale when explain is on.
            Locale locale = Language.getLocale(text);
            if (!Locale.ENGLISH.equals(locale)) {
                if (explain)
                    System.out.println("locale: " + locale + " page id: " + content.getPageId() + "\n");
                return;
            }
        }
        System.out.println(text);
        System.out.println("===========================================");
        Map<String, List<NamedEntity>> entities = recogniser.recognise(text);
        for (Iterator<String> i = entities.keySet().iterator(); i.hasNext(); ) {
            String type = i.next();
            for (Iterator<NamedEntity> j = entities.get(type).iterator(); j.hasNext(); ) {
                NamedEntity name = j.next();
                System.out.println(type + " : " + name.getName());
                System.out.println("------------------------------>>>>>>");
            }
        }
    }

    public TargetPatternPool(DBUtils db) throws IOException {
        this.db = db;
        // Both settings come from the db properties, with limit defaulting to Long.MAX_VALUE and
        // RecSize to 500. A non-numeric value makes the constructor throw NumberFormatException.
        limit = Long.parseLong(db.getProperty("limit", String.valueOf(Long.MAX_VALUE)));
        if (explain)
            db.getProperties().list(System.out);
        recSize = Integer.valueOf(db.getProperty("RecSize", "500"));
    }

    /**
     * Leaves db null and limit and recSize at 0, so testPage cannot be used on such an instance.
     */
    public TargetPatternPool() throws IOException {

    }

    public Map<String, TargetRankRec> run() {
        System.out.println("run, process records finished, save map...");
        // The reduced neMap is saved before mergeNEtoPattern runs, because the merge removes every
        // entry from neMap as it moves it into patternMap.
        patternMap = reducePattern(patternMap);
        neMap = reduceNE(neMap);
        saveMap(patternMap, mapName);
        saveMap(neMap, neMapName);
        mergeNEtoPattern(neMinDocFreq, posMinDocFreq, minKeyLen);
        System.out.println("save merged target map...");
        saveMap(patternMap, mergedMapName);
        System.out.println("save merged target map ok");
        return patternMap;
    }

    /**
     * Per-page entry point. Any Throwable is printed and swallowed so one bad result does not stop
     * the feed. Entity counts that extractNE records before a later failure stay in neMap.
     */
    public void feed(Result res) {
        try {
            // The entity names are gathered before merging because mergePattern uses them to
            // cancel pattern occurrences that duplicate an entity on the same page.
            List<String> keys = extractPattern(new StringReader(res.getTaggedText()));
            List<String> nes = extractNE(res.getNEMap(), res.getId());
            mergePattern(res.getId(), keys, nes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a map serialised by saveMap. The generic cast is unchecked: the object must be a Map,
     * but its key and value types are checked only when entries are used.
     */
    public static Map<String, TargetRankRec> loadPattern(String src) throws Exception {
        ObjectInputStream is = new ObjectInputStream(new FileInputStream(src));
        Map<String, TargetRankRec> target = (Map<String, TargetRankRec>) is.readObject();
        System.out.println("Pattern Word Count: " + target.size());
        is.close();
        return target;
    }

    /**
     * Same as loadPattern, for the entity map that run writes.
     */
    public static Map<String, NERec> loadNE(String src) throws Exception {
        ObjectInputStream is = new ObjectInputStream(new FileInputStream(src));
        Map<String, NERec> target = (Map<String, NERec>) is.readObject();
        System.out.println("NE Word Count: " + target.size());
        is.close();
        return target;
    }

    /**
     * Moves every entity record into patternMap under its lower-cased name, then filters the whole
     * pool by the given thresholds. After the first loop, neMap is empty.
     */
    public void mergeNEtoPattern(int neMinDocFreq, int posMinDocFreq, int minKeyLen) {
        for (Iterator<Entry<String, NERec>> iterator = neMap.entrySet().iterator(); iterator.hasNext(); ) {
            Entry<String, NERec> entry = iterator.next();
            String key = entry.getKey();
            NERec rec = entry.getValue();
            // Entity keys are lower-cased to match the case-folded pattern map.
            TargetRankRec item = patternMap.get(key.toLowerCase());
            // With no pattern of this name, the entity record enters the pool as is, and its total
            // frequency comes from its entity count.
            if (item == null) {
                rec.maxFreqPerPage = rec.neFrequency;
                rec.frequency = rec.neFrequency;
                patternMap.put(key.toLowerCase(), rec);
            } else {
                // An entity record that is already present, for instance from an earlier merge
                // into the same map, absorbs the counts, types and pages.
                if (item instanceof NERec) {
                    NERec ner = (NERec) item;
                    ner.frequency += rec.neFrequency;
                    if (ner.maxFreqPerPage < rec.maxFreqPerPage) {
                        ner.maxFreqPerPage = rec.maxFreqPerPage;
                        ner.present = rec.present == null ? key : rec.present;
                    }
                    ner.type |= rec.type;
                    ner.drainPageFrom(rec);
                } else {
                    // A plain pattern record is replaced by the entity record, which takes over
                    // the pattern's occurrence count and pages. For example, neFrequency 3 and
                    // patternFrequency 5 give frequency 8. present switches to the pattern's
                    // spelling only when the pattern had the larger maxFreqPerPage.
                    rec.frequency = rec.neFrequency + item.patternFrequency;
                    rec.patternFrequency = item.patternFrequency;
                    if (rec.maxFreqPerPage < item.maxFreqPerPage) {
                        rec.maxFreqPerPage = item.maxFreqPerPage;
                        rec.present = item.present == null ? key : item.present;
                    }
                    rec.drainPageFrom(item);
                    if (explain)
                        System.out.println("type: " + rec.getClass().getSimpleName() + " key: " + rec.present + " nePages: " + rec.nePages.size());
                    patternMap.put(key.toLowerCase(), rec);
                }
            }
            // Removing each entity as it is merged lets progress measure the merge by how far
            // neMap has shrunk.
            iterator.remove();
        }
        for (Iterator<Entry<String, TargetRankRec>> iterator = patternMap.entrySet().iterator(); iterator.hasNext(); ) {
            Entry<String, TargetRankRec> entry = iterator.next();
            String key = entry.getKey();
            TargetRankRec rec = entry.getValue();
            // Pattern-only records still have frequency 0 here, so they fall back to their
            // occurrence count.
            if (rec.frequency == 0) {
                rec.frequency = rec.patternFrequency;
            }
            // Entities are judged by distinct pages; plain patterns by total occurrences and key
            // length. With thresholds 2, 2 and 3, a pattern seen twice on one page survives if its
            // key has three characters, while an entity seen twice on one page is dropped.
            if (rec instanceof NERec) {
                if (((NERec) rec).nePages.size() < neMinDocFreq)
                    iterator.remove();
            } else if (rec instanceof TargetRankRec) {
                if (rec.patternFrequency < posMinDocFreq) {
                    iterator.remove();
                } else {
                    if (key.length() < minKeyLen)
                        iterator.remove();
                }
            }
        }
        if (explain)
            System.out.println("Merged target count: " + patternMap.size());
    }

    /**
     * Folds keys that differ only in case into one lower-case entry, adding counts and merging
     * pages with drainPageFrom. The source map is emptied as it is read, which progress relies on.
     * For example, if "Bank" (5) is met before "bank" (2), the result has key "bank",
     * patternFrequency 7 and present "Bank". On a tie, the first variant met keeps present.
     */
    private Map<String, TargetRankRec> reducePattern(Map<String, TargetRankRec> map) {
        Map<String, TargetRankRec> reduced = new HashMap<String, TargetRankRec>(map.size());
        for (Iterator<Entry<String, TargetRankRec>> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            Entry<String, TargetRankRec> entry = iterator.next();
            String key = entry.getKey();
            TargetRankRec rec = entry.getValue();
            TargetRankRec item = reduced.get(key.toLowerCase());
            if (item == null) {
                // maxFreqPerPage here holds the largest count among the case variants and decides
                // which variant's present is shown.
                rec.maxFreqPerPage = rec.patternFrequency;
                rec.present = key;
                reduced.put(key.toLowerCase(), rec);
            } else {
                item.patternFrequency += rec.patternFrequency;
                if (item.maxFreqPerPage < rec.patternFrequency) {
                    item.maxFreqPerPage = rec.patternFrequency;
                    // A variant with a higher count supplies its own present, or its key when
                    // present is null.
                    item.present = rec.present == null ? key : rec.present;
                }
                item.drainPageFrom(rec);
            }
            iterator.remove();
        }
        return reduced;
    }

    /**
     * Counts each valid pattern occurrence on this page under its singular form. The key stays
     * case-sensitive until reducePattern.
     */
    private void mergePattern(int pageId, List<String> keys, List<String> nes) throws UnsupportedEncodingException {
        for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
            String key = i.next();
            key = key.trim();
            if (!KwCleaner.checkIsValid(key, "utf8"))
                continue;
            key = Singular.singular(key);
            // A pattern equal to an entity name on this page is skipped, and that name is removed
            // once from the list. Each entity occurrence therefore cancels at most one pattern
            // occurrence: two entity names X and three patterns whose singular form is X leave one
            // pattern count.
            if (nes.contains(key)) {
                nes.remove(key);
                continue;
            }
            TargetRankRec item = patternMap.get(key);
            if (item == null) {
                item = new TargetRankRec();
                item.patternFrequency = 1;
                addReference(pageId, item);
                patternMap.put(key, item);
            } else {
                item.patternFrequency += 1;
                addReference(pageId, item);
            }
        }
    }

    /**
     * Records each entity found on page pid in neMap and returns their cleaned names for
     * mergePattern. A null map gives an empty list.
     */
    private List<String> extractNE(Map<String, List<NamedEntity>> ens, int pid) throws IOException, SQLException, ClassNotFoundException, Exception, UnsupportedEncodingException {
        List<String> keys = new ArrayList<String>(32);
        if (ens == null)
            return keys;
        for (Iterator<String> i = ens.keySet().iterator(); i.hasNext(); ) {
            String type = i.next();
            for (Iterator<NamedEntity> j = ens.get(type).iterator(); j.hasNext(); ) {
                NamedEntity name = j.next();
                String key = name.getName().trim();
                if (!KwCleaner.checkIsValid(key, "utf8"))
                    continue;
                key = KwCleaner.clean(key);
                // The name is listed even when processNE then ignores its type, so it still
                // suppresses a matching pattern.
                keys.add(key);
                processNE(pid, type, name, key);
            }
        }
        return keys;
    }

    private void processNE(int pageId, String neType, NamedEntity ne, String singularKey) throws Exception {
        // Entity types with no mapping are not recorded.
        Integer typeId = typeMapping.get(neType);
        if (typeId == null)
            return;
        NERec item = neMap.get(singularKey);
        if (item == null) {
            // A person gets a PersonRec whose gender is read from the entity's features at the
            // first sighting only; later sightings do not change it.
            if (typeId.intValue() == NamedEntityType.PERSON) {
                PersonRec person = new PersonRec();
                person.gender = (String) ne.getFeatureMap().get("gender");
                item = person;
            } else
                item = new NERec();
            if (explain)
                System.out.println("type: ==>" + neType + " id: [ "
                        + typeId + "]"
                        + singularKey + " ==>"
                        + "pageId: " + pageId);
            item.neFrequency = 1;
            addNEReference(pageId, item, typeId);
            neMap.put(singularKey, item);
        } else {
            item.neFrequency += 1;
            addNEReference(pageId, item, typeId);
        }
        // type is combined with OR, so an entity seen under several mapped types keeps all of
        // their bits.
        item.type |= typeId.intValue();
    }

    /**
     * Case-folds the entity map the same way reducePattern does for patterns, using neFrequency as
     * the count.
     */
    private Map<String, NERec> reduceNE(Map<String, NERec> map) {
        Map<String, NERec> reduced = new HashMap<String, NERec>(map.size());
        for (Iterator<Entry<String, NERec>> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            Entry<String, NERec> entry = iterator.next();
            String key = entry.getKey();
            NERec rec = entry.getValue();
            NERec item = reduced.get(key.toLowerCase());
            if (item == null) {
                rec.maxFreqPerPage = rec.neFrequency;
                rec.present = key;
                reduced.put(key.toLowerCase(), rec);
            } else {
                item.neFrequency += rec.neFrequency;
                if (item.maxFreqPerPage < rec.neFrequency) {
                    item.maxFreqPerPage = rec.neFrequency;
                    item.present = rec.present == null ? key : rec.present;
                }
                item.drainPageFrom(rec);
            }
            iterator.remove();
        }
        return reduced;
    }

    /**
     * Counts one occurrence on pageId, creating the page record with frequency 1 the first time
     * the page is seen.
     */
    protected void addReference(int pageId, TargetRankRec item) {
        PageRec pr = item.refPages.get(pageId);
        if (pr == null) {
            pr = new PageRec();
            pr.frequency = 1;
            pr.pageId = pageId;
            item.refPages.put(pageId, pr);
        } else
            pr.frequency += 1;
    }

    /**
     * Works like addReference for entity pages, but also ORs the entity type into the page record
     * so the page keeps every type the name had there.
     */
    protected void addNEReference(int pageId, NERec item, int type) {
        PageRec pr = item.nePages.get(pageId);
        if (pr == null) {
            pr = new PageRec();
            pr.frequency = 1;
            pr.pageId = pageId;
            item.nePages.put(pageId, pr);
        } else
            pr.frequency += 1;
        pr.type |= type;
    }

    /**
     * Same steps as feed: extract the patterns, gather the entities and merge, with every failure
     * printed and swallowed.
     */
    public void doPattern(Result result) {
        try {
            List<String> keys = extractPattern(new StringReader(result.getTaggedText()));
            List<String> nes = extractNE(result.getNEMap(), result.getId());
            mergePattern(result.getId(), keys, nes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress bookkeeping for calculte: map sizes captured between stages, and flags set as each
     * stage completes.
     */
    private int patternCount = 0;
    private int neCount = 0;
    private int reducedPatternCount = 0;
    private boolean reduceOK;
    private boolean neMapOK;
    private boolean mergeOK;

    /**
     * In-memory alternative to run that saves nothing and uses fixed thresholds 1, 1 and 3 instead
     * of the configured ones. Every entity with a page survives, and so does every pattern whose
     * key has at least three characters.
     */
    public Map<String, TargetRankRec> calculte() {
        // All three counts start at the raw pattern size so progress has a denominator before the
        // later stages fill them in.
        patternCount = reducedPatternCount = neCount = patternMap.size();
        patternMap = reducePattern(patternMap);
        reduceOK = true;
        reducedPatternCount = patternMap.size();
        // neCount first holds the size before reduction, which progress uses while reduceNE drains
        // neMap. It is then replaced by the reduced size, which is used during the merge.
        neCount = neMap.size();
        neMap = reduceNE(neMap);
        neMapOK = true;
        neCount = neMap.size();
        mergeNEtoPattern(1, 1, 3);
        mergeOK = true;
        return patternMap;
    }

    /**
     * typeMapping is this pool's own copy, so clearing it here affects no other pool.
     */
    public void destory() {
        patternMap.clear();
        neMap.clear();
        if (typeMapping != null)
            typeMapping.clear();
        if (htm != null)
            htm.reset();
    }

    /**
     * Clears the counts so the pool can be fed again; unlike destory, it keeps typeMapping.
     */
    public void reset() {
        patternMap.clear();
        neMap.clear();
        if (htm != null)
            htm.reset();
    }

    /**
     * Estimates calculte's progress from how many entries have been drained from the map being
     * processed, weighting each stage by map size. For example, with 100 patterns before reduction
     * ends, total is 400; if 50 entries are left in patternMap, the result is 50/400 = 0.125.
     */
    public double progress() {
        double total = patternCount * 4.0;
        if (reduceOK) {
            total = patternCount + reducedPatternCount * 3.0;
            if (neMapOK) {
                // During the merge, neMap shrinks from neCount to zero, which adds up to neCount
                // more to the numerator.
                total = patternCount + reducedPatternCount + neCount * 2.0;
                if (mergeOK)
                    return 1.0;
                else
                    return (patternCount + neCount + (neCount - neMap.size())) / total;
            } else
                return (patternCount + (neCount - neMap.size())) / total;
        } else {
            return ((patternCount - patternMap.size()) / total);
        }
    }
}
