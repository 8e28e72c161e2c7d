/*
 * Parses an HTML stream into a DOM with NekoHTML. It then walks the tree depth first, giving each
 * node to the handler before its children, and calls post once at the end.
 */
package com.evvavo.html;

import java.io.IOException;
import java.io.InputStream;

import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses HTML with NekoHTML and hands every node to a NodeHandler in document order.
 */
public class HtmlSaxParser {

	public static void parse(InputStream in, NodeHandler handler) throws IOException, SAXException {
		DOMParser parser = new DOMParser();
		parser.parse(new InputSource(in));
		visit(parser.getDocument(), handler);
		handler.post();
	}

	/**
	 * The recursion goes as deep as the tree is nested.
	 */
	private static void visit(Node node, NodeHandler handler) {
		handler.handleNode(node);
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			visit(child, handler);
		}
	}
}
