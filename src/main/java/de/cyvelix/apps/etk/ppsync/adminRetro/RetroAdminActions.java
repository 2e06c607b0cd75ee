/*
 * Carries out the admin actions of a retro sync server: removing orphaned session, error and log
 * directories, locking and unlocking the admin directory, zipping the server logs, watching a
 * direct run, and installing a new server. Each action works below the server's parent directory
 * through the shared syncServer. It asks the user through a modal dialog before each deletion, and
 * afterwards refreshes the main window's controls or admin state. syncServer must be set by
 * setSyncServer, or by an install, before any other action runs, and an install replaces it with a
 * server built on the chosen directory.
 */
package de.cyvelix.apps.etk.ppsync.adminRetro;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkProjectFiles;
import de.cyvelix.apps.etk.ppsync.ProjectLoader;
import de.cyvelix.apps.etk.ppsync.base.SyncCommands;
import de.cyvelix.apps.etk.ppsync.client.SyncEtkCSVCreator;
import de.cyvelix.apps.etk.ppsync.files.ProcessLauncher;
import de.cyvelix.apps.etk.ppsync.retro.UserReportConfig;
import de.cyvelix.apps.etk.ppsync.server.ServerUtils;
import de.cyvelix.apps.etk.ppsync.server.SyncServer;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.store.PropertyStore;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Holds no state of its own beyond the server, the translator, the owning window and the flag set
 * while session configs are read.
 */
public class RetroAdminActions {

    /**
     * Set by setSyncServer or replaced by installRetroServer; every action dereferences it, so
     * calling one before it is set throws a NullPointerException.
     */
    private SyncServer syncServer;
    private Translator translator;
    private AdminRetroMainWindow mainWindow;
    /**
     * Shared between collectSessionFileNames, which resets it, and getSessionFiles, which sets it
     * on any read failure; cleanOrphanedSessionDirs reads it to decide whether error directories
     * may be removed.
     */
    private boolean sessionFilesIncomplete;


    public RetroAdminActions(Translator translator, AdminRetroMainWindow mainWindow) {
        this.translator = translator;
        this.mainWindow = mainWindow;
    }

    public void setSyncServer(SyncServer syncServer) {
        this.syncServer = syncServer;
    }

    private String translate(String text) {
        return translator.getText(text);
    }

    /**
     * Gathers the error-directory names listed by all sessions, so the cleanup can tell which
     * "_Error" directories are still in use. Resetting the flag first means it ends true only if
     * some session in this pass failed to load.
     */
    private Set<String> collectSessionFileNames() {
        Set<String> sessionFileNames = new HashSet<>();
        sessionFilesIncomplete = false;
        for (String sessionDir : syncServer.getSessionIds()) {
            List<DWFile> sessionFiles = getSessionFiles(sessionDir);
            for (DWFile dwFile : sessionFiles) {
                sessionFileNames.add(dwFile.getName());
            }
        }
        return sessionFileNames;
    }

    /**
     * Builds the list from each config entry whose key ends in "/Path". The entry's value is cut
     * after its last backslash, so "X\\abc_Error" yields "abc_Error", and a value without a
     * backslash (lastIndexOf -1, plus 1 gives 0) is kept whole. The name is then resolved under
     * the server's parent directory.
     */
    public List<DWFile> getSessionFiles(String sessionId) {
        List<DWFile> sessionFiles = new ArrayList<>();
        try {
            // Any failure while reading a session's config leaves that session with no files, or
            // only those found so far; the failure is recorded so the cleanup keeps error dirs.
            UserReportConfig reportConfig = new UserReportConfig(syncServer, sessionId, true);
            Map<String, String> errorDirs = reportConfig.getErrorDirs();
            reportConfig.save();
            for (String key : errorDirs.keySet()) {
                if (key.endsWith("/Path")) {
                    String errorDir = errorDirs.get(key);
                    String errorDirName = errorDir.substring(errorDir.lastIndexOf("\\") + 1);
                    sessionFiles.add(DWFile.get(syncServer.getParentDir(), errorDirName));
                }
            }
        } catch (Exception e) {
            // fail silently
            sessionFilesIncomplete = true;
        }
        return sessionFiles;
    }

