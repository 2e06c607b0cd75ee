package de.cyvelix.framework.combimodules.useradmin.imports.config;

import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserCacheException;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.imports.gui.ImportDialog;
import de.cyvelix.framework.combimodules.useradmin.imports.gui.ImportSelectionPanel;
import de.cyvelix.framework.combimodules.useradmin.util.SoeListCodec;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.excel.ExcelEntry;
import de.cyvelix.framework.modules.excel.ExcelReader;
import de.cyvelix.framework.modules.excel.ExcelException;
import de.cyvelix.framework.modules.excel.ExcelRowHandler;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.protocol.Protocol;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.misc.csv.CsvReader;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.schema.DbSchema;
import de.cyvelix.util.sql.schema.SchemaException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for one import type. It maps the columns of a CSV or Excel file to named values,
 * imports one row at a time and shares one DB session per run. Subclasses supply the row logic and
 * the validation.
 */
public abstract class AbstractImport {

    public final int previewRows = 20;  // Anzahl Zeilen für die Vorschau
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");  // Für Formatierung des Datum und der Uhrzeit
    private final NameMapping organisationNames;  // Mapping der Organisations-Konstanten
    private final NameMapping roleNames;  // Mapping der Rollen-Konstanten
    private ImportSetting setting;  // Einstellungen des Imports
    private int importedCount = 0;
    protected boolean orgNamesUnique;  // Flag, ob Organisationsnamen eindeutig sind
    protected ProgressDialog progressDialog = null;  // Fortschrittsdialog

    public void initConfig(ConfigBase config) {
    }

    /**
     * Liefert ein Mapping der vorhandenen Spalten
     *
     * @return Map zwischen Spalten-Identifier und UI-Bezeichnung
     */
    public abstract Map<String, String> getAvailableMappings();

    /**
     * Importiert eine Zeile des Exports
     *
     * @param pool
     * @param session
     * @param values  Liefert die konkreten Werte.
     */
    protected abstract void importRow(ConnectionPool pool, DbSession session, Map<String, String> values, Protocol protocol);

    /**
     * Objekte löschen vor dem Import
     *
     * @param pool
     * @param session
     * @param protocol
     */
    protected abstract void deleteExisting(ConnectionPool pool, DbSession session, Protocol protocol);

    /**
     * Prüft eine Spalte
     *
     * @param dialog
     * @param index  index der Spalte
     * @return
     */
    public abstract int checkColumn(GuiPanel dialog, int index);

    public abstract ValidationState validate();

    public abstract String getSettingsSuffix();  // Suffix des Konfigurationspfads der gespeicherten Importe

    public abstract List<String> getRequiredColumns();  // Liste der benötigten Values, die im Import vorhanden sein müssen

    public abstract String getType();  // eindeutiger Typ des Imports

    /**
     * Prüft die Einstellungen vor dem Import.
     */
    public abstract boolean validateSettings(Protocol protocol);

    /**
     * The name mappings and the orgNamesUnique flag are read once here, so a config change only
     * takes effect for imports created later.
     */
    public AbstractImport(ImportSetting setting) {
        // Mapping der Organisations-Konstanten
        organisationNames = UserAdminDatabase2.getInstance().getImportSettings().getOrganisationMapping();
        // Mapping der Rollen-Konstanten
        roleNames = UserAdminDatabase2.getInstance().getImportSettings().getRoleMapping();

        this.setting = setting;

        // setzen, ob Organisationsnamen eindeutig sind
        orgNamesUnique = !getConfig().getBoolean("userAdmin/settings/orgNamesNotUnique", false);
    }

    protected ConfigBase getConfig() {
        ConfigBase config = UserAdminDatabase2.getConfig4();
        return config;
    }

    /**
     * Liefert die Datei für den Import
     *
     * @return
     */
    public DWFile getImportFile() {
        return DWFile.fromPath(setting.getFilePath());
    }

