package com.evvavo.grammeranalyse.pattern;

import com.evvavo.data.NamedEntityType;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Provide NE type code mapping, for {@link TargetPattern} only.
 * The NE type code is accord to  {@link com.evvavo.data.NamedEntityType}
 *
 */
public final class TypeMapping extends HashMap<String, Integer> {

	/**
	 * This instance is shared; TargetPattern and TargetPatternPool each build a mapping of their
	 * own with the same codes, which their destory() clears.
	 */
	public static final TypeMapping instance=new TypeMapping();
	
	private TypeMapping(Map<String,Integer> m) {
      putAll(m);
    }

    /**
     * The codes are single bits, so records can OR them together: 1 person, 2 location, 4
     * organization.
     */
    public TypeMapping() {
       put("Person",NamedEntityType.PERSON);
       put("PER",NamedEntityType.PERSON);
       put("Location",NamedEntityType.LOC);
       put("Organization",NamedEntityType.ORG);
    }


}
