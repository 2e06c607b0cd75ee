/*
 * Manages the user table of an admin tool for a sync server. Each user is a directory listed by
 * the server, and each table row is built from files inside it: the .occupied marker, the session
 * directory with its .active and .lastKdo files, ppsync_serverconfig.xml and userreport.xml.
 * Delete, unlock and hash clearing act on the selected rows. Each asks a yes/no question listing
 * the users, changes the files, appends to AdminTool.log in the server's parent directory and
 * refreshes the table. For one selected user, showReportTree loads userreport.xml into a tree of
 * groups and timestamps; fillReportTable fills the details table from the tree selection, and
 * resetReportView saves and drops that report. setServer and both column key setters need to be
 * called before refreshUserTable reads users.
 */
package de.cyvelix.apps.etk.ppsync.adminRetro;

import de.cyvelix.apps.etk.ppsync.base.SyncCommands;
import de.cyvelix.apps.etk.ppsync.base.SyncMHValues;
import de.cyvelix.apps.etk.ppsync.base.SyncUtils;
import de.cyvelix.apps.etk.ppsync.retro.UserReportConfig;
import de.cyvelix.apps.etk.ppsync.server.SyncServer;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.store.PropertyStoreException;
import de.cyvelix.framework.modules.gui.misc.store.PropertyStore;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWLoggerUtils;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.network.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Works on the table, translator and main window passed to the constructor; the server arrives
 * later through setServer and is used by every action.
 */
public class AdminRetroUserManager {

    private Table userTable;
    private Translator translator;
    private SyncServer server;
    private AdminRetroMainWindow mainWindow;

    /**
     * Report of the single user shown by showReportTree; resetReportView saves it and sets it back
     * to null.
     */
    private UserReportConfig currentReport;
    /**
     * User infos with the error directories merged in, keyed like "A-B/..."; fillReportTable
     * filters these by the tree selection.
     */
    private Map<String, String> currentReportValues;

    /**
     * Pairs a parsed report with the modification time userreport.xml had when it was read.
     */
    class CachedReport {

        long lastModified;
        UserReportConfig report;

        CachedReport(UserReportConfig aReport, long aLastModified) {
            report = aReport;
            lastModified = aLastModified;
        }
    }

    /**
     * Keyed by user folder name; an entry is reused only while the file's modification time still
     * equals the stored one.
     */
    private Map<String, CachedReport> reportCache = new HashMap<>();
    /**
     * Semicolon-separated keys; each adds one column filled from the report's last-update values,
     * after the extra columns.
     */
    private String otherColumnKeys;
    /**
     * Semicolon-separated keys; each adds one column filled from the report's user info values,
     * right after the six fixed columns.
     */
    private String extraColumnKeys;
    /**
     * Turned off when the user answers Ignore in the unreadable-report dialog, and never turned on
     * again.
     */
    private boolean showReadErrors = true;


    public AdminRetroUserManager(Table aUserTable, Translator aTranslator, AdminRetroMainWindow aMainWindow) {
        userTable = aUserTable;
        translator = aTranslator;
        mainWindow = aMainWindow;
    }

    public void setServer(SyncServer aServer) {
        server = aServer;
    }

    private String translate(String aText) {
        return translator.translate(aText);
    }

    /**
     * Asks for confirmation, then removes the session, session log, admin tool sessions and
     * finally the user directory for each selected row.
     */
    public void deleteUsers() {
        // Descriptions are built before the selection is cleared below, since they are read from
        // the selected rows.
        List<String> userNames = getSelectedUserDescriptions();
        String text = translate("!!Sollen die folgenden Benutzer gel\u00f6scht werden?") + "<br>" + StringUtil.join(userNames, "");
        if (MessageDialogs.showYesNo("<html>" + text + "</html>") == ModalResult.YES) {
            List<TableRow> sel = userTable.getSelectedRows();
            // The rows are taken first, so clearing the selection does not change the loop.
            userTable.clearSelection();
            for (TableRow row : sel) {
                String item = mainWindow.getUserGuid(row);
                DWFile userDir = server.getSubDir(item);
                // Rows whose user directory is missing are skipped and stay in the table.
                if ((userDir != null) && userDir.exists()) {
                    // die Session
                    DWFile session = server.getProjectDir(userDir);
                    if (session != null) {
                        deleteDirectory(DWFile.normalize(session));
                    }
                    // das Session-Log des Clients
                    DWFile sessionDir = DWFile.get(DWFile.get(server.getParentDir(), "PPSyncServerRetro_SessionLogs"), item);
                    deleteDirectory(sessionDir);
                    // die AdminTool-Sessions
                    List<DWFile> adminSessions = mainWindow.getActions().getSessionFiles(item);
                    for (DWFile dir : adminSessions) {
                        if (dir.exists()) {
                            deleteDirectory(dir);
                        }
                    }
                    deleteDirectory(DWFile.normalize(userDir));
                    // The row is removed whatever the deletions returned; failures only show error
                    // dialogs.
                    userTable.removeRow(row);
                }
            }
            logLines("Deleted User: ", userNames);
        }
        // Runs even when the answer is No; with true it only recounts the status summary.
        refreshUserTable(true);
    }

