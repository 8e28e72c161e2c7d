/*
 * Starts the range dispatcher: reads the range size and record state from the property file, asks
 * the database how many records have that state, and serves command 1 with a SegmentService built
 * from those three values. serve() is called last, after the service is registered.
 */
package com.evvavo.grammeranalyse.single;

import com.evvavo.controller.ControllerServer;
import com.evvavo.db.DBUtils;
import com.evvavo.db.DataSource;

public class SegmentServer {
	private static void usage(){
		System.out.println("Usage:");
		System.out.println("java "+SegmentServer.class.getName() + " propertyfile");
	}
	
	public static void main(String[] args) {
		if(args.length<1){
			usage();
			System.exit(1);
		}
		try{
			DBUtils db = DataSource.parse(args[0]);
			int size = Integer.valueOf(db.getProperty("RecSize"));
			int state = Integer.valueOf(db.getProperty("RecState"));
			int maxRecords = db.queryPageTextRecords(state);
			
			ControllerServer cs = new ControllerServer(db.getProperty("ControllerServer"),Integer.valueOf(db.getProperty("ControllerPort")));
			cs.addService(1, new SegmentService(maxRecords,size,state));
			cs.serve();
		}catch(Throwable e){
			e.printStackTrace();
		}	
	}

}
