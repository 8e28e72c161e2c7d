/*
 * Base ranking record with a total frequency, a per-page maximum and a present string.
 */
package com.evvavo.data;

import java.io.Serializable;

public class RankRec implements Serializable {
	
	public double frequency = 0;
		
	public double maxFreqPerPage = 0;
	
	public String present = null;

}
