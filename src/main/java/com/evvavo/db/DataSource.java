/*
 * Reads a UTF-8 properties file into a new DBUtils, then passes its driver, url, username and
 * password entries to setDB and returns it.
 */
package com.evvavo.db;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Properties;

public class DataSource {
	public static void main(String[] args) throws SQLException {

	}


	public static DBUtils parse(String conf) throws Exception{
		Properties pro = new Properties();
		// The reader is closed in finally even when load fails; a key missing from the file
		// reaches setDB as null.
		InputStreamReader in = new InputStreamReader(new FileInputStream(conf),"utf-8");
		try{
			pro.load(in);
		}finally{
			in.close();
		}
		DBUtils db = new DBUtils(pro);
		String url = pro.getProperty("url");
		String dr = pro.getProperty("driver");
		String username = pro.getProperty("username");
		String password = pro.getProperty("password");
		db.setDB(dr, url, username, password);
		return db;
	}

}
