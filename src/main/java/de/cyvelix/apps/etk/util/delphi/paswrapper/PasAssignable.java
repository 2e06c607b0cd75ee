/*
 * Declares a copyFrom operation that takes another PasAssignable as its source.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

public class PasAssignable {
    public void copyFrom(PasAssignable Source) {
    }
}