    /**
     * Shows an error dialog with the absolute path when the recursive delete fails and returns the
     * result, which the callers here ignore.
     */
    private boolean deleteDirectory(DWFile aDir) {
        boolean result = aDir.deleteRecursively(5);
        if (!result) {
            MessageDialogs.showError(translator.translate("!!Verzeichnis %1 kann nicht gel\u00f6scht werden.", aDir.getAbsolutePath()));
        }
        return result;
    }

    /**
     * Clears the three hash values in each selected user's ppsync_serverconfig.xml and then
     * updates that row's status column.
     */
    public void deleteHashes() {
        List<String> userNames = getSelectedUserDescriptions();
        String text = translate("!!Sollen die Hashwerte in der ppsync_serverconfig.xml der folgenden Benutzer gel\u00f6scht werden?") + "<br>" + StringUtil.join(userNames, "");
        if (MessageDialogs.showYesNo("<html>" + text + "</html>") == ModalResult.YES) {
            List<TableRow> sel = userTable.getSelectedRows();
            for (TableRow row : sel) {
                String item = mainWindow.getUserGuid(row);
                DWFile userDir = server.getSubDir(item);
                if ((userDir != null) && userDir.exists()) {
                    DWFile config = DWFile.get(userDir, "ppsync_serverconfig.xml");
                    if (config.exists()) {
                        try {
                            // The old modification time is restored after writing, so the
                            // last-modified column, which falls back to this file, keeps its
                            // previous value.
                            long lm = config.lastModified();
                            PropertyStore cfg = PropertyStore.getInstance(config);
                            cfg.setString(SyncMHValues.WB_HASH.toString(), "");
                            cfg.setString(SyncMHValues.DWK_HASH.toString(), "");
                            cfg.setString(SyncMHValues.SW_HASH.toString(), "");
                            cfg.write();
                            config.setLastModified(lm);
                            CharsetCodec.sleep(1000L);
                            // Column 4 is the status column; recomputing it removes the hint about
                            // hashes without Project.zip.
                            row.setTextAt(4, getUserStatus(userDir).get(USERSTATUS_GUI));
                            userTable.selectItem(row, true);
                            // Only the summary is recounted here; rows are not rebuilt.
                            refreshUserTable(true);
                        } catch (PropertyStoreException aE) {
                            Logger.log(LogCategory.DEFAULT, LogType.ERROR, aE);
                        }
                    }
                }
            }
            logLines("Deleted Hashes: ", userNames);
        }
    }

    /**
     * Positions in the list from getUserStatus: HTML text for the table, and the key counted in
     * the status summary.
     */
    private final static int USERSTATUS_GUI = 0;
    private final static int USERSTATUS_SUMMARY = 1;

