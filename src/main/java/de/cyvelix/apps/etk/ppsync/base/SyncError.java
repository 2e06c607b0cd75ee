/*
 * Catalogs sync errors and progress messages. Each constant pairs a numeric code with a
 * translation-key text that may hold %1 to %3 placeholders. Codes fall into ranges by origin:
 * server below 1000, client from 1201 to 1500, web application in the 2000s, import progress from
 * 10000 to 10100, export progress from 10200 to 10300, and a final 20000s group. translate
 * translates each argument first and then the message with those arguments via
 * TranslationHandler.translateWith2. formatMessage and formatMessageFor prefix the result with the
 * code in brackets, and toString formats in the current language without arguments.
 */
package de.cyvelix.apps.etk.ppsync.base;

public enum SyncError {
    /**
     * Code 1 is the catch-all; no other constant uses it.
     */
    general_Unknown(1, "!!Unbekannter Fehler"),

    // Server-Fehler
    serverErr_InternalErrorThreading(10, "!!Interner Fehler: Threading"),
    serverErr_AdminBlocked(100, "!!PPSync-Server ist für Wartungsarbeiten gesperrt"),
    /**
     * A text with %1 expects one argument. For example, serverErr_CantPrepare.formatMessage(name)
     * translates name first and then hands it to the message translation.
     */
    serverErr_CantPrepare(200, "!!Fehler beim Vorbereiten von '%1'"),
    serverErr_CantCopy(201, "!!Fehler beim Kopieren von '%1'"),
    serverErr_CantCopyPropFile(202, "!!Fehler beim Kopieren der Einstellungen-Datei"),
    serverErr_CantUnpackFiles(203, "!!Fehler beim Entpacken der Dateien von '%1'"),
    serverErr_InvalidFileHash(210, "!!Fehler bei der Übertragung, Datei-Hash stimmt nicht von Datei '%1'"),
    serverErr_NoCmdFile(300, "!!Kommando-Datei fehlt"),
    serverErr_MissingPPsyncId(310, "!!PPSync-Id fehlt"),
    serverErr_InvalidPPsyncId(311, "!!Ungültige PPSync-Id '%1'"),
    serverErr_ErrorHandleInput(320, "!!Interner Fehler %1 beim Bearbeiten eines Kommandos"),
    serverErr_InvalidUserName(330, "!!Ungültiger Benutzername '%1'"),
    serverErr_InvalidUser(331, "!!Ungültiger Benutzer"),
    serverErr_InvalidUserPassword(332, "!!Ungültiges Passwort"),
    serverErr_MissingData(333, "!!Benutzerdaten fehlen"),
    serverErr_ClientOldVersion(334, "!!Client Version ist veraltet. Keine PPSync-Session möglich"),
    serverErr_NewDirectVersion(335, "!!Es ist eine neue CD-Version (%1) vorhanden. Diese wird installiert"),
    serverErr_NoManagement(336, "!!keine Verwaltung oder Admin vorhanden"),
    serverErr_FetchConfig(337, "!!Die Konfigurationsliste konnte nicht abgerufen werden"),
    serverErr_Occupied(400, "!!Benutzer '%1' ist von einer anderen PPSync-Session belegt"),
    serverErr_ReadingOccupied(401, "!!Fehler beim Auslesen des Belegungszustands"),
    serverErr_NoProject(402, "!!Kein Projekt in der Session"),
    serverErr_NoOccupied(403, "!!PPsync-Id %1 ist nicht belegt"),
    serverErr_NoDelSession(404, "!!PPsync-Session kann nicht gelöscht werden"),
    /**
     * The 500 group carries %1 and %2, so callers pass two arguments.
     */
    serverErr_GetNextDWK_IllegalCount(500, "!!%1: ungültige Paketnummer %2"),
    serverErr_GetNextDWK_CountDiffers(501, "!!%1: Gesamtanzahl oder aktuelle Paketnummer unterscheidet sich von %2"),
    serverErr_GetNextDWK_NotPrepared(502, "!!%1: nicht vorbereitet"),
    serverErr_GetNextDWK_PrepareCount(503, "!!%1: Fehler beim Vorbereiten des aktuellen Pakets"),
    serverErr_GetNextDWK_CountNotFound(504, "!!%1: aktuelle Paketnummer nicht gefunden"),
    serverErr_InvalidCount(510, "!!%1: Gesamtanzahl oder aktuelle Paketnummer sind ungültig"),
    /**
     * The 600s cover integration state and database server checks.
     */
    serverErr_IntegrationStillRunning(600, "!!%1: Integration läuft noch"),
    serverErr_IntegrationFinished(601, "!!%1: Integration ist beendet"),
    serverErr_IntegrationNoData(602, "!!%1: keine Daten für die Integration vorhanden"),
    serverErr_MSSQLMinVersionViolation(603, "!!MSSQL-Server werden erst ab Version 9 unterstützt"),
    serverErr_MSSQLNTEXT(604, "!!Das Feld s_benenn_lang konnte nicht von ntext nach nvarchar(max) konvertiert werden. Fortfahren nicht möglich."),
    /**
     * The 700s cover clearing a session and its directory.
     */
    serverErr_ClearAllInternalErrorThreading(700, "!!%1: interner Fehler: Threading"),
    serverErr_ClearAllRemoveDir(701, "!!%1: Fehler beim Löschen vom Session-Verzeichnis"),
    serverErr_ClearAllNoSessionDir(702, "!!%1: kein Session-Verzeichnis gefunden"),
    /**
     * The 800s report a run that ended with errors, judged by the state of a status file.
     */
    serverErr_FinishedEmpty(800, "!!Mit Fehlern beendet (Statusdatei ist leer)"),
    serverErr_FinishedRead(801, "!!Mit Fehlern beendet (Statusdatei kann nicht gelesen werden)"),
    serverErr_FinishedNoReady(802, "!!Mit Fehlern beendet (Statusdatei fehlt)"),

