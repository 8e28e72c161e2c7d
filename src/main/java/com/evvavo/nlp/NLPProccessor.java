/*
 * Runs a batch pipeline over a list of page texts: settings come from the database configuration,
 * each page is indexed and tagged, and tagging results feed a keyword pattern pool whose output is
 * exported, filtered for stop words and weighted in the database. When POS tagging is enabled it
 * also compares keywords against a reference map and generates relations from the page index,
 * swapping the rebuilt candidate tables into the per-user table names. Progress is published
 * through a static status string. A page's position in the input list is its document id in every
 * step.
 */
package com.evvavo.nlp;

import com.evvavo.data.RankRec;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.grammeranalyse.filter.EnglishFilter;
import com.evvavo.grammeranalyse.pattern.ExportUtil;
import com.evvavo.grammeranalyse.pattern.MappingLoader;
import com.evvavo.grammeranalyse.single.Result;
import com.evvavo.grammeranalyse.stopword.StopWord;
import com.evvavo.grammeranalyse.stopword.generateRel.FinalWeight;
import com.evvavo.relation.impl.pro.RelationPro;
import com.evvavo.relation.index.PageTextIndexWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NLPProccessor {
	/**
	 * Static, so status() reports whatever the most recent process call last set; it reads "idle
	 * ..." before any run.
	 */
	private static String stat = "idle ...";
	public static String status() {
		return stat;
	}
	
	/**
	 * The configuration must provide svmBin, gateHome, enableNE and enablePOS;
	 * Boolean.parseBoolean treats any value other than "true" (case ignored) as false, so a
	 * missing flag disables that feature.
	 */
	public static void process(List<String> pages, String conf) throws Exception {
		stat = "initializing ...";
		DBUtils db = DataSource.parse(conf);
		String svmBin = db.getProperty("svmBin");
		String gateHome = db.getProperty("gateHome");
		boolean enableNE = Boolean.parseBoolean(db.getProperty("enableNE"));
		boolean enablePOS = Boolean.parseBoolean(db.getProperty("enablePOS"));

		stat = "initializing utilities ...";
		Tagger tagger = new Tagger(enableNE, enablePOS, new EnglishFilter(), svmBin, gateHome);
        TargetPatternPool targets = new TargetPatternPool();
        
        // The timestamp suffix gives each run a new index directory; the path is handed to
        // RelationPro later, so the index must still exist when relations are generated.
        String indexPath = "page_text_index_" + System.currentTimeMillis();  
        PageTextIndexWriter iwriter = new PageTextIndexWriter(indexPath);  
        
        Collection<Integer> docIds = new ArrayList<Integer>(pages.size());
        
        // The loop index i is the page id for the index, the tagger and docIds. For example, the
        // third page is id 2 everywhere. docIds also keeps pages the tagger rejected, while only
        // non-null results reach the pattern pool.
        for (int i = 0; i<pages.size(); i++) {
        	iwriter.index(pages.get(i), i);
    		
        	Result res = tagger.doTag(pages.get(i), i);
       		docIds.add(i);
    		
        	if (res != null) {
        		targets.feed(res);
        	}
        	
            stat = "feeding " + i + "/" + pages.size();
        	System.out.println(stat);
        }
        
        // The writer is closed before any later step reads the index through its path.
        iwriter.close();  
        
        stat = "extracting keyword patterns ...";
        // This map is shared: MappingLoader and ExportUtil both read it before it is cleared after
        // export.
        Map<String, TargetRankRec> target = targets.run();
        tagger.destory();
    	
		// One timestamp serves as the backup suffix for every table this run renames, so the
		// backups of one run can be matched together.
		long seq = System.currentTimeMillis();
		// The old table is kept under a suffixed name and an empty one with a unique key on
		// keyword, type, user and property name takes its place.
		db.execute("rename table keyword_type_property to keyword_type_property_"+seq+";");
		db.execute("CREATE TABLE `keyword_type_property` (" + 
				"  `id` int(11) NOT NULL auto_increment," + 
				"  `keyword_id` int(11) NOT NULL," + 
				"  `type_id` int(11) NOT NULL," + 
				"  `user_id` int(11) NOT NULL," + 
				"  `property_name` varchar(100) NOT NULL," + 
				"  `property_value` varchar(100) NOT NULL," + 
				"  PRIMARY KEY  (`id`)," + 
				"  UNIQUE KEY `unique` (`keyword_id`,`type_id`,`user_id`,`property_name`)" + 
				") ENGINE=MyISAM AUTO_INCREMENT=1 DEFAULT CHARSET=utf8;");
    	MappingLoader loader =new MappingLoader();
    	loader.setTarget(target);
        // The reference comparison only runs with POS enabled. The reference map is read from the
        // working directory and cleared after compute to release it before saving.
        if (enablePOS) {
            stat = "loading reference page ...";
        	Map<String, RankRec> ref = MappingLoader.loadReference("./taggedRefPageContent.map");
        	loader.setRef(ref);
        	
        	loader.compute();
        	ref.clear();
        	
        	stat = "saving result to map ...";
        	System.out.println(stat);
        	
        	loader.saveResult("./result.map");
        }
    	
        stat = "saving result to db ...";
    	System.out.println(stat);
    	
    	// Export runs whether or not POS is enabled. The order that follows is stop words first,
    	// then candidate relations, then final weights.
    	ExportUtil.toResult(db, target);
    	target.clear();
    	
    	stat = "processing stop words ...";
    	System.out.println(stat);
    	
    	StopWord.stopWord(db);

    	System.out.println("gen cand to db ...");
    	StopWord.genCandRel(db);
    	
    	stat = "generating final weight result to db ...";
    	System.out.println(stat);
    	
    	FinalWeight.genKwfinalWeight2(db);

		// Relation generation needs POS output, so non-POS runs stop here, closing the database
		// connection.
		if (!enablePOS) {
			db.close();
			return;
		}
    	
    	// Map files left in the working directory are removed before relations are generated.
    	new File("./kw.map").delete();
    	new File("./docs.map").delete();
    	new File("./itt.map").delete();
    	new File("./itt.map").delete();
    	
        stat = "generating relations ...";
    	new RelationPro(indexPath, db).run(docIds);

    	// The user id is fixed at 1, so the tables involved are new_rel_user_1 and kw_user_1.
    	int uid = 1;
    	// The current user tables are backed up with the run suffix first, so the freshly built
    	// rel_cand and kw_cand_rel can take their names. Only then are the candidate names free to
    	// be created again, empty, for the next run.
    	db.execute("rename table new_rel_user_"+uid+" to new_rel_user_"+uid+"_"+seq+", kw_user_"+uid+" to kw_user_"+uid+"_"+seq+";");
    	db.execute("rename table rel_cand to new_rel_user_"+uid+", kw_cand_rel to kw_user_"+uid+";");
    	
    	db.execute("CREATE TABLE `rel_cand` (" + 
    			"  `id` int(11) NOT NULL auto_increment," + 
    			"  `source_id` int(11) NOT NULL," + 
    			"  `target_id` int(11) NOT NULL," + 
    			"  `target_name` varchar(255) NOT NULL," + 
    			"  `target_type_id` tinyint(4) NOT NULL," + 
    			"  `type` char(1) NOT NULL," + 
    			"  `weight` decimal(40,30) NOT NULL," + 
    			"  `add_type` char(1) NOT NULL," + 
    			"  `add_time` bigint(13) NOT NULL default '0'," + 
    			"  `description` text," + 
    			"  `common_doc` int(11) NOT NULL," + 
    			"  `common_win` int(11) NOT NULL," + 
    			"  PRIMARY KEY  (`id`)," + 
    			"  KEY `target_id` (`target_id`)," + 
    			"  KEY `source_id` (`source_id`)" + 
    			") ENGINE=MyISAM AUTO_INCREMENT=1 DEFAULT CHARSET=utf8;");
    	
    	db.execute("CREATE TABLE `kw_cand_rel` (" + 
    			"  `kw_id` int(11) NOT NULL auto_increment," + 
    			"  `kw` varchar(255) NOT NULL," + 
    			"  `kw_weight` decimal(40,30) NOT NULL default '0.000000000000000000000000000000'," + 
    			"  `kw_doc_freq` int(11) NOT NULL default '0'," + 
    			"  `kw_term_freq` int(11) NOT NULL default '0'," + 
    			"  `kw_ref_page` longtext," + 
    			"  `kw_descr` text," + 
    			"  `kw_optype` int(11) default NULL," + 
    			"  `kw_addtype` char(1) NOT NULL default 'a'," + 
    			"  `kw_addtime` timestamp NOT NULL default CURRENT_TIMESTAMP," + 
    			"  `kw_final_weight` int(11) NOT NULL default '-1'," + 
    			"  `kw_source` varchar(100) default NULL," + 
    			"  `kw_used` int(2) default '0'," + 
    			"  `in_dict` int(2) default '0'," + 
    			"  `default_type_id` int(11) NOT NULL default '0'," + 
    			"  `pattern_freq` int(11) NOT NULL default '0'," + 
    			"  `ne_freq` int(11) NOT NULL default '0'," + 
    			"  `ne_ref_page` longtext," + 
    			"  `ne_doc_freq` int(11) NOT NULL default '0'," + 
    			"  PRIMARY KEY  (`kw_id`,`kw_addtype`)," + 
    			"  KEY `kw` (`kw`)," + 
    			"  KEY `kw_weight` (`kw_weight`)," + 
    			"  KEY `kw_doc_freq` (`kw_doc_freq`)," + 
    			"  KEY `kw_term_freq` (`kw_term_freq`)," + 
    			"  KEY `kw_optype` (`kw_optype`)," + 
    			"  " + 
    			"  KEY `kw_addtime` (`kw_addtime`)," + 
    			"  KEY `kw_final_weight` (`kw_final_weight`)," + 
    			"  KEY `type_id` (`default_type_id`)" + 
    			") ENGINE=MyISAM AUTO_INCREMENT=1 DEFAULT CHARSET=utf8;");

    	// Tables are flushed so the renamed and recreated MyISAM tables are written out before the
    	// connection closes.
    	db.execute("flush tables;");
    	
    	db.close();
	}
}
