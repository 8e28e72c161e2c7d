/*
 * Turns a controller reply into a Segment from three ints read in the order SegmentService writes
 * them.
 */
package com.evvavo.grammeranalyse.single;

import com.evvavo.controller.Parser;

import java.io.DataInputStream;
import java.io.IOException;

public class SegmentParser implements Parser {
	
	public Object parse(DataInputStream din, int cmd) throws IOException, Exception {
		int value = din.readInt();
		// The Integer.MIN_VALUE end marker yields null without reading any further ints.
		if(value == Integer.MIN_VALUE){
			return null;
		}else{
			int size = din.readInt();
			int state = din.readInt();
			System.out.println("Got Segment: " + value);
			return new Segment(value, size, state);
		}
	}

}
