package com.evvavo.grammeranalyse;

/**
 * Something that holds resources: destory releases them, reset makes it ready for new work.
 */
public interface Reusable {
	public void destory();

	/**
	 * SVMAnalyser's reset releases what it holds first, so it may be called again.
	 */
	public void reset() throws Exception;
}
