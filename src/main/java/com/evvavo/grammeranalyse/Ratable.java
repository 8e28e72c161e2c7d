package com.evvavo.grammeranalyse;

/**
 * Reports how far a piece of work has come, from 0 to 1.
 */
public interface Ratable {
	public double progress();
}
