package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.EtkDbTables;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.UpdateDatabaseTableManuallyInterface;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.FieldCache;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.FieldInfo;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.CancellableProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * Implementierung für die Konvertierung von Datenbanktabellen nach Änderung der Datenbanktabellenkonfiguration
 */
public class DbTableConverter {
    private DatabaseVersion postConvertHandler;
    private boolean restrictToMarked = false;
    private boolean checked = false; // Wurde eine Prüfung aufgerufen?
    private boolean checkIndexes = true; // Überprüfe Indexe?
    // Wird beim Check gefüllt und beim Convert abgearbeitet
    private List<String> tablesToConvert; // Tabellen, für die die Konvertierung notwendig ist (d.h. Änderung der Spaltenanzahl/-typen)
    private List<String> tablesToDrop; // Tabellen, welche in der DB existieren, aber nicht mehr im DWK existieren
    private List<String> tablesToCreate; // Tabellen, welche neu gebildet werden müssen

    public DbTableConverter() {
        this(false);
    }

    public DbTableConverter(boolean restrictToMarked) {
        this.restrictToMarked = restrictToMarked;
    }

    /**
     * Test, if the given tablename is old system table
     */
    public static boolean isOldSystemTable(String tablename) {
        return EtkDbConst.OldSystemTables.isPersistent(tablename);
    }

    protected void reset() {
        checked = false;
        tablesToConvert = new ArrayList<>();
        tablesToDrop = new ArrayList<>();
        tablesToCreate = new ArrayList<>();
    }

    protected boolean checkTableAgainstDb(EtkProject project, List<String> databaseTables, String tableName, boolean logMessages) {
        boolean needsConvert = false;
        boolean missing = false;

        // Hilfstabellen mit dem Präfix YY werden nicht geprüft
        if (tableName.startsWith("YY")) {
            return false;
        }

        // Wenn eine Tabelle, welche im Config lesbar ist, noch nicht in der DB vorhanden ist, dann muss diese
        // Tabelle sowieso gefüllt werden
        // hier wird geprüft, ob sich eine Tabelle vom Config zur DB unterscheidet (Spaltenunterschiede, Typunterschiede)
        // Wenn sich ein Unterschied ergibt, dann wird:
        // 1. Datensätze in eine temporäre Tabelle kopiert
        // 2. Tabelle gelöscht
        // 3. Tabelle anhand der Config neu erzeugt
        // 4. Daten aus der temporären Tabelle zurückgespielt
        // Neuer Eintrag wird in der Datenbank versioniert.
        DbAttributeTable table = project.getProjectConfig().getDbConfig().findTable(tableName);
        // Both the check methods below pass a fresh copy of the database table names, so removing
        // matched names here never touches the list held by the database object. Whatever is still
        // in the list after all config tables are checked exists only in the database.
        int pos = databaseTables.indexOf(tableName);
        if (pos >= 0) {
            // Field differences are tested first, and index differences only if the fields match.
            // A table with both kinds of difference is therefore added to tablesToConvert once,
            // not twice.
            if (!checkFieldsMatch(project, table)) {
                tablesToConvert.add(tableName);
                needsConvert = true;
            } else if (!checkIndexesMatch(project, table)) {
                tablesToConvert.add(tableName);
                needsConvert = true;
                logInfo(Translator.translate("!!Prüfung DWK <-> DB: Index in Tabelle '%1' fehlt", tableName));
            }
            // Wir wollen verbleibende Tabellen am Ende verarbeiten
            databaseTables.remove(pos);
        } else {
            // neu anzulegende Tabellen (existieren nicht in der DB)
            tablesToCreate.add(tableName);
            needsConvert = true;
            missing = true;
            logInfo(Translator.translate("!!Prüfung DWK <-> DB: Tabelle '%1' fehlt", tableName));
        }

        if (needsConvert && logMessages) {
            String message;
            if (!missing) {
                message = Translator.translate("!!Datenbanktabelle wird konvertiert:") + " " + tableName;
            } else {
                message = Translator.translate("!!Datenbanktabelle wird erzeugt:") + " " + tableName;
            }

            logInfo(message);
        }

        return needsConvert;
    }

