/*
 * Bulk-loads rows into one table through a temporary file. Each insert appends one comma-separated
 * line to a randomly named .my file. commit then closes that file, runs a LOAD DATA INFILE
 * statement through the DBUtils and deletes the file. Calls go in this order: setColumns if
 * wanted, any number of inserts, then a single commit. After commit the state is CLOSED, and both
 * insert and a second commit throw IllegalStateException. The index, key and constraint methods
 * only forward this proxy's dbName.tableName to the matching DBUtils call.
 */
package com.evvavo.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.UUID;

public final class MySQLProxy {
	private final DBUtils db;
	private final File f;
	private final PrintWriter out;
	private final int OK = 0;
	private final int CLOSED = 1;
	private int state = OK;
	private final String dbName;
	private final String tableName ;
	private String columnFields = "";
	public MySQLProxy(DBUtils db,String dbName,String tableName) throws Exception{
		this.db = db;
		this.dbName = dbName;
		this.tableName = tableName;
		// The name is a UUID without dashes plus .my, relative to the working directory; its
		// absolute path is printed to stdout.
		f = new File(UUID.randomUUID().toString().replaceAll("-", "")+".my");
		out = new PrintWriter(new FileOutputStream(f));
		System.out.println(f.getAbsolutePath());
	}

	/**
	 * Null fields become empty text between commas; backslashes, commas and line breaks in a value
	 * are escaped with a backslash, which LOAD DATA reads back as the plain character.
	 */
	public void insert(Object[]fields){
		if(this.state == this.CLOSED){
			throw new IllegalStateException("proxy has already closed! you should invoke commit method after all insert!");
		}
		StringBuffer sql = new StringBuffer();
		for (Object field : fields) {
			if(field !=null){
				sql.append(field.toString().replace("\\", "\\\\").replace(",", "\\,").replace("\n", "\\n").replace("\r", "\\r"));
			}
			sql.append(",");
		}
		// Drops the trailing comma, so {"a,b", null, 3} becomes a\,b,,3; with an empty array there
		// is no comma and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		sql.deleteCharAt(sql.length()-1);
		out.println(sql.toString());
		out.flush();
	}

	public void commit() throws SQLException{
		if(this.state == this.CLOSED){
			throw new IllegalStateException("proxy has already commited!");
		}
		// The state changes before the file is closed or loaded, so even if loading fails a later
		// commit throws instead of retrying.
		this.state = this.CLOSED;
		out.flush();
		out.close();
		if(this.columnFields ==null){
			this.columnFields = "";
		}
		String sql = "load data infile '"+this.f.getAbsolutePath()+"' into table "+this.dbName+"."+this.tableName+" FIELDS TERMINATED BY ',' "+this.columnFields;
		try{
			// checkError reports any write error recorded by earlier println or flush calls; the
			// finally block deletes the file whether or not the load runs or succeeds.
			if(out.checkError())
				throw new SQLException("could not write "+f.getAbsolutePath());
			this.db.execute(sql);
		}finally{
			f.delete();
		}
	}

	/**
	 * Turns {"a","b","c"} into (a,b,c), which commit appends to the LOAD DATA statement; an empty
	 * array leaves the text unchanged, and the call only takes effect if made before commit.
	 */
	public void setColumns(String[] columns) {
		if(columns.length>0){
			for(String col:columns){
				this.columnFields+=col+",";
			}
			this.columnFields ="("+this.columnFields.substring(0,this.columnFields.length()-1)+")";
		}
	}

	public void addIndex(String[] fields) throws SQLException{
		this.addConstraint(fields, "index");
	}

	/**
	 * type goes to DBUtils.addConstraint as given; addIndex, addUnique and addPrimaryKey supply
	 * index, unique and PRIMARY KEY.
	 */
	public void addConstraint(String[] fields,String type) throws SQLException{
		this.db.addConstraint(fields,type, this.dbName+"."+this.tableName);
	}

	public void addUnique(String[] fields) throws SQLException{
		this.addConstraint(fields, "unique");
	}

	public void addPrimaryKey(String[] keys)throws SQLException{
		this.addConstraint(keys, "PRIMARY KEY");
	}

	public void dropIndex(String[] fields)throws SQLException{
		this.db.dropIndex(fields, this.dbName+"."+this.tableName);
	}

	public void dropPrimaryKey() throws SQLException{
		this.db.dropPrimaryKey(this.dbName+"."+this.tableName);
	}

	public void enableKeys() throws SQLException{
		this.db.enableKeys(this.dbName+"."+this.tableName);
	}

	public void disableKeys()throws SQLException{
		this.db.disableKeys(this.dbName+"."+this.tableName);
	}

}
