package de.cyvelix.apps.etk.base.filtermapping;

/**
 * Zuordnung eines Filters zu dem Datenbankfeld, aus dem sein Wert übernommen wird.
 */
public class FilterFieldMapping {

    private String filterName;
    private String databaseField;

    /**
     * Both values come from config with an empty-string default, so neither is null when loaded by
     * FilterFieldMappingList.
     */
    public FilterFieldMapping(String filterName, String databaseField) {
        this.filterName = filterName;
        this.databaseField = databaseField;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * Feldname, ggf. mit Tabelle (TABELLE.FELD).
     */
    public String getDatabaseField() {
        return databaseField;
    }
}
