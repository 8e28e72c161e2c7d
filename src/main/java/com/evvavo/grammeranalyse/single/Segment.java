/*
 * Describes one range of records handed out by SegmentService: start offset, record count and the
 * record state to query.
 */
package com.evvavo.grammeranalyse.single;

public class Segment {
	public int segment;
	public int size;
	public int state;
	public Segment(int segment,int size,int state){
		this.segment = segment;
		this.size = size;
		this.state = state;
	}
	
	public boolean Finished(){
		if(segment==Integer.MIN_VALUE){
			return true;
		}
		return false;
	}
}
