/*
 * Makes GrammerAnalyser instances; starting one may fail with any exception.
 */
package com.evvavo.grammeranalyse;

public interface AnalyseFactory {
	public GrammerAnalyser getInstance() throws Exception;
}
