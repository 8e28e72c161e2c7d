/*
 * Field names and analyzer shared by the index writer and reader; the empty set turns off
 * stop-word removal.
 */
package com.evvavo.relation.index;

import java.util.HashSet;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

public class Utils {

    public static final String CONTENT = "content";
    public static final String PAGEID = "pageid";

    public static final Analyzer ANALYZER = new StandardAnalyzer(new HashSet(0));
}
