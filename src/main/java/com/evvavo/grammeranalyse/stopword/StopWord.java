/*
 * Marks stop words in the keyword candidate table and builds the reduced candidate table from what
 * is left, all through SQL run on a DBUtils built from a property file. stopWord requires a
 * non-empty sw_list and tags matching kw_cand_all rows. genCandRel copies only untagged rows into
 * kw_cand_rel, so it depends on stopWord having run first, as Main does. get reads the same stop
 * words into a lower-cased set over a plain JDBC connection.
 */
package com.evvavo.grammeranalyse.stopword;

import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class StopWord {
	private static void usage()
	{
		System.out.println("Usage:");
		System.out.println("java "+StopWord.class.getName()+" propertyfile");
	}
	public static void main(String[] args) {
		if (args.length <1)
		{
			usage();
			System.exit(1);
		}
		try {
			DBUtils db=DataSource.parse(args[0]);
			
			stopWord(db);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

	}
	public static void stopWord(DBUtils db) throws SQLException {

		
		ResultSet rs=db.executeQuery("select count(*) as cnt from sw_list");
		// If no count row comes back the check is skipped; a zero count aborts before kw_cand_all
		// is touched.
		if (rs.next())
		{
			if (rs.getInt("cnt")==0)
			{
				rs.close();
				throw new IllegalStateException("stop word must not be empty");
			}
		}	
		// The 'stop word' tag gives these rows a non-null kw_descr, which genCandRel's "kw_descr
		// is null" filter relies on to leave them out.
		db.execute("update kw_cand_all set kw_descr='stop word' where kw in (select distinct sw from sw_list)");
	}
	
	public static void genCandRel(DBUtils db) throws SQLException {

		// Emptying the table first keeps repeated runs from stacking duplicate rows.
		db.execute("truncate kw_cand_rel");
		ResultSet rs=db.executeQuery("select count(*) as cnt from kw_cand_all");
		if (rs.next())
		{
			if (rs.getInt("cnt")==0)
			{
				rs.close();
				throw new IllegalStateException("kw_cand_all must not be empty");
			}
		}		
		db.execute("insert into kw_cand_rel select * from kw_cand_all where kw_descr is null order by kw_doc_freq*kw_weight desc limit 20000");
		// A second pass adds untagged rows with a non-zero default_type_id that missed the top
		// 20000; "not in" stops a row from being copied twice.
		db.execute("insert into kw_cand_rel select * from kw_cand_all where kw_descr is null and default_type_id !=0 and kw not in (select kw from kw_cand_rel)" );
	}
	
	
	public static Set<String> get(Connection conn) throws SQLException {
		PreparedStatement getstopwords=conn.prepareStatement("select distinct sw from sw_list");
		Set<String> set =new HashSet<String>(1024);
		
		ResultSet rs=getstopwords.executeQuery();
		while (rs.next())
		{
			// Lower-casing folds words that differ only in case into one set entry.
			set.add(rs.getString(1).toLowerCase());
		}
		rs.close();
		getstopwords.close();
		return set;
	}
}