    /**
     * Derives a row's status from the files. Busy users get text from .lastKdo, and a busy user
     * without a session directory is counted as faulty. An idle user with hashes but no
     * Project.zip is also faulty, and any other idle user is ready.
     */
    private List<String> getUserStatus(DWFile aUserDir) {
        // The .occupied marker decides busy versus idle.
        DWFile occupied = DWFile.get(aUserDir, ".occupied");
        String info;
        String statusForSummary = "";
        if (occupied.exists()) {
            DWFile session = server.getProjectDir(aUserDir);
            if (session != null) {
                // Default busy text with the session name; it stays when .lastKdo is missing,
                // unreadable or the session directory is gone, and the summary key stays empty.
                info = String.format("<html><font color=\"#0000CC\">%s</font> %s</html>",
                                     translate("!!Besch\u00e4ftigt"),
                                     "(" + session.getName() + ")");
                if (session.exists()) {
                    DWFile kdoFile = DWFile.get(session, ".lastKdo");
                    if (kdoFile.exists()) {
                        try {
                            List<String> lines = Utils.readLines(kdoFile.getAbsolutePath());
                            // At least six lines are needed because indexes 3, 4 and 5 are read.
                            if (lines.size() > 5) {
                                String englishClient = lines.get(3);
                                String englishServer = lines.get(4);
                                String hint = "";
                                String kdo = lines.get(5);
                                // When both language entries are set and differ, the hint shows
                                // server then client, e.g. server "Y" and client "X" give " Y/X".
                                if (!englishClient.isEmpty() && !englishServer.isEmpty() && !englishClient.equals(englishServer)) {
                                    hint = " " + englishServer + '/' + englishClient;
                                } else if (kdo.equals(SyncCommands.QUERY.toString())) {
                                    DWFile exportDir = DWFile.get(session, "Export");
                                    if (SyncUtils.getFinishedErrorMarkerFile(exportDir).exists()) {
                                        hint = ", " + translate("!!Server meldet Fehler");
                                    } else if (SyncUtils.getFinishedMarkerFile(exportDir).exists()) {
                                        hint = ", " + translate("!!Server fertig");
                                    } else {
                                        hint = ", " + translate("!!Server arbeitet");
                                    }
                                }
                                // Only these two commands are replaced by readable text; any other
                                // command is shown as read.
                                if (kdo.equals(SyncCommands.GETDWK.toString())) {
                                    kdo = translate("!!Fordere Client-Info an");
                                } else if (kdo.equals(SyncCommands.GETNEXTDWK.toString())) {
                                    kdo = translate("!!Empfange Client-Info");
                                }
                                info = String.format("<html><font color=\"#0000CC\">%s</font> %s</html>",
                                                     translate("!!Besch\u00e4ftigt"),
                                                     "(" + kdo + hint + ")");
                                // The summary key is the translated text for the two replaced
                                // commands and the raw command string otherwise, which fillSummary
                                // matches against SyncCommands.
                                statusForSummary = kdo;
                            } else {
                                info = String.format("<html><font color=\"#0000CC\">%s</font> %s</html>",
                                                     translate("!!Besch\u00e4ftigt"),
                                                     "(" + translate("!!Ung\u00fcltiger Status") + ")");
                            }
                        } catch (IOException eE) {
                            Logger.log(LogCategory.DEFAULT, LogType.ERROR, eE);
                        }
                    }
                }
            } else {
                info = String.format("<html><font color=\"#FF0000\">%s</font> %s</html>",
                                     translate("!!Besch\u00e4ftigt"),
                                     translate("!!(Fehlendes Session-Verzeichnis)"));
                // Kept untranslated because fillSummary looks it up by this same key and
                // translates it only for display.
                statusForSummary = "!!Fehlerhaft";
            }
        } else if (hasConfigHashes(aUserDir)) {
            statusForSummary = "!!Fehlerhaft";
            info = String.format("<html><font color=\"#FF0000\">%s</font> %s</html>",
                                 translate("!!Hinweis: Hashwerte in xml ohne project.zip"),
                                 "");
        } else {
            // Translated here, matching the translated lookup of "Bereit" in fillSummary.
            statusForSummary = translate("!!Bereit");
            info = String.format("<html><font color=\"#00C800\">%s</font> %s</html>",
                                 translate("!!Bereit"),
                                 "");
        }
        List<String> resultList = new ArrayList<>();
        // The indexes match the USERSTATUS constants, so callers read by constant.
        resultList.add(USERSTATUS_GUI, info);
        resultList.add(USERSTATUS_SUMMARY, statusForSummary);
        return resultList;
    }

    /**
     * True only when Project.zip is absent and ppsync_serverconfig.xml has at least one non-empty
     * hash; a read error is logged and gives false.
     */
    private boolean hasConfigHashes(File aUserDir) {
        boolean result = false;
        if (!DWFile.get(aUserDir, "Project.zip").exists()) {
            // keine Projektdatei, aber Hashwerte in der ppsync_serverconfig.xml
            DWFile config = DWFile.get(aUserDir, "ppsync_serverconfig.xml");
            if (config.exists()) {
                try {
                    PropertyStore cfg = PropertyStore.getInstance(config);
                    String hash = cfg.getString(SyncMHValues.WB_HASH.toString(), "");
                    String hash2 = cfg.getString(SyncMHValues.DWK_HASH.toString(), "");
                    String hash3 = cfg.getString(SyncMHValues.SW_HASH.toString(), "");
                    if (!hash.isEmpty() || !hash2.isEmpty() || !hash3.isEmpty()) {
                        result = true;
                    }
                } catch (PropertyStoreException aE) {
                    Logger.log(LogCategory.DEFAULT, LogType.ERROR, aE);
                }
            }
        }
        return result;
    }

    /**
     * Adds one to the count for the key, starting at 1; empty keys and a null map are ignored.
     * Example: keys "a", "a", "" leave {"a"=2}.
     */
    private void countKey(String aKey, Map<String, Integer> aMap) {
        if (aKey.isEmpty() || (aMap == null)) {
            return;
        }
        Integer count = aMap.get(aKey);
        if (count == null) {
            count = new Integer(1);
        } else {
            count = new Integer(count + 1);
        }
        aMap.put(aKey, count);
    }

    /**
     * Unlocking deletes the session directory and the occupied file but keeps the user directory,
     * then updates the row in place.
     */
    public void unlockUsers() {
        List<String> userNames = getSelectedUserDescriptions();
        String text = translate("!!Sollen die folgenden Benutzer entsperrt werden?") + "<br>" + StringUtil.join(userNames, "");
        if (MessageDialogs.showYesNo("<html>" + text + "</html>") == ModalResult.YES) {
            List<TableRow> sel = userTable.getSelectedRows();
            userTable.clearSelection();
            for (TableRow row : sel) {
                String item = mainWindow.getUserGuid(row);
                DWFile userDir = server.getSubDir(item);
                if ((userDir != null) && userDir.exists()) {
                    // die Session
                    DWFile session = server.getProjectDir(userDir);
                    if (session != null) {
                        deleteDirectory(DWFile.normalize(session));
                    }
                    DWFile occupied = server.getOccupiedFile(userDir);
                    if (occupied != null) {
                        occupied.delete();
                    }
                    CharsetCodec.sleep(1000L);
                    // Columns 2 to 5 are last modified, active time, status and active status;
                    // active time and active status are blanked because the session is gone.
                    row.setTextAt(2, getLastModifiedText(userDir));
                    row.setTextAt(3, "");
                    row.setTextAt(4, getUserStatus(userDir).get(USERSTATUS_GUI));

                    row.setTextAt(5, "");
                    // The summary is recounted, then the row is selected again because the
                    // selection was cleared at the start.
                    refreshUserTable(true);
                    userTable.selectItem(row, true);
                }
            }
            logLines("Unlock User: ", userNames);
        }
    }

