/*
 * NERec that adds only a gender string.
 */
package com.evvavo.data;

public class PersonRec extends NERec {
	
	public String gender;
}