    /**
     * Tabelle table wird konvertiert in target
     */
    public void convertTable(EtkProject project, String table, boolean logMessages, EtkProject target) {
        // The lists from any earlier check are thrown away, so only this one table is converted.
        // The lists of tables to drop and create stay empty unless this table is missing.
        reset();
        List<String> dbTablesList = new ArrayList<>(project.getDatabase2().getTableNames());
        boolean needsConvert = checkTableAgainstDb(project, dbTablesList, table, logMessages);
        if (needsConvert) {
            // useCheck is false here, so the plugin check on whether a database update is allowed
            // is skipped for a single-table conversion.
            runConversion(project, target, false);
        }
    }

    public boolean checkConvertNecessary(EtkProject project, boolean logMessages) {
        reset();
        boolean convert = false;

        EtkDbTables dbTables = project.getProjectConfig().getDbConfig();
        List<String> dbTablesList = new ArrayList<>(project.getDatabase2().getTableNames());

        for (DbAttributeTable dbAttTable : dbTables.getTables()) {
            String tableName = dbAttTable.getName();
            // A table is skipped only when both hold: its name is a persistent old system table
            // and its config entry has the old system flag. A name match without the flag is still
            // checked like any other table.
            boolean oldSystemTable = isOldSystemTable(tableName) && dbAttTable.isSystemTable();

            if (!oldSystemTable) {
                // With restrictToMarked set, unmarked tables are neither checked nor removed from
                // dbTablesList.
                if (!restrictToMarked || dbAttTable.isMarked()) {
                    // The non-short-circuit |= runs checkTableAgainstDb for every table, because
                    // each call also fills the conversion lists and trims dbTablesList.
                    convert |= checkTableAgainstDb(project, dbTablesList, tableName, logMessages);
                }
            }
        }
        // convert() refuses to run unless this flag is set. Calling reset() again clears it.
        checked = true;
        return convert;
    }

    /**
     * Checks the tables against the database and converts them if necessary.
     * If no conversion is necessary, the version of the database is written.
     *
     * @return false if an error occurred
     */
    public boolean checkConvertDBTablesNecessary2(EtkProject project) {
        boolean result = true;
        boolean wasConnected = false;
        try {
            reset();
            // Global caches are cleared and the database is reconnected before the table names are
            // read, so the comparison uses the current schema and not cached metadata.
            CachedEtkDb.clearPartListCache();
            wasConnected = project.getDatabase2().isConnected();
            project.reconnectDatabase(true, false);
            Collection<DbAttributeTable> dbTables = project.getProjectConfig().getDbConfig().getTables();
            List<String> dbTablesList = new ArrayList<>(project.getDatabase2().getTableNames());

            for (DbAttributeTable dbAttTable : dbTables) {
                String tableName = dbAttTable.getName();
                boolean oldSystemTable = isOldSystemTable(tableName) && dbAttTable.isSystemTable();
                // Alle Tabellen, die im alten System vorhanden waren und nun nicht mehr im DBWizard vorhanden sind, sollen
                // ignoriert werden
                if (!oldSystemTable) {
                    // Messages are not logged in this path. Only the per-table difference and
                    // missing-table infos are written.
                    checkTableAgainstDb(project, dbTablesList, tableName, false);
                } else {
                    // Tabellen, die noch als Vorgängersystemtabelle in der Config gekennzeichnet sind, werden aus
                    // der Config entfernt und in der Datenbank gelöscht.
                    project.getProjectConfig().beginUpdate();
                    // The config entry is removed between beginUpdate and endUpdate, and the table
                    // is queued for dropping, so the table is removed from both the config and the
                    // database.
                    project.getProjectConfig().removeEntry("DATABASE/TABLES/" + tableName);
                    project.getProjectConfig().endUpdate();
                    tablesToDrop.add(tableName);
                    int pos = dbTablesList.indexOf(tableName);
                    if (pos >= 0) {
                        dbTablesList.remove(pos);
                    }
                }
            }

            // DBWizard-Prüfung: Prüfe, ob Tabellen in der Datenbank existieren, welche in der Config nicht mehr existieren (z.B. Realtabellen)
            // Diese sollen in der Datenbank gelöscht werden
            tablesToDrop.addAll(dbTablesList);

            // Keine Konvertierung notwendig -> trotzdem prüfen, ob die Version gesetzt
            // werden muss
            if ((tablesToConvert.size() + tablesToCreate.size() + tablesToDrop.size()) > 0) {
                result = convertWithCheck(project, project);
            } else {
                if (postConvertHandler != null) {
                    // No conversion is needed, but the version is still written, so the stored
                    // version stays current after a check that finds no differences.
                    postConvertHandler.saveVersion(project, postConvertHandler.getValueText(project));
                }
            }
        } catch (Throwable e) {
            Logger2.log(LogCategory.DB_CHECK, LogType.ERROR, e);
            logError(e.getMessage());
            // On any throwable the result is false. The finally block still restores the
            // connection state.
            return false;
        } finally {
            // The database is disconnected again only if it was not connected before this call, so
            // a caller's open connection is left connected.
            if (!wasConnected) {
                project.reconnectDatabase(false, false);
            }
        }
        return result;
    }

