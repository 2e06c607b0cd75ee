/*
 * Plain enum with the two filter modes NORMAL and SEARCH_RESULT.
 */
package de.cyvelix.apps.etk.base.project.filter;

public enum FilterMode {
    NORMAL,
    SEARCH_RESULT
}
