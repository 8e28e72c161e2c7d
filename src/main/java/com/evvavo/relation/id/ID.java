package com.evvavo.relation.id;

import com.evvavo.db.DBUtils;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class ID {
	private static String cand = "kw_cand_rel";
	private static String relcand = "rel_user_1";
	/**
	 * Sets from_id and to_id on rows whose rel_from or rel_to text matches a candidate keyword.
	 * Only rows still at 0 are changed, so a rerun leaves ids that are already set alone.
	 */
	public static void run(DBUtils db) throws Exception{
		String selectKw = new StringBuilder("select kw_id, kw from ").append(cand).toString();
		// Keyed by keyword text, so when two rows share a keyword, the id of the last row read
		// wins.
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
			String sql1 = new StringBuilder("update ").append(relcand)
					.append(" set from_id=").append(kws.get(kw))
					.append(" where rel_from='").append(quotedKw).append("' and from_id=0").toString();;
			String sql2 = new StringBuilder("update ").append(relcand)
					.append(" set to_id=").append(kws.get(kw))
					.append(" where rel_to='").append(quotedKw).append("' and to_id=0;").toString();
			db.execute(sql1);
			db.execute(sql2);
			System.out.println(new StringBuilder(String.valueOf(i++)).append(" >> ").append(kw).toString());
			// Pauses half a second per keyword, so 1000 keywords add about 500 seconds.
			Thread.sleep(500);
		}
		System.out.println("end");
	}
}
