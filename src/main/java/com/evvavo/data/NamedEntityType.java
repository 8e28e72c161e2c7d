/*
 * Distinct powers of two, so several types can be OR-ed into one mask, as NERec does.
 */
package com.evvavo.data;

public class NamedEntityType {

	public static int PERSON = 1;
	public static int LOC = 2;
	public static int ORG = 4;
}
