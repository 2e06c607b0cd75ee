/*
 * Restriction that permits every check by returning true, so registering it never changes a
 * combined answer in RestrictionRegistry. It keeps the inherited filterEntry and allowPrint, which
 * also return true. Because filterEntry leaves finalEntryValue untouched, this restriction never
 * decides the outcome of RestrictionRegistry.filterEntries.
 */
package de.cyvelix.apps.etk.base.restriction;

import de.cyvelix.apps.etk.base.config.search.SearchPageConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;

/**
 * {@link Restriction} welche alle Aktionen automatisch erlaubt, entspricht der nicht vorhandenen Implementation
 */
public class AllowAllRestriction extends Restriction {

    @Override
    public boolean matchesSearch(SearchPageConfig searchPageConfig) {
        return true;
    }

    @Override
    public boolean allowsTable(String tableName) {
        return true;
    }

    @Override
    public void onProjectLoaded(EtkProject project) {
        // nothing to do
    }

    @Override
    public boolean allowCreate() {
        return true;
    }

    @Override
    public boolean allowModify() {
        return true;
    }

    @Override
    public boolean allowDelete() {
        return true;
    }

    @Override
    public boolean allowExport() {
        return true;
    }

    @Override
    public boolean allowImport() {
        return true;
    }

    @Override
    public boolean allowCopy() {
        return true;
    }

    @Override
    public boolean allowFilter() {
        return true;
    }

    @Override
    public boolean allowReport() {
        return true;
    }

    @Override
    public boolean allowArchive() {
        return true;
    }

    @Override
    public boolean allowRename() {
        return true;
    }

    @Override
    public boolean allowDownload() {
        return true;
    }

    /**
     * Also returns true for null or unknown column names, since the argument is not read.
     */
    @Override
    public boolean allowsColumn(String columnName) {
        return true;
    }
}
