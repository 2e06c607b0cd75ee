/*
 * Names the steps and outcomes of a data import. Each state maps to a string that toString
 * returns, and that string often differs from the constant name; for example, COPYDWK prints as
 * copyDWK. UNKNOWN maps to an empty string.
 */
package de.cyvelix.apps.etk.ppsync.base;

/**
 * Zustände für den Datenimport
 */
public enum SyncImportStates {
    HANDLEEXPORTTABLES("handleExportTables"),
    COPYDWK("copyDWK"),
    DROPCREATETABLES("DropCreateTables"),
    DROPONLYTABLES("DropOnlyTables"),
    CREATEONLYTABLES("CreateOnlyTables"),
    IMPORT("Import"),
    IMPORTTABLES("importTables"),
    INITIALFILL("initialFill"),
    DOCUEXCHANGED("DocuExchanged"),
    DESIGNEXCHANGED("DesignExchanged"),
    LUCENEEXCHANGED("LuceneExchanged"),
    ICONSEXCHANGED("IconsExchanged"),
    LOGOSEXCHANGED("LogosExchanged"),
    PLUGINSEXCHANGED("PluginsExchanged"),
    SOWAEXCHANGED("SoWaExchanged"),
    FILETYPESEXCHANGED("FileTypesExchanged"),
    REBUILDCSVLIST("rebuildCSVList"),
    IMPORTERRORWITHOUTROLLBACK("importWithErrorAndRollbackFailed"),
    IMPORTFINISHED("importFinished"),
    UNKNOWN("");

    private String value;

    private SyncImportStates(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // valueOf does not accept this string back when its case or wording differs from the
        // constant name.
        return value;
    }
}
