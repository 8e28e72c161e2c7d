/*
 * Defines how to extract weighted keywords: content is fed in piece by piece, then calculate
 * returns the accumulated records. Implementations can also be reset and report progress.
 */
package com.evvavo.grammeranalyse.pattern;

import com.evvavo.data.TargetRankRec;
import com.evvavo.grammeranalyse.Ratable;
import com.evvavo.grammeranalyse.Reusable;

import java.util.Collection;

public interface KeywordExtractor  extends Reusable,Ratable{
 public void feed(String content) throws KeywordExtractorException;
 public Collection<TargetRankRec> calculate() throws KeywordExtractorException;
 
}
