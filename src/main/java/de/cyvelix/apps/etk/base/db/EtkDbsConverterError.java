/*
 * Defines import and export error and progress messages, each pairing a numeric code with a
 * translatable text in which '%1' marks a parameter. Texts are translated on request, optionally
 * behind a "[#code] " prefix. removeCodePrefix strips such a prefix from a finished message again.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public enum EtkDbsConverterError {

    importErr_TableCreate(2220, "!!Fehler beim Erzeugen von '%1'"),
    importErr_TableDrop(2221, "!!Fehler beim Entfernen von '%1'"),
    importErr_TableImport(2222, "!!Fehler beim Importieren von '%1'"),
    importErr_CreateTables(2225, "!!Fehler beim Entfernen/Erzeugen von Tabellen"),
    importErr_NoTableDefinitionFound(2280, "!!Keine Tabellendefinition für '%1' gefunden"),
    importProgress_ExportTables(10048, "!!Exportiere Tabellen"),
    importProgress_ExportTable(10048, "!!exportiere Tabelle '%1'"),
    importProgress_RecreateTables(10058, "!!Tabellen neu anlegen"),
    importProgress_DropTable(10060, "!!entferne Tabelle '%1'"),
    importProgress_DropTables(10061, "!!entferne Tabellen"),
    importProgress_CreateTables(10062, "!!erzeuge Tabellen"),
    importProgress_CreateTable(10063, "!!erzeuge Tabelle '%1'"),
    importProgress_ImportTables(10064, "!!import XML"),
    importProgress_ImportTable(10064, "!!importiere Tabelle '%1'");

    private int code;
    private String text;

    /**
     * Einen evtl. vor Fehlertexten vorhandenen Fehlercode entfernen
     */
    public static String removeCodePrefix(String errorMsg) {
        // Only the first "[#...]" group is removed, brackets included. For example, "[#2220]
        // Fehler" gives " Fehler", keeping the space that translateWithCode puts after the
        // bracket.
        int p1 = errorMsg.indexOf("[#");
        if (p1 > -1) {
            int p2 = errorMsg.indexOf("]", p1 + 1);
            if (p2 > p1) {
                return errorMsg.substring(0, p1) + errorMsg.substring(p2 + 1);
            }
        }
        return errorMsg;
    }

    EtkDbsConverterError(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String translate(String language, String... paramValues) {
        // Each parameter is itself translated and written back into the passed array, so an array
        // handed in by the caller is changed.
        if (paramValues != null) {
            for (int i = 0; i < paramValues.length; i++) {
                paramValues[i] = Translator.translateTo(paramValues[i], language);
            }
        }
        return Translator.translateTo(text, language, paramValues);
    }

    public String translateDefault(String... paramValues) {
        // Uses the current language and, unlike translate, adds the code prefix.
        return translateWithCode(Translator.getCurrentLanguage(), paramValues);
    }

    public String translateWithCode(String language, String... paramValues) {
        return "[#" + getCode() + "] " + translate(language, paramValues);
    }

    @Override
    public String toString() {
        return translateDefault();
    }
}
