/*
 * Manages the per-user configuration file EssUser.cfg and moves local H2 database files and
 * settings between the master data and the user's data directory. The constructor fixes the
 * delete-local and CD-start flags, using an empty-data-directory check when CD start is not
 * configured. The database methods only act when the configured database type is H2Database.
 * hasLocalDatabase and exportDatabase read dataPath, so setDataPath must run first. exportDatabase
 * rewires the connection and, when PPLocal files exist, lets migratePriceData copy one table from
 * the default project's database into the database described by the master container.
 * copyUserSettings and saveUserSettings move USER keys and SNR filter settings between containers.
 */
package de.cyvelix.apps.etk.base.config;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceUtils;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.db.DBH2Database;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.security.SecureString;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Hilfe-Klasse für die User-Konfiguration (e.g EssUser.cfg und Übertragung der Datenbank bei den Einstellungen)
 */
public class UserConfigManager {

    /**
     * Several methods take a parameter also named config that shadows this field; inside them
     * getConfig() is what reaches the field.
     */
    private EtkAppConfig config;
    private boolean deleteLocal;
    /**
     * Null until setDataPath is called.
     */
    private String dataPath;
    private boolean cdStart;
    /**
     * Set only by getUserConfigFile, so it stays false until that method has run.
     */
    private boolean firstRun;

    public UserConfigManager(EtkAppConfig config) {
        this.config = config;
        // DeleteLocal defaults to true and CD-Start to false; an explicit true for CD-Start skips
        // the directory check below.
        this.deleteLocal = config.getBoolean("USER/DeleteLocal", true);
        this.cdStart = config.getBoolean("VIEWER/CD-Start", false);
        if (!getCdStart()) {
            this.cdStart = isDataDirEmpty(); // autarke CD öffnen, wenn der Datenpfad leer ist
        }
    }

    public boolean isDataDirEmpty() {
        boolean result = false;
        // The "Data" connection name is resolved first and then used as the key for the H2 data
        // directory; an empty directory path yields false, so an unset data directory never forces
        // a CD start.
        String connectionName = getConfig().getH2Primary("Data");
        String dataDir = DWFile.normalizePath(getConfig().getH2Secondary(connectionName));
        if (!dataDir.isEmpty()) {
            // Wenn das Data-Verzeichnis nicht existiert oder leer ist, muss der CD-Start durchgeführt werden
            result = !DWFile.get(dataDir).hasFiles();
        }
        return result;
    }

    public boolean hasLocalDatabase() {
        if ("H2Database".equals(getConfig().getDatabaseType())) {
            // Either PPLocal.data.db or PPLocal.h2.db counts as a local database; any other
            // database type reports false.
            DWFile tempFile = DWFile.getInDirectory(dataPath, "PPLocal.data.db");
            return tempFile.exists() || DWFile.getInDirectory(dataPath, "PPLocal.h2.db").exists();
        }
        return false;
    }

