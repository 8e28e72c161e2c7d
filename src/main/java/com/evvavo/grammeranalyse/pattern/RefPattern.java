/*
 * Builds a keyword frequency dictionary from tagged reference page content read from the database
 * in batches. run pulls records by offset, and process extracts keyword patterns from each record
 * with the inherited extractPattern, trims and validates them, and counts them in the shared map
 * field. On some batch boundaries, and once no records remain, reduce merges keys by their
 * singular lower-case form and saveMap writes the result to mapName. Subclasses can attach
 * per-page data to each count through addReference.
 */
package com.evvavo.grammeranalyse.pattern;

import com.evvavo.data.ITaggedPageContent;
import com.evvavo.data.RankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.grammeranalyse.cleaning.KwCleaner;
import com.evvavo.porterstemmer.Singular;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * get keywords pattern dictionary from tagged reference page content
 */
public class RefPattern extends WordPattern {

    /**
     * Shared between process, which adds counts, and run, which replaces it with the reduced copy;
     * it is not synchronized.
     */
    Map<String, RankRec> map = new HashMap<String, RankRec>(4096);
    private final DBUtils db;
    private int recSize = 0;
    private String mapName = "./taggedRefPageContent.map";

    protected static void usage() {
        System.out.println("Usage:");
        System.out.println("java class propertyfile");
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            usage();
            System.exit(1);
        }
        try {
            DBUtils db = DataSource.parse(args[0]);
            new RefPattern(db).run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public RefPattern(DBUtils db) {
        this.db = db;
        db.getProperties().list(System.out);
        // Batch size comes from the RecSize property, default 1000; a non-numeric value makes
        // Integer.valueOf throw and construction fail.
        this.recSize = Integer.valueOf(db.getProperty("RecSize", "1000"));
    }

    public Map<String, RankRec> run() {
        int segment = 0;
        List<ITaggedPageContent> lst = null;
        // on error, resume from the current segment
        while (true) {
            try {
                while (true) {
                    lst = db.queryTaggedRefPageContent(segment, recSize);
                    if (lst == null || lst.size() <= 0) {
                        break;
                    } else {
                        for (ITaggedPageContent obj : lst) {
                            process(obj);
                        }
                    }

                    // segment is a record offset, so this fires only when it lands exactly on a
                    // multiple of 20000: with recSize 1000 that is every 20 batches, while with
                    // recSize 3000 it is first reached at offset 60000.
                    if (segment != 0 && segment % 20000 == 0) {
                        // shorten the map to save memory
                        System.out.println("begin compress map, map size: "
                                + map.size());
                        map = reduce(map);
                        System.out.println("end compress map, map size: "
                                + map.size());
                        if (segment % 20000 == 0) {
                            System.out.println("start save map, map size: "
                                    + map.size());
                            saveMap(map, mapName);
                            System.out.println("end save map, map size: "
                                    + map.size());
                        }
                    }
                    System.out
                            .println("record size: " + lst.size() + " last id: "
                                    + segment);
                    // Advance by the rows actually returned, so a short last batch still moves the
                    // offset correctly.
                    segment = segment + lst.size();
                }
                System.out.println("no records, start mapping...");
                map = reduce(map);
                saveMap(map, mapName);
                return map;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * merge keys by their singular lower case form; entries are removed
     * from the given map
     *
     * @param map map to compress, emptied afterwards
     * @return the compressed map keyed by lower case
     */
    public static Map<String, RankRec> reduce(Map<String, RankRec> map) {
        // Sized to the input, because merging can only keep or lower the number of keys.
        Map<String, RankRec> reduced = new HashMap<String, RankRec>(
                map.size());

        // simple way, may cause RankRec data lost
        // copy in order to filter out duplicated items
        Iterator<Map.Entry<String, RankRec>> iterator = map.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, RankRec> entry = iterator.next();
            String key = entry.getKey();
            RankRec rec = entry.getValue();
            // singularize the key
            key = Singular.singular(key);

            // repeated keys, combine into the existing entry

            // use lower case to compare
            RankRec item = reduced.get(key.toLowerCase());
            // A new entry starts with the record's count as both its total and its largest single
            // contribution; its display form is the singularized key.
            if (item == null) {
                item = new RankRec();
                item.frequency = rec.frequency;
                item.maxFreqPerPage = rec.frequency;
                item.present = key;
                reduced.put(key.toLowerCase(), item);
            } else {
                // Counts of colliding keys add up; for example, contributions of 3 then 7 give
                // frequency 10 and raise maxFreqPerPage from 3 to 7, so the display form switches
                // to the later key.
                item.frequency = item.frequency + rec.frequency;
                // this key with high frequencies, change the mode key
                if (item.maxFreqPerPage < rec.frequency) {
                    item.maxFreqPerPage = rec.frequency;
                    // process never sets present, so entries counted there fall back to the
                    // singularized key.
                    item.present = rec.present == null ? key : rec.present;
                }
            }
            // Removing each consumed entry empties the caller's map as the reduced one fills.
            iterator.remove();
        }
        return reduced;
    }

    private void process(ITaggedPageContent content) {
        try {
            // The tagged blob is decoded as UTF-8 before pattern extraction.
            List<String> keys = extractPattern(new InputStreamReader(content
                    .getTaggedContent().getBinaryStream(), "utf-8"));
            if (keys == null || keys.size() == 0) {
                return;
            }
            for (String key : keys) {
                // trim before to do keep the map small
                key = key.trim();
                if (!KwCleaner.checkIsValid(key, "utf8")) {
                    continue;
                }

                // Every occurrence counts, including repeats of a key within the same page.
                RankRec item = map.get(key);
                if (item == null) {
                    item = new RankRec();
                    item.frequency = 1;
                    addReference(content, item);
                    map.put(key, item);
                } else {
                    item.frequency = item.frequency + 1;
                    addReference(content, item);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * hook for subclasses; does nothing here
     */
    protected void addReference(ITaggedPageContent content, RankRec item) {
    }
}