    public boolean convert(EtkProject project) {
        if (!checked) {
            Logger2.log(LogCategory.DB_CONVERTER, LogType.ERROR, "There must be a \"checkConvertDBTablesNecessary()\" call before convert is called.");
            return false;
        }

        // Source and target are the same project, so the data is copied back into the same
        // database it came from.
        return convertWithCheck(project, project);
    }

    /**
     * interne Konvertierung mit variablem Ziel
     */
    private boolean convertWithCheck(EtkProject source, EtkProject target) {
        return runConversion(source, target, true);
    }

    /**
     * eigentliche Konvertierung mit variablem Ziel
     *
     * @param useCheck True, wenn die Flagliste gecheckt werden soll, ob die Konvertierung erlaubt ist
     * @return True, wenn keine Fehler aufgetreten sind
     */
    private boolean runConversion(EtkProject source, EtkProject target, boolean useCheck) {
        // If plugins refuse the update, nothing is changed and false is returned. Caching has not
        // yet been turned off at this point, so nothing needs restoring.
        if (useCheck && !EtkPluginApi.canUpdateTables(source, restrictToMarked)) {
            return false;
        }

        final boolean wasCached = CachedEtkDb.isCachingEnabled();
        // Caching stays off for the whole conversion so that no stale rows or metadata are served
        // while tables are dropped and recreated. The finally block in execute turns it back on
        // only if it was on before.
        CachedEtkDb.setCachingEnabled(false);

        // Konvertierung durchführen
        CancellableProgressAction action = new CancellableProgressAction() {

            @Override
            public void execute(ProgressDialog dialog) {
                // cancelAllowed doubles as the success flag: each step runs only if all earlier
                // steps succeeded, and its final value is returned.
                try {
                    // 1.) Tabellen, die nachher verändert werden, erzeugen (mit Vorname YY) und Daten kopieren. Dann drüberziehen
                    if (!tablesToConvert.isEmpty()) {
                        // The tables are first recreated under the prefix "YY" from the new
                        // config, and then the data is copied into them. This happens before any
                        // drop, so the old data is still readable while the copy runs.
                        cancelAllowed = createTables(source, tablesToConvert, "YY", dialog);
                        if (cancelAllowed) {
                            cancelAllowed = copyTables(source, tablesToConvert, target, dialog);
                        }
                    }

                    // 2.) Tabellen, die im DWK nicht mehr vorkommen, sollen auch in der Datenbank wegfallen
                    if (cancelAllowed) {
                        if (!tablesToDrop.isEmpty()) {
                            if (dialog != null) {
                                dialog.setMessage("!!Lösche alte Tabellen.");
                            }
                            // Drops run before creates, so tables that exist only in the database
                            // are gone before new ones are added.
                            cancelAllowed = dropTables(source, tablesToDrop);
                        }
                    }

                    // 3.) Neue Tabellen sollen in der Datenbank angelegt werden
                    if (cancelAllowed) {
                        if (!tablesToCreate.isEmpty()) {
                            cancelAllowed = createTables(source, tablesToCreate, "", dialog);
                        }
                    }

                    // 4.) Versionsdatensatz updaten
                    if (cancelAllowed) {
                        if (postConvertHandler != null) {
                            // The version is written only if every earlier step succeeded.
                            postConvertHandler.saveVersion(source, postConvertHandler.getValueText(source));
                        }
                    }
                } catch (Exception e) {
                    logError("executeConvertDB " + e.getMessage());
                    logException(e);
                    cancelAllowed = false;

                    // SQL-Fehlermeldungen genauer ausgeben
                    Session2 session = Session2.getInstance();
                    if ((session != null) && (session.getAttribute("session_project") != null)) {
                        if (e.getCause() instanceof SQLException) {
                            String sqlerror = e.getCause().getMessage();
                            if (sqlerror != null) {
                                // The SQL error is shown in a dialog only when the session has a
                                // project. Otherwise it goes to the log alone.
                                MessageDialogs.showError(sqlerror);
                            }
                        }
                    }
                } finally {
                    // The database cache is always cleared, even after a failure, because table
                    // structures may have changed partway through.
                    FieldCache.getInstance().clearCache();
                    // Caching wieder einschalten
                    if (wasCached) {
                        CachedEtkDb.setCachingEnabled(true);
                    }
                }
            }
        };
        Session2 session = Session2.getInstance();
        if ((session != null) && session.hasWindows()) {
            // The dialog has no cancel button and shows a marquee, because the steps cannot be
            // interrupted and their count is not known in advance.
            ProgressDialog.showModal(Translator.getInstance(), "!!Tabellen-Konvertierung",
                                     EnumSet.of(ProgressDialogOptions.MARQUEE, ProgressDialogOptions.NO_CANCEL_BUTTON), action);
        } else {
            // Without a GUI the action runs on the calling thread with a null dialog, and every
            // step checks for null before setting messages.
            action.execute(null);
        }
        return action.isCancelAllowed();
    }

