package de.cyvelix.apps.etk.base.search.model;

/**
 * Optionen für die Nachbearbeitung von Suchergebnissen
 */
public enum SearchResultPostProcessOption {
    /**
     * Post-processing steps for search results, applied after the search has run.
     */
    ppoFilterRecords,
    ppoModuleCheck,
    ppoModuleCheckWithFilter
}
