/*
 * Mutable pair of counts for one token, printed as termFreq:descrFreq, e.g. 3:7.
 */
package com.evvavo.domain;

public class Occur {
	public int termFreq = 0;
	public int descrFreq = 0;
	public Occur(){

	}
	public Occur(int tf,int descf){
		this.termFreq = tf;
		this.descrFreq = descf;
	}
	@Override
	public String toString(){
		return termFreq+":"+descrFreq;
	}
}
