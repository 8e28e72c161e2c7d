/*
 * Interface fields are implicitly public, static and final.
 */
package com.evvavo.controller;

public interface Const {
	
	final int REG = -100;
}