    public void copyLocalDatabaseFiles(String masterDataDir, String pathUserConfigFile) {
        if ("H2Database".equals(getConfig().getDatabaseType())) {
            DWFile tempFile = DWFile.get(masterDataDir);
            DWFile tempUserConfigFile = DWFile.get(pathUserConfigFile);
            // Source paths below are rebuilt from currentDir with backslash separators, and each
            // destination is a child of pathUserConfigFile, which is therefore treated as a
            // directory.
            String currentDir = tempFile.getDirectoryPath();
            //Lokale Datenbankdateien in das Zielverzeichnis kopieren
            File[] dirList = tempFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String fName) {
                    // With find(), names containing "PPLocal." followed by at least one more dot
                    // pass, e.g. "PPLocal.data.db" or "PPLocal.lobs.db", while "PPLocal.db" does
                    // not.
                    Pattern pattern = Pattern.compile("PPLocal\\..*\\..*");
                    boolean ok = pattern.matcher(fName).find();
                    return ok;
                }
            });
            // A null listing is skipped, so nothing is copied then.
            if (dirList != null) {
                for (File file : dirList) {
                    DWFile srcFile = DWFile.get(currentDir + "\\" + file.getName());
                    if (srcFile.exists()) {
                        DWFile dstFile = DWFile.getChild(tempUserConfigFile, srcFile.getName());
                        // Each copy is made writable afterwards, so files taken from a
                        // write-protected source can later be written by the local database.
                        srcFile.copyTo(dstFile);
                        dstFile.setWriteProtected(false); // Schreibschutz entfernen
                    }
                }
            }
            // The LOB store is a subdirectory; its direct entries are copied one by one into the
            // same relative subdirectory under the target, with no deeper recursion.
            String lobsPath = "\\PPLocal.lobs.db";
            // Datenbankverzeichnis einlesen
            File[] subDirList = DWFile.get(tempFile + lobsPath).listFiles();

            if (subDirList != null) {
                // LOB-Dateien kopieren
                for (File subDirFile : subDirList) {
                    DWFile lobFile = DWFile.get(currentDir + lobsPath + "\\" + subDirFile.getName());
                    if (lobFile.exists()) {
                        DWFile dstLobFile = DWFile.getChild(tempUserConfigFile, lobsPath + "\\" + subDirFile.getName());
                        lobFile.copyTo(dstLobFile);
                        dstLobFile.setWriteProtected(false); // Schreibschutz entfernen
                    }
                }
            }
        }
    }

    /**
     * The connection settings go into the config parameter, while the database-type check above
     * reads the field.
     */
    public void exportDatabase(EtkAppConfig config, ConfigContainer masterDataConfigContainer, String masterDataFileName,
                               String localOnlySettingsKeyPosix) {
        if ("H2Database".equals(getConfig().getDatabaseType())) {
            DWFile tmpDir = DWFile.get(masterDataFileName);
            File[] subDirList = tmpDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String fName) {
                    Pattern pattern = Pattern.compile("PPLocal\\..*\\..*");
                    boolean ok = pattern.matcher(fName).find();
                    return ok;
                }
            });

            // Importieren des Connectionstrings und Setzen des Datenpfades
            config.copyFrom(masterDataConfigContainer, DBH2Database.localPathKey);
            // On any throwable the batch is aborted and the error rethrown, so migration is not
            // attempted.
            config.beginBatch();
            try {
                config.setH2Secondary(getDataPath());
                config.endBatch();
            } catch (Throwable e) {
                config.abortBatch();
                throw e;
            }

            // Migration runs only when the master directory held at least one PPLocal file; an
            // empty or unlistable directory leaves only the connection settings changed.
            if ((subDirList != null) && (subDirList.length > 0)) {
                // lokale Daten sind vorhanden. Diese werden importiert
                migratePriceData(config, masterDataConfigContainer, masterDataFileName, localOnlySettingsKeyPosix);
            }
        }
    }

    /**
     * Returns the user configuration file and remembers whether it already existed.
     */
    public DWFile getUserConfigFile() {
        // Passing true creates the install-local directory when it is missing, so the file can
        // later be written there.
        DWFile result = resolveUserConfigFile(getConfig(), true);
        // Recomputed on every call, so firstRun reflects whether the file existed at the most
        // recent call.
        firstRun = !result.exists();
        return result;
    }

    /**
     * Returns the user configuration file in the local installation directory.
     *
     * @param applicationConfig      The current {@link EtkAppConfig}.
     * @param autoCreateFolderOnDemand If {@code true} the directory of the configuration file will be created automatically
     *                               if it does not exist.
     * @return The user configuration file.
     */
    public static DWFile resolveUserConfigFile(EtkAppConfig applicationConfig, boolean autoCreateFolderOnDemand) {
        DWFile tmpDir = DWFile.get(LocalFilesPaths.getInstallLocalDir(applicationConfig));
        if (autoCreateFolderOnDemand && !tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        // The name is joined with a backslash, giving <install dir>\EssUser.cfg.
        return DWFile.get(tmpDir + "\\" + "EssUser.cfg");
    }

    public EtkAppConfig getConfig() {
        return config;
    }

    public boolean getDeleteLocal() {
        return deleteLocal;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public boolean getCdStart() {
        return cdStart;
    }

    private void migratePriceData(EtkAppConfig config, ConfigContainer container, String masterDataFileName, String localOnlySettingsKeyPosix) {
        // A temporary config over the master container drives a separate CachedEtkDb whose
        // connection settings are changed below; both are shut down at the end.
        EtkAppConfig tmpConfig = new EtkAppConfig(container, null);
        CachedEtkDb db = new CachedEtkDb();

        db.initialize(tmpConfig, LicenseInfo.read(config, null).hasLicense("Security"));

        // Import in eine existente Tabelle, Passwort muss gesetzt sein
        SecureString lastPwd = config.getSecureString(DBH2Database.passwordKey, SecureString.EMPTY);
        tmpConfig.beginBatch();
        try {
            tmpConfig.setH2Primary(config.getH2Primary("Data"));
            tmpConfig.setSecureString(DBH2Database.passwordKey, lastPwd);
            tmpConfig.endBatch();
        } catch (Throwable e) {
            tmpConfig.abortBatch();
            throw e;
        }
        db.setDatabaseType(DatabaseType.fromDbName(config.getDatabaseType()));
        db.setActive(true);
        // If the first connection fails, nothing is migrated and the database is only deactivated.
        if (db.isConnected()) {
            // Import
            String tableName = localOnlySettingsKeyPosix;
            // Tabelle wird übernommen, wenn
            // 1. die Tabelle existiert und nicht leer ist und
            // 2. bei PREISE die Preise auf dem Server neuer als die lokal vorhandenen sind
            boolean synchronize = db.tableExists(tableName) && !db.isTableEmpty(tableName);
            // Tables other than PREISE are copied whenever they exist and hold rows; PREISE also
            // has to pass the date comparison below.
            if (synchronize) {
                if (tableName.equals("PREISE")) {
                    // Ermitteln des Datums von lokale Preise-Tabelle
                    synchronize = false;
                    // Worked case: a local price date earlier than the server date makes compareTo
                    // negative and the table is copied; equal dates, a newer local date or a
                    // failed server connection leave synchronize false.
                    Calendar lastPriceDate = PriceUtils.getPriceDate(db);
                    String localDataPath = tmpConfig.getH2Secondary("Data");
                    // Datenbank-Verbindung auf den Server umstellen
                    db.setActive(false);
                    tmpConfig.setH2Secondary(config.getH2Secondary("Data"));
                    db.setActive(true);
                    if (db.isConnected()) {
                        Calendar serverPriceDate = PriceUtils.getPriceDate(db);
                        if (lastPriceDate.compareTo(serverPriceDate) < 0) {
                            synchronize = true;
                        }
                    }
                    // Datenbank-Verbindung wieder auf die lokale Datenbank umstellen
                    if (synchronize) {
                        db.setActive(false);
                        tmpConfig.setH2Secondary(localDataPath);
                        db.setActive(true);
                    }
                }
                if (synchronize) {
                    // Tabelle kopieren
                    EtkProject tmpProject = EtkMiscHelper.getDefaultProject(true);
                    // The source is the default project's database opened by
                    // getDefaultProject(true); the finally block deactivates it even when the copy
                    // throws.
                    try {
                        QueryFactory src = tmpProject.getDatabase2().getDatabaseForTableName(tableName);
                        QueryFactory trg = db.getDatabaseForTableName(tableName);
                        // Column names come from the main config's table definition, and copyTable
                        // runs only when both source and target are H2 databases.
                        List<String> exportedColumns = config.getDbConfig().getTable(tableName).getFieldNames(false);
                        if ((trg instanceof DBH2Database) && (src instanceof DBH2Database)) {
                            DBH2Database.copyTable((DBH2Database)src, (DBH2Database)trg, tableName, exportedColumns);
                        }
                    } finally {
                        tmpProject.getDatabase2().setActive(false); // Gegenteil von EtkMiscHelper.getDefaultProject
                    }
                }
            }
        }
        db.setActive(false);
        tmpConfig.release();
    }

    /**
     * Copies the USER settings that are missing in the given container. The user options LandCodes are always copied.
     */
    public void copyUserSettings(ConfigContainer config) {
        // Paths are listed relative to USER, which is why "USER/" is prepended before reading and
        // writing.
        List<String> nameList = config.listAllPaths("USER");
        List<String> tempAll = getConfig().getContainer("USER").listAllPaths("USER");

        config.beginBatch();
        try {
            int cntAuswahlList = tempAll.size();
            for (int i = 0; i < cntAuswahlList; i++) {
                String key = tempAll.get(i);
                // Landcodes werden immer kopiert.
                boolean landCodes = key.startsWith("Preis/LandCodes");
                // A key is copied when the target lacks it; keys starting with "Preis/LandCodes"
                // are copied even when present, overwriting the target's value.
                if ((nameList.indexOf(key) == -1) || landCodes) {
                    String optionName = "USER/" + key;

                    // UserSettings werden nicht kopiert
                    if (optionName.startsWith("USER/UserSettings") && !landCodes) {
                        continue;
                    }

                    // Text is read from the container that owns the option, and every attribute is
                    // copied with "" as fallback.
                    config.setText(optionName, getConfig().getContainer(optionName).getString(optionName));
                    for (String attrName : getConfig().getAttributeNames(optionName)) {
                        config.setAttribute(optionName, attrName, getConfig().getAttribute(optionName, attrName, ""));
                    }
                }
            }
            // Filter settings join the same batch, and flush is reached only when the batch ended
            // without an exception.
            copyFilterSettings(config);
            config.endBatch();
        } catch (Throwable e) {
            config.abortBatch();
            throw e;
        }
        config.flush();
    }


    /**
     * Entries are plain prefixes matched with startsWith, so "USER/Preis" also covers
     * "USER/Preis/LandCodes" and any key such as "USER/PreisX".
     */
    public static final String[] userSettingPrefixes = {"USER/DeleteLocal", "USER/Bestellung", "USER/BestellAdressen",
                                                        "USER/Update/Download", "USER/ShowItemsOnImage",
                                                        "USER/Preis"};


    private boolean isUserSettingKey(String key) {
        for (String entry : userSettingPrefixes) {
            if (key.startsWith(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the selected user settings into the USER container
     */
    public void saveUserSettings() {
        // Rebuilds the USER container from the prefix-matched keys and the SNR filter settings,
        // then imports it back into the main config.
        List<String> tempAll = getConfig().getContainer("USER").listAllPaths("USER");

        // The new container receives only keys matching userSettingPrefixes plus the SNR filters
        // before it is imported under USER.
        ConfigContainer userCfg = XmlConfigContainer.createEmpty();
        userCfg.beginBatch();
        try {
            int cntAuswahlList = tempAll.size();
            for (int i = 0; i < cntAuswahlList; i++) {
                String key = tempAll.get(i);
                String optionName = "USER/" + key;
                // es werden nur bestimmte Einstellungen gespeichert
                if (isUserSettingKey(optionName)) {
                    userCfg.setText(optionName, getConfig().getContainer(optionName).getString(optionName));
                    for (String attrName : getConfig().getAttributeNames(optionName)) {
                        userCfg.setAttribute(optionName, attrName, getConfig().getAttribute(optionName, attrName, ""));
                    }
                }
            }
            copyFilterSettings(userCfg);
            getConfig().copyFrom(userCfg, "USER");
            userCfg.endBatch();
        } catch (Throwable e) {
            userCfg.abortBatch();
            throw e;
        }
    }

    /**
     * Kopiert die SNR-Filter-Einstellungen in den übergebenen Container.
     */
    private void copyFilterSettings(ConfigContainer config) {
        // Count is read from DATABASE/SNRFilter while values go to USER/SNRFilter/Filter0 up to
        // Filter(Count-1); Count 2 gives Filter0 and Filter1, a missing Count gives 0 and nothing
        // is copied.
        int cntFilter = getConfig().getIntAttribute("DATABASE/SNRFilter", "Count", 0);
        for (int i = 0; i < cntFilter; i++) {
            String optionName = "USER/SNRFilter/Filter" + i;
            // FilterHidden, FilterPreValues and FilterLookupValues are always written; FilterAktiv
            // and FilterValue only for hidden filters, and missing booleans become false.
            boolean oldFilterHidden = getConfig().getBoolean(optionName + "/FilterHidden", false);
            config.setBoolean(optionName + "/FilterHidden", oldFilterHidden);
            if (oldFilterHidden) {
                boolean oldFilterActive = getConfig().getBoolean(optionName + "/FilterAktiv", false);
                config.setBoolean(optionName + "/FilterAktiv", oldFilterActive);
                List<String> oldFilterValue = getConfig().getStringList(optionName + "/FilterValue");
                config.setList(optionName + "/FilterValue", oldFilterValue);
            }
            List<String> oldFilterPreValues = getConfig().getStringList(optionName + "/FilterPreValues");
            config.setList(optionName + "/FilterPreValues", oldFilterPreValues);
            List<String> oldFilterLookupValues = getConfig().getStringList(optionName + "/FilterLookupValues");
            config.setList(optionName + "/FilterLookupValues", oldFilterLookupValues);
        }
    }

    public boolean getFirstRun() {
        return firstRun;
    }


}