    /**
     * Tabellen kopieren, wenn bereits die entsprechenden Tabellen vorliegen
     */
    private boolean copyTables(EtkProject source, List<String> tableNames, EtkProject target, ProgressDialog dialog) {
        boolean ret = true;
        boolean allCopied = true;
        if (!tableNames.isEmpty()) {

            // Tabellen ohne Primärschlüssel aus der Liste entfernen
            for (int i = tableNames.size() - 1; i >= 0; i--) {
                String tableName = tableNames.get(i);
                DbAttributeTable dbAttTable = source.getProjectConfig().getDbConfig().findTable(tableName);
                if (dbAttTable != null) {
                    if (dbAttTable.getPrimaryKeys().isEmpty()) {
                        tableNames.remove(i);
                        if (dbAttTable.getName().startsWith("YY")) {
                            dbAttTable.setName(tableName);
                            source.getDatabase2().dropTable("YY" + tableName);
                        }
                        logInfo(String.format("table %s has no primary keys", tableName));
                    }
                } else {
                    tableNames.remove(i);
                    logInfo(String.format("table %s does not exist in config", tableName));
                }
            }

            int size = tableNames.size();
            for (int i = 0; i < size; i++) {
                String strTable = tableNames.get(i);
                String strCurrentCount = (i + 1) + "/" + size;
                if (dialog != null) {
                    dialog.setMessage(Translator.translate("!!Kopiere Tabelle %1: %2", strCurrentCount, strTable));
                }
                UpdateDatabaseTableManuallyInterface.Result result = EtkPluginApi.updateTableManually(target, source, strTable);
                // Daten nur kopieren, wenn die Tabelle in der Datenbank existiert
                if (result == UpdateDatabaseTableManuallyInterface.Result.NO_MODIFICATION) {
                    if (source.getDatabase2().tableExists(strTable)) {
                        logInfo("Copying table " + strTable);
                        // A failed copy is remembered in allCopied, so it is not hidden by a
                        // later successful copy.
                        ret = EtkDbHelper.copyTable(source, "YY", strTable, target);
                        allCopied &= ret;
                    }
                }
                if (ret) {
                    if (result == UpdateDatabaseTableManuallyInterface.Result.NO_MODIFICATION) {
                        // For MODIFIED_DUT the same rename runs even though no copy happened here.
                        ret = source.getDatabase2().renameTable(strTable, "YY" + strTable);
                    } else if (result == UpdateDatabaseTableManuallyInterface.Result.MODIFIED_DUT) {
                        ret = source.getDatabase2().renameTable(strTable, "YY" + strTable);
                    } else if (result == UpdateDatabaseTableManuallyInterface.Result.MODIFIED_ORIG) {
                        String tmpTabn = strTable;
                        if (!tmpTabn.startsWith("YY")) {
                            tmpTabn = "YY" + tmpTabn;
                        }
                        // A MODIFIED_ORIG result drops the temporary YY table, and a "YY" prefix
                        // is added first if the name lacks it.
                        source.getDatabase2().dropTable(tmpTabn);
                    }
                }
                DbAttributeTable table = source.getProjectConfig().getDbConfig().getTable(strTable);
                if (table.getName().startsWith("YY")) {
                    // This renames the config table back by removing the "YY" prefix that
                    // createTables added, so the config keeps its original names after the copy.
                    table.setName(table.getName().substring("YY".length()));
                }
            }
        }
        return ret && allCopied;
    }

