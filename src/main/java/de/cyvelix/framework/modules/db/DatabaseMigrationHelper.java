/*
 * Runs a command-line database migration. It reads start parameters to pick exactly one work mode
 * and its optional settings, then calls the overridable initMigration and passes the database
 * description it returns to each active DbMigrationHook plug-in in turn. finishMigration, log-file
 * writing and logger restoration always run at the end. Static fields are shared across calls: the
 * logs directory, the SQL scripts directory, a message buffer, and the logger settings saved
 * before a run and restored after it. createMigrationStep is a separate helper that builds a
 * MigrationStep from a QueryFactory and two condition builders.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.modules.plugins.interfaces.DbMigrationHook;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.system.SystemUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Helferklasse zur Unterstützung der Datenbank-Migration / -Validierung
 */
public class DatabaseMigrationHelper {

    /**
     * Each mode carries a usage description and five flags that decide which start parameters are
     * read, listed in the usage text and logged. INFO has every flag off, VALIDATE has only the
     * options flag on, and SIMULATE, FLYWAY and MIGRATE have all five on.
     */
    public enum WorkMode {

        INFO("!!Infos zur DWK und Datenbank",
                false, false, false, false, false),
        VALIDATE("!!Validierung der DWK und Datenbank bzgl. den aktuellen Datenbank-Versionen vom Standardprodukt und Plug-ins",
                false, false, false, false, true),
        SIMULATE("!!Simulation -> Automatische Datenbank-Migration inkl. DWK-Anpassungen OHNE tats\u00e4chliche Durchf\u00fchrung",
                true, true, true, true, true),
        FLYWAY("!!Flyway -> Automatische Datenbank-Migration OHNE \u00c4nderungen an der Datenbank (nur DWK-Anpassungen)",
                true, true, true, true, true),
        MIGRATE("!!Migration -> Automatische Datenbank-Migration inkl. DWK-Anpassungen MIT tats\u00e4chlicher Durchf\u00fchrung",
                true, true, true, true, true);

        /**
         * Passed through Translator when the usage text is printed and when initMigration logs the
         * chosen mode.
         */
        private String description;
        /**
         * When false, setSqlScriptsDir returns without doing anything, so the scripts directory
         * stays as it was.
         */
        private boolean sqlScriptsFlag;
        private boolean versionsFlag;
        private boolean featureFlag;
        /**
         * When false, the "force" parameter is never read and force stays false.
         */
        private boolean forceFlag;
        /**
         * When true, each Option's parameter name is checked as a separate start parameter.
         */
        private boolean optionsFlag;

        WorkMode(String description,
                 boolean sqlScriptsFlag, boolean versionsFlag, boolean featureFlag,
                 boolean forceFlag, boolean optionsFlag) {
            this.description = description;
            this.sqlScriptsFlag = sqlScriptsFlag;
            this.versionsFlag = versionsFlag;
            this.featureFlag = featureFlag;
            this.forceFlag = forceFlag;
            this.optionsFlag = optionsFlag;
        }

        public String getDescription() {
            return description;
        }

        public boolean usesSqlScripts() {
            return sqlScriptsFlag;
        }

        public boolean usesForce() {
            return forceFlag;
        }

        public boolean usesVersions() {
            return versionsFlag;
        }

        public boolean usesFeature() {
            return featureFlag;
        }

        public boolean usesOptions() {
            return optionsFlag;
        }

    }

    /**
     * Each constant maps to a flag-style start parameter. runFromParameters adds the constant when
     * a parameter with exactly that name is present, and the usage text lists them in declaration
     * order.
     */
    public enum Option {

        DELETE_TABLES("deleteTables"),           // Tabellen aus der Datenbank löschen
        DELETE_FIELDS("deleteFields"),           // Felder aus der Datenbank löschen
        DELETE_INDICES("deleteIndices"),         // Indizes aus der Datenbank löschen
        CHECK_FIELD_PARAMS("checkFieldParams"),  // Prüfe alle Parameter (z.B. FieldType, Length,...) in allen Tabellen/Feldern
        UPDATE_FIELD_TEXTS("updateFieldTexts"),  // Update DWK-Feldtexte
        CLEAR_EXISTING_SESSION("clearExistingSession");  // Bestehende Sitzungen entfernen

