/*
 * Ranks every row of kw_cand_rel in kw_final_weight by its kw_doc_freq*kw_weight product.
 * genKwfinalWeight2, the path main takes, reads rows from the highest product down and cuts them
 * into bands that each end where the product falls below half of the band's first value. It then
 * writes rank 1, 2, … band by band through range updates, plus one last rank for non-positive
 * rows. genKwfinalWeight instead slices rows by fixed shares of the row count through a scratch
 * id_temp table and writes a timestamped log file.
 */
package com.evvavo.grammeranalyse.stopword.generateRel;

import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;

import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class FinalWeight {
	/**
	 * Concatenated into every statement, so changing it retargets all queries.
	 */
	private static String KW_CAND="kw_cand_rel";
	private static void usage()
	{
		System.out.println("Usage:");
		System.out.println("java "+FinalWeight.class.getName()+" propertyfile");
	}
	public static void main(String[] args) {
		if (args.length <1)
		{
			usage();
			System.exit(1);
		}
		try {
			DBUtils ds=DataSource.parse(args[0]);
			genKwfinalWeight2(ds);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * One band: start is its top product, end is the product of the row that opened the next band,
	 * and size is the rows counted up to that point.
	 */
	public static class Entry{
		public Entry(BigDecimal start, BigDecimal end, int size) {
			super();
			this.start = start;
			this.end = end;
			this.size = size;
		}
		BigDecimal start=null;
		BigDecimal end=null;
		int size=0;
	}
	public static void genKwfinalWeight2(DBUtils ds) throws Exception
	{
		
		ResultSet rs=ds.executeQuery("select kw_id, kw, kw_doc_freq*kw_weight as weight from "+KW_CAND
				 +" where kw_doc_freq*kw_weight>0 order by kw_doc_freq*kw_weight desc");
		
		BigDecimal barrier=null;
		BigDecimal start=null;
		int size=0;
		// Halving always gives a terminating decimal, so divide without a rounding mode cannot
		// throw here.
		BigDecimal d2=new BigDecimal(2);
		List<Entry> ens=new ArrayList<Entry>(16);
		int i=0;
		// a new band starts whenever the weight drops below half of the current band's top weight
		while(rs.next())
		{
			String kw=rs.getString("kw");
			BigDecimal weight=rs.getBigDecimal("weight");
			// Only the first six rows are printed, as a sample of the top weights.
			if (i++<6)
			System.out.println(kw+" ==> "+weight);
			size++;
			if (barrier==null)
			{
				barrier= weight.divide(d2);
				start=weight;
			}
			// Trace with products 10, 8, 4, 3, 1: barrier starts at 5, row 4 falls below it and
			// records Entry(10,4,3); the barrier becomes 2, row 1 falls below it and records
			// Entry(4,1,2).
			if (barrier.compareTo(weight)>0)
			{

					ens.add(new Entry(start, weight,size));
				size=0;
				start=weight;
				barrier= weight.divide(d2);
			}
		}
		// Ranks follow list order, so rank 1 goes to the band with the highest products.
		int rank=0;
		for (Entry e: ens)
		{
			System.out.println("start: "+e.start+" end: "+e.end+" size: "+e.size);
			// Both bounds are inclusive and inlined as literals into the SQL.
			String sql="update "+KW_CAND+" set kw_final_weight="+(++rank) +
					" where kw_doc_freq*kw_weight >="+e.end+
					" and kw_doc_freq*kw_weight <="+e.start;
			System.out.println(sql);
			ds.execute(sql);
		}
		// Uses the rank after the last band; rows with a non-positive product never enter the
		// banding query above, because of its >0 filter.
		ds.execute("update "+KW_CAND+" set kw_final_weight="+(++rank)+" where kw_doc_freq*kw_weight <=0 or kw_final_weight< 0");
		System.out.println("total: "+ens.size());
	}	
	public static void genKwfinalWeight(DBUtils ds) throws Exception {
		FileWriter log = new FileWriter("./genKwFinalWeight"
				+ System.currentTimeMillis() + ".log");
		String sql = "select count(*) as cnt from " + KW_CAND;
		ResultSet rs = ds.executeQuery(sql);
		int cnt = 0;
		rs.next();
		cnt = rs.getInt("cnt");
		rs.close();
		// 70*cnt/100, 25*cnt/100 and 1*cnt/100 are int divisions before ceil. With cnt=1000 the
		// shares come out as 700, 250, 35, 10 and 5.
		double[] distibute = { Math.ceil(70 * cnt / 100),
				Math.ceil(25 * cnt / 100), Math.ceil(3.5 * cnt / 100),
				Math.ceil(1 * cnt / 100), Math.ceil(0.5 * cnt / 100) };

		// If the create fails, for example because the table already exists, it is dropped and
		// created again.
		try {
			ds.execute("create table id_temp (kw_id int(11))");
		} catch (Throwable e) {
			ds.execute("drop table id_temp");
			ds.execute("create table id_temp (kw_id int(11))");
		}

		long start = 0;
		for (int i = 0; i < 5; i++) {
			// end is cumulative, so each pass takes the next distibute[i] rows after the previous
			// slice.
			long end = start + (long) distibute[i];
			ds.execute("delete from id_temp");
			// The order is ascending, so rank 1 here holds the lowest-weighted 70%, the opposite
			// direction from genKwfinalWeight2; "limit start,count" gives the offset and row
			// count.
			ds
					.execute("insert into id_temp select kw_id from "
							+ KW_CAND
							+ " order by kw_weight*kw_doc_freq limit "
							+ start + "," + (end - start));
			ds.execute("update " + KW_CAND + " set kw_final_weight=" + (i + 1)
					+ " where kw_id in (select kw_id from id_temp)");
			start = end;
		}

		ds.execute("drop table id_temp");

		log.write("gen kw final weight success.");
		log.flush();
		log.close();
	}

}
