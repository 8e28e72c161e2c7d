package com.evvavo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Finds named entities in a text, keyed by entity type ("Person", "Location", "Organization").
 */
public interface NameRecognition {
	/**
	 * Failures of the underlying recogniser come as IOException.
	 */
	public Map<String, List<NamedEntity>> recognise(String text) throws IOException;
}