        private String parameterName;

        Option(String parameterName) {
            this.parameterName = parameterName;
        }

        public String getParameterName() {
            return parameterName;
        }

    }

    /**
     * Hilfsmethode zum Erzeugen eines Migrations-Schrittes.
     * <p>
     * Der Schritt wird nur erzeugt und zu {@code migrationSteps} hinzugefügt, wenn {@code conditionForAction} zutrifft.
     * Die Flyway-Abfrage wird nur erzeugt, wenn {@code conditionForFlyway} nicht {@code null} ist.
     *
     * @param migrationSteps     Liste aller auszuführenden {@code MigrationStep}s
     * @param factory            {@code QueryFactory} für SQL-Statement
     * @param database           {@code DBDatabaseDescription} für die Bedingungen
     * @param conditionForAction {@code ConditionBuilder} zum Erzeugen der Bedingungen für die Ausführung der Aktion
     * @param conditionForFlyway {@code ConditionBuilder} zum Erzeugen der Bedingungen für die Ausführung des Flyway-Schrittes
     * @return der erzeugte Migrations-Schritt oder {@code null}
     */
    public static MigrationStep createMigrationStep(List<MigrationStep> migrationSteps,
                                                  QueryFactory factory, DBDatabaseDescription database,
                                                  ConditionBuilder conditionForAction, ConditionBuilder conditionForFlyway) {

        // Stays null when the action condition does not apply, and then migrationSteps is left
        // unchanged.
        MigrationStep result = null;
        // The query is created before the condition is known and is simply dropped if applyTo
        // returns false.
        SQLQuery actionQuery = factory.createQuery();
        ParameterList actionParams = new ParameterList();
        // applyTo fills the query and collects its parameters, and its boolean result decides
        // whether a step is produced at all.
        if (conditionForAction.applyTo(actionQuery, actionParams, database)) {
            // A parameter list is attached only when at least one parameter was collected.
            if (actionParams.size() > 0) {
                actionQuery.setParameters(actionParams);
            }
            // Remains null when no Flyway builder is given, and is passed to the step that way.
            SQLQuery flyWayQuery = null;
            if (conditionForFlyway != null) {
                flyWayQuery = factory.createQuery();
                ParameterList flyWayParams = new ParameterList();
                // If the Flyway condition returns false, the created query is still handed to the
                // step, just without parameters.
                if (conditionForFlyway.applyTo(flyWayQuery, flyWayParams, database)) {
                    if (flyWayParams.size() > 0) {
                        flyWayQuery.setParameters(flyWayParams);
                    }
                }
            }
            result = new MigrationStep(actionQuery, flyWayQuery);
            // The step is appended in call order, so the list order is the order in which the
            // helper was called.
            migrationSteps.add(result);
        }
        return result;
    }

    /**
     * While null, logMessage writes nothing to the console or buffer itself and relies on Logger2
     * alone.
     */
    private static DWFile logsDir = null;
    /**
     * Set by runFromParameters, with "sql" as the default. An absolute path is used as is;
     * otherwise it is resolved as a child of the logs directory.
     */
    private static String sqlScriptsDirName = null;
    private static DWFile sqlScriptsDir = null;
    /**
     * These three hold the logger settings captured by initMigration and setLogsDir and written
     * back in runMigration's finally block.
     */
    private static boolean savedLoggerState;
    private static boolean savedLoggerFlag;
    private static Set<LogCategory> savedLoggerSet;
    /**
     * Non-null exactly while a logs directory is set. It collects every logged message, including
     * DEBUG blank lines, and runMigration writes it to a log file.
     */
    private static StringBuffer logBuffer;

    public static DWFile getLogsDir() {
        return logsDir;
    }