    //Server-Fehler bei fehlenden Verzeichnissen
    serverErr_NoRNotesDir(810, "!!Verzeichnis für Rückmelde-Notizen existiert nicht"),
    /**
     * This range mixes prefixes: 813 is named clientErr but sits among the server directory
     * errors, so the prefix does not decide the range.
     */
    serverErr_NoTransferFilesDir(811, "!!Verzeichnis für Dateitransfer zum Client existiert nicht"),
    serverErr_NoTransferFilesSentDir(812, "!!Datei-Transfer zum Client: SEND-Verzeichnis existiert nicht: %1"),
    clientErr_NoTransferFilesDir(813, "!!Verzeichnis für Dateitransfer vom Server existiert nicht: %1"),

    // Client-Fehler
    targetErr_CantCopyFileFromTo(1201, "!!Fehler beim Kopieren der Datei '%1' von '%2' zu '%3'"),
    targetErr_DwkDoesNotExist(1210, "!!DWK Projektdatei existiert nicht: %1"),
    targetErr_PrepareImport_noZip(1340, "!!Keine Zip-Datei in '%1' vorhanden"),
    targetErr_GetNextDWK_IllegalCount(1500, "!!%1: ungültige Paketnummer %2"),

    // Fehler in der Web-Anwendung
    importErr_InternalError(2000, "!!Interner Fehler: Session"),
    importErr_InternalErrorState(2001, "!!Interner Fehler: SessionState"),
    importErr_InternalErrorStopTime(2002, "!!Interner Fehler: Warten auf Beenden der WebApp"),
    importErr_InternalErrorException(2003, "!!Exception:"),
    importErr_UserBreak(2100, "!!Abbruch durch Benutzer!"),
    importErr_StopWebApp(2110, "!!%1 kann nicht beendet werden"),
    importErr_StartWebApp(2111, "!!%1 kann nicht gestartet werden"),
    importErr_StartCanceledWebApp(2112, "!!Die Anwendung war ursprünglich gestoppt. Sie wird nun gestartet"),
    importErr_NoConnectionToWebApp(2113, "!!Keine Verbindung zu Tomcat"),
    importErr_CantCopy(2201, "!!Fehler beim Kopieren von '%1'"),
    importErr_CantUnpackFiles(2203, "!!Fehler beim Entpacken der Dateien von '%1'"),
    importErr_InvalidDBVersion(2204, "!!Die DB-Version '%1' kann nicht verarbeitet werden"),
    importErr_NoDBConnection(2205, "!!keine Datenbankanmeldung vorhanden"),
    /**
     * 2210 repeats the text of client code 1210, so only the code tells which side reported the
     * problem.
     */
    importErr_DwkDoesNotExist(2210, "!!DWK Projektdatei existiert nicht: %1"),
    importErr_OldDwkPathsDoesNotExist(2211, "!!Ursprünglicher Pfad zur DWK kann nicht ermittelt werden"),
    importErr_PathDoesNotExist(2212, "!!%1-Pfad '%2' existiert nicht"),
    importErr_TableCreate(2220, "!!Fehler beim Erzeugen von '%1'"),
    importErr_TableDrop(2221, "!!Fehler beim Entfernen von '%1'"),
    importErr_TableRename(2228, "!!Fehler beim Umbenennen von '%1'"),
    importErr_TableImport(2222, "!!Fehler beim Importieren von '%1'"),
    importErr_ImportFiles(2223, "!!Fehler beim Importieren der Dateien von '%1'"),
    importErr_ReadUserData(2224, "!!Fehler beim Lesen der Benutzerdaten: %1"),
    importErr_CreateTables(2225, "!!Fehler beim Entfernen/Erzeugen von Tabellen"),
    importErr_ExchangeDWK(2226, "!!Fehler beim Austauschen der DWK Projektdatei"),
    importErr_CantOpenProject(2227, "!!Fehler beim Öffnen des Projekts"),
    importErr_CantSplitXMLDir(2240, "!!Fehler beim Aufsplitten des XML-Verzeichnisses"),
    importErr_CantZipXMLDir(2241, "!!Fehler beim Packen des XML-Verzeichnisses"),
    importErr_CantSplitCSVDir(2242, "!!Fehler beim Aufsplitten des CSV-Verzeichnisses"),
    importErr_CantCopyDWK(2250, "!!Fehler beim Kopieren der DWK Projektdatei von '%1' zu '%2'"),
    importErr_HandleImportXML(2260, "!!Fehler beim Importieren vom XML: %1"),
    importErr_ErrorReadingMasterFile(2270, "!!Fehler beim Lesen der Master-Datei"),
    importErr_ErrorReadingTargetFile(2271, "!!Fehler beim Lesen der Ziel-Datei"),
    importErr_InvalidHeadersInMasterOrTargetFile(2272, "!!Ungültige Header in der Master- oder Ziel-Datei"),
    importErr_NoTableDefinitionFound(2280, "!!Keine Tabellendefinition für '%1' gefunden"),
    importErr_ImportFinishedWithErrors(2800, "!!Import mit Fehlern beendet"),