    /**
     * Builds one HTML line per selected row: the TMSName value when that column exists, the user
     * name from column 1 with its header, then the guid with the header of column 0.
     */
    private List<String> getSelectedUserDescriptions() {
        // -1 when the header has no TMSName column, which leaves that part out.
        int extraColumnIndex = userTable.getHeader().getColumnIndex("TMSName");
        List<String> result = new ArrayList<>();
        List<TableRow> sel = userTable.getSelectedRows();
        for (TableRow row : sel) {
            StringBuffer desc = new StringBuffer();
            desc.append("<br> - ");
            if (extraColumnIndex > -1) {
                desc.append("<b>");
                desc.append(textOf(row.getValue(extraColumnIndex)) + "</b>");
                desc.append("</b> (<i>TMSName</i>), ");
            }
            desc.append("<b>");
            desc.append(textOf(row.getValue(1))); //User
            desc.append("</b> (<i>");
            desc.append(textOf(userTable.getHeader().getValue(1)));
            desc.append("</i>), ");
            String item = mainWindow.getUserGuid(row);
            desc.append(item);
            desc.append(" (<i>");
            desc.append(textOf(userTable.getHeader().getValue(0)));
            desc.append("</i>)");
            result.add(desc.toString());
        }
        return result;
    }

    /**
     * Cells hold either plain strings or labels; anything else counts as empty text.
     */
    private String textOf(Object aCell) {
        if (aCell instanceof String) {
            return (String)aCell;
        } else if (aCell instanceof GuiLabel) {
            return ((GuiLabel)aCell).getText();
        } else {
            return "";
        }
    }

    /**
     * Prefers the occupied file's time and falls back to ppsync_serverconfig.xml; "unknown" when
     * the chosen file does not exist.
     */
    private String getLastModifiedText(DWFile aUserDir) {
        // ACHTUNG: wird außerhalb von refreshUserTable für einen Benutzer aufgerufen
        DWFile config = server.getOccupiedFile(aUserDir);
        if (config == null) {
            config = DWFile.get(aUserDir, "ppsync_serverconfig.xml");
        }
        if ((config != null) && config.exists()) {
            long lm = config.lastModified();
            return mainWindow.getDateFormat().format(lm);
        } else {
            return "unknown";
        }
    }