    /**
     * Liefert die Log-Datei im Verzeichnis der Importdatei
     *
     * @return
     */
    public DWFile getLogFile() {
        // The file path may also point to a directory. In that case the log is written into that
        // directory; otherwise it goes next to the file.
        DWFile dir = getImportFile();
        if (!dir.isDirectory()) {
            dir = dir.getParentDWFile();
        }
        Date now = new Date();
        // The millisecond timestamp in the name keeps each run's log separate, e.g.
        // import_1700000000000.log.
        return DWFile.child(dir, "import_" + now.getTime() + ".log");
    }

    /**
     * Führt den Import mit allen Validationen durch.
     *
     * @param pool
     * @param protocol
     * @return Anzahl importierter Zeilen
     */
    public int runImport(ConnectionPool pool, Protocol protocol) {
        // The counter is reset on every run because the same instance can be run again, for
        // example by the scheduler.
        importedCount = 0;

        if (validateSettings(protocol)) {
            // nur ein Import darf gleichzeitig laufen
            synchronized (DbSchema.LOCK) {
                protocol.info("start import: " + dateFormat.format(new Date()));
                // The rollback runs inside the try-with-resources, before the session is closed.
                DbSession session = null;
                try (DbSession s = pool.openSession()) {
                    session = s;
                    try {
                        DWFile importFile = DWFile.fromPath(setting.getFilePath());
                        // This returns null for a missing or unknown file, in which case nothing
                        // is deleted and neither branch runs.
                        String fileType = detectFileType(importFile, protocol);
                        if (setting.isDeleteAllBeforeImport() && (fileType != null)) {
                            // Deletion runs only for a valid import file. The change is committed
                            // unless an SQL or pool error occurs.
                            deleteExisting(pool, session, protocol);
                        }
                        if ("csv".equals(fileType)) {
                            importCsv(pool, session, importFile, protocol);
                        } else if ("xlsx".equals(fileType)) {
                            importExcel(pool, session, importFile, protocol);
                        }
                        session.commit();
                    } catch (Exception e) {
                        if (session != null) {
                            try {
                                session.rollback();
                            } catch (SQLException ex) {
                                protocol.error("Rollback failed", ex);
                            }
                        }
                        throw e;
                    }
                } catch (SQLException | ConnectionPoolException e) {
                    protocol.error("Imported failed, do rollback", e);
                }
                try {
                    // The user cache is refreshed only if at least one row was processed. The
                    // count also includes rows from a run that was rolled back.
                    if (importedCount > 0) {
                        UserAdminDatabase2.clearCaches();  // Refresh aller UserCaches
                    }
                } catch (RuntimeException e) {
                    // A failed cache refresh is only logged and does not count as a failed import.
                    protocol.debug("Failed to refresh user cache", e);
                }
                protocol.info("end import: " + dateFormat.format(new Date()));
            }
        } else {
            protocol.errorMessage("Abort import due validation errors");
        }

        // This returns the number of rows passed to importRow, not the number of rows that were
        // stored successfully.
        return importedCount;
    }

    private void importCsv(ConnectionPool pool, DbSession session, DWFile file, Protocol protocol) {
        char sep = getCsvSeparator();
        TextEncoding encoding = file.getEncoding(null);
        long lineNo = 0;
        try (CsvReader reader = new CsvReader(file, encoding, sep)) {
            // Only the very first physical line is skipped. lineNo counts every line read,
            // including the skipped header.
            boolean ignore = setting.isIgnoreFirstLine();
            String[] values;
            while ((values = reader.readNext()) != null) {
                if (ignore) {
                    ignore = false;
                } else {
                    importRow(pool, session, mapRow(values), protocol);
                    importedCount++;
                }
                lineNo++;
            }
        } catch (IOException e) {
            // On an IO error the rows before it stay in the session and are committed by
            // runImport.
            protocol.error("Error importing file " + setting.getFilePath() + " in line " + lineNo, e);
        }
    }

