/*
 * Checked exception that SingleMain's second constructor throws to wrap any failure while setting
 * up its log writer or tagger.
 */
package com.evvavo.grammeranalyse.single;

public class PatternException extends Exception{
	public PatternException(){
		super();
	}
	
	public PatternException(String message){
		super(message);
	}
	
	public PatternException(Throwable cause){
		super(cause);
	}
	
	public PatternException(String message,Throwable cause){
		super(message, cause);
	}
}
