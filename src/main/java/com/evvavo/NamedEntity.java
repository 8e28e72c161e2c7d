package com.evvavo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A recognised name with its features, e.g. "gender" for a person.
 */
public class NamedEntity implements Serializable {
	private final String name;
	private final HashMap<String, Object> featureMap;

	public NamedEntity(String name, HashMap<String, Object> featureMap) {
		this.name = name;
		// The given map is stored itself, not a copy, and its values must be serializable to write
		// the entity.
		this.featureMap = featureMap;
	}

	public String getName() {
		return name;
	}

	public HashMap<String, Object> getFeatureMap() {
		return featureMap;
	}
}
