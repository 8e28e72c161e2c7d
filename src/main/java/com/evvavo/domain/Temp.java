/*
 * Command-line tool whose main writes construction.dict using the properties file named by its
 * first argument. The file gets four fixed words followed by every non-empty alias in
 * construction_company. importTodb copies name/sub pairs from the test table into
 * construction_company, linking each sub to its parent's id. parse reads fixed local text files
 * and writes parent names taken from numbered lines to another file.
 */
package com.evvavo.domain;

import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public class Temp {
	public static void main(String[] args) throws Exception {
		genDict(args[0]);
	}

	private static void genDict(String conf)throws Exception{
		// closed at the end: a DBUtils closes its connection when it is collected
		DBUtils db = DataSource.parse(conf);
		Connection con = db.getCon();
		Statement stat = con.createStatement();
		ResultSet rs = stat.executeQuery("select * from construction_company where alias is not Null");
		PrintStream bw =  new PrintStream(new FileOutputStream("./src/main/resources/com/evvavo/domain/construction.dict"),true,"utf8");
		// Plain lines without colons still work as words, because ConstructionFilter keeps the
		// text before the first colon, which is then the whole line.
		bw.println("construction");
		bw.println("achitecture");
		bw.println("housing");
		bw.println("housebuilder");
		while(rs.next()){
			String kw = rs.getString("alias");
			// The query excludes null aliases; empty ones are skipped.
			if(kw.length()>0){
				bw.println(kw);
			}
		}
		bw.flush();
		bw.close();
		db.close();
	}

	private static void importTodb(String conf)throws Exception{
		// closed at the end: a DBUtils closes its connection when it is collected
		DBUtils db = DataSource.parse(conf);
		Connection con = db.getCon();
		// For each test row, name is inserted with pid 0, its id is looked up by name, and sub is
		// inserted with that id as pid. Insert errors are printed and skipped, so a name already
		// present still gets its sub linked to the id the lookup finds.
		PreparedStatement stat = con.prepareStatement("insert into  construction_company(pid,name) value(?,?)");
		ResultSet rs = con.createStatement().executeQuery("select * from test");
		PreparedStatement st = con.prepareStatement("select id from construction_company where name=?");
		while(rs.next()){
			String name = rs.getString("name");
			String sub = rs.getString("sub");
			stat.setString(1,"0");
			stat.setString(2,name);
			try{
				stat.execute();
			}catch(SQLException e){
				System.out.println(e.getMessage());
			}

			st.setString(1, name);
			ResultSet rss = st.executeQuery();
			// Only the first row is read, so when several rows share the name the first id
			// returned is used.
			rss.next();
			String id = rss.getString(1);
			rss.close();
			stat.setString(1,id);
			stat.setString(2,sub);
			try{
				stat.execute();
			}catch(SQLException e){
				System.out.println(e.getMessage());
			}
		}
		db.close();
	}

	/**
	 * country.lst is read into a lower-cased set. A subsidiary.txt line of only digits is skipped,
	 * and a line such as "12 Harbour Works" writes Harbour Works. Lines not starting with digits
	 * and whitespace are ignored.
	 */
	private static void parse() throws FileNotFoundException, IOException {
		BufferedReader reader = new BufferedReader(new FileReader("c:/country.lst"));
		Set<String> set = new HashSet<String>(2048);
		String line = null;
		while((line = reader.readLine())!=null){
			set.add(line.trim().toLowerCase());
		}
		reader.close();
		reader = new BufferedReader(new FileReader("c:/subsidiary.txt"));
		line = null;
		String parent = null;
		PrintWriter p = new PrintWriter("c:/companies1.txt");
		while((line = reader.readLine())!=null){
			line = line.trim();
			if(line.length()==0){
				continue;
			}
			try{
				Integer.parseInt(line);
			}catch(NumberFormatException e){
				if(line.matches("^\\d+\\s.*")){
					parent = line.substring(line.indexOf(" ")+1);
					p.println(parent);
				}
			}
		}
		p.flush();
		p.close();
	}

}
