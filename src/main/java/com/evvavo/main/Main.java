/*
 * Runs the keyword pipeline from one command line. It builds the target map either from the
 * database or from a map file, and with enablePOS it also scores that map against a tagged
 * reference map and saves the result. It then exports the target to the database, tags stop words,
 * fills kw_cand_rel and assigns final weights, in that order, each step reading the tables the
 * step before wrote. Only with enablePOS does it then delete cached map files and run RelationPro
 * over page_text_index.
 */
package com.evvavo.main;

import com.evvavo.data.RankRec;
import com.evvavo.data.TargetRankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.grammeranalyse.pattern.ExportUtil;
import com.evvavo.grammeranalyse.pattern.MappingLoader;
import com.evvavo.grammeranalyse.pattern.TargetPattern;
import com.evvavo.grammeranalyse.stopword.StopWord;
import com.evvavo.grammeranalyse.stopword.generateRel.FinalWeight;
import com.evvavo.relation.impl.pro.RelationPro;

import java.io.File;
import java.util.Map;

public class Main {
	private static void usage()
	{
		System.out.println("Usage:");
		System.out.println("java "+Main.class.getName()+" propertyfile -loadfrom [db|map mapFile]");
	}
	public static void main(String[] args) {
		// Three arguments are the minimum; the "map" source also needs a fourth, the map file
		// path.
		if (args.length <3)
		{
			usage();
			System.exit(1);
		}
		try {
			int argc=0;
			DBUtils db=DataSource.parse(args[argc++]);
			// This flag is read only to move past it; the source is chosen by the value after it.
			String loadFrom=args[argc++];
			String loadFromV=args[argc++];
			
			MappingLoader loader = new MappingLoader();
			Map<String, TargetRankRec> target = null;
			// The source name is matched ignoring case.
			if ("db".equalsIgnoreCase(loadFromV))
			{
				target = new TargetPattern(db).run(); // via database
			}
			else if ("map".equalsIgnoreCase(loadFromV))
			{
				target = MappingLoader.loadTarget(args[argc++]); 			// via map
			}
			loader.setTarget(target);

			// Both switches come from the same property file; any value other than "true" in any
			// case parses to false.
			boolean enableNE=Boolean.parseBoolean(db.getProperty("enableNE"));				
			boolean enablePOS=Boolean.parseBoolean(db.getProperty("enablePOS"));

			
			System.out.println("enableNE: "+enableNE+" enablePOS: "+enablePOS);			
			if (enablePOS)
			{
				Map<String, RankRec> ref=MappingLoader.loadReference("./taggedRefPageContent.map");
				loader.setRef(ref);
			
				loader.compute();
				
				// The reference map is not used after compute, so it is emptied before saving.
				ref.clear();
				System.out.println("saving result to map...");
				loader.saveResult("./result.map");	
			}
		
			System.out.println("saving result to db...");
			ExportUtil.toResult(db, target);
			// clear target
			target.clear();

			
			System.out.println("stop word...");
			// These three calls must stay in this order, since genCandRel filters on stop-word
			// tags and the final weights are computed over kw_cand_rel.
			StopWord.stopWord(db);
			
			System.out.println("gen cand to db...");
			StopWord.genCandRel(db);
			
			System.out.println("gen final wei result to db...");
			FinalWeight.genKwfinalWeight2(db);
			// Without POS the run ends after final weights, and RelationPro is never run.
			if (!enablePOS)
				return;
			
			// Relative paths, so the files removed are those in the working directory.
			new File("./kw.map").delete();
			new File("./docs.map").delete();
			new File("./itt.map").delete();
			new File("./itt.map").delete();

			new RelationPro("page_text_index",db).run(null);
		
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	
	}
}
