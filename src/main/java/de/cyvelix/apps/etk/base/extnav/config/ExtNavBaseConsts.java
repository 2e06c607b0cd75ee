/*
 * Constants for the navigation tree definition, here the modes in which tree nodes are expanded.
 */
package de.cyvelix.apps.etk.base.extnav.config;

/**
 * Konstanten zur Navigationsbaumdefinition
 */
public interface ExtNavBaseConsts {

    /**
     * Modus, wie die Tree-Nodes aufgeklappt werden
     */
    enum ExpandMode {
        Singly,
        None,
        All;

        /**
         * Matches the constant name ignoring case; unknown or null input yields None.
         */
        public static ExpandMode fromString(String s) {
            for (ExpandMode em : ExpandMode.values()) {
                if (em.toString().equalsIgnoreCase(s)) {
                    return em;
                }
            }
            return None;
        }
    }

}
