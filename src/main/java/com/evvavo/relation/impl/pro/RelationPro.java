/*
 * Batch job that computes relations among all preloaded keywords over a set of pages and
 * bulk-loads them into the rel_cand table. run loads the keyword pool with user id -1 and takes
 * the given page ids, or preloads them when the argument is null. It then computes pair
 * contributions and empties rel_cand. Through a MySQLProxy with keys disabled, it writes two
 * mirrored rows for each pair with a positive weight. Commit and re-enabling keys happen in a
 * finally block. The index reader opened in the constructor is released by close.
 */
package com.evvavo.relation.impl.pro;

import com.evvavo.data.KwRec;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.db.MySQLProxy;
import com.evvavo.relation.impl.Contribute;
import com.evvavo.relation.impl.IndexUtil;
import com.evvavo.relation.impl.KeywordPool;
import com.evvavo.relation.impl.Utils;
import com.evvavo.relation.index.PageTextIndexReader;
import com.evvavo.util.DateParser;
import com.evvavo.util.Profiler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public final class RelationPro {
    private DBUtils db;
    /**
     * run passes recSize * 4 (8000) when loading keywords and recSize (2000) when preloading page
     * ids.
     */
    private static int recSize = 2000;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private PageTextIndexReader pageTextIndexer;

    private static void usage() {
        System.out.println("Usage:");
        System.out.println("java " + RelationPro.class.getName() + " propertyfile");
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            usage();
            System.exit(1);
        }
        try {
            DBUtils db = DataSource.parse(args[0]);
            RelationPro r = new RelationPro("page_text_index", db);
            // A null collection makes run preload the page ids itself.
            r.run(null);
            r.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void close() throws IOException {
        this.pageTextIndexer.close();
    }

    public RelationPro(String indexPath, DBUtils db) throws IOException {
        this.db = db;
        this.pageTextIndexer = new PageTextIndexReader(indexPath);
    }

    /**
     * Every call truncates rel_cand first, so the table holds only this run's relations
     * afterwards.
     */
    public void run(Collection<Integer> docIds) throws Exception {
        Profiler prof = new Profiler();
        prof.start();
        TreeSet<KwRec> ts = KeywordPool.preLoadKeywords(db.getCon(), -1, recSize * 4);
        // Null means using the page ids returned by IndexUtil.preLoadDocsIds with recSize.
        docIds = (docIds == null) ? IndexUtil.preLoadDocsIds(db.getCon(), recSize) : docIds;

        System.out.println("Load Keyword OK! [" + ts.size() + "]");
        System.out.println("Load DocIds OK! [" + docIds.size() + "]");

        // Unlike RelationCalculatorImpl, no query keyword is passed here, so contributions cover
        // the pool against the given pages.
        Map<String, Contribute> contrib = Utils.computeContribute(ts, docIds, pageTextIndexer);
        ts.clear();
        System.out.println("Contribute Computing Complete!" + prof.restart() / 1000 + "s");
        // The catalog name is needed by MySQLProxy to address rel_cand.
        String dbName = db.getCon().getCatalog();

        db.execute("truncate rel_cand");
        MySQLProxy proxy = new MySQLProxy(db, dbName, "rel_cand");
        System.out.println("disable keys...");
        // Keys stay disabled during the mass insert and are re-enabled in the finally block below.
        proxy.disableKeys();
        System.out.println("Start Relation Importing!");
        try {
            Iterator<Contribute> contributes = contrib.values().iterator();
            while (contributes.hasNext()) {
                Contribute contribute = contributes.next();
                KwRec kw1 = contribute.kw1;
                KwRec kw2 = contribute.kw2;

                int fx = kw1.kw_term_freq;
                int fy = kw2.kw_term_freq;
                double a = contribute.contribute;
                // The product is formed in long and then widened to double; 50000 * 50000 = 2.5e9
                // would overflow int.
                double b = (long) fx * fy;
                // Same rule as in RelationCalculatorImpl: contribution over fx * fy, or 0 when
                // either side is zero.
                double weight = (b != 0 && a != 0) ? a / b : 0;
                if (weight > 0) {
                    try {
                        int common_doc = Utils.getCommonDoc(kw1, kw2);
                        save(proxy, contribute, weight, common_doc);
                    } catch (Throwable e) {
                        System.err.println("insert error: " + e.getMessage() + " task.kw: " + kw1.kw + " rel.kw: "
                                + kw2.kw + " weight: " + weight);
                    }

                }
                // Processed pairs are removed as the loop runs, shrinking the map during the
                // import.
                contributes.remove();
            }
        } finally {
            // These ten column names follow the same order as the values in each row built by
            // save.
            proxy.setColumns(new String[] { "source_id", "target_id", "target_name", "target_type_id", "type",
                    "weight", "add_type", "add_time", "common_doc", "common_win" });

            proxy.commit();
            System.out.println("enable keys, wait ...");
            proxy.enableKeys();

            System.out.println("Relation Import OK! Used Time: " + prof.stop() / 1000 + "s");
            contrib.clear();
        }
    }

    /**
     * Writes the pair in both directions, so each keyword is the source in one row and the target
     * in the other. Both rows share weight, common_doc and common_win.
     */
    private void save(MySQLProxy out, Contribute contribute, double weight, int common_doc) {
        Object[] insert1 = new Object[] { contribute.kw1.id, contribute.kw2.id, contribute.kw2.kw, contribute.kw2.type,

        "R", weight, "a", DateParser.getCurrentGMT().getTime(), common_doc, contribute.common_win };
        Object[] insert2 = new Object[] { contribute.kw2.id, contribute.kw1.id, contribute.kw1.kw, contribute.kw1.type,

        "R", weight, "a", DateParser.getCurrentGMT().getTime(), common_doc, contribute.common_win };
        out.insert(insert1);
        out.insert(insert2);
    }
}
