/*
 * Gathers the update manager's checks and helpers around an EtkProject and its configuration. An
 * instance decides on construction, and again on each refresh, whether update marks are active
 * and, when a time limit is configured, how many days a dated "U_" mark stays visible.
 * hasUpdateStamp and isUpdateAttribute test T_STAMP values against that state, and
 * refreshTimestamps rewrites expired marks in every table with a T_STAMP field. The static methods
 * work on the configuration directly: saving the processed update list with its catalog dates,
 * comparing last-update values between configuration and database, pruning the to-do list,
 * filtering files, opening the dialog and restarting the application.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataObjectWithPart;
import de.cyvelix.apps.etk.base.session.EtkSession;
import de.cyvelix.apps.etk.base.updatemanager.UpdateManagerConfig;
import de.cyvelix.apps.etk.base.updatemanager.logging.UpdateManagerLog;
import de.cyvelix.apps.etk.base.updatemanager.forms.UpdateManagerDialog;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ProcessUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.system.process.ProgramLauncher;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Hilfsklasse für UpdateManager-abhängige Anwendungen
 */
public class UpdateManagerHelper implements UpdateManagerLog {
    private EtkProject project;
    /**
     * Snapshot of isActive taken by refresh. isUpdateNeeded returns it without re-reading the
     * configuration, so configuration changes show only after refresh.
     */
    private boolean updateRequired;
    /**
     * Maximum age in days of a "U_" mark, or -1 when marks are inactive or no limit is configured.
     * Only refresh sets it.
     */
    private int timeLimitDays = -1;

    public UpdateManagerHelper(EtkProject project) {
        this.project = project;
        refresh();
    }

    public boolean isEnabled() {
        return checkPrerequisites(project);
    }

    public boolean isActive() {
        return isEnabled() && isMitUpdateMarksEnabled(project.getProjectConfig());
    }

    public boolean isUpdateNeeded() {
        return updateRequired;
    }

    public void refresh() {
        // Resetting first means a helper that has become inactive drops any previously read limit.
        // The limit is read only while marks are active.
        timeLimitDays = -1;
        updateRequired = isActive();
        if (updateRequired) {
            timeLimitDays = readTimeLimitDays();
        }
    }

    /**
     * Returns -1 unless WithTimeLimit is set; otherwise returns the configured day count,
     * defaulting to 30.
     */
    public int readTimeLimitDays() {
        if (project.getProjectConfig().getBoolean("REDSYS/Update/WithTimeLimit", false)) {
            return project.getProjectConfig().getInteger("REDSYS/Update/TimeLimitDays", 30);
        }
        return -1;
    }

    /**
     * Zum spezifischen/generischen Ermitteln, ob ein Datensatz eine Änderungsmarke enthält
     */
    public boolean hasUpdateStamp(EtkDataObjectWithPart dataObject) {
        // Checks the T_STAMP of the linked part and of the object itself; an update mark in either
        // one is enough. Without a part, both reads hit the same object.
        EtkDataObject partObject = dataObject;
        if (dataObject.getPart() != null) {
            partObject = dataObject.getPart();
        }
        if (partObject != null) {
            DBDataObjectAttribute tStampAttrib = partObject.getAttribute("T_STAMP", false);
            DBDataObjectAttribute partTStampAttrib = dataObject.getAttribute("T_STAMP", false);
            return isUpdateAttribute(tStampAttrib) || isUpdateAttribute(partTStampAttrib);
        }
        return false;
    }

    /**
     * Every update mark counts, but when a limit is loaded a "U_" mark must also be younger than
     * timeLimitDays. "UPD" and "NEW" never expire, and a null attribute gives false.
     */
    public boolean isUpdateAttribute(DBDataObjectAttribute timeStamp) {
        if (timeStamp != null) {
            boolean isUpdate = hasUpdateMark(timeStamp);
            if (isUpdate && (timeLimitDays > -1)) {
                String markField = timeStamp.getAsString();
                if (markField.startsWith("U_")) {
                    return isWithinTimeLimit(markField);

                }
            }
            return isUpdate;
        }
        return false;
    }

    /**
     * Parses the text after "U_" with EtkRecord.DATE_FORMAT and counts whole days by integer
     * division. With a 30-day limit, an age of 29.9 days gives 29 and passes, while 30.2 days
     * gives 30 and fails. An unparseable date gives false. At timeLimitDays -1, only marks dated
     * at least two full days ahead pass.
     */
    private boolean isWithinTimeLimit(String markField) {
        String dateStr = markField.substring(2);
        try {
            Date fieldDate = EtkRecord.DATE_FORMAT.parse(dateStr);
            long diff = System.currentTimeMillis() - fieldDate.getTime();
            long deltaDays = Math.round(diff / (1000L * 60L * 60L * 24L));
            return deltaDays < timeLimitDays;
        } catch (ParseException e) {
            //Nicht lesbares Datum in der Marke ignorieren wir einfach
        }
        return false;
    }