    /**
     * Marks three kinds of directory for removal, each with a label shown to the user. These are
     * unlisted "_Error" directories, all-digit directories with a login file but no matching
     * project id, and session-log folders whose session no longer exists. Nothing is deleted until
     * the user confirms the listed set.
     */
    void cleanOrphanedSessionDirs() {
        Set<String> deviceIds = syncServer.listProjectsById().keySet();
        Set<String> sessionFileNames = collectSessionFileNames();
        List<String> sessionDirs = syncServer.getSessionIds();
        Map<File, String> toBeRemoved = new HashMap<>();

        // A single non-digit character anywhere makes a name count as a named directory; only
        // names made wholly of digits, such as "12345", fall to the device branch below.
        Pattern hasLetterPattern = Pattern.compile("\\D");
        Pattern errorPattern = Pattern.compile("\\D*_Error$");

        for (File file : syncServer.getParentDir().listFiles()) {
            if (file.isDirectory()) {
                String dirName = file.getName();
                if (hasLetterPattern.matcher(dirName).find()) {
                    // The pattern is searched, not fully matched, and its prefix may be empty, so
                    // any name ending in "_Error" qualifies. Such a directory is removed only if
                    // all session configs were read and none still lists it.
                    if (!sessionFilesIncomplete && errorPattern.matcher(dirName).find() && !sessionFileNames.contains(dirName)) {
                        toBeRemoved.put(file, "ErrorDirs");
                    }
                } else if (!deviceIds.contains(dirName) && DWFile.get(file, SyncCommands.LOGIN.toString()).exists()) {
                    toBeRemoved.put(file, syncServer.readLoginArgument(DWFile.wrap(file)));
                }
            }
        }

        // Without this folder the method warns and returns before asking, so nothing marked above
        // is deleted in that case.
        DWFile sessionLogsDir = DWFile.get(syncServer.getParentDir(), "PPSyncServerRetro_SessionLogs");
        if (!sessionLogsDir.exists()) {
            MessageDialogs.showWarning(Translator.translate("!!Keine Logdateien gefunden.") + "\n" + Translator.translate("!!Unter Umst\u00e4nden ist das Server-Verzeichnis nicht korrekt."));
            return;
        }
        // A log folder whose name is not a current session id, such as one left by an ended
        // session, is marked with the label "logs".
        for (File file : sessionLogsDir.listFiles()) {
            if (file.isDirectory() && !sessionDirs.contains(file.getName())) {
                toBeRemoved.put(file, "logs");
            }
        }

        // Builds one HTML line per marked directory as " - name (label)". The order follows the
        // HashMap's iteration, not the directory listing.
        StringBuffer buffer = new StringBuffer();
        for (File file : toBeRemoved.keySet()) {
            buffer.append("<br>");
            buffer.append(" - ");
            buffer.append(file.getName());
            buffer.append(" (");
            buffer.append(toBeRemoved.get(file));
            buffer.append(")");
        }

        if (toBeRemoved.isEmpty()) {
            MessageDialogs.showMessage(translate("!!Keine verwaisten tempor\u00e4ren Dateien gefunden."));
        } else {
            if (de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs.showYesNoQuestion("<html>" + translate("!!Sollen die folgenden, nicht mehr genutzten Session-Verzeichnisse gel\u00f6scht werden?") + "<br>" + buffer.toString() + "</html>") == ModalResult.YES) {
                for (File fileToRemove : toBeRemoved.keySet()) {
                    DWFile.wrap(fileToRemove).deleteRecursively();
                }
            }
        }
    }

