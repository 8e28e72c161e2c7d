/*
 * Checked exception that wraps any failure raised while counting documents or computing relations.
 */
package com.evvavo.relation.impl.pro;

public class RelationCalculatorException extends Exception {
    public RelationCalculatorException(Throwable e) {
        super(e);
    }
}
