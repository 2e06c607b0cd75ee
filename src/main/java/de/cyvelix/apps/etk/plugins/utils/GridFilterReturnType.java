/*
 * Three outcomes of a grid filter check: not filtered, or filtered with a true or a false result.
 */
package de.cyvelix.apps.etk.plugins.utils;

public enum GridFilterReturnType {
    NOT_FILTERED, FILTERED_TRUE, FILTERED_FALSE;
}