    /**
     * Does nothing when the same reference is passed again. null is accepted; a non-null directory
     * must exist or be creatable, otherwise a RuntimeException carries the translated path
     * message.
     */
    public static void setLogsDir(DWFile aLogsDir, WorkMode workMode) {
        if (aLogsDir != logsDir) {
            if (aLogsDir == null || aLogsDir.isDirectory() || aLogsDir.createDirectories()) {
                logsDir = aLogsDir;
                Logger2 logger = Logger2.getInstance();
                // The current console flag is saved before it changes. Console logging is switched
                // on only when no logs directory is set, because with one, logMessage prints to
                // stdout or stderr itself.
                savedLoggerFlag = logger.isLogToConsole();
                logger.setLogToConsole((aLogsDir == null));
                logEmptyLine();
                if (aLogsDir != null) {
                    logMessage(LogType.INFO, "!!Verzeichnis f\u00fcr Log-Dateien zur Datenbank-Migration: %1", logsDir.getAbsolutePath());
                } else {
                    logMessage(LogType.INFO, "!!Kein g\u00fcltiges Verzeichnis f\u00fcr Log-Dateien zur Datenbank-Migration konfiguriert");
                }
                // The buffer is replaced only after the directory message above, so that message
                // is printed but not kept in the new buffer; everything logged afterwards goes
                // into it.
                createLogBuffer();
                // SQL-Skripte-Verzeichnis für evtl. modifizierten Pfad hinterher neu setzen
                DWFile sqlDir;
                // Example: the name "sql" with logs directory /tmp/logs gives /tmp/logs/sql, while
                // an absolute name is used regardless of the logs directory.
                if (Utils.isAbsolutePath(sqlScriptsDirName)) {
                    sqlDir = DWFile.get(sqlScriptsDirName);
                } else {
                    // A relative name with no logs directory yields null, which setSqlScriptsDir
                    // logs as no valid directory.
                    sqlDir = (getLogsDir() != null) ? getLogsDir().getChild(sqlScriptsDirName) : null;
                }
                // Passing the work mode lets modes without SQL scripts leave the scripts directory
                // untouched.
                setSqlScriptsDir(sqlDir, workMode);
                logEmptyLine();
            } else {
                // aLogsDir is non-null here, because null always takes the first branch.
                throw new RuntimeException(Translator.translate("!!Verzeichnis f\u00fcr Log-Dateien konnte nicht angelegt werden: %1",
                        aLogsDir.getAbsolutePath()));
            }
        }
    }

    /**
     * Acts only for modes that use SQL scripts and only when the reference changes. It follows the
     * same accept-or-create-or-throw rule as setLogsDir.
     */
    public static void setSqlScriptsDir(DWFile aSqlScriptsDir, WorkMode workMode) {
        if ((workMode != null) && (workMode.usesSqlScripts())) {
            if (aSqlScriptsDir != sqlScriptsDir) {
                if (aSqlScriptsDir == null || aSqlScriptsDir.isDirectory() || aSqlScriptsDir.createDirectories()) {
                    sqlScriptsDir = aSqlScriptsDir;
                    if (aSqlScriptsDir != null) {
                        logMessage(LogType.INFO, "!!Verzeichnis f\u00fcr SQL-Skripte zur Datenbank-Migration: %1", sqlScriptsDir.getAbsolutePath());
                    } else {
                        logMessage(LogType.INFO, "!!Kein g\u00fcltiges Verzeichnis f\u00fcr SQL-Skripte zur Datenbank-Migration konfiguriert");
                    }
                } else {
                    throw new RuntimeException(Translator.translate("!!Verzeichnis konnte nicht angelegt werden: %1",
                            aSqlScriptsDir.getAbsolutePath()));
                }
            }
        }
    }