    /**
     * With false, rebuilds every row from the user directories, keeps the selection and sort, and
     * counts statuses of the shown rows. With true, only recounts statuses for all user
     * directories and leaves the rows as they are. Returns false only when the Management folder
     * is missing.
     */
    public boolean refreshUserTable(boolean aOnlyCheckErrors) {
        resetReportView();
        Set<String> selectedUsersNames = new HashSet<>();
        Set<TableRow> selectedRows = new HashSet<>();
        // The current sort column also serves as the column whose values are checked for
        // duplicates.
        int extraColumnIndex = userTable.getSortColumn();
        // Duplicate filtering applies only when the main window asks for it and a sort column
        // exists.
        boolean useExtraColumnForSelection = mainWindow.isDuplicateSort() && (extraColumnIndex > -1);
        // ACHTUNG: die nachfolgenden Schritte können viel Zeit in Anspruch nehmen und sollen deshalb bei aOnlyCheckErrors unterbleiben
        boolean sortAscending = userTable.isAscending();
        // Selected guids are remembered before the rows are removed, so the selection can be
        // restored after the rebuild.
        if (!aOnlyCheckErrors) {
            List<TableRow> sel = userTable.getSelectedRows();
            for (TableRow row : sel) {
                selectedUsersNames.add(mainWindow.getUserGuid(row));
            }
            userTable.removeAllRows();
        }
        DWFile managementDir = DWFile.get(server.getParentDir(), "Management");

        // Without the Management folder nothing is counted: an error is shown and the controls are
        // disabled.
        if (!managementDir.exists()) {
            MessageDialogs.showError(Translator.translateDefault("!!Der Server ist nicht korrekt eingerichtet: Es existiert kein 'Management'-Unterordner.")
                                     + "\n(" + server.getParentDir() + ")");
            mainWindow.updateControls(false);
            return false;
        }
        Map<String, Integer> statusSummary = new HashMap<>();
        List<String> summaryData = new ArrayList<>();
        List<DWFile> usersByCreationDate = server.listProjectDirs(false);
        // Anzahl der Benutzer je Wert der Sortierspalte
        Map<String, Integer> tmsNameCounts = new HashMap<>();
        List<TableRow> rowList = new ArrayList<>();
        // The header width is used below to pad every row to the full column count.
        int width = userTable.getHeader().size();
        // die Userliste nochmals durchgehen und aktualisieren
        int errorCount = 0;
        for (DWFile userDir : usersByCreationDate) {
            if (!aOnlyCheckErrors) {
                String folderName = userDir.getName();
                DWFile userConfig = DWFile.get(userDir, "userreport.xml");
                UserReportConfig userReport = null;
                //das gehört in eine Funktion: Lese Daten in UserReportConfig
                String windowsName = "";
                if (userConfig.exists()) {
                    // A cached report is reused only when the file's modification time is
                    // unchanged; any change rereads the file.
                    CachedReport cachedReport = reportCache.get(folderName);
                    if ((cachedReport != null) && (cachedReport.lastModified == userConfig.lastModified())) {
                        userReport = cachedReport.report;
                    }

                    if (userReport == null) {
                        try {
                            // If parsing throws, nothing is cached, the warning is shown unless
                            // turned off, and the row is still added with an empty Windows name.
                            userReport = new UserReportConfig(server, folderName, true);
                            cachedReport = new CachedReport(userReport, userConfig.lastModified());
                            reportCache.put(folderName, cachedReport);
                        } catch (Exception eE) {
                            // Lesefehler entweder melden oder ignorieren
                            showUnreadableReportWarning(userConfig.getAbsolutePath());
                        }
                    }
                    if (userReport != null) {
                        // Flagged reports show the folder name in red and raise errorCount.
                        if (isReportComplete(userReport)) {
                            errorCount++;
                            folderName = String.format("<html><font color=\"#FF0000\">%s</font> %s</html>",
                                                       folderName, // Benutzername
                                                       "");
                        }
                        windowsName = userReport.getWindowsName();
                        userReport.save();
                    }
                }

                TableRow row = new TableRow();
                // The six fixed columns are folder name, Windows name, last modified, active time,
                // status and active status; the extra and other key columns follow.
                row.addText(folderName);
                row.addText(windowsName);
                String activeStatus = getActiveStatus(userDir); // das Active-File
                row.addText(getLastModifiedText(userDir));
                row.addText(getActiveTime(userDir));
                List<String> userStatus = getUserStatus(userDir);
                row.addText(userStatus.get(USERSTATUS_GUI));
                // Kept in step with rowList, so index i of both refers to the same user in the
                // second loop.
                summaryData.add(userStatus.get(USERSTATUS_SUMMARY));
                row.addText(activeStatus);
                if (userReport != null) {
                    // Example: "A;B" appends two columns holding the user info values for A and B.
                    if (!extraColumnKeys.isEmpty()) {
                        String[] sentries = extraColumnKeys.split(";");
                        for(String entry:sentries){
                            row.addText(userReport.getUserInfoValue(entry));
                        }
                    }
                }
                if (userReport != null) {
                    if (!otherColumnKeys.isEmpty()) {
                        String[] sentries = otherColumnKeys.split(";");
                        for(String entry:sentries){
                            row.addText(userReport.getLastUpdateValue(entry));
                        }
                    }

                }
                String tmsName = null;
                // Read from the row just built, so the index refers to the final column layout.
                if (useExtraColumnForSelection && (extraColumnIndex > -1)) {
                    tmsName = textOf(row.getValue(extraColumnIndex));
                }
                // If the row already has the header width or more, colDiff is zero or less and
                // nothing is added.
                int colDiff = width - row.size();
                for (int i = colDiff; i > 0; i--) {
                    row.addText("");
                }
                // erst einmal in unsortierte Liste übernehmen
                rowList.add(row);
                // Duplikationsliste aktualisieren
                if (useExtraColumnForSelection) {
                    // Empty values at the sort column are not counted; such rows get -1 below and
                    // are left out.
                    if ((tmsName == null) || tmsName.isEmpty()) {
                        continue;
                    }
                    // Example: values X, X, Y give X=2 and Y=1.
                    if (tmsNameCounts.containsKey(tmsName)) {
                        Integer val = tmsNameCounts.get(tmsName) + 1;
                        tmsNameCounts.put(tmsName, val);
                    } else {
                        tmsNameCounts.put(tmsName, new Integer(1));
                    }
                }
            } else { // nur Fehlerprüfung
                // Check-only mode counts every user's status directly, since no rows are built.
                List<String> userStatus = getUserStatus(userDir);
                countKey(userStatus.get(USERSTATUS_SUMMARY), statusSummary);
            }
        }
        mainWindow.setDuplicateCount(errorCount);
        // Konflikte auswerten und erst jetzt in die Tabelle eintragen
        int count = rowList.size(); 
        // In check-only mode rowList is empty and this loop does nothing.
        for (int i = 0; i < count; i++) {
            TableRow row = rowList.get(i);
            // 2 passes the test below, so every row is added when there is no duplicate filtering;
            // with filtering a value must occur at least twice, so a single Y row is hidden.
            Integer curCount = 2;
            if (useExtraColumnForSelection) {
                String tmsName = textOf(row.getValue(extraColumnIndex));
                if ((tmsName != null) && !tmsName.isEmpty()) {
                    curCount = tmsNameCounts.get(tmsName);
                } else {
                    curCount = -1;
                }
            }
            if (curCount > 1) {
                userTable.addRow(row);
                // The summary counts only rows actually added to the table.
                countKey(summaryData.get(i), statusSummary);
                if (selectedUsersNames.contains(textOf(row.getValue(0)))) {
                    selectedRows.add(row);
                }
            }
        }
        if (!aOnlyCheckErrors) {
            // The previous sort column and direction are restored before reselecting the
            // remembered rows.
            userTable.sortByColumn(extraColumnIndex, sortAscending);
            // die Restauration der Selektion
            for (TableRow row : selectedRows) {
                userTable.selectItem(row, true);
            }
        }
        // In duplicate mode the sort is forced ascending, so rows with equal values end up next to
        // each other.
        if (useExtraColumnForSelection) {
            userTable.sortByColumn(extraColumnIndex, true);
        }
        fillSummary(statusSummary);
        return true;
    }

