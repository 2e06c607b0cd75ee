/*
 * Locates the PPSync server root and its Management folder, and answers questions about the
 * project folders inside it. The root comes from a rootPath in user.config if one is set;
 * otherwise it comes from ppsync_serverconfig.xml in the given directory. Either way it is forced
 * to end in PPSyncServer. A project folder is linked to a working folder beside Management through
 * the first line of its .occupied file. DirectSyncStatus.isBusy on that working folder splits
 * occupied projects into free ones and blocking ones.
 */
package de.cyvelix.apps.etk.ppsync.server;

import de.cyvelix.apps.etk.ppsync.base.SyncCommands;
import de.cyvelix.apps.etk.ppsync.directPPSync.DirectSyncStatus;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.store.PropertyStore;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWLogger;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * Zugriff auf die Verwaltungsverzeichnisse des PPSync-Servers
 */
public class SyncServer {

    /**
     * Set after the first resolve that finds user.config while a valid logger exists, so the
     * user.config info lines are logged only once per process.
     */
    private static boolean configLogged = false;
    private DWFile managementDir;

    /**
     * liefert das Standardroot-Verzeichnis zurück
     *
     * @return
     */
    public static DWFile getDefaultRootDir() {
        return resolveRootDir(DWFile.fromPath(""));
    }

    /**
     * ermittelt das Rootverzeichnis, evtl. verändert durch den Inhalt der Anwenderdefinition in der "user.config"
     *
     * @param rootDir
     * @return
     */
    public static DWFile resolveRootDir(DWFile rootDir) {
        String rootPath = rootDir.getAbsolutePath();
        boolean alternativPath = false;
        // user.config is looked up by a relative name, independent of rootDir, so its rootPath
        // applies whatever rootDir is passed in.
        DWFile configFile = DWFile.fromPath("user.config");
        boolean validLogger = DWLogger.isValid();
        if (configFile.exists()) {
            if (validLogger && !SyncServer.configLogged) {
                DWLogger.getCurrentLogger().logInfo("using user.config from " + configFile.getAbsolutePath());
            }
            XmlConfigContainer cont = XmlConfigContainer.openOrCreate(configFile, true, false, false);
            ConfigBase config = new ConfigBase(cont);
            // The default 0815 marks a missing key; a stored value equal to it is treated as
            // missing too.
            String helpPath = config.getStringValue("rootPath", "0815");
            if (!helpPath.equals("0815")) {
                rootPath = helpPath;
                alternativPath = true;
                if (validLogger && !SyncServer.configLogged) {
                    DWLogger.getCurrentLogger().logInfo("root dir: " + rootPath);
                }
            }
            if (validLogger) {
                SyncServer.configLogged = true;
            }
        }
        // Without a user.config override, rootPath is read from ppsync_serverconfig.xml inside
        // rootDir when that file exists; a missing key there yields an empty rootPath.
        if (!alternativPath) {
            try {
                DWFile configFilePath = DWFile.fromParentFile(rootDir, "ppsync_serverconfig.xml");
                if (configFilePath.exists()) {
                    PropertyStore ps = PropertyStore.getInstance(configFilePath);
                    rootPath = ps.getString("rootPath", "");
                }
            } catch (Exception e1) {
                Logger2.getInstance().rethrowWithMessage(e1, "Could not read configuration");
            }
        }
        // Example: a rootPath of /srv/data becomes /srv/data/PPSyncServer, while /srv/PPSyncServer
        // is kept; the test is a case-sensitive string suffix check.
        if (!rootPath.endsWith("PPSyncServer")) {
            rootPath = DWFile.fromParentPath(rootPath, "PPSyncServer").getAbsolutePath();
        }
        return DWFile.fromPath(rootPath);
    }

    /**
     * Returns a file instance that represents the project zip in a specific
     * management folder
     *
     * @param managementPath
     * @return File
     */
    public static DWFile getProjectZip(String managementPath) {
        return DWFile.fromParentPath(managementPath, "Project.zip");
    }

    public SyncServer() {
        this((String) null);
    }