    /**
     * Neue Tabellen erzeugen
     */
    private boolean createTables(EtkProject source, List<String> tableNames, String prefix, ProgressDialog progressDialog) {
        boolean ret = true;
        DbAttributeTable table = null;

        if (!tableNames.isEmpty()) {
            logConverterMessage(EtkDbsConverterError.importProgress_CreateTables);

            // Tabellen mit leeren Daten anlegen
            int size = tableNames.size();
            for (int i = 0; i < size; i++) {
                String strTable = tableNames.get(i);
                String strCurrentCount = (i + 1) + "/" + size;
                if (progressDialog != null) {
                    progressDialog.setMessage(Translator.translate("!!Lege Tabelle %1 an: %2", strCurrentCount, strTable));
                }
                table = source.getProjectConfig().getDbConfig().getTable(strTable);
                // An empty prefix means the table is created under its config name. A non-empty
                // prefix renames the config table and first drops any earlier table with that
                // name.
                if ((table != null) && !prefix.isEmpty()) {
                    table.setName(prefix + strTable);
                    if (source.getDatabase2().tableExists(table.getName())) {
                        source.getDatabase2().dropTable(table.getName());
                    }
                }
                if (table != null) {
                    List<String> messages = new ArrayList<String>();
                    logPrefixedConverterMessage("  ", EtkDbsConverterError.importProgress_CreateTable, strTable);
                    // Any message createTable returns counts as a failure and stops the loop,
                    // which leaves the remaining tables unprocessed.
                    source.getDatabase2().createTable(table, messages);
                    if (messages.size() > 0) {
                        logConverterErrorList(EtkDbsConverterError.importErr_TableCreate, messages, table.getName());
                        ret = false;
                        break;
                    }
                    logInfo("Table creation " + (ret ? "successful" : "failed"));
                } else {
                    logConverterError(EtkDbsConverterError.importErr_NoTableDefinitionFound, strTable);
                    ret = false;
                    break;
                }
            }
        }
        // Versionsinformation in die Datenbank schreiben
        // bei einer H2Datenbank direkt
        if (ret) {
            // The version and user are written only after every table succeeded, and only for an
            // H2 driver or when the main domain is writable.
            if (("H2Database".equals(source.getProjectConfig().getDatabaseType())) || (source.getDatabase2().isDomainWritable(DBDatabaseDomain.MAIN))) {
                writeDbVersionAndUser(source);
            }
        }
        return ret;
    }

    /**
     * Versionsinformation in die Datenbank schreiben
     */
    private void writeDbVersionAndUser(EtkProject source) {
        // The transaction opened before setting the values lets the rollback below undo only the
        // version and user writes.
        source.getDatabase2().startTransaction();
        try {
            //die neue DB-Version setzen
            source.getDatabase2().setKeyValue("DATABASE\\Version", String.valueOf(source.getProjectConfig().getDatabaseVersion()));
            //den Benutzer setzen
            source.getDatabase2().setKeyValue("USER", FrameworkUtils.getUserNameWith(true, false));
            source.getDatabase2().commitChanges();
        } catch (Exception e) {
            source.getDatabase2().rollback();
        }
    }