    /**
     * For each country code, compares the user info values whose keys end with that code and marks
     * a conflict when one differs from the first value found. Returns true only when every code
     * has a conflict, and false when there are no codes. Example: codes A and B, A-keys with
     * values 1 and 2, one B-key with 3: A conflicts, B does not, so false.
     */
    private boolean isReportComplete(UserReportConfig aReport) {
        List<String> contryCodes =  mainWindow.getCountryCodes();
        int count = contryCodes.size();
        if (count == 0) {
            return false;
        }
        String[] upload = new String[count];
        boolean[] conflict = new boolean[count];
        Map<String, String> userInfos = aReport.getUserInfos();
        Set<String> keys = userInfos.keySet();
        for(String key:keys) {
            for(int i=0; i < count; i++) {
                if (key.endsWith(contryCodes.get(i))) {
                    if (upload[i] == null) {
                        upload[i] = userInfos.get(key);
                    } else if (!userInfos.get(key).equals(upload[i])) {
                        conflict[i] = true;
                    }
                }
            }
        }
        for(int i=0; i < count; i++) {
            if (!conflict[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the file name with OK and Ignore; Ignore suppresses every later warning from this
     * manager.
     */
    private void showUnreadableReportWarning(String aReportFileName) {
        if (showReadErrors) {
            ModalResult result = MessageDialogs.showMessage(Translator.translateDefault("!!Der folgende Detail-Report ist nicht lesbar: (%1)",
                                                                                        aReportFileName),
                                                            MessageDialogIcon.WARNING,
                                                            MessageDialogButtons.OK, MessageDialogButtons.IGNORE);
            if (result == ModalResult.IGNORE) {
                showReadErrors = false;
            }
        }
    }

    /**
     * Formatted modification time of .active in the session directory, or empty text without a
     * session or .active file.
     */
    private String getActiveTime(DWFile aUserDir) {
        DWFile session = server.getProjectDir(aUserDir);
        if (session == null) {
            return "";
        }
        DWFile activeFile = DWFile.get(session, ".active");
        if ((activeFile != null) && activeFile.exists()) {
            long lm = activeFile.lastModified();
            return mainWindow.getDateFormat().format(lm);
        } else {
            return "";
        }
    }

    /**
     * Blue "Aktiv" with the session name when .active exists, the bare session name in brackets
     * otherwise, and empty text without a session.
     */
    private String getActiveStatus(DWFile aUserDir) {
        DWFile session = server.getProjectDir(aUserDir);
        if (session == null) {
            return "";
        }
        DWFile activeFile = DWFile.get(session, ".active");
        if (activeFile.exists()) {
            return String.format("<html><font color=\"#0000CC\">%s</font> %s</html>",
                                 translate("!!Aktiv"),
                                 " (" + session.getName() + ")");
        } else {
            return "(" + session.getName() + ")";
        }
    }

    /**
     * Acts only on exactly one selected row; a missing user directory triggers a full rebuild
     * instead.
     */
    void openReport() {
        List<TableRow> selection = userTable.getSelectedRows();
        if (selection.size() == 1) {
            String userFolder = mainWindow.getUserGuid(selection.get(0));
            DWFile userDir = server.getSubDir(userFolder);
            if (userDir == null) {
                refreshUserTable(false);
                return;
            }
            DWFile reportFile = DWFile.get(userDir, "userreport.xml");
            if (reportFile.exists()) {
                try {
                    // rundll32 with url.dll's FileProtocolHandler passes the file to the program
                    // Windows associates with it; a failure is only logged.
                    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + reportFile.getAbsolutePath());
                } catch (IOException eE) {
                    Logger.log(LogCategory.DEFAULT, LogType.ERROR, eE);
                }
            }
        }
    }

    /**
     * Fills the states table in this order: ready, faulty, known commands in enum order, any
     * remaining keys, then the total. Entries already written are removed from the passed map, so
     * the caller's map ends with only the keys that were left over.
     */
    private void fillSummary(Map<String, Integer> aSummary) {
        Table summary = mainWindow.getStatesTable();
        summary.removeAllRows();
        // Looked up under the translated text, because getUserStatus stores ready users under the
        // translated key.
        if (aSummary.containsKey(translate("!!Bereit")))   {
            TableRow row = new TableRow();
            row.addText(String.format("<html><font color=\"#00C800\">%s</font> %s</html>",
                                      translate("!!Bereit"),
                                      ""));
            row.addText(String.format("<html><font color=\"#00C800\">%s</font> %s</html>",
                                      Integer.toString(aSummary.get(translate("!!Bereit"))),
                                      ""));
            summary.addRow(row);
            aSummary.remove(translate("!!Bereit"));
        }
        if (aSummary.containsKey("!!Fehlerhaft"))   {
            TableRow row = new TableRow();
            row.addText(String.format("<html><font color=\"#FF0000\">%s</font> %s</html>",
                                      Translator.translateDefault("!!Fehlerhaft"),
                                      ""));
            row.addText(String.format("<html><font color=\"#FF0000\">%s</font> %s</html>",
                                      Integer.toString(aSummary.get("!!Fehlerhaft")),
                                      ""));
            summary.addRow(row);
            aSummary.remove("!!Fehlerhaft");
        }


        // Iterating the enum gives the command rows a fixed order independent of the map.
        for (SyncCommands comm:SyncCommands.values()) {
            String commandKey = comm.toString();
            if (aSummary.containsKey(commandKey)) { // Einträge in der Reihenfolge der Kommandos
                TableRow row = new TableRow();
                row.addText(comm.toString());
                row.addText(Long.toString(aSummary.get(commandKey)));
                summary.addRow(row);
                aSummary.remove(commandKey);
            }
        }
        // Leftover keys, such as the readable texts for GETDWK and GETNEXTDWK, appear in the map's
        // own iteration order.
        Set<String> keys = aSummary.keySet();
        for(String key:keys) {
            TableRow row = new TableRow();
            row.addText(key);
            row.addText(Long.toString(aSummary.get(key)));
            summary.addRow(row);
        }
        TableRow row = new TableRow();
        row.addText("<html><b>" + Translator.translateDefault("!!Gesamt") + "</b></html>");
        // The total is the table's row count, so in check-only mode it counts the rows already
        // shown, not the directories checked.
        row.addText("<html><b>" + Integer.toString(userTable.getRowCount()) + "</b></html>");
        summary.addRow(row);
    }

    /**
     * Loads the selected user's report into currentReport and builds a tree: one top node per part
     * before "-" and, under it, the timestamps after "-", sorted by date.
     */
    void showReportTree() {
        resetReportView();
        List<TableRow> selection = userTable.getSelectedRows();
        if (selection.size() == 1) {
            GuiTree guiTree = mainWindow.getDetailsTree();
            GuiButton button = mainWindow.getReportButton();
            String userFolder = mainWindow.getUserGuid(selection.get(0));
            DWFile userDir = server.getSubDir(userFolder);
            if (userDir == null) {
                refreshUserTable(false);
                return;
            }
            DWFile reportFile = DWFile.get(userDir, "userreport.xml");
            button.setEnabled(reportFile.exists());
            if (reportFile.exists()) {
                try {
                    currentReport = new UserReportConfig(server, userFolder, true);
                    currentReportValues = currentReport.getUserInfos();
                    // Error directories are merged into the same map as the user infos, so both
                    // appear in the tree and the details table.
                    currentReportValues.putAll(currentReport.getErrorDirs());
                    currentReport.save();
                    // jetzt gehen wir die Werte durch und bauen einen Baum auf
                    Map<String, Set<String>> groups = new HashMap();
                    Map<String, TreeNode> treeNodes = new HashMap();
                    Set<String> keys = currentReportValues.keySet();
                    for (String key : keys) {
                        // zerpflücken in Import und Dateityp als Gruppen
                        key = key.replace("/TMSData", "");
                        int pos = key.indexOf("/");
                        String group = key.substring(0, pos);
                        String subGroup = null;
                        if (group.contains("-")) {
                            pos = group.indexOf('-');
                            subGroup = group.substring(0, pos);
                            group = group.substring(pos + 1);
                        }
                        Set<String> groupContent = groups.get(subGroup);
                        if (groupContent == null) {
                            groupContent = new HashSet<>();
                            groups.put(subGroup, groupContent);
                        }
                        groupContent.add(group);
                        // Each subgroup gets exactly one top-level node, created when it first
                        // occurs.
                        if ((subGroup != null) && !treeNodes.containsKey(subGroup)) {
                            TreeNode node = new TreeNode(subGroup);
                            guiTree.addNode(node);
                            treeNodes.put(subGroup, node);
                        }
                    }
                    // die Zeitstempel je Gruppe nach Datum sortiert einhängen
                    keys = groups.keySet();
                    for (String key : keys) {
                        Set<String> subGroup = groups.get(key);
                        Map<Long, String> timeStamps = new HashMap<>();
                        try {
                            for (String item : subGroup) {
                                // Groups are parsed with the main window's date format; a parse
                                // failure silently stops that subgroup and keeps the items parsed
                                // so far.
                                Date dateStamp = mainWindow.getDateFormat().parse(item);
                                long timeStamp = dateStamp.getTime();
                                timeStamps.put(timeStamp, item);
                            }
                        } catch (ParseException eE) {
                        }
                        // sortieren
                        Set<Long> stamps = new TreeSet<>(timeStamps.keySet()); // ist aufsteigend geordnet
                        for (Long stamp : stamps) {
                            String serialStamp = timeStamps.get(stamp);
                            TreeNode node = new TreeNode(serialStamp);
                            treeNodes.get(key).addChild(node);
                        }
                    }
                    guiTree.refreshControl();
                } catch (Exception eE) { // Lesefehler melden
                    showUnreadableReportWarning(reportFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Saves and drops the current report, then empties the details table and tree and disables the
     * report button; refreshUserTable and showReportTree call it first.
     */
    private void resetReportView() {
        Table table = mainWindow.getDetailsTable();
        GuiTree guiTree = mainWindow.getDetailsTree();
        GuiButton button = mainWindow.getReportButton();

        if (currentReport != null) {
            currentReport.save();
            currentReport = null;
        }
        currentReportValues = null;

        table.removeAllRows();
        guiTree.clearNodes();
        button.setEnabled(false);
    }

    /**
     * Lists the current report values under the selected tree path as sorted key/value rows, with
     * the path prefix and an optional import prefix removed from each key.
     */
    void fillReportTable() {
        Table reportTable = mainWindow.getDetailsTable();
        GuiTree reportTree = mainWindow.getDetailsTree();
        reportTable.removeAllRows();

        List<String> names = reportTree.getSelectedPathLabels(); // Baum flachklopfen
        if ((names != null) && (currentReportValues != null)) {
            String compare = "";
            for (int i = 0; i < names.size(); i++) {
                compare += names.get(i);
                // The first label is followed by "-" and later ones by "/", e.g. path A, B gives
                // "A-B/", matching the report keys.
                compare += (i == 0) ? "-" : "/";
            }
            Map<String, String> localMap = new HashMap<>();
            Set<String> keys = currentReportValues.keySet();
            for (String key : keys) {
                if (key.startsWith(compare)) {
                    String value = currentReportValues.get(key);
                    // The stored keys still contain "/TMSData", since showReportTree removed it
                    // only from its local copy.
                    String dateFreeKey = key.substring(compare.length());
                    if (dateFreeKey.startsWith(UserReportConfig.getImportPrefix())) {
                        dateFreeKey = dateFreeKey.substring(UserReportConfig.getImportPrefix().length());
                    }
                    // Keys that are equal after trimming collapse into one row, the last one
                    // iterated winning; this happens when only a top node is selected.
                    localMap.put(dateFreeKey, value);
                }
            }
            // The TreeSet sorts the rows by key.
            for (String key : new TreeSet<>(localMap.keySet())) {
                TableRow row = new TableRow();
                row.addText(key);
                row.addText(localMap.get(key));
                reportTable.addRow(row);
            }
        }
    }

    /**
     * Semicolon-separated user info keys; each one adds a column after the fixed ones.
     */
    public void setExtraColumnKeys(String aKeys) {
        extraColumnKeys = aKeys;
    }

    /**
     * Semicolon-separated last-update keys; each one adds a column after the extra columns.
     */
    public void setOtherColumnKeys(String aKeys) {
        otherColumnKeys = aKeys;
    }

    /**
     * Gibt die Liste mit den übergebenen Strings ins Log aus
     *
     * @param aPrefix Präfix vor jedem auszugebenden String
     * @param aLines Liste mit den auszugebenen Strings
     */
    public void logLines(String aPrefix, List<String> aLines) {
        for (String item : aLines) {
            // The first three characters of the stripped text are dropped, matching the " - " that
            // follows the leading <br> in getSelectedUserDescriptions.
            appendLog(aPrefix + HTMLUtils.stripHtmlTags(item).substring(3));
        }
    }

    /**
     * Appends one entry to AdminTool.log in the server's parent directory; on Windows the time
     * line also carries host name and MAC address. Write errors are ignored.
     */
    public void appendLog(String aInfo) {
        DWFile logFile = DWFile.get(server.getParentDir(), "AdminTool.log");
        String timeText = DWLoggerUtils.getDateFormat().format(new Date()).toString();
        try {
            String info;
            if (SystemUtils.isWindows()) {
                String dns = NetworkInfo.getHostName(false, false);
                String mac = NetworkInfo.getMacAddress();
                info = timeText + "by " + dns + " (" + mac + ")\r\n" + aInfo + "\r\n";
            } else {
                info = timeText + aInfo;
            }
            // getBytes uses the platform's default charset, and every entry ends with CRLF.
            logFile.appendBytes((info + "\r\n").getBytes());
        } catch (IOException eE) {
        }
    }
}