    // Fortschrittsmeldungen des Import
    importProgress_StartImport(10000, "!!starte Integration"),
    importProgress_PrepareImport(10002, "!!Import vorbereiten"),
    importProgress_MergePackages(10005, "!!Datenpaket erzeugen"),
    importProgress_UnzipPackages(10010, "!!Datenpaket entpacken"),
    importProgress_WaitStopWebapp(10020, "!!Warten bis %1 beendet ist: %2"),
    importProgress_StopWebapp(10022, "!!beende %1"),
    importProgress_ExchangeDwk(10025, "!!%1 austauschen"),
    importProgress_ExportTables(10030, "!!Exportiere Tabellen"),
    /**
     * ExportTable shares 10030 with ExportTables; 10040 and 10064 below are shared the same way,
     * so getCode does not map back to a single constant.
     */
    importProgress_ExportTable(10030, "!!exportiere Tabelle '%1'"),
    importProgress_ExchangeFiles(10040, "!!tausche Dateien"),
    importProgress_ImportDocu(10040, "!!Importiere Doku"),
    importProgress_RecreateTables(10058, "!!Tabellen neu anlegen"),
    importProgress_DropCreateTable(10059, "!!entferne und erzeuge Tabelle '%1'"),
    importProgress_DropTable(10060, "!!entferne Tabelle '%1'"),
    importProgress_DropTables(10061, "!!entferne Tabellen"),
    importProgress_CreateTables(10062, "!!erzeuge Tabellen"),
    importProgress_CreateTable(10063, "!!erzeuge Tabelle '%1'"),
    importProgress_ImportTables(10064, "!!import XML"),
    importProgress_ImportTable(10064, "!!importiere Tabelle '%1'"),
    importProgress_StartWebapp(10098, "!!starte %1"),
    importProgress_FinishImport(10100, "!!Integration fertig"),