    /**
     * Tabellen löschen
     */
    private boolean dropTables(EtkProject source, List<String> tables) {
        boolean ret = true;
        if (!tables.isEmpty()) {
            logConverterMessage(EtkDbsConverterError.importProgress_DropTables);

            for (int i = 0; i < tables.size(); i++) {
                String tabname = tables.get(i);
                logPrefixedConverterMessage("  ", EtkDbsConverterError.importProgress_DropTable, tabname);
                if (!source.getDatabase2().dropTable(tabname)) {
                    logConverterError(EtkDbsConverterError.importErr_TableDrop, tabname);
                    return false;
                }
            }
        }
        return ret;
    }

    /**
     * Prüft, ob die übergebene Tabelle die gleiche Indexierung hat wie die zugehörige DB-Tabelle
     */
    protected boolean checkIndexesMatch(EtkProject project, DbAttributeTable table) {
        if (!checkIndexes) {
            return true;
        }
        List<IndexDefinition> tableIndexes = table.getIndexes();
        List<IndexDefinition> dbIndexes = project.getDatabase2().getIndexDefinitions(table.getName());
        // Index names are compared case-insensitively only on databases that have no schema
        // support.
        boolean lowercaseSensitive = !(project.getDatabase2().getDatabaseForTableName(table.getName()).getDbType().isSchemaSupported());
        // Only config indexes that are absent from the database cause a mismatch. Extra indexes in
        // the database are ignored.
        for (IndexDefinition tableDefinition : tableIndexes) {
            boolean matchingIndexFound = false;
            for (IndexDefinition dbDefinition : dbIndexes) {
                if (tableDefinition.isSameAs(dbDefinition, true, lowercaseSensitive)) {
                    matchingIndexFound = true;
                    break;
                }
            }
            if (!matchingIndexFound) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prüft, ob die übergebene Tabelle dieselbe Spalten bzw. Spaltentypen hat wie die zugehörige DB-Tabelle
     */
    private boolean checkFieldsMatch(EtkProject project, DbAttributeTable table) {

        List<ConfigDataEntry> entries = table.getFieldList();
        List<FieldInfo> fields = project.getDatabase2().getDatabaseForTableName(table.getName()).getFieldInfos(table.getName());

        // A differing column count is a mismatch on its own, without comparing names. With equal
        // counts, each config field must exist and be compatible.
        if (entries.size() == fields.size()) {
            for (ConfigDataEntry entry : entries) {
                if (!checkFieldMatches(project, table.getName(), entry)) {
                    logInfo(Translator.translate("!!Prüfung DWK <-> DB: Unterschied bei Feld '%1' in Tabelle '%2'", entry.getName(), table.getName()));
                    return false;
                }
            }
            return true;
        } else {
            logInfo(Translator.translate("!!Prüfung DWK <-> DB: Unterschiedliche Anzahl Felder in Tabelle '%1", table.getName()));
            return false;
        }
    }

    /**
     * DBWizard-Prüfung
     * Prüft, ob das Datenbankfeld zum Feld aus der Konfiguration passt
     */
    private boolean checkFieldMatches(EtkProject project, String tableName, ConfigDataEntry originEntry) {
        FieldInfo targetFieldDefinition = project.getDatabase2().getDatabaseForTableName(tableName).getFieldInfo(tableName, originEntry.getName());
        if (targetFieldDefinition != null) {
            // A copy of the config entry is built with type, length and collation taken from the
            // database, so isCompatible compares only what the database actually stores.
            ConfigDataEntry targetEntry = new ConfigDataEntry("", originEntry.getName());
            targetEntry.setDisplayName(originEntry.getDisplayName());
            targetEntry.setDefaultValue(originEntry.getDefaultValue());
            targetEntry.setOptions(originEntry.getOptions().clone());
            targetEntry.setMultiLanguage(originEntry.isMultiLanguage());
            targetEntry.setLengthType(originEntry.getLengthType());

            targetEntry.setType(targetFieldDefinition.getFieldType());
            targetEntry.setLength(targetFieldDefinition.getLength());

            EnumSet<EtkFieldType> multilangTypes = EnumSet.of(EtkFieldType.fePrice, EtkFieldType.feEnum, EtkFieldType.feSetOfEnum,
                                                              EtkFieldType.feDate, EtkFieldType.feDateTime);
            // A database string of length 1 is accepted for a boolean, and any database string is
            // accepted for price, enum, set-of-enum, date and datetime. In those cases the config
            // type and length are used, so no difference is reported.
            if (((originEntry.getType() == EtkFieldType.feBoolean) && (targetFieldDefinition.getFieldType() == EtkFieldType.feString) && (targetFieldDefinition.getLength() == 1))
                || ((targetFieldDefinition.getFieldType() == EtkFieldType.feString) && multilangTypes.contains(originEntry.getType()))) {
                targetEntry.setType(originEntry.getType());
                targetEntry.setLength(originEntry.getLengthValue());
            }

            // The database length for blob, memo and integer columns is not compared, and the
            // config length is used instead.
            if (EnumSet.of(EtkFieldType.feBlob, EtkFieldType.feMemo, EtkFieldType.feInteger).contains(targetFieldDefinition.getFieldType())) {
                targetEntry.setLength(originEntry.getLengthValue());
            }

            DBDatabaseDomain databaseDomain = project.getDatabase2().getDomainForTableName(tableName);
            boolean isString = (targetEntry.getType() == EtkFieldType.feString);
            boolean isMemo = (targetEntry.getType() == EtkFieldType.feMemo);
            boolean isOracle = (project.getDatabase2().getDatabaseType(databaseDomain) == DatabaseType.ORACLE);
            if (!isOracle && (isString || isMemo)) {
                // Kollation von Text- und Memo-Feldern prüfen (nicht bei Oracle)
                boolean isH2 = (project.getDatabase2().getDatabaseType(databaseDomain) == DatabaseType.H2);
                boolean isKeepCase = project.getDatabase2().getConfig().isKeepCase(tableName);
                // On H2, collation is compared only for string fields that are not keep-case.
                // Everywhere else except Oracle, it is always compared.
                if (!isH2 || (!isKeepCase && !isMemo)) { //bei H2 nur ohne KeepCase und nicht bei Memo-Feldern überprüfen
                    targetEntry.setCaseInsensitive(targetFieldDefinition.isCaseInsensitive());
                }
            }

            // bei Oracle den Typ von Memo-Feldern nicht vergleichen
            if (isOracle && isMemo) {
                targetEntry.setType(originEntry.getType());
            }

            if (!originEntry.matchesField(targetEntry, false)) {
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Loggt eine Exception
     */
    protected void logException(Throwable ex) {
        Logger2.log(LogCategory.DB_CONVERTER, LogType.ERROR, ex);
    }

    /**
     * Schreibt eine Info ins Log
     */
    protected void logInfo(String msg) {
        Logger2.log(LogCategory.DB_CONVERTER, LogType.INFO, msg);
    }

    /**
     * Schreibt einen Fehler ins Log
     */
    protected void logError(String msg) {
        Logger2.log(LogCategory.DB_CONVERTER, LogType.ERROR, msg);
    }

    protected void logLocalizedInfo(String msg) {
        // Empty messages are skipped, so they produce no blank log lines.
        if (!msg.isEmpty()) {
            Logger2.log(LogCategory.DB_CONVERTER, LogType.INFO, Translator.translate(msg));
        }
    }

    protected void logConverterMessage(EtkDbsConverterError error, String... valParameters) {
        logLocalizedInfo(EtkDbsConverterError.removeCodePrefix(error.translateDefault(valParameters)));
    }

    //Nachrichten mit Prefix, etwas eingerückt
    protected void logPrefixedConverterMessage(String prefix, EtkDbsConverterError error, String... valParameters) {
        logLocalizedInfo(prefix + EtkDbsConverterError.removeCodePrefix(error.translateDefault(valParameters)));
    }

    protected void logLocalizedError(String msg) {
        logError(Translator.translate(msg));
    }

    /**
     * Only the headline error is logged, and the entries of errorList are not written.
     */
    protected void logConverterErrorList(EtkDbsConverterError error, List<String> errorList, String... valParameters) {
        logLocalizedError(error.translateDefault(valParameters));
    }

    protected void logConverterError(EtkDbsConverterError error, String... valParameters) {
        logLocalizedError(error.translateDefault(valParameters));
    }
}