    /**
     * Each parameter is translated in place, which changes the caller's array, and is then handed
     * to Translator with the format.
     */
    protected static void logMessage(LogType logType, String format, String... params) {
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                params[i] = Translator.translate(params[i]);
            }
        }
        String msg = Translator.translate(format, params);
        // DEBUG messages never reach Logger2; logEmptyLine relies on this, so blank separator
        // lines appear only on the console and in the buffer.
        if (logType != LogType.DEBUG) {
            Logger2.log(LogCategory.DB_MIGRATION, logType, msg);
        }
        if (getLogsDir() != null) {
            // With a logs directory, errors go to stderr and their buffered line gets a translated
            // error prefix; other types go to stdout.
            if (logType == LogType.ERROR) {
                System.err.println(msg);
                if (logBuffer != null) {
                    logBuffer.append(Translator.translate("!!Fehler:"));
                    logBuffer.append(" ");
                }
            } else {
                System.out.println(msg);
            }
            if (logBuffer != null) {
                logBuffer.append(msg);
                logBuffer.append(SystemUtils.lineSeparator);
            }
        }
    }

    protected static void logEmptyLine() {
        logMessage(LogType.DEBUG, "");
    }

    /**
     * The whole stack trace becomes one ERROR message and is passed to Translator as the format
     * string.
     */
    protected static void logException(Exception exception) {
        logMessage(LogType.ERROR, Utils.getStackTraceString(exception));
    }

    /**
     * Keeps the rule that a buffer exists exactly when a logs directory exists; setLogsDir calls
     * it after each change.
     */
    protected static void createLogBuffer() {
        if (getLogsDir() != null) {
            logBuffer = new StringBuffer();
        } else {
            logBuffer = null;
        }
    }

    /**
     * Returns false after printing usage when no mode is given, or after logging an error when
     * more than one is given; otherwise it returns runMigration's result.
     */
    public boolean runFromParameters(StartParameters startParameters) {
        // Read before any setLogsDir call, because setLogsDir resolves the scripts directory from
        // this name.
        sqlScriptsDirName = startParameters.getParameter("sqlScriptsDir", null);
        if (sqlScriptsDirName == null) {
            sqlScriptsDirName = "sql";     // default
        }
        // Stays true while at most one mode parameter has matched. Example: "simulate migrate"
        // sets workMode to SIMULATE, then the MIGRATE match sets this flag to false and no later
        // modes are checked.
        boolean oneModeException = true;
        DatabaseMigrationHelper.WorkMode workMode = null;
        for (DatabaseMigrationHelper.WorkMode aWorkMode : DatabaseMigrationHelper.WorkMode.values()) {
            // Mode parameters are the lowercase constant names, such as "flyway".
            if (oneModeException && startParameters.hasParameter(aWorkMode.name().toLowerCase())) {
                if (workMode == null) {
                    workMode = aWorkMode;
                } else {
                    oneModeException = false;
                }
            }
        }
        // The usage text goes straight to System.out, not through logMessage, so it is neither
        // logged nor buffered.
        if (workMode == null) {
            System.out.println();
            System.out.println(Translator.translate("!!Mit diesem Werkzeug kann die vorhandene DWK und Datenbank mit der aktuellen oder einer explizit gew\u00fcnschten Version verglichen und bei Bedarf die notwendigen Anpassungen auch automatisch durchgef\u00fchrt werden."));
            System.out.println();
            System.out.println(Translator.translate("!!Die folgenden Arbeitsmodi sind verf\u00fcgbar, wobei f\u00fcr die Ausf\u00fchrung genau einer als Startparameter \u00fcbergeben werden muss mit den in eckigen Klammern angegebenen optionalen Parametern in beliebiger Reihenfolge:"));
            for (DatabaseMigrationHelper.WorkMode aWorkMode : DatabaseMigrationHelper.WorkMode.values()) {
                // Example: the "validate" line shows logsDir and all option names but no
                // sqlScriptsDir, versions, feature or force, matching its flags.
                String usage = "- " + aWorkMode.name().toLowerCase() + ": "
                        + Translator.translate(aWorkMode.getDescription() + "\n ")
                        + " [logsDir=" + "<logsDir>" + "]";
                if (aWorkMode.usesSqlScripts()) {
                    usage += " [sqlScriptsDir=" + "<sqlScriptsDir>" + "]";
                }
                if (aWorkMode.usesVersions()) {
                    usage += " [versions=" + "<dbVersion" + "," + "plugin1dbVersion" + "," + "plugin2dbVersion" + "," + "..." + ">]";
                }
                if (aWorkMode.usesFeature()) {
                    usage += " [feature=" + "<featureNumber>" + "]";
                }
                if (aWorkMode.usesForce()) {
                    usage += " [force]";
                }
                if (aWorkMode.usesOptions()) {
                    for (Option option : Option.values()) {
                        usage += " [" + option.getParameterName() + "]";
                    }
                }
                System.out.println(usage);
                System.out.println();
            }
            System.out.println(Translator.translate("!!Beispiel: %1", DatabaseMigrationHelper.WorkMode.SIMULATE.name().toLowerCase()
                    + " force versions=7.3,pluginXYZ123.2 feature=Ticket-0815 "
                    + Option.DELETE_FIELDS.getParameterName() + " " + Option.DELETE_INDICES.getParameterName()));
            System.out.println();
            return false;
        }

        // Kann im Modus INFO, VALIDATE, SIMULATE, FLYWAY oder MIGRATE sein
        String logsDirectory = startParameters.getParameter("logsDir", null);
        // Because the logs directory is set before the check below, the multiple-modes error is
        // also printed to stderr and buffered. runMigration never runs in that case, so the buffer
        // is not written to a file.
        if (StringUtil.allNonEmpty(logsDirectory)) {
            setLogsDir(DWFile.get(logsDirectory), workMode);
        }

        if (!oneModeException) {
            // Produces "info, validate, simulate, flyway, migrate".
            String modeList = Arrays.stream(DatabaseMigrationHelper.WorkMode.values())
                    .map(aMode -> aMode.name().toLowerCase())
                    .collect(Collectors.joining(", "));
            logMessage(LogType.ERROR, "!!Es kann nur exklusiv ein Arbeitsmodus (%1) verwendet werden!",
                    modeList);
            return false;
        }

        // Kann im Modus VALIDATE, SIMULATE, FLYWAY oder MIGRATE sein
        boolean force = false;
        Set<String> versions = null;
        String feature = null;
        EnumSet<Option> options = EnumSet.noneOf(Option.class);

        if (workMode.usesVersions()) {
            String versionsString = startParameters.getParameter("versions", null);
            if (StringUtil.allNonEmpty(versionsString)) {
                // The TreeSet sorts and removes duplicates. Example: "7.3,pluginXYZ123.2,7.3"
                // becomes [7.3, pluginXYZ123.2]. If versions is absent or empty, the value stays
                // null.
                versions = new TreeSet<>(StringUtil.tokenize(versionsString, ",", false, true));
            }
        }
        if (workMode.usesFeature()) {
            // May stay null if the parameter is absent.
            feature = startParameters.getParameter("feature", null);
        }
        if (workMode.usesForce()) {
            force = startParameters.hasParameter("force");
        }
        if (workMode.usesOptions()) {
            for (Option option : Option.values()) {
                if (startParameters.hasParameter(option.getParameterName())) {
                    options.add(option);
                }
            }
        }

        // Passes the current static logs directory, so setLogsDir inside initMigration finds the
        // same reference and does not set up the directory again.
        return runMigration(workMode, versions, feature, force, options, getLogsDir());
    }

    /**
     * Returns true only when initMigration returns a description and every plugin reports success.
     * Exceptions are caught and logged, giving false. The nested finally always runs
     * finishMigration and then always writes the log and restores the logger, even if
     * finishMigration throws.
     */
    public boolean runMigration(
            DatabaseMigrationHelper.WorkMode workMode,
            Set<String> versions,
            String feature,
            boolean force,
            EnumSet<Option> options,
            DWFile logsDirectory) {

        boolean success = false;
        DBDatabaseDescription newDBDatabase = null;
        try {
            newDBDatabase = initMigration(workMode, versions, feature, force, options, logsDirectory);
            if (newDBDatabase != null) {
                // Elements are untyped and are cast both to AbstractPlugin for names and to
                // DbMigrationHook for running.
                final List<?> dbMigrationPlugins = PluginRegistry2.getInstance().getActivePluginsOfTypeLinked(DbMigrationHook.class);
                if (!dbMigrationPlugins.isEmpty()) {
                    List<String> pluginInternalNames = dbMigrationPlugins.stream()
                            .map(plugin -> ((AbstractPlugin)plugin).getInternalPluginName())
                            .collect(Collectors.toList());
                    logMessage(LogType.INFO, "!!Relevante Plug-ins: %1", StringUtil.join(pluginInternalNames, ", "));
                }
                // With no relevant plug-ins, a non-null description alone makes the run
                // successful.
                success = true;
                // Plug-ins run in registry order, and the first one to fail stops all later ones.
                for (Object plugin : dbMigrationPlugins) {
                    if (!((DbMigrationHook)plugin).runMigration(workMode, versions, feature, force, options, newDBDatabase)) {
                        logMessage(LogType.ERROR, "!!Fehler w\u00e4hrend der Datenbank-Migration f\u00fcr Plug-in \"%1\"!", ((AbstractPlugin)plugin).getInternalPluginName());
                        success = false;
                        break;
                    }
                }
            } else {
                // The base initMigration always returns null, so this branch is taken unless a
                // subclass overrides it.
                logMessage(LogType.ERROR, "!!Fehler w\u00e4hrend der Initialisierung der Datenbank-Migration: %1", "!!Abbruch");
            }
        } catch (Exception dbEx) {
            logMessage(LogType.ERROR, "!!Fehler w\u00e4hend der Datenbank-Migration: %1", dbEx.getMessage());
            logException(dbEx);
        } finally {
            try {
                // newDBDatabase is null here when initialization returned null or threw.
                finishMigration(workMode, versions, feature, options, newDBDatabase);
            } finally {
                logMessage(LogType.INFO, "******************************************************");
                if (workMode == DatabaseMigrationHelper.WorkMode.SIMULATE) {
                    logEmptyLine();
                    logMessage(LogType.INFO, "!!Achtung! Es wurden KEINE \u00c4nderungen an der DWK oder Datenbank vorgenommen. Alle Ausgaben sind nur simuliert und zeigen, welche Aktionen bei einer echten Datenbank-Migration stattfinden w\u00fcrden.");
                } else if (workMode == DatabaseMigrationHelper.WorkMode.FLYWAY) {
                    logEmptyLine();
                    logMessage(LogType.INFO, "!!Achtung! Es wurden KEINE \u00c4nderungen an der Datenbank vorgenommen, nur in der DWK (falls es \u00c4nderungen gab). Alle "
                            + "Datenbank-Ausgaben sind nur simuliert und zeigen, welche Datenbank-Aktionen bei einer echten Datenbank-Migration stattfinden w\u00fcrden.");
                }
                if (getLogsDir() != null) {
                    if (logBuffer != null) {
                        // The name comes from buildLogFileName with no debit part and the ".log"
                        // extension.
                        DWFile currentLog = getLogsDir().getChild(
                                buildLogFileName(workMode, force, options, null, ".log")
                        );
                        try {
                            currentLog.writeBytes(logBuffer.toString().getBytes(StandardCharsets.UTF_8), false);
                        } catch (IOException ioEx) {
                            // The write-failure message is appended to the buffer only after the
                            // write attempt, so it does not appear in the file.
                            logMessage(LogType.ERROR, "!!Fehler beim Schreiben der Log-Datei: %1", currentLog.getAbsolutePath());
                        }
                    }
                }
                // This restores the state captured in initMigration and setLogsDir. If
                // initMigration never ran (e.g. a subclass failed before calling it), there is
                // no saved state and the logger is left as it is.
                if (savedLoggerSet != null) {
                    Logger2 logger = Logger2.getInstance();
                    logger.setActive(savedLoggerState);
                    logger.setLogToConsole(savedLoggerFlag);
                    logger.setLogCategories(savedLoggerSet);
                }
            }
        }
        return success;
    }

    /**
     * The name is built as: timestamp, optional debit plus "_", mode name, "_", "force_" if set,
     * from-versions joined by "#", "_to_", to-versions joined by "#", then the extension. Example:
     * SIMULATE without force, no debit and empty lists gives "<timestamp>_SIMULATE__to_.log". The
     * options argument is not used.
     */
    protected static String buildLogFileName(WorkMode workMode, boolean force, EnumSet<Option> options, String debit, String extension) {
        return DateUtils.toCompactDateTimeString(Calendar.getInstance())
                + "_" + (StringUtil.allNonEmpty(debit) ? debit + "_" : "")
                + workMode.name()
                + "_" + (force ? "force_" : "")
                + StringUtil.join(fromVersions, "#") + "_" + "to" + "_" + StringUtil.join(toVersions, "#")
                + extension;
    }

    /**
     * Static lists read by buildLogFileName; while empty, they leave empty segments around "_to_".
     */
    private static List<String> fromVersions = new ArrayListEx<>();
    private static List<String> toVersions = new ArrayListEx<>();

    /**
     * Saves the logger state, silences Logger2, sets the logs directory and logs a header with the
     * chosen settings. This base version returns null.
     */
    protected DBDatabaseDescription initMigration(
            DatabaseMigrationHelper.WorkMode workMode,
            Set<String> versions,
            String feature,
            boolean force,
            EnumSet<Option> options,
            DWFile logsDirectory) {

        Logger2 logger = Logger2.getInstance();
        savedLoggerState = logger.isActive();
        // A copy: getLogCategories() is a live view that the clearing below would empty too.
        savedLoggerSet = new HashSet<>(logger.getLogCategories());
        // Logger2 stays inactive with an empty category list until runMigration's finally block
        // writes back the saved values.
        logger.setActive(false);
        logger.setLogCategories(new ArrayListEx<>());
        if ((logsDirectory == null) && (getLogsDir() == null)) {
            // setLogsDir changes nothing here, so the console flag is saved for restoration now
            savedLoggerFlag = logger.isLogToConsole();
        }
        // If logsDirectory differs from the current directory, this replaces the buffer and
        // re-resolves the SQL scripts directory.
        setLogsDir(logsDirectory, workMode);
        logMessage(LogType.INFO, "******************************************************");
        logMessage(LogType.INFO, "!!Arbeitsmodus: %1", workMode.getDescription());
        // Each setting is logged only when the mode uses it and a value was actually supplied.
        if (workMode.usesVersions() && (versions != null)) {
            logMessage(LogType.INFO, "!!Gew\u00fcnschte Versionen: %1", StringUtil.join(versions, ", "));
        }
        if (workMode.usesFeature() && StringUtil.allNonEmpty(feature)) {
            logMessage(LogType.INFO, "!!Gew\u00fcnschtes Feature: %1", feature);
        }
        if (workMode.usesForce() && force) {
            logMessage(LogType.INFO, "!!Erzwungener Vergleich auch bei identischen Versionen");
        }
        if (workMode.usesOptions() && Utils.isNotEmpty(options)) {
            List<String> optionNames = options.stream()
                    .map(Option::getParameterName)
                    .collect(Collectors.toList());
            logMessage(LogType.INFO, "!!Optionen: %1", StringUtil.join(optionNames, ", "));
        }
        return null;
    }

    /**
     * Empty hook that runMigration's finally block always calls, even after initialization
     * returned null or threw; newDBDatabase is null in those cases.
     */
    protected void finishMigration(
            DatabaseMigrationHelper.WorkMode workMode,
            Set<String> versions,
            String feature,
            EnumSet<Option> options,
            DBDatabaseDescription newDBDatabase) {
    }

}
