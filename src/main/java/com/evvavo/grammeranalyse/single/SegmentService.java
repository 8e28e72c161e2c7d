/*
 * Hands out consecutive record ranges to clients, one per request, and ends them with an
 * Integer.MIN_VALUE start once the counter passes maxRecords.
 */
package com.evvavo.grammeranalyse.single;

import com.evvavo.controller.Service;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class SegmentService implements Service {
	/**
	 * Next start offset; getAndAdd makes each concurrent request receive a distinct start.
	 */
	private final AtomicInteger value = new AtomicInteger(0);
	public final int recSize;
    public final int recState;
    public final int maxRecords;
    private long start;
    
	public SegmentService(int maxRecords,int size, int state) throws Exception{
		this.maxRecords = maxRecords;
		this.recSize = size;
		this.recState = state;
		System.out.println("Task: Segment Service, [Recs: "+maxRecords+", Size:"+size+", Start"+value.get()+", State: "+state+"]");
		this.start = System.currentTimeMillis();
	}

	private void echo(DataOutputStream dout, int cmd,int val) throws IOException {
		dout.writeInt(val);
		dout.writeInt(recSize);
		dout.writeInt(recState);
		dout.flush();
	}
	
	public void service(DataInputStream din, DataOutputStream dout, int command) throws IOException {
		int val = value.getAndAdd(recSize);
		// With maxRecords 250 and recSize 100, requests get 0, 100 and 200, then 300 is past the
		// end and the marker is sent; with maxRecords 200, start 200 is still dispatched since the
		// test is strict.
		if(val > maxRecords){
			val = Integer.MIN_VALUE;
			echo(dout,command,val);
			System.out.println("Terminate, used "+(System.currentTimeMillis()-start)/1000);
		}else{
			echo(dout,command,val);
			System.out.println("Dispatch: ["+val+":"+recSize+"]");
		}
	}

}