    public SyncServer(String rootDir) {
        // A null or empty rootDir falls back to getDefaultRootDir, so the config files are
        // consulted; a non-empty value is used verbatim, without the PPSyncServer suffix rule.
        if ((rootDir == null) || (rootDir.length() == 0)) {
            rootDir = getDefaultRootDir().getAbsolutePath();
        }
        managementDir = DWFile.fromParentPath(rootDir, "Management");
    }

    public SyncServer(DWFile rootDir) {
        // The DWFile is dereferenced here, so unlike the String form there is no fallback for
        // null.
        this(rootDir.getAbsolutePath());
    }

    public DWFile getSubDir(String subDirName) {
        // Returns null unless both Management and the named child are directories, so callers must
        // check the result.
        if (managementDir.isDirectory()) {
            DWFile f = DWFile.fromParentFile(managementDir, subDirName);
            if (f.isDirectory()) {
                return f;
            }
        }
        return null;
    }

    public DWFile getAdminDir() {
        // The same folder name is excluded by listProjectDirs(false).
        return getSubDir(".Admin._");
    }

    /**
     * Keeps only child directories of Management, skipping plain files; with withAdminDir false
     * the .Admin._ folder is left out, compared ignoring case.
     */
    public List<DWFile> listProjectDirs(boolean withAdminDir) {
        List<DWFile> result = new ArrayList<>();
        if (managementDir.exists()) {
            for (String fileName : managementDir.list()) {
                DWFile f;
                if (withAdminDir) {
                    f = DWFile.fromParentPath(managementDir.getAbsolutePath(), fileName);
                    if (f.isDirectory()) {
                        result.add(f);
                    }
                } else {
                    if (!fileName.equalsIgnoreCase(".Admin._")) {
                        f = DWFile.fromParentPath(managementDir.getAbsolutePath(), fileName);
                        if (f.isDirectory()) {
                            result.add(f);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Passes true, so .Admin._ is among the returned names.
     */
    public List<String> listProjectNames() {
        List<DWFile> dirs = listProjectDirs(true);
        List<String> result = new ArrayList<>();
        for (DWFile f : dirs) {
            result.add(f.getName());
        }
        return result;
    }

    /**
     * liest die erste Zeile einer Datei ein und liefert diese als String zurück
     *
     * @param f
     * @return
     */
    public String readFirstLine(DWFile f) {
        // Returns an empty string for a null or missing file, an empty file or a read error;
        // callers cannot tell these apart from a real empty first line.
        String result = "";
        if (f != null) {
            if (f.exists()) {
                try {
                    List<String> lines = Utils.readLines(f.getAbsolutePath());
                    if (lines.size() > 0) {
                        result = lines.get(0);
                    }
                } catch (IOException e) {
                    // do nothing;
                }
            }
        }
        return result;
    }

    /**
     * liest die Kennung aus der .occupied-Datei des Verzeichnisses
     *
     * @param dir
     * @return
     */
    public String getProjectId(DWFile dir) {
        // A null or non-directory dir gives an empty id; a missing .occupied file does too,
        // because getOccupiedFile returns null and readFirstLine maps null to empty.
        boolean directory = (dir != null) && dir.isDirectory();
        String result = "";
        if (directory) {
            result = readFirstLine(getOccupiedFile(dir));
        }
        return result;
    }

    /**
     * liefert das zur Kennung passende Verzeichnis neben dem Managementverzeichnis zurück
     *
     * @param dir
     * @return
     */
    public DWFile getProjectDir(DWFile dir) {
        String name = getProjectId(dir);
        DWFile result = null;
        // Example: if Management/abc/.occupied starts with P1, the result is the folder P1 beside
        // Management, or null when that folder does not exist.
        if (!name.isEmpty()) {
            result = DWFile.fromParentFile(getParentDir(), name);
            if (!result.exists()) {
                result = null;
            }
        }
        return result;
    }

    /**
     * liest die sechste Zeile der cmd.txt des LOGIN-Kommandos
     *
     * @param dir
     * @return
     */
    public String readLoginArgument(DWFile dir) {
        // Reads cmd.txt in the subfolder named by SyncCommands.LOGIN and returns its sixth line; a
        // missing dir or file, too few lines or a read error give an empty string.
        if (dir.exists()) {
            DWFile f = DWFile.fromParentFile(dir, File.separatorChar + SyncCommands.LOGIN.toString() + File.separatorChar + "cmd.txt");
            if (f.exists()) {
                try {
                    List<String> lines = Utils.readLines(f.getAbsolutePath());
                    // Index 5 needs at least six lines: five lines only have indices 0 to 4.
                    if (lines.size() <= 5) {
                        return "";
                    } else {
                        return lines.get(5);
                    }
                } catch (IOException e) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * liefert alle belegten Projektverzeichnisse nach ihrer Kennung
     *
     * @return
     */
    public Hashtable<String, DWFile> listProjectsById() {
        // Empty ids are skipped; if two folders share an id, the one visited later replaces the
        // earlier entry.
        Hashtable<String, DWFile> result = new Hashtable<>();
        List<DWFile> tmp = listProjectDirs(false);
        if (tmp != null) {
            for (DWFile f : tmp) {
                String id = getProjectId(f);
                if (!id.equals("")) {
                    result.put(id, f);
                }
            }
        }
        return result;
    }

    public DWFile getOccupiedFile(DWFile dir) {
        DWFile result = DWFile.fromParentFile(dir, ".occupied");
        // Null signals absence, which readFirstLine treats as an empty id.
        if (!result.exists()) {
            result = null;
        }
        return result;
    }

    /**
     * erzeugt eine DWFile-Instanz für den übergeordneten Pfad
     *
     * @return
     */
    public DWFile getParentDir() {
        // Parent of Management, where getProjectDir looks for working folders.
        if (managementDir != null) {
            return DWFile.fromFile(managementDir.getParentFile());
        }
        return null;
    }

    /**
     * liefert eine Liste aller verfügbaren Projekte zurück
     *
     * @return
     */
    public List<String> listFreeProjects() {
        // A project is free when its .occupied id names an existing working folder that isBusy
        // reports as not busy; a project whose working folder is missing appears neither here nor
        // in getBlockingUsers.
        List<String> result = new ArrayList<>();
        Hashtable<String, DWFile> helpTab = listProjectsById();
        Collection<DWFile> projectDirs = helpTab.values();
        for (DWFile f : projectDirs) {
            DWFile mgmPathTmp = getProjectDir(f);
            if (mgmPathTmp != null) {
                if (!DirectSyncStatus.isBusy(mgmPathTmp)) {
                    // Adds the Management folder name, not the id read from .occupied.
                    result.add(f.getName());
                }
            }
        }
        return result;
    }

    /**
     * liefert alle belegten Projekte, deren Session gerade arbeitet (Gegenstück zu {@link #listFreeProjects()})
     *
     * @return
     */
    public List<String> getBlockingUsers() {
        List<String> result = new ArrayList<>();
        Hashtable<String, DWFile> helpTab = listProjectsById();
        for (DWFile f : helpTab.values()) {
            DWFile mgmPathTmp = getProjectDir(f);
            if ((mgmPathTmp != null) && DirectSyncStatus.isBusy(mgmPathTmp)) {
                result.add(f.getName());
            }
        }
        return result;
    }

    /**
     * liefert das Verzeichnis zur PPSync-Kennung (GUID des Benutzers) im Managementverzeichnis, in dem u.a. die
     * userreport.xml liegt
     *
     * @param ppSyncId
     * @return
     */
    public DWFile getPPSyncDir(String ppSyncId) {
        // Unlike getSubDir, this does not check that the folder exists.
        return DWFile.fromParentFile(managementDir, ppSyncId);
    }

    /**
     * liefert die PPSync-Kennungen (GUIDs) aller Benutzerverzeichnisse im Managementverzeichnis; nach ihnen sind
     * auch die Session-Logs unter PPSyncServerRetro_SessionLogs benannt
     *
     * @return
     */
    public List<String> getSessionIds() {
        // Same as listProjectNames, so .Admin._ is included.
        return listProjectNames();
    }

}
