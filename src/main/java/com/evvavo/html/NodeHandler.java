package com.evvavo.html;

import org.w3c.dom.Node;

/**
 * Receives the nodes of a parsed HTML page in document order.
 */
public interface NodeHandler {
	/**
	 * Gets the document node first, then elements and text nodes alike.
	 */
	public void handleNode(Node node);

	/**
	 * Called once after the last node.
	 */
	public void post();

	public void reset();

	public String getText();
}
