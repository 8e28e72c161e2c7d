/*
 * Contract for relation calculation: docNum counts pages that reference a keyword, and calculate
 * builds relation entries for a keyword and user id.
 */
package com.evvavo.relation.impl.pro;

import com.evvavo.grammeranalyse.Reusable;
import com.evvavo.relation.impl.RelationEntry;

import java.util.List;

public interface RelationCalculator extends Reusable {
    public int docNum(String kw) throws RelationCalculatorException;

    public List<RelationEntry> calculate(String kw, int userId) throws RelationCalculatorException;
}
