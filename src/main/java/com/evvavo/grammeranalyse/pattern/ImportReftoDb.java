/*
 * Bulk-loads a serialized reference map into the kw_ref table as keyword and frequency pairs. The
 * first argument names the data source. Keys are disabled during the inserts, the batch is
 * committed, and then the keys are enabled again.
 */
package com.evvavo.grammeranalyse.pattern;

import com.evvavo.data.RankRec;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;
import com.evvavo.db.MySQLProxy;

import java.util.Map;

public class ImportReftoDb {
	public static void main(String[] args) throws Exception{
		int argc=0;
		int maxTermlen=200;
		DBUtils db = DataSource.parse(args[argc++]);
		Map<String,RankRec> ref=MappingLoader.loadReference("./taggedRefPageContent.map");
		MySQLProxy proxy=new MySQLProxy(db,db.getCon().getCatalog(),"kw_ref");
		proxy.setColumns(new String[]{"kw","freq"});
		proxy.disableKeys();
		
		
		for(RankRec rec:ref.values()){
			// The limit is checked on the untrimmed text, so a term whose padding pushes it past
			// 200 characters is skipped even if its trimmed form would fit.
			if(rec.present.length()>maxTermlen) continue;
			proxy.insert(new Object[]{rec.present.trim(),rec.frequency});
		}
		proxy.commit();
		proxy.enableKeys();
	}
}