    /**
     * Aktualisiert den Zeitstempel der UPD Felder die über die konfigurierte Zeitgrenze hinausreichen
     */
    public void refreshTimestamps(UpdateManager progressReporter) {
        // For each table, reads the primary keys and T_STAMP of rows with a "U_" stamp, collects
        // the rows whose mark is outside the time limit, then rewrites their stamps in one
        // transaction. Cancellation is checked per table, per row and before writing, so a cancel
        // before writing leaves the current table untouched. A failure in one table is logged, and
        // the next table is still processed.
        Collection<DbAttributeTable> tables;
        tables = project.getProjectConfig().getDbConfig().getTables();
        int progressIndex = 0;
        for (DbAttributeTable table : tables) {
            if (progressReporter.isCancelled2()) {
                break;
            }
            String message = Translator.translate("!!Untersuche Tabelle '%1'...", table.getName());
            progressReporter.onProgress(progressIndex, tables.size(), message, MessageLogType.tmlMessage);
            try {
                if (table.getFieldDescription("T_STAMP") != null) {
                    EtkRecordList recordsToUpdate = new EtkRecordList();
                    List<String> primaryKeys = table.getPrimaryKeyFields();

                    // The cursor fetches only the key fields plus the stamp, and getRecord is
                    // given the same field list.
                    List<String> keyWithStamp = new ArrayList<String>(primaryKeys);
                    keyWithStamp.add("T_STAMP");
                    String[] tmpentries = keyWithStamp.toArray(new String[keyWithStamp.size()]);
                    String[] filter = new String[]{"T_STAMP"};
                    // Only rows whose stamp matches the "U_" pattern are read; since "_" is a
                    // wildcard, undated "UPD" rows are skipped while reading below.
                    String[] filterValues = new String[]{"U_%"};

                    DBResultSet resultSet = project.getDatabase2().openCursor(table.getName(), tmpentries, filter,
                                                                       filterValues, false);
                    try {
                        while (resultSet.next()) {
                            if (progressReporter.isCancelled2()) {
                                break;
                            }
                            EtkRecord currentEntry = resultSet.getRecord(tmpentries);
                            String stampValue = currentEntry.getField("T_STAMP").getAsString();
                            // Rows that pass the database filter are checked again for the literal
                            // "U_" prefix. A mark whose date cannot be parsed counts as outside
                            // the limit and is collected too.
                            if (stampValue.startsWith("U_") && !isWithinTimeLimit(stampValue)) {
                                recordsToUpdate.add(currentEntry);
                            }
                        }
                    } finally {
                        resultSet.close();
                    }
                    if (!recordsToUpdate.isEmpty()) {
                        if (progressReporter.isCancelled2()) {
                            return;
                        }
                        //Jetzt aktualisieren wir wirklich!
                        try {
                            // Opens the transaction, so that a rollback on failure undoes these
                            // timestamp writes.
                            project.getDatabase2().startTransaction();
                            // Each record is saved by its full primary key, with the values read
                            // in the same order as the key names.
                            String[] pkAll = primaryKeys.toArray(new String[primaryKeys.size()]);
                            for (EtkRecord recordToUpdate : recordsToUpdate) {
                                List<String> valuesAsList = new ArrayList<String>();
                                for (String primaryField : primaryKeys) {
                                    EtkRecordField pkField = recordToUpdate.getField(primaryField);
                                    valuesAsList.add(pkField.getAsString());
                                }
                                String[] pkAllValues = valuesAsList.toArray(new String[valuesAsList.size()]);
                                EtkRecordField tStampField = recordToUpdate.getField("T_STAMP");
                                Date markDate;
                                // A stamp date that fails to parse, such as one collected above,
                                // is replaced by the current date instead of skipping the row.
                                try {
                                    String dateStr = tStampField.getAsString().substring(2);
                                    markDate = EtkRecord.DATE_FORMAT.parse(dateStr);
                                } catch (Exception e) {
                                    markDate = new Date(); //Fallback: heutiges Datum verwenden!
                                }
                                // Replaces the "U_" text with the mark's date in the form returned
                                // by Utils.toExcelDateTime.
                                tStampField.setValue(Utils.toExcelDateTime(DateUtils.toCalendar(markDate)));
                                project.getDatabase2().saveRecordByKeyNoWarnings(table.getName(), pkAll, pkAllValues, recordToUpdate);
                            }
                            project.getDatabase2().commitChanges();
                            String message2 = Translator.translate("!!%1 Zeitstempel aktualisiert", Integer.toString(recordsToUpdate.size()));
                            progressReporter.onProgress(progressIndex, tables.size(), message2, MessageLogType.tmlMessage);
                        } catch (Exception e) {
                            // Any failure rolls back all stamp writes for this table, reports an
                            // error line and moves on to the next table.
                            project.getDatabase2().rollback();
                            String message2 = Translator.translate("!!Zeitstempel konnte nicht aktualisiert werden");
                            progressReporter.onProgress(progressIndex, tables.size(), message2, MessageLogType.tmlError);
                            Logger2.getInstance();
                            Logger2.log(logger, LogType.ERROR, e);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.getInstance();
                Logger2.log(logger, LogType.ERROR, e);
            }
            // Counts tables, not rows, so progress advances one step per table, including tables
            // without T_STAMP.
            progressIndex++;
        }
    }

    /**
     * Prüft ob alle Voraussetzungen für den Updatemanager erfüllt sind
     */
    public static boolean checkPrerequisites(EtkProject project) {
        // Only server mode, a missing license or a disabled WithUpdate setting turn the manager
        // off. A read-only configuration is only logged.
        if (AbstractApplication.isJ2EE()) {
            //keine Updatemöglichkeiten in j2ee
            return false;
        }
        if (!project.isLicensed("Update")) {
            return false;
        }
        if (project.getProjectConfig().isReadOnly()) {
            Logger2.log(logger, LogType.INFO, "DWK not writable, Update manager cannot work");
        }
        UpdateManagerConfig umConfig = new UpdateManagerConfig(project.getProjectConfig());
        if (!umConfig.getWithUpdate()) {
            return false;
        }
        return true;
    }

    /**
     * The user value applies only when users may change it (default true) and the user key exists.
     * Otherwise the REDSYS value is used, defaulting to false.
     */
    public static boolean isMitUpdateMarksEnabled(EtkAppConfig config) {
        boolean result;
        if (config.getBoolean("REDSYS/Update/MitUpdateMarksCanUserChange", true)) {
            if (config.keyExists("USER/Update/MitUpdateMarks")) {
                result = config.getBoolean("USER/Update/MitUpdateMarks", false);
            } else {
                result = config.getBoolean("REDSYS/Update/MitUpdateMarks", false);
            }
        } else {
            result = config.getBoolean("REDSYS/Update/MitUpdateMarks", false);
        }
        return result;
    }

    /**
     * Hilfsfunktion um die Update-Liste und evt. das update.txt-Datum zu aktualisieren
     */
    static void saveUpdateList(EtkAppConfig config, List<String> updates, UpdateCatalog catalog) {
        // Sorting puts the alphabetically last update name at the end, and that entry's catalog
        // date becomes the last update date. For example, ["b", "a"] sorts to ["a", "b"], and the
        // date of "b" is stored. An empty list fails at get(-1) inside the try and is rolled back.
        Collections.sort(updates);
        // Holding the config's monitor keeps two callers of this method from interleaving the
        // variant switch and the transaction.
        synchronized (config) {
            String mode = config.getActiveVariant();
            config.startTransaction();
            try {
                // Writes go to the base variant. The previous variant is restored in the finally,
                // whether the transaction commits or rolls back.
                config.setActiveVariant("");
                // Nur eine gültige Prüfsumme wird nach dem eigenen Schreiben erneuert; eine schon verletzte bleibt verletzt
                boolean checksumValid = config.getContainer("Security").verifyChecksum("Security");
                config.setStringList("REDSYS/Update/UpdateList", updates);
                //Zusätzlich aktualisieren wir noch das Datum der letzten Prüfung und des letzten verarbeiteten Updates aus update.txt
                int pos = catalog.indexOf(updates.get(updates.size() - 1));
                // An update name that is not in the catalog leaves both Security dates unchanged,
                // while the list itself is still saved.
                if (pos > -1) {
                    config.setString("Security/CatalogLastUpdateDate",
                                     DateUtils.toCompactDateString(catalog.getItem(pos).getDate()));
                    config.setString("Security/CatalogAskUpdateDate", DateUtils.currentCompactDate());
                }
                // The Security section is sealed again over the new dates (as UpdateManager does
                // after its own writes), so the start check still accepts them.
                if (checksumValid) {
                    config.getContainer("Security").updateChecksum("Security");
                }
                config.commitTransaction();
            } catch (Exception e) {
                config.rollbackTransaction();
                Logger2.getInstance().logException(e);
            } finally {
                config.setActiveVariant(mode);
            }
        }
    }

    /**
     * Verschiebt den Ordner "..Docu/UpdateReports" nach "<USER/Update/DestUpdateReportFolder>/update"
     */
    static void moveUpdateReports(EtkAppConfig config) {
        // Moves only when the source directory exists and the target is not already a directory,
        // so an existing report folder at the target blocks the move.
        DWFile docuUpdateReports = DWFile.get(DocuSettings.getDocuDir() + "\\UpdateReports");
        docuUpdateReports.refresh();
        if (docuUpdateReports.isDirectory()) {
            DWFile target = DWFile.get(config.getString("USER/Update/DestUpdateReportFolder", "") + "\\update");
            if (!target.getPath().isEmpty() && !target.isDirectory()) {
                target.moveFrom(docuUpdateReports);
            }
        }
    }

    /**
     * Liefert {@code true}, wenn die letzten Updatedaten aus der DWK mit denen aus der zugehörigen Datenbank
     * übereinstimmen. Es wird geliefert, dass DWK und DB aktuell sind, wenn die Datenbank nicht gefüllt ist, d.h.
     * Updates werden nur geprüft, wenn bereits Daten vorhanden sind.
     */
    public static boolean isUpToDate(EtkAppConfig cfg, CachedEtkDb cachedDb) {
        // Both the data and the configuration types must match; other types are not compared.
        boolean result = true;
        if (cachedDb.isFilled()) {
            boolean dataUpToDate = isTypeUpToDate(cfg, cachedDb, UpdateManagerUpdateTyp.cDataUp);
            boolean configUpToDate = isTypeUpToDate(cfg, cachedDb, UpdateManagerUpdateTyp.cConfigUp);
            result = dataUpToDate && configUpToDate;
        }
        return result;
    }

    /**
     * Prüft ob die DB für einen bestimmten Updatetyp aktuell ist
     */
    private static boolean isTypeUpToDate(EtkAppConfig cfg, CachedEtkDb cachedDb, UpdateManagerUpdateTyp updateTyp) {
        // Compares the database key value and the configuration value (default "") as exact
        // strings. Both are keyed by "LastUpdate" plus the type token, for example "LastUpdateD"
        // for data updates.
        String lastDateDBStr = cachedDb.getKeyValue("LastUpdate" + updateTyp.getToken());
        String lastDateStr = cfg.getValue("REDSYS/Update/LastUpdate" + updateTyp.getToken(), "");
        Logger2.log(logger, LogType.DEBUG, "Update Type " + updateTyp.getToken() + " last update DB: " + lastDateDBStr
                                           + ", last update DWK: " + lastDateStr);
        return lastDateDBStr.equals(lastDateStr);
    }

    /**
     * Erledigte Updates aus der "UpdatesToDo"-Liste entfernen
     */
    public static void removeDoneUpdates(EtkAppConfig cfg) {
        List<String> doneUpdates = cfg.getStringList("REDSYS/Update/UpdateList");
        List<String> todoUpdates = cfg.getStringList("VIEWER/UpdatesToDo");
        // Iterates backwards so that removing an entry does not shift the entries still to be
        // visited.
        for (int i = todoUpdates.size() - 1; i > -1; i--) {
            if (doneUpdates.contains(todoUpdates.get(i))) {
                todoUpdates.remove(i);
            }
        }
        // With a read-only configuration, the pruned list is computed but not saved.
        if (!cfg.isReadOnly()) {
            cfg.startTransaction();
            try {
                cfg.setStringList("VIEWER/UpdatesToDo", todoUpdates);
                cfg.commitTransaction();
            } catch (RuntimeException e) {
                cfg.rollbackTransaction();
                Logger2.log(logger, LogType.ERROR, e);
            }
        }
    }

    private static boolean hasUpdateMark(DBDataObjectAttribute timeStamp) {
        if (timeStamp != null) {
            String value = timeStamp.getAsString();
            return isUpdateMark(value);
        }
        return false;
    }

    /**
     * Matches exactly "UPD" or "NEW", or any value starting with "U_"; the test is case-sensitive.
     */
    public static boolean isUpdateMark(String value) {
        if (value.equals("UPD") || value.equals("NEW") || value.startsWith("U_")) {
            return true;
        }
        return false;
    }

    /**
     * Compares each lower-cased file name against the set as given, so filter entries must be
     * lower case to match. Input order is kept, and the input list is not changed.
     */
    public static List<DWFile> excludeFiles(List<DWFile> files, Set<String> filterList) {
        List<DWFile> result = new ArrayList<DWFile>();
        for (DWFile dwFile : files) {
            String fileName = dwFile.getFileName(true).toLowerCase();
            if (!filterList.contains(fileName)) {
                result.add(dwFile);
            }
        }
        return result;
    }

    /**
     * Hilfsfunktion zum Anzeigen des UpdateManager-Dialogs
     *
     * @param targetClass         Konkreter UpdateManager (nicht abstract)
     * @param releaseNumbers      Optionale Liste mit zu installierenden PP-Releases
     */
    public static UpdateManagerDialog.UpdateResult openUpdateForm(Class<? extends UpdateManager> targetClass, BaseForm parent, List<String> releaseNumbers) {
        // Release numbers switch the dialog to uomCmdAuto; otherwise it uses uomAutoList. A null
        // parent is replaced by the session's main form when one exists, and otherwise stays null.
        UpdateManagerConfig.UpdateOperationMode mode = UpdateManagerConfig.UpdateOperationMode.uomAutoList;
        if (releaseNumbers != null && !releaseNumbers.isEmpty()) {
            mode = UpdateManagerConfig.UpdateOperationMode.uomCmdAuto;
        }
        if (parent == null) {
            Session2 session = Session2.getCurrentSession();
            if (session != null) {
                EtkSession etkSession = (EtkSession)session.getAttribute(EtkSession.sessionDataKey);
                if (etkSession != null) {
                    parent = etkSession.getMainForm();
                }
            }
        }
        return UpdateManagerDialog.openDialog(parent, targetClass, mode, releaseNumbers);
    }

    /**
     * Hilfsfunktion zum Sicherstellen, dass eine Anwendung mit dem Eintrag in der DWK neu gestartet werden kann
     */
    public static void ensureLanguage(StartParameters startParameters, EtkAppConfig cfg) {
        // A language already present in the start parameters wins over the configured viewer
        // language.
        if (!startParameters.hasParameter("language")) {
            String newLanguage = cfg.getViewerLanguage();
            startParameters.setParameter("language", newLanguage);
        }
    }

    /**
     * Startet die aktuelle Anwendung neu.
     *
     * @return Fehlermeldung, falls das Starten fehlgeschlagen ist.
     */
    public static String restartApplication() {
        // Changes the session's own start parameters: "openconfig" is replaced by the session's
        // configuration file path as a bare parameter, and "delfile" is dropped. A new process is
        // then started with them. The running application is not exited here. Returns the
        // launcher's error text.
        StartParameters startParameters = Session2.getCurrentSession().getStartParameters();
        if (startParameters.hasParameter("openconfig")) {
            startParameters.removeParameter("openconfig");
            startParameters.setParameter(((DWFile)Session2.getCurrentSession().getAttribute("session_dwk_file")).getAbsolutePath(), null);
        }
        startParameters.removeParameter("delfile");
        String catalogName = ViewerStarter.getPpCatalogPath();
        return ProcessUtils.runProgramWithProperties(catalogName, startParameters, Translator.translate("!!Fehler beim Neustart der Anwendung!"));
    }

    /**
     * Startet PP-Catalog neu und beendet die aktuelle Anwendung
     *
     * @return String mit Fehlermeldung, wenn der Startvorgang nicht erfolgreich war
     */
    public static String restartWithSession() {
        // Launches without start parameters and exits the current application only when the launch
        // succeeded. Returns "" in that case, otherwise the translated error.
        String catalogName = ViewerStarter.getPpCatalogPath();
        if (ProgramLauncher.launch(catalogName)) {
            Session2.getCurrentSession().getApplication().exit();
            return "";
        } else {
            return Translator.translate("!!Fehler beim Neustart der Anwendung!");
        }
    }

    /**
     * Liefert den Pfad der PPCatalog.exe, die der aktuell laufenden Instanz zugeordnet ist
     */
    public static String getCatalogExePath() {
        // Appends the fixed executable name to the "orgPath" start parameter. An empty or missing
        // parameter gives "".
        String scriptPath = Session2.getCurrentSession().getStartParameters().getParameter("orgPath", "");
        if (!StringUtil.allEmpty(scriptPath)) {
            return scriptPath + "\\PPCatalog.exe";
        } else {
            return "";
        }
    }

}
