/*
 * Pulls readable text out of DOM nodes, one node per handleNode call. Nodes named in the ignore
 * list are skipped. If enabled, the content attribute of chosen meta tags is added. The node's own
 * value is added next. Each non-blank value is trimmed and appended to one per-instance buffer
 * with CRLF after it. getText returns what has gathered since construction or the last reset. The
 * ignore list, meta names and meta switch are static and are loaded once for all instances.
 */
package com.evvavo;

import com.evvavo.html.NodeHandler;
import com.evvavo.util.Resources;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Node;

public class DefaultNodeHandler implements NodeHandler{
	
	private static boolean needMeta = false;
	
	private static List<String> lIgnoreTags;
	
	private static List<String> metaNames;
	
	static {
		// Settings come from pattern.properties, and each key falls back to the default shown. A
		// load error is printed and fails the class's initialization.
		try {
			Properties pattern = new Properties();
			InputStream in = Resources.getResourceAsStream(DefaultNodeHandler.class, "pattern.properties");
			pattern.load(in);
			in.close();
			// The names are split on commas with no trimming, so a space after a comma becomes
			// part of the next name.
			lIgnoreTags = Arrays.asList(pattern.getProperty("IgnoreTags", "#comment,script,style,noscript").split(","));
			metaNames = Arrays.asList(pattern.getProperty("MetaNames", "keywords,description").split(","));		
			needMeta = Boolean.parseBoolean(pattern.getProperty("NeedMeta", "false"));
		}catch(Throwable e) {
			e.printStackTrace();
			throw new ExceptionInInitializerError(e);
		}		
	}
	
	private StringBuilder builder = new StringBuilder();
	
	public DefaultNodeHandler() {
		
	}
	
	public String getText(){	
		return builder.toString();
	}

	public void reset(){
		this.builder.delete(0, builder.length());
	}

	public void post() {
		
	}

	public void handleNode(Node node) {
		String name = node.getNodeName();
		// Only the node name is lower-cased, so list entries must be lower case to match;
		// "#comment" matches DOM comment nodes, whose name is that literal.
		if(name!=null && lIgnoreTags.contains(name.toLowerCase()))
			return ;		
		// collect the content of the configured meta tags
		if(needMeta && name.equalsIgnoreCase("meta")){
			Node metaNameNode = node.getAttributes().getNamedItem("name");
			if(metaNameNode!=null) {
				String metaName = metaNameNode.getNodeValue();
				if(metaNames.contains(metaName.toLowerCase())) {			
					Node contentNode = node.getAttributes().getNamedItem("content");
					if(contentNode!=null){
						add(contentNode.getNodeValue());
					}
				}
			}			
		}
		// DOM element nodes have a null value, so this adds text only for nodes such as text or
		// comment nodes, and a meta element contributes just its content attribute.
		add(node.getNodeValue());
	}
	
	private void add(String value) {
		if(value != null) {
			value = value.trim();
			if(value.length()>0) {
				this.builder.append(value);
				this.builder.append("\r\n");
			}
		}
	}
}
