/*
 * Names the stages of a direct-sync run as before/after event pairs: checking DWKs, slave and
 * master CSV export (connected and disconnected), the per-area comparisons, import and cleanup,
 * plus UNKNOWN as a fallback. Each constant carries a label, and toString returns that label. As a
 * result, text built from these values shows the labels, not the constant names.
 */
package de.cyvelix.apps.etk.ppsync.directPPSync;

/**
 * Zustände der Direct-Sync-Events
 */
public enum DirectEventStates {

    BEFORE_CHECKDWKS("BeforeCheckDWKs"),

    AFTER_CHECKDWKS("AfterCheckDWKs"),

    BEFORE_EXPORTSLAVECSV_DISCONNECTED("BeforeExportSlaveCSVsDisconnected"),

    BEFORE_EXPORTSLAVECSV("BeforeExportSlaveCSVs"),

    AFTER_EXPORTSLAVECSV("AfterExportSlaveCSVs"),

    AFTER_EXPORTSLAVECSV_DISCONNECTED("AfterExportSlaveCSVsDisconnected"),

    BEFORE_EXPORTMASTERCSV_DISCONNECTED("BeforeExportMasterCSVsDisconnected"),

    BEFORE_EXPORTMASTERCSV("BeforeExportMasterCSVs"),

    AFTER_EXPORTMASTERCSV("AfterExportMasterCSVs"),

    AFTER_EXPORTMASTERCSV_DISCONNECTED("AfterExportMasterCSVsDisconnected"),

    BEFORE_COMPARE("BeforeCompare"),

    BEFORE_COMPARETABLES("BeforeCompareTables"),

    AFTER_COMPARETABLES("AfterCompareTables"),

    BEFORE_COMPAREDOCU("BeforeCompareDocu"),

    AFTER_COMPAREDOCU("AfterCompareDocu"),

    BEFORE_COMPARELUCENE("BeforeCompareLucene"),

    AFTER_COMPARELUCENE("AfterCompareLucene"),

    BEFORE_COMPAREICON("BeforeCompareIcon"),

    AFTER_COMPAREICON("AfterCompareIcon"),

    /**
     * The label is singular (Logo) although the constant ends in LOGOS; text produced via toString
     * uses the singular form.
     */
    BEFORE_COMPARELOGOS("BeforeCompareLogo"),

    AFTER_COMPARELOGOS("AfterCompareLogo"),

    BEFORE_COMPAREPLUGIN("BeforeComparePlugin"),

    AFTER_COMPAREPLUGIN("AfterComparePlugin"),

    BEFORE_COMPARESOWA("BeforeCompareSoWa"),

    AFTER_COMPARESOWA("AfterCompareSoWa"),

    AFTER_COMPARE("AfterCompare"),

    BEFORE_IMPORT("BeforeImport"),

    AFTER_IMPORT("AfterImport"),

    BEFORE_CLEANUP("BeforeCleanUp"),

    AFTER_CLEANUP("AfterCleanUp"),

    UNKNOWN("unknown");

    private String label;

    /**
     * Konstruktor
     *
     * @param label
     */
    DirectEventStates(String label) {
        this.label = label;
    }

    /**
     * Gibt den Statustext zurück
     *
     * @return
     */
    @Override
    public String toString() {
        // Overrides the default of the constant name; Enum.valueOf still expects the constant
        // name, not this label.
        return label;
    }

}
