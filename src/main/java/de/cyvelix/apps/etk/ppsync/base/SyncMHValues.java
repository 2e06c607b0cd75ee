/*
 * Maps three hash kinds to lowercase keys returned by toString; UNKNOWN maps to an empty string.
 */
package de.cyvelix.apps.etk.ppsync.base;

public enum SyncMHValues {
    WB_HASH("wb_hash"),
    DWK_HASH("dwk_hash"),
    SW_HASH("sw_hash"),
    UNKNOWN("");


    private String value;

    private SyncMHValues(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