    // Fortschrittsmeldungen des Export
    exportProgress_StartExport(10200, "!!starte Export"),
    exportProgress_PrepareExport(10202, "!!Export vorbereiten"),
    exportProgress_CreateHashes(10205, "!!erzeuge Hashwerte"),
    exportProgress_CompareAndExport(10210, "!!vergleiche und exportiere"),
    exportProgress_HandleTables(10215, "!!Bearbeite Tabellen"),
    exportProgress_CompareTables(10224, "!!Vergleiche Tabellen"),
    exportProgress_Export(10228, "!!Exportiere Tabellen"),
    exportProgress_CompareDocu(10230, "!!Vergleiche Doku"),
    /**
     * This constant carries the importProgress prefix but an export-range code, 10242.
     */
    importProgress_CompareLucene(10242, "!!Vergleiche Volltextindex"),
    exportProgress_CompareIcons(10244, "!!Vergleiche Icons"),
    exportProgress_CompareLogos(10246, "!!Vergleiche Logos"),
    exportProgress_ComparePlugins(10248, "!!Vergleiche Plugins"),
    exportProgress_CompareSowa(10250, "!!Vergleiche Software"),
    exportProgress_CreateFilesFor(10260, "!!erzeuge Dateien für %1"),
    exportProgress_PackResults(10265, "!!packe Ergebnisse"),
    exportProgress_SplitResults(10295, "!!Splitte Ergebnisse"),
    exportProgress_FinishExport(10300, "!!Export fertig"),

    /**
     * The 20000s texts are English rather than German, and they go through translateWith2 like
     * every other text.
     */
    loginError_NoDataSet(20001, "!!No free data set for synchronization."),
    importError_FrontendsDown(20011, "!!No web frontend reachable to get the etk_viewer.config"),
    /**
     * The lone semicolon closes the constant list after the trailing comma.
     */
    ;


    /**
     * Both values are fixed per constant by the constructor and have no setters.
     */
    private int code;
    private String messageText;

    SyncError(int code, String messageText) {
        this.code = code;
        this.messageText = messageText;
    }

    /**
     * This is the number shown in the [#code] prefix.
     */
    public int getCode() {
        return code;
    }

    /**
     * args may be null, in which case step 1 is skipped and null is passed on to the message
     * translation.
     */
    public String translate(String language, String ... args) {
        // 1. Parameter zuerst übersetzen
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                // Each element is replaced in place. If a caller passes its own array, that array
                // holds the translated values afterwards; plain varargs create a fresh array for
                // each call.
                args[i] = de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler.translateWith2(args[i], language);
            }
        }

        // 2. Nachricht übersetzen
        return de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler.translateWith2(messageText, language, args);
    }

    /**
     * Nachricht erzeugen, bei der die Message, zusammen mit dem Fehler-Code, in der aktuellen Sprache übersetzt wird.
     *
     * @return Übersetzte Message + Platzhalter mit Error-Code
     */
    public String formatMessage(String... args) {
        // The current language is read at each call, so the same constant can format differently
        // after the language changes.
        return formatMessageFor(de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler.getCurrentLanguage(), args);
    }

    /**
     * Nachricht erzeugen, bei der die Message, zusammen mit dem Fehler-Code, in der übergebenen Sprache übersetzt wird.
     */
    public String formatMessageFor(String language, String... args) {
        // Example: serverErr_InvalidPPsyncId.formatMessageFor(lang, id) yields [#311] followed by
        // a space and the translated text with its argument.
        return "[#" + getCode() + "] " + translate(language, args);
    }

    /**
     * Nachricht erzeugen, bei der die Message, zusammen mit dem Fehler-Code, in der aktuellen Sprache übersetzt wird.
     */
    @Override
    public String toString() {
        // Passes an empty argument array, so placeholder texts are translated without values for
        // them.
        return formatMessage();
    }
}