    /**
     * Import der Excel-Datei
     *
     * @param pool
     * @param session
     * @param file
     * @param protocol
     */
    private void importExcel(ConnectionPool pool, DbSession session, DWFile file, Protocol protocol) {
        // sheetNo is used here as a row number starting at 1, so only row 1 is treated as the
        // header. Every row is counted as imported.
        ExcelRowHandler h = (sheetNo, values) -> {
            if (sheetNo > 1 || !setting.isIgnoreFirstLine()) {
                importRow(pool, session, mapExcelRow(values), protocol);
                importedCount++;
            }
        };

        // Excel read errors are only logged, not written to the protocol, and the rows read so far
        // are still committed.
        ExcelReader reader = new ExcelReader(false, true);
        try {
            reader.read(file, h);
        } catch (ExcelException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Error importing file " + setting.getFilePath());
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    private Map<String, String> mapExcelRow(List<ExcelEntry> values) {
        String[] access = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            access[i] = cellToString(values.get(i));
        }

        return mapRow(access);
    }

    private String cellToString(ExcelEntry ee) {
        // Text and non-numeric cells are passed through unchanged. Numbers that are not dates go
        // through Decimal, so Excel's floating-point text becomes a normalised decimal string.
        if (ee.getType().equals(ExcelEntry.TYPE.STRING)) {
            return ee.getAsString();
        }
        if (ee.getType().equals(ExcelEntry.TYPE.NUMERIC)) {
            if (ee.isDateFormatted()) {
                return ee.getAsString();
            }
            Decimal d = new Decimal(ee.getAsString());
            return d.toString();
        }
        return ee.getAsString();
    }

    /**
     * transforms a row to a import-row-map
     * @param values irgend welche Daten
     * @return die Daten mit zugehörigen Überschriften
     */
    private Map<String, String> mapRow(String[] values) {
        // Column indexes that are negative or beyond the row length are skipped, so short rows
        // simply give a map without those keys and do not throw.
        Map<String, Integer> mapping = setting.getMapping();  // bildet die mapping key (Überschriften const) auf den values Index ab

        Map<String, String> importRow = new HashMap<>();
        for (String key : mapping.keySet()) {
            final int index = mapping.get(key);
            if ((index > -1) && (index < values.length)) {
                String value = values[index];
                importRow.put(key, value);
            }
        }
        return importRow;
    }

    /**
     * Liest die Vorschau der Quelldatei für die Anzeige als Tabelle
     *
     * @param pool
     * @return
     */
    public List<List<String>> readPreview(ConnectionPool pool) {
        DWFile file = DWFile.fromPath(setting.getFilePath());
        // Errors from the file type check go to the default log protocol because the preview has
        // no run protocol.
        String fileType = detectFileType(file, ImportSettingsList.DEFAULT_LOG_PROTOCOL);
        if ("xlsx".equals(fileType)) {
            return readExcelPreview(file);
        } else if ("csv".equals(fileType)) {
            return readCsvPreview(file);
        }
        return Collections.emptyList();
    }

    private List<List<String>> readCsvPreview(DWFile file) {
        List<List<String>> result = new ArrayList<>();

        char sep = getCsvSeparator();
        TextEncoding encoding = file.getEncoding(null);
        try (CsvReader reader = new CsvReader(file, encoding, sep)) {
            int cnt = 0;
            String[] values;
            while ((values = reader.readNext()) != null) {
                // Arrays.asList is a fixed-size view over the array returned by the reader.
                result.add(Arrays.asList(values));
                cnt++;
                // At most previewRows lines are read, including a header line.
                if (cnt >= previewRows) {
                    break;
                }
            }
        } catch (IOException e) {
            // Unlike an import, a CSV preview error is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return result;
    }

    private List<List<String>> readExcelPreview(DWFile file) {
        final List<List<String>> result = new ArrayList<>();

        // CallBack
        ExcelRowHandler h = (r, values) -> {
            // Rows are numbered from 1 here, so rows 1 to previewRows (20) are kept, matching the
            // CSV preview. Later rows are still read but ignored.
            if (r > previewRows) {
                return;  // nur 20 Zeilen zur Darstellung
            }
            final List<String> v = new ArrayList<>();
            for (ExcelEntry excelEntry : values) {
                String value = cellToString(excelEntry);
                v.add(value);
            }
            result.add(v);
        };
        // The preview uses a different first constructor flag than the import reader.
        ExcelReader reader = new ExcelReader(true, true);
        try {
            reader.read(file, h);
        } catch (ExcelException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Error generating preview from file " + setting.getFilePath());
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }

        return result;
    }

    private String detectFileType(DWFile file, Protocol protocol) {
        if (file.exists()) {
            // The extension comparison is case-sensitive, so "CSV" is rejected. An "xls" file is
            // handed to the same reader as "xlsx".
            switch (file.getExtension()) {
                case "csv":
                    return "csv";
                case "xlsx":
                    return "xlsx";
                case "xls":
                    return "xlsx";
                default:
                    break;
            }
            protocol.errorMessage("Import file " + setting.getFilePath() + " is not a valid import file");
            return null;
        } else {
            protocol.errorMessage("Import file " + setting.getFilePath() + " does not exist");
            return null;
        }
    }

    public ImportSetting getSetting() {
        return this.setting;
    }

    public void setSetting(ImportSetting setting) {
        this.setting = setting;
    }

    /**
     * Liefert alle vorhandenen Properties für den Import
     *
     * @return
     */
    protected Map<String, String> loadAvailableProperties() {
        Map<String, String> result = new HashMap<>();
        try {
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            for (Application app : Application.getAllApps(pool, null)) {
                // The UserAdmin application itself is excluded. Keys have the form
                // appId.templateKey, e.g. "App1.phone".
                if (app.getAppId().equals("UserAdmin")) {
                    continue;
                }

                for (UserPropertyTemplate template : UserPropertyTemplate.listForApp(pool, null, app.getAppId())) {
                    result.put(app.getAppId() + "." + template.getKey(), template.getName());
                }
            }
        } catch (Exception e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Error loading available UserProperties for Import");
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }

        return result;
    }

    /**
     * Liefert einen Button zum Starten des Dialogs
     *
     * @return
     */
    protected GuiButton createNewButton() {
        GuiButton cmdNew = new GuiButton("!!Neuer Import");
        cmdNew.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                setSetting(new ImportSetting());
                openImportDialog();
            }
        });
        return cmdNew;
    }

    /**
     * Liefert einen Button zum Starten des Dialogs mit bereits geladenener Vorkonfiguration
     *
     * @return
     */
    protected GuiButton createLoadButton() {
        GuiButton cmdEdit = new GuiButton("!!Import laden");
        cmdEdit.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                ImportSettingsList settings = new ImportSettingsList();
                // Saved imports are stored per import type under the base path plus
                // getSettingsSuffix().
                settings.read(UserAdminDatabase2.getConfig4(), "userAdmin/settings/imports" + getSettingsSuffix());
                if (settings.getSettingsList().isEmpty()) {
                    MessageDialogs.showMessage("!!Kein gespeicherter Import vorhanden");
                    return;
                }
                ImportSelectionPanel selectDialog = new ImportSelectionPanel(settings);
                ImportSetting setting = selectDialog.showDialog();
                if (setting == null) {
                    return;
                }
                setSetting(setting);
                openImportDialog();
            }
        });
        return cmdEdit;
    }

    /**
     * Liefert einen Button zum Löschen von gespeicherten Importen
     *
     * @return
     */
    protected GuiButton createDeleteButton() {
        GuiButton cmdDelete = new GuiButton("!!Import löschen");
        cmdDelete.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                ImportSettingsList importSettings = new ImportSettingsList();
                importSettings.read(UserAdminDatabase2.getConfig4(),
                        "userAdmin/settings/imports" + getSettingsSuffix());
                if (importSettings.getSettingsList().isEmpty()) {
                    MessageDialogs.showMessage("!!Kein gespeicherter Import vorhanden");
                    return;
                }
                ImportSelectionPanel selectDialog = new ImportSelectionPanel(importSettings);
                ImportSetting setting = selectDialog.showDialog();
                if (setting == null) {
                    return;
                }

                // Rückfrage, wenn der Import in automatisierten Importen verwendet wird
                if (UserAdminDatabase2.getImporter().hasImportFor(setting)
                        && (ModalResult.NO == MessageDialogs.showYesNo("!!Dieser Import wird bei automatisierten Importen verwendet. Wollen Sie den Import wirklich löschen?"))) {
                    return;
                }

                importSettings.remove(setting);
                importSettings.write(UserAdminDatabase2.getConfig4(),
                        "userAdmin/settings/imports" + getSettingsSuffix());
            }
        });
        return cmdDelete;
    }

    /**
     * Öffnen des Konfigurationsdialogs
     */
    public void openImportDialog() {
        ImportDialog dlg = new ImportDialog(this);
        dlg.show();
    }

    protected ValidationState invalidState(String message) {
        return new ValidationState(false, null, message);
    }

    /**
     * Hilfsmethoden für Rollen
     *
     * @param pool
     * @param session
     * @param roleIds getrennte Liste von Rollen-IDs
     * @return
     * @throws Exception
     */
    protected List<RoleDbObject> resolveRoles(ConnectionPool pool, DbSession session, String roleIds, Protocol protocol) throws Exception {
        List<RoleDbObject> result = new ArrayList<>();

        // Unknown IDs are reported and skipped, so the result may be shorter than the input.
        for (String roleId : splitValues(roleIds)) {
            RoleDbObject role = RoleDbObject.loadRole(pool, session, roleId);
            if (role != null) {
                result.add(role);
            } else {
                protocol.errorMessage("RoleId '" + roleId + "' could not be found");
            }
        }

        return result;
    }

    /**
     * Auflösen über den Namen einer Rolle oder über Konstanten
     *
     * @param pool
     * @param session
     * @param value
     * @return
     * @throws Exception
     */
    protected List<RoleDbObject> resolveRolesOrConstants(ConnectionPool pool, DbSession session, String value, Protocol protocol) throws Exception {
        List<RoleDbObject> result = new ArrayList<>();

        for (String roleName : splitValues(value)) {
            // The role name takes precedence. Only if no role has that name is the value looked up
            // as a constant such as "[RegisteredUser]".
            RoleDbObject role = RoleDbObject.loadRoleByName(pool, session, roleName);
            if (role != null) {
                result.add(role);
            } else {
                // entsprechende Rolle nicht vorhanden. Mal schauen, ob über eine Konstante eine Rolle besteht
                String name = roleNames.lookup(roleName);
                if (name != null) {
                    RoleDbObject dbRole = RoleDbObject.loadRole(pool, session, name);
                    if (dbRole != null) {
                        result.add(dbRole);
                    } else {
                        protocol.errorMessage("Role for constant '" + name + "'/'" + roleName + "' does not exist");
                    }
                } else {
                    protocol.errorMessage("value '" + roleName + "' is no valid role or constant");
                }
            }
        }

        return result;
    }

    /**
     * Auflösung einer Organisation, zuerst über den Namen gefolgt einer über die Konstante, null wenn nichts gefunden.
     */
    protected Organisation resolveOrganisation(ConnectionPool pool, DbSession session, String orgName) throws Exception {
        // A matching name wins over a constant. The constant maps to an organisation ID, not a
        // name.
        Organisation org = Organisation.findByName(pool, session, orgName);
        if (org == null) {
            // mal über Konstante bzw. definierten Name suchen
            String name = organisationNames.lookup(orgName);
            if (name != null) {
                return Organisation.findById(pool, session, name);
            }
        } else {
            return org;
        }

        return null;
    }

    /**
     * Lädt die gespeicherte Einstellung refid und erzeugt damit einen neuen Import
     */
    public AbstractImport loadImport(ConfigBase config, String refid) {
        // refid has the form group/name. For example, "/users/myImport" gives the group "/users",
        // which is appended to the settings path, and the key "myImport".
        final String group = StringUtil.substringBeforeLastText(refid, "/");
        final String name = StringUtil.substringAfterLast(refid, "/");  // key in der Datei.

        // the saved setting
        ImportSettingsList settings = new ImportSettingsList();
        settings.read(config, "userAdmin/settings/imports" + group);
        ImportSetting setting = settings.getSetting(name);
        if (setting == null) {
            return null;
        }

        try {
            // Konstruktor kommt im Kindelement
            Constructor<? extends AbstractImport> constructor = getClass().getConstructor(ImportSetting.class);
            return constructor.newInstance(setting);
        } catch (Exception e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, e);
        }
        return null;
    }

    /**
     * Liefert das Trennzeichen für die komma-separierten Werte in der Import-Datei
     *
     * @return
     */
    private char getCsvSeparator() {
        // A single character is used as-is. "\t" written as two characters means tab. Anything
        // else falls back to a comma; an empty setting also gives a comma.
        String sep = setting.getCsvSeperator();
        if (sep.length() == 1) {
            return sep.charAt(0);
        } else if (sep.startsWith("\\")) {
            return toSeparatorChar(sep);
        }

        return ',';
    }

    private char toSeparatorChar(String sep) {
        if (sep.equals("\\t")) {
            return '\t';
        }
        return ',';
    }

    /**
     * Liefert ein Array von Werten, aufgetrennt nach dem angegebenen Trennzeichen
     *
     * @param value zu trennender String
     * @return
     */
    protected String[] splitValues(String value) {
        // The last argument is passed as false to StringUtil.split.
        return StringUtil.split(value, setting.getMultivalueSeperator(), false);
    }

    /**
     * Liefert eine Liste der Werte, aufgetrennt nach dem angegebenen Trennzeichen.
     *
     * @param value zu trennender String
     * @return
     */
    protected Collection<String> splitValuesList(String value) {
        return Arrays.asList(splitValues(value));
    }

    /**
     * Validiert einen weiteren Wert
     *
     * @param importValue importierter Wert
     * @param template    Template in der Datenbank
     * @return
     */
    protected boolean isValidValue(String importValue, UserPropertyTemplate template) {
        AttributeFormatter attributeType = template.getType();
        if (attributeType.hasPropertyType()) {
            return attributeType.getPropertyType().isValid(importValue);
        }
        return true;
    }

    /**
     * Formatiert den übergebenen Wert anhand des Feld-Typs
     *
     * @param value
     * @param attributeType
     * @return
     */
    protected String formatValue(String value, AttributeFormatter attributeType) {
        if (PropertyType.BOOLEAN.equals(attributeType.getPropertyType())) {
            // Any value that isn't truthy, including empty input, is stored as "false".
            value = Boolean.toString(StringUtil.isTruthy(value));
        } else if (attributeType.hasSelectionName()) {
            if (attributeType.getSelectionSettings().isSetOfEnum()) {
                // Only set-of-enum values are split and serialised; single enums and other types
                // stay unchanged.
                value = SoeListCodec.serialize(splitValuesList(value));  // Überprüfung der Schreibweise auf Gültigkeit wird nicht vorgenommen
            }
        }
        return value;
    }

    public ConnectionPool createConnection() throws SchemaException {
        return UserAdminDatabase2.getInstance().getConnection(false);
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    protected void setProgressMessage(String msg) {
        // The progress dialog is optional, for example in scheduled runs without a UI.
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }
}
