/*
 * Command-line tool that reads the properties file named by its first argument. It marks
 * construction_dict keywords that also appear in en_2000 as stop=1 and all others 0. It then
 * writes the non-stop keywords with positive kwfq as kw:kwfq:descfq lines to construction.dict,
 * ordered by kwfq*log(descfq) descending. Every en_2000 keyword goes to en_2000.dict; both files
 * are under src/main/resources relative to the working directory.
 */
package com.evvavo.domain;

import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class DictGenFromDB {
	public static void main(String[] args) throws Exception {
		// closed at the end: a DBUtils closes its connection when it is collected
		DBUtils db = DataSource.parse(args[0]);
		Connection con = db.getCon();
		Statement stat = con.createStatement();
		// Resetting every row first clears the stop mark of words no longer in en_2000.
		stat.execute("update construction_dict set stop=0");
		stat.execute("update construction_dict set stop=1 where kw in (select kw from en_2000)");
		ResultSet rs = stat.executeQuery("select * from construction_dict where kwfq>0 and stop =0 order by kwfq*log(descfq) desc");
		PrintStream bw =  new PrintStream(new FileOutputStream("./src/main/resources/com/evvavo/domain/construction.dict"),true,"utf8");
		while(rs.next()){
			String kw = rs.getString("kw");
			String kwfq = rs.getString("kwfq");
			String descrfq = rs.getString("descfq");
			if(kw.length()>0){
				bw.println(kw+":"+kwfq+":"+descrfq);
			}
		}
		bw.close();
		rs = stat.executeQuery("select * from en_2000");
		bw =  new PrintStream(new FileOutputStream("./src/main/resources/com/evvavo/domain/en_2000.dict"),true,"utf8");
		while(rs.next()){
			String kw = rs.getString("kw");
			if(kw.length()>0){
				bw.println(kw);
			}
		}
		bw.close();
		db.close();
	}
}