    /**
     * If the ".occupied" marker is already in the admin directory, this only refreshes the
     * controls and reports the lock. Otherwise, after confirmation, it creates a worker directory
     * for a new session id under "PPSyncDirect" in the parent directory. It writes the worker's
     * ".running" command, then writes the marker with that worker's relative path.
     */
    void lockAdmin(boolean withDirect) {
        // prüfen, ob schon abgeriegelt
        DWFile occupied = DWFile.get(syncServer.getAdminDir(), ".occupied");
        if (occupied.exists()) {
            mainWindow.updateControls(true);
            MessageDialogs.showMessage("!!Der Admin ist bereits gesperrt");
        } else {
            if (MessageDialogs.showYesNoQuestion(withDirect ? "!!Soll der Admin (inkl. PPSync Direct) gesperrt werden?" : "!!Soll der Admin gesperrt werden?") == ModalResult.NO) {
                return;
            }
            // PPSync Direct starten
            String sessionId = ServerUtils.createSessionId();
            DWFile directDataDir = DWFile.get(DWFile.getByPath(syncServer.getParentDir().getAbsolutePath()), "PPSyncDirect");
            directDataDir.mkdir();
            ProcessLauncher directWorker = new ProcessLauncher(directDataDir.getAbsolutePath(), sessionId, true);
            DWFile processFile = DWFile.getInDir(directWorker.getDirPath(), ".running");
            // The command text is "run" when withDirect is true and "run DirectOk" when it is
            // false.
            ProcessLauncher.writeText(processFile, ProcessLauncher.buildText(withDirect ? "run" : "run DirectOk", null));
            ProcessLauncher.writeText(occupied, new StringBuilder("PPSyncDirect\\" + sessionId));
            // Waits a second after writing both files, so the control refresh below sees the new
            // lock state.
            CharsetCodec.sleep(1000);
            mainWindow.updateControls(true);

            // An empty result means no user is listed, and then no message is shown.
            String blockingUsers = getBlockingUserList();
            if (!blockingUsers.isEmpty()) {
                MessageDialogs.showMessage("<html>" + translate("!!Die folgenden Benutzer verhindern aktuell noch den Start von PPSync Direct:")
                                           + "<br>" + blockingUsers + "</html>");
            }
        }
    }

    /**
     * Unlocking deletes the project directory the server reports for the admin directory, then the
     * occupied marker. A null from either lookup skips that step, and a missing admin directory
     * skips both, along with the refresh.
     */
    void unlockAdmin() {
        if (MessageDialogs.showYesNoQuestion("<html>" + translate("!!Soll der Admin entsperrt werden?") + "<br>Admin</html>") == ModalResult.YES) {
            DWFile retroSuRoot = syncServer.getAdminDir();
            if ((retroSuRoot != null) && retroSuRoot.exists()) {
                DWFile lock = syncServer.getProjectDir(retroSuRoot);
                if (lock != null) {
                    DWFile.wrap(lock).deleteRecursively();
                }
                DWFile runningFile = syncServer.getOccupiedFile(retroSuRoot);
                if (runningFile != null) {
                    runningFile.delete();
                }
                CharsetCodec.sleep(1000);
                mainWindow.updateControls(true);
            }
        }
    }

    /**
     * Each user becomes "<br> -name"; with no blocking users the result is the empty string.
     */
    private String getBlockingUserList() {
        StringBuffer buffer = new StringBuffer();
        for (String user : syncServer.getBlockingUsers()) {
            buffer.append("<br> -");
            buffer.append(user);
        }
        return buffer.toString();
    }

