/*
 * Fills in missing keyword ids on relation rows. It loads each candidate keyword with its id,
 * then, per keyword, sets from_id and to_id on relation rows whose endpoint text matches and whose
 * id is still 0.
 */
package com.evvavo.relation.id;

import com.evvavo.db.DBUtils;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class ID {
	private static String cand = "kw_cand_rel";
	private static String relcand = "rel_user_1";
	public static void run(DBUtils db) throws Exception{
		String selectKw = "select kw_id, kw from " + cand;
		// Keyed by keyword text, so when two rows share a keyword, the id read last wins.
		Map<String, Integer> kws = new HashMap<String, Integer>(4096);
		ResultSet rs = db.executeQuery(selectKw);
		while(rs.next()){
			kws.put(rs.getString(2), rs.getInt(1));
		}
		rs.close();
		int i=0;
		for(String kw : kws.keySet()){
			// keywords are embedded in a quoted SQL literal
			String quotedKw = kw.replace("'", "''");
			String sql1 = "update " + relcand
					+ " set from_id=" + kws.get(kw)
					+ " where rel_from='" + quotedKw + "' and from_id=0";
			String sql2 = "update " + relcand
					+ " set to_id=" + kws.get(kw)
					+ " where rel_to='" + quotedKw + "' and to_id=0;";
			db.execute(sql1);
			db.execute(sql2);
			System.out.println(i++ + " >> " + kw);
			// Pauses half a second per keyword, so 1,000 keywords take over 8 minutes.
			Thread.sleep(500);
		}
		System.out.println("end");
	}
}
