package de.cyvelix.apps.etk.ppsync.base;

import java.util.List;

/**
 * RowDiffer mit zusätzlicher Liste der Spaltenköpfe
 */
public class RowDifferWithHeaders extends RowDiffer {
    /**
     * Column headers, null until assigned.
     */
    private List<String> headers = null;

}