    /**
     * Collects paths relative to the server's parent directory, so the zip keeps the same layout.
     * Only main logs named with a suffix 0 to 9 are checked. If none of them exists, the session
     * logs are not exported either.
     */
    void exportLogsArchive() {
        List<String> names = new ArrayList<>();
        DWFile rootDir = DWFile.wrap(syncServer.getParentDir());
        String rootPath = rootDir.getAbsolutePath() + File.separatorChar;
        String logName = "PPSyncServerRetro_";

        // hier erst mal die normalen Log-Dateien
        for (int i = 0; i < 10; i++) {
            DWFile currentFile = DWFile.getInDir(rootPath, logName + i + ".log");
            if (currentFile.exists()) {
                names.add(currentFile.getName());
            }
        }

        if (names.isEmpty()) {
            MessageDialogs.showMessage("!!Keine Logfiles der Art 'PPSyncServerRetro_X.log' gefunden");
        } else {
            // und hier nun die Session-Logdateien
            DWFile sessionLogsDir = DWFile.getInDir(rootPath, "PPSyncServerRetro_SessionLogs");
            if (sessionLogsDir.exists()) {
                // Skips ".lck" files, and the isFile check skips subfolders. A file whose relative
                // path cannot be computed is logged and left out, and the export continues.
                for (DWFile sessionLogFile : sessionLogsDir.listDWFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return !pathname.getName().endsWith(".lck");
                    }
                })) {
                    if (sessionLogFile.isFile()) {
                        try {
                            names.add(sessionLogFile.getRelativePath(rootDir));
                        } catch (IOException e) {
                            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
                        }
                    }
                }
            }

            // The first export starts the chooser in the server directory; later ones reuse the
            // folder of the last chosen file.
            if (mainWindow.lastExportDir == null) {
                mainWindow.lastExportDir = rootPath;
            }

            FileSelectionBox fileSelectionBox = new FileSelectionBox(mainWindow.mainFrame, FileChooserPurpose.SAVE, 0,
                                                                     new File(mainWindow.lastExportDir), false);
            fileSelectionBox.addFilter("!!Zip-Archive", "*.zip");
            fileSelectionBox.setVisible(true);
            // A cancelled chooser returns null, and then no archive is written.
            if (fileSelectionBox.getSelectedSingleFile() != null) {
                mainWindow.lastExportDir = fileSelectionBox.getSelectedSingleFile().getParent();
                String outFileName = fileSelectionBox.getSelectedSingleFile().getAbsolutePath();
                try {
                    ZipUtils.compressFilesToZip(outFileName, rootPath, names);
                } catch (IOException e) {
                    MessageDialogs.showError(Translator.translate("!!Zip konnte nicht gespeichert werden") + "\n" + e.getMessage());
                }
            }
        }
    }

    /**
     * Does nothing when the server reports no project directory for the admin directory. Otherwise
     * it offers to delete leftovers from an earlier run, starts a refresher of the blocking-user
     * list, and then shows the window modally.
     */
    void monitorDirectRun(GuiWindow window, GuiList<Object> userList) {
        DWFile retroSuRoot = syncServer.getAdminDir();
        DWFile srcPath = syncServer.getProjectDir(retroSuRoot);
        if (srcPath != null) {
            File[] directories = srcPath.getParentFile().listFiles();
            File[] preContent = srcPath.listFiles();
            // Leftovers means the project directory holds more than one entry, or its parent holds
            // more than one directory. Deletion removes every sibling of the project directory and
            // every entry inside it except ".running".
            if ((preContent.length > 1) || (directories.length > 1)) {
                if (MessageDialogs.showYesNoQuestion("!!Es gibt noch alte Daten im PPSyncDirect-Verzeichnis, evtl. von einem früheren PPSync Direct-Lauf. Sollen diese gelöscht werden?") == ModalResult.YES) {
                    for (File dir : directories) {
                        if (!dir.equals(srcPath)) {
                            DWFile.wrap(dir).deleteRecursively();
                        }
                    }
                    DWFile directRunning = DWFile.get(srcPath, ".running");
                    for (File file : preContent) {
                        if (!file.equals(directRunning)) {
                            DWFile.wrap(file).deleteRecursively();
                        }
                    }
                }
            }

            Session2 sessionToRegisterMonitor = Session2.getCurrent();
            if (sessionToRegisterMonitor != null) {
                // Benutzerliste aktualisieren, solange das Fenster angezeigt wird
                sessionToRegisterMonitor.startDefaultThread(thread -> {
                    CharsetCodec.sleep(500);
                    while (window.isVisible()) {
                        userList.removeAllItems();
                        for (String listEntry : syncServer.getBlockingUsers()) {
                            userList.addItem(listEntry);
                        }
                        CharsetCodec.sleep(1000);
                    }
                });
            }
            window.showModal();
        }
    }

    /**
     * Checks the inputs and creates the server and target directories, then rebuilds the server
     * object and its management directories. It wipes an existing installation only after
     * confirmation. It then copies the .vwk file as the project, creates its database tables, and
     * writes the admin server config. Any failure shows a message and stops, and the installer
     * window stays open.
     */
    void installRetroServer(GuiWindow installerWindow, String workbenchVwk, String srcPath, String serverPath, String workenchDir) {
        // prüfen, ob Pfad zur .vwk angegeben wurde und ob sie auch tatsächlich existiert
        DWFile serverDir;

        DWFile vwkFile = DWFile.getByPath(srcPath);
        // An empty workbenchVwk stops the install with a request for a server directory.
        if (workbenchVwk.isEmpty()) {
            MessageDialogs.showMessage("!!Geben Sie ein Server-Verzeichnis an.");
            return;
        }
        if (srcPath.isEmpty() || !vwkFile.exists()) {
            MessageDialogs.showMessage("!!Geben Sie den Pfad zur workbench.vwk im Workbench-Unterverzeichnisses Ihrer Workbench-Installation an.");
            return;
        }

        // prüfen, ob das Server-Verzeichnis bereits angelegt ist
        serverDir = DWFile.getByPath(serverPath);
        if (!serverDir.exists()) {
            if (!serverDir.mkdirs()) {
                MessageDialogs.showError(String.format(translate("!!Das Server-Verzeichnis '%s' konnte nicht angelegt werden."), serverDir.getAbsolutePath()));
                return;
            }
        }
        // Ziel-Verzeichnis ggf. anlegen
        if (workenchDir.isEmpty()) {
            workenchDir = workbenchVwk;
        }
        DWFile workbenchDirectory = DWFile.getByPath(workenchDir);
        if (!workbenchDirectory.exists()) {
            if (!workbenchDirectory.mkdirs()) {
                MessageDialogs.showError(String.format(translate("!!Das Ziel-Verzeichnis '%s' konnte nicht angelegt werden."), workbenchDirectory.getAbsolutePath()));
                return;
            }
        }

        // und das Server-Verzeichnis anlegen
        syncServer = new SyncServer(serverDir.getAbsolutePath());
        ensureManagementDirs(null); // nutzt bereits this.syncServer
        mainWindow.applyServerDir(serverDir.getAbsolutePath());

        // bei vorhandener Installation ggf. alles löschen und neu anlegen
        if (mainWindow.updateAdminState() != AdminRetroMainWindow.AdminState.NOT_AVAILABLE) {
            DWFile mgmtDir = DWFile.get(serverDir, "Management");
            // The wipe prompt appears only when an installation is reported and the server or
            // management directory holds more than two entries. After the wipe, up to five delete
            // attempts and a half-second pause come before the directories are recreated.
            if ((serverDir.list().length > 2)
                || mgmtDir.list().length > 2) {
                if (MessageDialogs.showYesNoQuestion(String.format(translate("!!Soll der Retro Server komplett neu eingerichtet werden? Alle Dateien bzw. Benutzer in '%s' werden dabei gelöscht."), serverDir.getAbsolutePath())) == ModalResult.NO) {
                    return;
                }
                if (!serverDir.deleteRecursivelyWithRetries(5)) {
                    MessageDialogs.showError("!!Verzeichnisse konnten nicht gelöscht werden.");
                    return;
                }
                CharsetCodec.sleep(500);
                if (!serverDir.mkdirs()) { // Serververzeichnis neu anlegen
                    MessageDialogs.showError(String.format(translate("!!Das Server-Verzeichnis '%s' konnte nicht angelegt werden."), serverDir.getAbsolutePath()));
                    return;
                }
                ensureManagementDirs(null);
            }
        }

        // - die workbench.vwk als Projekt im Ziel-Verzeichnis anlegen
        DWFile adminSourceProjectFile = EtkProjectFiles.findProjectFile(workbenchDirectory);
        vwkFile.copyTo(adminSourceProjectFile);

        EtkProject adminSourceProject = null;
        // The config is made writable, and connecting the database runs inside a config
        // transaction that is rolled back on an exception. Table creation comes after the commit.
        // Every path that gets this far disconnects the database again before returning or moving
        // on.
        try {
            adminSourceProject = ProjectLoader.openProject(adminSourceProjectFile, false, false, null, null, false);
            adminSourceProject.getProjectConfig().getRootConfig().setReadOnly(false);
            adminSourceProject.getProjectConfig().startTransaction();
            adminSourceProject.connectDatabaseWithDefault(true, false, false);
            adminSourceProject.getProjectConfig().commitTransaction();
            if (new SyncEtkCSVCreator().createTables(adminSourceProject) == SyncEtkCSVCreator.TABLE_CREATION_STATE.ERROR) {
                adminSourceProject.connectDatabaseWithDefault(false, false, false);
                MessageDialogs.showError("!!Fehler beim Anlegen der Tabellen in der Datenbank");
                return;
            }
        } catch (Exception e) {
            if (adminSourceProject != null) {
                adminSourceProject.getProjectConfig().rollbackTransaction();
            }
            MessageDialogs.showError(String.format(translate("!!Beim Öffnen des Projektes '%s' ist ein Fehler aufgetreten."), adminSourceProjectFile.getAbsolutePath()));
            if (adminSourceProject != null) {
                adminSourceProject.connectDatabaseWithDefault(false, false, false);
            }
            e.printStackTrace();
            return;
        }
        if (adminSourceProject != null) {
            adminSourceProject.connectDatabaseWithDefault(false, false, false);
        }

        // - XML-Config im Admin-Verzeichnis anlegen
        File configXml = DWFile.get(syncServer.getAdminDir(), "ppsync_serverconfig.xml");
        try {
            PropertyStore xmlConfig = PropertyStore.getInstance(configXml);

            xmlConfig.setString("username", ".Admin._");
            xmlConfig.setString("password", "815F49975E66");
            xmlConfig.setString("dwkprojectfile", adminSourceProjectFile.getAbsolutePath());

            xmlConfig.write();
        } catch (Exception e) {
            MessageDialogs.showError(String.format(translate("!!Beim Schreiben der Datei '%s' ist ein Fehler aufgetreten"), configXml.getAbsolutePath()));
            return;
        }
        installerWindow.setVisible(false); // schließen
        MessageDialogs.showMessage("!!Der Retro-Server wurde erfolgreich installiert. Lassen Sie nun PPSync bzw. PPSync Direct laufen, um ein aktuelles Projekt einzuspielen.");
    }

    /**
     * Creates the "Management" directory and its ".Admin._" subdirectory under the current
     * server's parent directory if they are missing. It pauses half a second after creating the
     * subdirectory, then refreshes the window's admin state with the given event, which is null
     * from the installer.
     */
    private void ensureManagementDirs(ControlEvent event) {
        DWFile management = DWFile.get(syncServer.getParentDir(), "Management");
        if (!management.exists()) {
            management.mkdirs();
        }
        DWFile adminDir = DWFile.get(management, ".Admin._");
        if (!adminDir.exists()) {
            adminDir.mkdirs();
            CharsetCodec.sleep(500);
        }
        mainWindow.onRefreshAdminState(event);
    }
}
