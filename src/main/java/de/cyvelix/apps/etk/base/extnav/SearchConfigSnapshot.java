/*
 * Carries the database field and search flags of one search definition, as built by
 * SearchConfig.toSnapshot. Fields are set only in the package-private constructor and exposed only
 * through getters, so the values cannot change after construction.
 */
package de.cyvelix.apps.etk.base.extnav;

/**
 * Immutable snapshot of relevant search config data.
 */
public class SearchConfigSnapshot {

    private String databaseField;
    private boolean caseInSensitive;
    private boolean emptySearch;
    private boolean exactSearch;
    private boolean useWildcardSettings;
    /**
     * Taken from SearchConfig.hasIntegerSearchFormat, which is true whenever the search format
     * splits into at least one entry.
     */
    private boolean numericFormat;
    private boolean keepMinusSign;

    /**
     * Package-private, so snapshots are created only within this package, as
     * SearchConfig.toSnapshot does. Callers must pass the arguments in field order, with
     * numericFormat second to last.
     */
    SearchConfigSnapshot(String databaseField, boolean caseInSensitive, boolean emptySearch, boolean exactSearch, boolean useWildcardSettings, boolean numericFormat, boolean keepMinusSign) {
        this.databaseField = databaseField;
        this.caseInSensitive = caseInSensitive;
        this.emptySearch = emptySearch;
        this.exactSearch = exactSearch;
        this.useWildcardSettings = useWildcardSettings;
        this.numericFormat = numericFormat;
        this.keepMinusSign = keepMinusSign;
    }

    public String getDatabaseField() {
        return databaseField;
    }

    public boolean isCaseInSensitive() {
        return caseInSensitive;
    }

    public boolean isEmptySearch() {
        return emptySearch;
    }

    public boolean isExactSearch() {
        return exactSearch;
    }

    public boolean isUseWildcardSettings() {
        return useWildcardSettings;
    }

    public boolean hasNumericFormat() {
        return numericFormat;
    }

    public boolean isKeepMinusSign() {
        return keepMinusSign;
    }

}
