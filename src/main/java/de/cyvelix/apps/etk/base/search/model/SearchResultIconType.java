/*
 * Lists three icon types for search results, one of them UNDEFINED.
 */
package de.cyvelix.apps.etk.base.search.model;

public enum SearchResultIconType {
    BASKET,
    RELATED_INFO,
    UNDEFINED;
}
