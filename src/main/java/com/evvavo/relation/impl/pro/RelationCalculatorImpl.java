/*
 * Computes weighted relations between one query keyword and a pool of keywords loaded from the
 * database, using a Lucene page-text index. calculate loads the keyword pool for the user and
 * fetches the pages that contain the keyword. It then gets per-pair Contribute records from
 * Utils.computeContribute and turns each pair with a positive weight into a RelationEntry oriented
 * away from the query keyword. One index reader, opened in the constructor, is shared by calculate
 * and docNum. clear and destory close it, and reset opens a new one from the stored indexPath.
 */
package com.evvavo.relation.impl.pro;

import com.evvavo.data.KwRec;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.relation.impl.Contribute;
import com.evvavo.relation.impl.KeywordPool;
import com.evvavo.relation.impl.RelationEntry;
import com.evvavo.relation.impl.Utils;
import com.evvavo.relation.index.PageTextIndexReader;
import com.evvavo.util.Profiler;

import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于计算强关联
 * 
 */
public final class RelationCalculatorImpl implements RelationCalculator {
    private Log log = LogFactory.getLog(getClass());
    private Connection con;

    private PageTextIndexReader pageTextIndexer;
    private String indexPath;

    /**
     * calculate passes recSize * 4, that is 8000, to KeywordPool.preLoadKeywords.
     */
    private static int recSize = 2000;
    /**
     * Used by gen to stamp each entry with its creation time.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static void usage() {
        System.out.println("Usage:");
        System.out.println("java " + RelationCalculatorImpl.class.getName() + " propertyfile");
    }

    /**
     * Needs the property file path as its first argument; without it, prints usage and exits with
     * status 1.
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            usage();
            System.exit(1);
        }
        try {
            DBUtils db = DataSource.parse(args[0]);

            Profiler p = new Profiler();
            p.start();
            RelationCalculatorImpl r = new RelationCalculatorImpl("page_text_index", db.getCon());
            String kw = "Bank";
            List<RelationEntry> result = r.calculate(kw, 1);
            long used = p.stop();
            for (RelationEntry e : result) {
                System.out.println(e.getFrom() + "===>" + e.getTo());
            }

            // Closes the index reader once the sample run has finished with it.
            r.clear();
            System.out.println("Relation size: " + result.size());
            System.out.println("Time used: " + used / 1000);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void clear() throws IOException {
        this.pageTextIndexer.close();
    }

    /**
     * Keeps indexPath so that reset can open a new reader on the same index later.
     */
    public RelationCalculatorImpl(String indexPath, Connection con) throws IOException {
        this.pageTextIndexer = new PageTextIndexReader(indexPath);
        this.con = con;
        this.indexPath = indexPath;
    }

    /**
     * Any Throwable from loading, searching or weighting reaches the caller as a
     * RelationCalculatorException.
     */
    public List<RelationEntry> calculate(String kw, int userId) throws RelationCalculatorException {
        try {
            TreeSet<KwRec> ts = KeywordPool.preLoadKeywords(con, userId, recSize * 4);
            List<Integer> docIds = pageTextIndexer.getRefPages(kw);
            // No page contains the keyword, so the pool is released and an empty list is returned
            // without computing contributions.
            if (docIds.size() == 0) {
                ts.clear();
                return new ArrayList<RelationEntry>(0);
            }

            Map<String, Contribute> contrib = Utils.computeContribute(ts, docIds, kw, pageTextIndexer);
            // The keyword pool is no longer needed once contributions exist, so it is emptied
            // before the weighting loop.
            ts.clear();
            try {
                List<RelationEntry> res = new ArrayList<RelationEntry>(contrib.values().size());

                Iterator<Contribute> contributes = contrib.values().iterator();
                while (contributes.hasNext()) {
                    Contribute contribute = contributes.next();
                    KwRec kw1 = contribute.kw1;
                    KwRec kw2 = contribute.kw2;

                    int fx = kw1.kw_term_freq;
                    int fy = kw2.kw_term_freq;
                    double a = contribute.contribute;
                    // One factor is widened to long before multiplying; for fx = fy = 100000 the
                    // product 10^10 would overflow int.
                    long b = fx * (long) fy;
                    // The weight is the contribution divided by the product of both term
                    // frequencies, for example a = 6, fx = 3, fy = 4 gives 0.5. A zero product or
                    // a zero contribution yields 0 instead of dividing.
                    double weight = (b != 0 && a != 0) ? a / b : 0;
                    if (weight > 0) {
                        try {
                            int common_doc = Utils.getCommonDoc(kw1, kw2);
                            res.add(gen(contribute, weight, common_doc, kw));
                        } catch (Throwable e) {
                            log.error("error: " + e.getMessage() + " task.kw: " + kw1.kw + " rel.kw: " + kw2.kw
                                    + " weight: " + weight);
                        }
                    } else {
                        // Pairs whose weight is zero or negative are logged and left out of the
                        // result.
                        log.fatal("fx:" + fx + " fy:" + fy + " contrib:" + a + " weight:" + weight);
                    }

                    // Each processed pair is removed through the iterator, so the map shrinks as
                    // the loop runs.
                    contributes.remove();
                }

                return res;
            } finally {
                // Empties the contribution map even when the loop throws.
                contrib.clear();
            }
        } catch (Throwable e) {
            throw new RelationCalculatorException(e);
        }
    }

    /**
     * The side whose keyword string equals kw exactly (case-sensitive) becomes from. If kw1 does
     * not match, kw2 is taken as from, even when neither side matches.
     */
    private RelationEntry gen(Contribute contribute, double weight, int common_doc, String kw) {
        RelationEntry re = new RelationEntry();
        boolean kw1Isfrom = contribute.kw1.kw.equals(kw);
        KwRec from = kw1Isfrom ? contribute.kw1 : contribute.kw2;
        KwRec to = kw1Isfrom ? contribute.kw2 : contribute.kw1;

        re.setFrom(from.kw);
        re.setFromId(from.id);
        re.setFromType(from.type);

        re.setTo(to.kw);
        re.setToId(to.id);
        re.setToType(to.type);

        // Every generated entry gets the fixed type "R" and add type "a".
        re.setType("R");
        re.setWeight(weight);
        re.setAddtype("a");
        re.setDate(sdf.format(new Date()));
        re.setCommonDoc(common_doc);
        re.setCommonWin(contribute.common_win);
        return re;
    }

    /**
     * Runs the same phrase search as calculate and returns only the number of matching pages.
     */
    public int docNum(String kw) throws RelationCalculatorException {
        try {
            return this.pageTextIndexer.getRefPages(kw).size();
        } catch (Throwable e) {
            throw new RelationCalculatorException(e);
        }
    }

    /**
     * Close errors are printed here, not thrown.
     */
    public void destory() {
        try {
            this.pageTextIndexer.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the field with a freshly opened reader at the stored indexPath.
     */
    public void reset() throws Exception {
        pageTextIndexer = new PageTextIndexReader(this.indexPath);
    }
}
