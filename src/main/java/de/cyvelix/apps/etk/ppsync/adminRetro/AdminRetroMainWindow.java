/*
 * Builds and runs the admin window for one sync server directory: a main frame with server,
 * administrator and user tabs, a dialog that lists blocking users, and an installation dialog. The
 * constructor builds the windows first, then creates AdminRetroUserManager and RetroAdminActions,
 * and initialize then sets up the tables, restores settings from the application configuration and
 * loads a directory through applyServerDir. applyServerDir hands one shared SyncServer to both
 * helpers. Most button handlers delegate to those helpers. updateControls, updateUserButtons and
 * updateAdminState decide which buttons are enabled, from the table selection and from files on
 * disk. Refreshes run on the Swing event thread, or inside the window's session when the browser
 * output is active.
 */
package de.cyvelix.apps.etk.ppsync.adminRetro;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.ppsync.cache.LogFileHelper;
import de.cyvelix.apps.etk.ppsync.client.util.ClientPlaceholder;
import de.cyvelix.apps.etk.ppsync.server.SyncServer;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.DateSortValueProvider;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.SortValueProvider;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.TableClipboard;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;
import de.cyvelix.util.thread.Misc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Owns the three windows and the shared SyncServer. It hands itself to AdminRetroUserManager and
 * RetroAdminActions, which call back through the package-private accessors below (getStatesTable,
 * getDetailsTable, getDetailsTree, getReportButton, updateControls, applyServerDir) instead of
 * reaching into MainFrame directly.
 */
public class AdminRetroMainWindow {

    /**
     * Supplies the configuration store that every stored setting is read from and written to. It
     * also supplies exit(), which onClosing calls after saving.
     */
    private AdminRetroApplication application;
    private Translator translator;
    /**
     * Stays null until applyServerDir first runs. Each call replaces it with a new SyncServer for
     * the chosen path, and the same instance is passed to userManager and actions so that all
     * three work on one directory.
     */
    private SyncServer server;
    /**
     * Folder that the CSV export dialog opens in. It starts null, is seeded from the server's
     * parent directory on the first export, and then follows the folder of the last chosen file.
     * It lives only as long as this object and is not stored in the configuration.
     */
    String lastExportDir;

    /**
     * Fills and edits mainFrame.userTable. It is created in the constructor after createWindows,
     * because it needs the table instance at construction time.
     */
    AdminRetroUserManager userManager;

    private RetroAdminActions actions;

    /**
     * Result of updateAdminState, which reads it from files in the server's admin directory.
     * updateControls maps it to buttons: READY enables both lock buttons, either LOCKED value
     * enables unlock, and only LOCKED_WITHOUT_DIRECT enables the prepare button.
     */
    enum AdminState {
        NOT_AVAILABLE,
        LOCKED_WITH_DIRECT,
        LOCKED_WITHOUT_DIRECT,
        READY
    }

    /**
     * One format instance shared by the date sort providers, by getDateFormat callers and by the
     * user manager. Date cells are therefore sorted with the same day.month.year
     * hour:minute:second pattern they are written in.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    /**
     * The auto-refresh task that is currently scheduled, or null. onAutoUpdateChanged cancels it
     * before scheduling a replacement, so at most one task of this window is active at a time.
     */
    private TimerTask autoUpdateTask;
    /**
     * These four fields are assigned inside the MainFrame constructor, not here, because the user
     * and details tables attach the menus while that constructor runs.
     */
    private ContextMenu userContextMenu;
    private MenuItem copyMenuItem;
    private ContextMenu detailsContextMenu;
    private MenuItem copyDetailsMenuItem;

    /**
     * Created by createWindows before anything else in the constructor. Every handler in this
     * class reaches its controls through these three fields.
     */
    protected MainFrame mainFrame;
    protected BlockingUsersDialog blockingUsersDialog;
    protected InstallServerDialog installServerDialog;

    /**
     * The order matters. The windows must exist before AdminRetroUserManager takes userTable, and
     * both helpers must exist before initialize calls applyServerDir, which pushes the server into
     * them.
     */
    public AdminRetroMainWindow(Translator translator, AdminRetroApplication application,
                                StartParameters startParameters) {
        this.application = application;
        this.translator = translator;
        createWindows(translator);
        // A "lang" start parameter switches the translator's language after the windows are built
        // but before the table headers are created in initialize, which translate their titles at
        // that point.
        if (startParameters.getParameters().containsKey("lang")) {
            translator.setLanguage(startParameters.getParameters().get("lang"));
        }
        userManager = new AdminRetroUserManager(mainFrame.userTable, translator, this);
        actions = new RetroAdminActions(translator, this);
        initialize(startParameters);
    }

    /**
     * Looks a text up through the translator held by this window. Texts in this class that start
     * with "!!" are passed this way or through Translator.translate2.
     */
    String translate(String text) {
        return translator.translate(text);
    }

    /**
     * The frame title is stored as an untranslated "!!" text, so it is translated each time it is
     * read.
     */
    String getTitle() {
        return translate(mainFrame.getTitle());
    }

    /**
     * Runs once from the constructor. It builds the headers of the user, states and details
     * tables, wires the listeners, restores window size, sort and auto-update settings, loads the
     * last server directory and finally shows the frame and starts the watcher.
     */
    private void initialize(StartParameters startParameters) {
        List icons = new ArrayList<>();
        icons.add(ImageResource2.loadClassResource(ClientPlaceholder.class, "PPSync16.png").getBufferedImage());
        icons.add(ImageResource2.loadClassResource(ClientPlaceholder.class, "PPSync64.png").getBufferedImage());
        // Icons in 16 and 64 pixels are both passed so the platform can choose a size. Only under
        // the Swing output: getWindowHost builds the Swing frame, which the web output must not.
        if (SwingOutputHandler.isSwingActive()) {
            mainFrame.getWindowHost().getWindow().setIconImages(icons);
        }

        // Combo für Auto-Update initial füllen
        mainFrame.autoUpdateCombo.addTextItem("-");
        mainFrame.autoUpdateCombo.addTextItem("1");
        mainFrame.autoUpdateCombo.addTextItem("2");
        mainFrame.autoUpdateCombo.addTextItem("5");
        mainFrame.autoUpdateCombo.addTextItem("10");
        mainFrame.autoUpdateCombo.addTextItem("30");
        mainFrame.autoUpdateCombo.addTextItem("60");
        // Sorts decorated columns by parsing the cell text with dateFormat instead of comparing it
        // as a string, so day-first dates order correctly.
        DateSortValueProvider dateProvider = new DateSortValueProvider(dateFormat);
        // GUID cells may carry HTML markup. Sorting on getUserGuid's stripped text keeps rows in
        // GUID order whatever markup a cell has.
        SortValueProvider guidProvider = new SortValueProvider() {
            @Override
            public String getSortValue(Table2 table, int rowIndex, int columnIndex) {
                return getUserGuid(table.getItem(rowIndex));
            }
        };
        SortedTableModel tm = new SortedTableModel();
        // The six fixed columns take widths 0 to 5 from getColumnWidth. With the default setting
        // these are 300, 140, 120, 120, 240 and 105.
        tm.addTextColumn("GUID", getColumnWidth(0));
        tm.addTextColumn(Translator.translate2("!!Windows-Benutzer"), getColumnWidth(1));
        tm.addTextColumn(Translator.translate2("!!Letzter Sync"), getColumnWidth(2));
        tm.addTextColumn(Translator.translate2("!!Sync-Beginn"), getColumnWidth(3));
        tm.addTextColumn(Translator.translate2("!!Zustand"), getColumnWidth(4));
        tm.addTextColumn(Translator.translate2("!!Session"), getColumnWidth(5));

        // evtl. konfigurierte weitere Spalten
        String moreColumns = startParameters.getParameter("UserInfoCol", "");
        userManager.setExtraColumnKeys(moreColumns);
        String otherColumns = startParameters.getParameter("LastUpdatesCol", "");
        userManager.setOtherColumnKeys(otherColumns);
        // The frame's width at this point is the 1000 set in the MainFrame constructor. It only
        // becomes the window width if "windowW" is not stored.
        int width = mainFrame.getWidth();
        String allColumns = moreColumns;
        // Joins the two lists with exactly one ";". For example, "a;b" and "c" give "a;b;c", and
        // "a;" and "" give "a;", which split turns into the single entry "a".
        if (!allColumns.isEmpty() && !allColumns.endsWith(";")) {
            allColumns += ";";
        }
        allColumns += otherColumns;
        if (!allColumns.isEmpty()) {
            String[] columns = allColumns.split(";");
            for (int i = 0; i < columns.length; i++) {
                String name = columns[i];
                // A key such as "info/lastDate" is shown as "lastDate", the text after its first
                // "/". A key without "/" is shown unchanged.
                if (name.contains("/")) {
                    name = name.substring(name.indexOf("/") + 1);
                }
                // Extra column i takes stored width 6+i. The default setting has only six entries,
                // so every extra column gets 130 unless "colWidths" was saved with more. Each
                // extra column also adds 130 to the default window width, so two extras give 1260.
                tm.addTextColumn(name, getColumnWidth(6 + i));
                width += 130;
                // Columns whose name contains "date" or "time" in any case get date sorting. For
                // example, "LastSyncTime" becomes "lastsynctime", which matches. The decoration is
                // set on the column just added, whose index is the header size minus one.
                name = name.toLowerCase();
                if (name.contains("date") || name.contains("time")) {
                    mainFrame.userTable.setCellDecoration(tm.getChildren().size() - 1, dateProvider);
                }
            }
        }
        // A stored size wins over the computed default. Height falls back to 750.
        int w = application.getConfiguration().getInt("windowW", width);
        int h = application.getConfiguration().getInt("windowH", 750);
        mainFrame.setSize(w, h);

        // Column 0 sorts by GUID text, and columns 2 and 3 (last sync and sync start) sort as
        // dates. setHeader then applies the finished model.
        mainFrame.userTable.setCellDecoration(0, guidProvider);
        mainFrame.userTable.setCellDecoration(2, dateProvider);
        mainFrame.userTable.setCellDecoration(3, dateProvider);
        mainFrame.userTable.setHeader(tm);
        // Under Swing only, every mouse click on the table view reloads the user list through
        // onRefreshUsers. The null event is fine because that method does not read its argument.
        if (SwingOutputHandler.isSwingActive()) {
            mainFrame.userTable.getTableView().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    onRefreshUsers(null);
                }
            });
        }

        // Runs on every change of the user table selection. It sets the per-user buttons, then
        // rebuilds the details tree for the new selection through the user manager.
        mainFrame.userTable.addEventListener(new BaseEventListener("tableSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                try {
                    // The per-user action buttons need at least one selected row;
                    // updateControls applies the same rule combined with the server flag.
                    boolean enabled = !mainFrame.userTable.getSelectedRows().isEmpty();
                    mainFrame.unlockUserButton.setEnabled(enabled);
                    mainFrame.deleteUserButton.setEnabled(enabled);
                    mainFrame.hashesButton.setEnabled(enabled);
                    updateUserButtons();
                    userManager.showReportTree();
                }
                catch (Exception ex) {
                    Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
                    MessageDialogs.showError("!!Ein Fehler ist aufgetreten, Details siehe log.txt");
                }
            }
        });

        // Tabelle für Zählung der Zustände initialisieren
        tm = new SortedTableModel();
        tm.addTextColumn(Translator.translate2("!!Zustand"), 70);
        tm.addTextColumn(Translator.translate2("!!Anzahl"), 15);
        mainFrame.statesTable.setHeader(tm);
        // Tabelle für Benutzer-Details
        tm = new SortedTableModel();
        tm.addTextColumn(Translator.translate2("!!Eigenschaft"), 200);
        tm.addTextColumn(Translator.translate2("!!Wert"), 420);
        mainFrame.detailsTable.setHeader(tm);
        // Only key code 10 starts a search. Other keys leave the table selection alone.
        mainFrame.searchField.addEventListener(new BaseEventListener("keyPressedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int keyCode = (Integer) event.getAttribute("keyCode");
                if (keyCode == 10) {
                    onSearch(event);
                }
            }
        });
        // The server directory shown in the install dialog is always the root field's text plus a
        // fixed folder name. The listener below recomputes it on each change of the root field,
        // and onInstallServer reads it back as the server path.
        installServerDialog.serverDirValueLabel.setText(File.separatorChar + "PPSyncServer");
        installServerDialog.rootDirField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                String path = installServerDialog.rootDirField.getText();
                installServerDialog.serverDirValueLabel.setText(path + File.separatorChar + "PPSyncServer");
            }
        });
        // Falls back to the process's working directory when no directory is stored or the stored
        // one no longer exists.
        String dir = application.getConfiguration().getString("serverDir", "");
        if (dir.isEmpty() || !DWFile.fromPath(dir).exists()) {
            dir = System.getProperty("user.dir");
        }
        mainFrame.dirLabel.setFontStyle(DWFontStyle.PLAIN);
        // On success the user tab opens. It is index 2, the third entry added to the tabbed pane
        // in the MainFrame constructor.
        if (applyServerDir(dir)) {
            mainFrame.tabbedPane.selectTab(2);
        }

        // Only indices 1 up to the item count minus one (1 to 6 with the seven entries) are
        // restored. A stored 0 or an out-of-range value leaves "-" selected.
        int autoUpdate = application.getConfiguration().getInt("autoUpdate", 0);
        if ((autoUpdate > 0) && (autoUpdate < mainFrame.autoUpdateCombo.getItemCount())) {
            mainFrame.autoUpdateCombo.setSelectedIndex(autoUpdate);
        }
        mainFrame.userTable.selectRowWithHandler(application.getConfiguration().getInt("sortByCol", -1), null);
        // Restores whether only duplicates in the sort column are shown. saveSettings writes it
        // back as "duplInSort".
        mainFrame.duplicatesCheckbox.setSelected(application.getConfiguration().getBoolean("duplInSort", false));

        // The frame is shown before the watcher's archive check runs, so anything that check
        // displays appears over a visible window.
        mainFrame.setVisible(true);
        AdminRetroWatcher watcher = new AdminRetroWatcher(this, server);
        watcher.checkProjectArchive();
    }

    /**
     * Reads the "|"-separated "colWidths" setting, or the default list. Indices past its end give
     * 130, so index 6 gives 130 with the default. A non-numeric entry makes Integer.parseInt throw
     * NumberFormatException while initialize runs.
     */
    private int getColumnWidth(int index) {
        String widths = application.getConfiguration().getStringOrDefault("colWidths",
                                                          "300|140|120|120|240|105");
        String[] w = widths.split("\\|");
        if (index >= w.length) {
            return 130;
        }
        return Integer.parseInt(w[index]);
    }

    /**
     * Only the Swing output saves settings and exits the application here. In the browser output a
     * closing event does neither.
     */
    void onClosing(ControlEvent event) {
        if (SwingOutputHandler.isSwingActive()) {
            saveSettings();
            application.exit();
        }
    }

    /**
     * Writes all window settings inside one configuration transaction. Any failure rolls back
     * every value written so far and is rethrown unchecked.
     */
    private void saveSettings() {
        application.getConfiguration().startWriting();
        try {
            application.getConfiguration().setInt("windowW", mainFrame.getWidth());
            application.getConfiguration().setInt("windowH", mainFrame.getHeight());
            // Stores the combo index, not the minutes. initialize restores it by index.
            application.getConfiguration().setInt("autoUpdate", mainFrame.autoUpdateCombo.getSelectedIndex());
            application.getConfiguration().setBoolean("duplInSort", mainFrame.duplicatesCheckbox.isSelected());
            int sortedBy = mainFrame.userTable.getSortColumn();
            application.getConfiguration().setInt("sortByCol", sortedBy);
            // Builds one width per column joined by "|", the format getColumnWidth reads. The sort
            // column's width is reduced by 7 first. For example, widths 300, 140 and 127 sorted by
            // column 2 are stored as "300|140|120".
            StringBuilder widths = new StringBuilder();
            int count = mainFrame.userTable.getColumnCount();
            for (int i = 0; i < count; i++) {
                int width = mainFrame.userTable.getColumnWidth(i);
                if (i == sortedBy) {
                    // Breite der Sortierspalte korrigieren
                    width = width - 7;
                }
                widths.append(width);
                if (i < (count - 1)) {
                    widths.append("|");
                }
            }
            application.getConfiguration().setString("colWidths", widths.toString());
            application.getConfiguration().commit();
        } catch (Exception ex) {
            application.getConfiguration().rollback();
            Logger2.getInstance().rethrowUnchecked(ex);
        }
    }

    /**
     * Selects every row whose cell texts contain the search text, and reports how many rows are
     * selected. An empty search clears the selection and the count.
     */
    private void onSearch(ControlEvent event) {
        mainFrame.userTable.clearSelection();
        mainFrame.searchCountLabel.setText("");
        String text = mainFrame.searchField.getText();
        if (!text.isEmpty()) {
            // A lone "*" selects all rows instead of being searched for literally.
            if (text.equals("*")) {
                mainFrame.userTable.selectAllRows();
            }
            else {
                // Walks from the last row to the first. Each match scrolls the table, so the view
                // ends on the topmost match.
                for (int i = (mainFrame.userTable.getRowCount() - 1); (i >= 0); i--) {
                    TableRow row = mainFrame.userTable.getRow(i);
                    StringBuilder rowText = new StringBuilder();
                    // Cell texts are joined without a separator, so a search can match across a
                    // cell boundary. Cells "ab" and "cd" give "abcd", which matches "bc". Cells
                    // that are neither String nor GuiLabel add nothing.
                    for (TableCell cell : row.getChildren()) {
                        String value = "";
                        if (cell.getValue() instanceof String) {
                            value = (String) cell.getValue();
                        }
                        else if (cell.getValue() instanceof GuiLabel) {
                            value = ((GuiLabel) cell.getValue()).getText();
                        }
                        rowText.append(value);
                    }
                    String str = rowText.toString();
                    // With the case checkbox selected, which is the default, both sides are
                    // lower-cased before comparing.
                    if (mainFrame.caseCheckbox.isSelected()) {
                        text = text.toLowerCase();
                        str = str.toLowerCase();
                    }
                    if (str.contains(text)) {
                        mainFrame.userTable.scrollToCell(i, 0);
                        mainFrame.userTable.selectRowAt(i);
                    }
                }
            }
        }
        // The count comes from the table's selection after the loop. With "*" it is the full row
        // count.
        int count = mainFrame.userTable.getSelectedRowIndices().length;
        if (count > 0) {
            String sCount = Integer.toString(count);
            String found = Translator.translate2("!!gefunden");
            mainFrame.searchCountLabel.setText("(" + sCount + " " + found + ")");
        }
    }

    /**
     * Returns the GUID of a row from column 0 with HTML tags removed and whitespace trimmed, so a
     * marked-up cell such as "<b>abc</b>" gives "abc". A non-String cell gives "", which then
     * points at the Management folder itself when callers build paths from it.
     */
    String getUserGuid(TableRow2 row) {
        TableCell cell = row.getCellAt(0);
        if (!(cell.getValue() instanceof String)) {
            return "";
        }
        String str = (String) cell.getValue();
        return HTMLUtils.stripHtmlTags(str).trim();
    }

    /**
     * Opens a directory chooser that starts at the current server directory when that still
     * exists, and loads the chosen directory through applyServerDir. Cancelling leaves the current
     * server untouched.
     */
    private void onChooseServerDir(ControlEvent event) {
        String startPath = mainFrame.dirLabel.getText();
        FileSelectionBox fileSelectionBox = new FileSelectionBox(mainFrame, FileChooserPurpose.OPEN, 1, null, false);
        if (startPath != null) {
            DWFile current = DWFile.fromPath(startPath);
            if (current.exists()) {
                fileSelectionBox.setCurrentDirectory2(current);
            }
        }
        fileSelectionBox.setVisible(true);
        if (fileSelectionBox.getSelectedSingleFile() != null) {
            mainFrame.dirLabel.setFontStyle(DWFontStyle.PLAIN);
            applyServerDir(fileSelectionBox.getSelectedSingleFile().getAbsolutePath());
        }
    }

    /**
     * Switches the window to the server directory at path. It creates a new SyncServer, hands it
     * to both helpers, shows the path, seeds the install dialog's root field with the grandparent
     * of the server's parent directory, and stores the path as "serverDir". It then reloads the
     * users. The reload result decides which controls are enabled and is returned to the caller.
     */
    boolean applyServerDir(String path) {
        server = new SyncServer(path);
        userManager.setServer(server);
        actions.setSyncServer(server);
        mainFrame.dirLabel.setText(path);
        installServerDialog.rootDirField.setText(server.getParentDir().getParent());
        application.getConfiguration().setString("serverDir", path);
        // Must run after userManager.setServer above, because the reload reads the new server.
        boolean ok = userManager.refreshUserTable(false);
        updateControls(ok);
        return ok;
    }

    RetroAdminActions getActions() {
        return actions;
    }

    /**
     * Central enable/disable rule for the window. `enabled` says whether the current server
     * directory loaded; the per-user buttons also need a selected row; the admin buttons follow
     * AdminState. Call this after anything that changes the server, the table or the admin files.
     */
    void updateControls(boolean enabled) {
        mainFrame.userUpdateButton.setEnabled(enabled);
        boolean hasSelection = !mainFrame.userTable.getSelectedRows().isEmpty();
        mainFrame.unlockUserButton.setEnabled(enabled && hasSelection);
        mainFrame.deleteUserButton.setEnabled(enabled && hasSelection);
        mainFrame.hashesButton.setEnabled(enabled && hasSelection);
        mainFrame.searchPanel.setEnabled(enabled);
        mainFrame.searchField.setEnabled(enabled);
        updateUserButtons();
        // Admin-level buttons need an admin directory, which is independent of whether the user
        // list loaded.
        boolean adminOk = (server != null) && (server.getAdminDir() != null);
        AdminState adminState = updateAdminState();
        mainFrame.lockButton.setEnabled(enabled && (adminState == AdminState.READY));
        mainFrame.lockAllButton.setEnabled(enabled && (adminState == AdminState.READY));
        mainFrame.unlockButton.setEnabled(enabled && ((adminState == AdminState.LOCKED_WITH_DIRECT) ||
                                                      (adminState == AdminState.LOCKED_WITHOUT_DIRECT)));
        // Recreating the admin folders is offered only while the server's parent directory exists
        // but no admin directory was found. It ignores `enabled`, so it also works when the user
        // list failed to load.
        mainFrame.recreateAdminButton.setEnabled(((server != null) && server.getParentDir().exists()) && !adminOk);
        // Preparing the direct run needs a successful load, an admin directory and the
        // LOCKED_WITHOUT_DIRECT state.
        mainFrame.prepareDirectButton.setEnabled(enabled && adminOk && (adminState == AdminState.LOCKED_WITHOUT_DIRECT));
        mainFrame.showLogButton.setEnabled(enabled);
        mainFrame.saveLogButton.setEnabled(enabled);
        mainFrame.showAdminLogButton.setEnabled(enabled);
        mainFrame.forcedSoWaButton.setEnabled(enabled);
        mainFrame.tempButton.setEnabled(enabled);
        // Reinstalling stays available in every state, so a broken or empty server directory can
        // still be set up again.
        mainFrame.resetServerButton.setEnabled(true);
        // The report button is only switched off here. This method never switches it on.
        if (!enabled) {
            mainFrame.userDetailsReportButton.setEnabled(false);
        }
    }

    /**
     * The per-user detail buttons need exactly one entry in getSelectedRows() plus a selected row. The
     * files checked live under "Management/<guid>" and "PPSyncServerRetro_SessionLogs/<guid>" next
     * to the server's parent directory.
     */
    private void updateUserButtons() {
        // Both conditions must hold: exactly one selected row and a valid selected row index. The
        // guid below is taken from that index.
        boolean singleSelected = (mainFrame.userTable.getSelectedRows().size() == 1) && (mainFrame.userTable.getSelectedRowIndex() > -1);
        boolean sessionOk = false;
        boolean logsSaved = false;
        boolean clientLogsAvailable = false;
        if (singleSelected) {
            String guid = getUserGuid(mainFrame.userTable.getRow(mainFrame.userTable.getSelectedRowIndex()));
            // Reads from the current server, so it relies on a server having been set by
            // applyServerDir before any row can be selected.
            DWFile userDir = DWFile.fromParentFile(DWFile.fromParentFile(server.getParentDir(), "Management"), guid);
            // Any file in the user folder whose name ends in "_clientlogs.zip", compared
            // case-insensitively, shows the client-logs icon.
            clientLogsAvailable = !userDir.listByName((dir, name)
                                                              -> name.toLowerCase().endsWith("_clientlogs.zip")).isEmpty();

            // The session button is enabled only when the server finds a project directory for
            // this user.
            sessionOk = server.getProjectDir(userDir) != null;
            DWFile userLogDir = DWFile.fromParentFile(DWFile.fromParentFile(server.getParentDir(),
                                                                            "PPSyncServerRetro_SessionLogs"), guid);
            logsSaved = userLogDir.exists();
        }
        mainFrame.openSessionButton.setEnabled(singleSelected && sessionOk);
        mainFrame.openUserDirButton.setEnabled(singleSelected);
        mainFrame.logsAvailableImage.setVisible(singleSelected && clientLogsAvailable);
        mainFrame.userLogsButton.setEnabled(singleSelected && logsSaved);
        mainFrame.saveUserLogsButton.setEnabled(singleSelected && logsSaved);
    }

    /**
     * Creates the Management folder and its ".Admin._" subfolder under the server's parent
     * directory when they are missing, then reloads the users and recomputes the buttons.
     */
    private void onCreateAdminDirs(ControlEvent event) {
        DWFile mgmtDir = DWFile.fromParentFile(server.getParentDir(), "Management");
        if (!mgmtDir.exists()) {
            mgmtDir.mkdirs();
        }
        DWFile adminDir = DWFile.fromParentFile(mgmtDir, ".Admin._");
        if (!adminDir.exists()) {
            adminDir.mkdirs();
            // kurze Pause nach dem Anlegen
            Misc.sleep(500L);
        }
        boolean ok = userManager.refreshUserTable(false);
        updateControls(ok);
    }

    /**
     * Disables the buttons and sets the wait cursor first, then runs the reload in a later Swing
     * event. The reload therefore happens after the disabled state can be painted. In the browser
     * the reload runs at once, inside the event's request and session. The disabled update button
     * is also what the auto-update timer checks to skip overlapping refreshes.
     */
    private void onRefreshUsers(ControlEvent event) {
        mainFrame.setCursor(DWCursor.Wait);
        // Remembers whether the duplicates checkbox was enabled before the refresh disables it, so
        // a checkbox that was already disabled stays disabled afterwards.
        final boolean workingCopy = mainFrame.duplicatesCheckbox.isEnabled();
        mainFrame.userUpdateButton.setEnabled(false);
        mainFrame.exportButton.setEnabled(false);
        mainFrame.duplicatesCheckbox.setEnabled(false);
        // Re-enables the update and export buttons and restores the cursor after the reload. If
        // refreshUserTable throws, these steps are skipped and the buttons stay disabled.
        Runnable reload = new Runnable() {
            @Override
            public void run() {
                userManager.refreshUserTable(false);
                mainFrame.userUpdateButton.setEnabled(true);
                mainFrame.exportButton.setEnabled(true);
                mainFrame.duplicatesCheckbox.setEnabled(workingCopy);
                mainFrame.setCursor(DWCursor.Default);
            }
        };
        if (SwingOutputHandler.isSwingActive()) {
            SwingUtilities.invokeLater(reload);
        } else {
            reload.run();
        }
    }

    /**
     * These three handlers work on the selected rows and leave the checks and dialogs to the user
     * manager.
     */
    private void onDeleteUsers(ControlEvent event) {
        userManager.deleteUsers();
    }

    private void onDeleteHashes(ControlEvent event) {
        userManager.deleteHashes();
    }

    private void onUnlockUsers(ControlEvent event) {
        userManager.unlockUsers();
    }

    /**
     * Lets the user manager write state counts into the states table without access to MainFrame.
     */
    Table getStatesTable() {
        return mainFrame.statesTable;
    }

    /**
     * True while the duplicates checkbox is ticked. The user manager reads it to decide which rows
     * to show.
     */
    boolean isDuplicateSort() {
        return mainFrame.duplicatesCheckbox.isSelected();
    }

    /**
     * Country codes from the "|"-separated "countryCodes" setting, read like "colWidths". Empty
     * entries are skipped, so an unset setting gives an empty list.
     */
    List<String> getCountryCodes() {
        List<String> codes = new ArrayList<>();
        // For example, a stored " DE|| AT " gives the list DE, AT: entries are trimmed and empty
        // ones dropped.
        for (String code : application.getConfiguration().getStringOrDefault("countryCodes", "").split("\\|")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    /**
     * Delegates the search and removal of unused session and error directories to the actions
     * helper.
     */
    private void onCleanTemp(ControlEvent event) {
        actions.cleanOrphanedSessionDirs();
    }

    /**
     * Opens the selected user's project directory, as found by the server, in a Windows explorer
     * window. The button is only enabled when updateUserButtons found that directory.
     */
    private void onOpenSessionDir(ControlEvent event) {
        int row = mainFrame.userTable.getSelectedRowIndex();
        if (row >= 0) {
            TableRow tableRow = mainFrame.userTable.getRow(row);
            String guid = getUserGuid(tableRow);
            DWFile userDir = DWFile.fromParentFile(DWFile.fromParentFile(server.getParentDir(), "Management"), guid);
            DWFile sessionDir = server.getProjectDir(userDir);
            try {
                // The path is wrapped in quotes so that a directory with spaces reaches the
                // command as one argument. A failing start is only logged and the user sees no
                // message.
                Runtime.getRuntime().exec("explorer.exe \"" + sessionDir.getAbsolutePath() + "\"");
            }
            catch (IOException ex) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
            }
        }
    }

    /**
     * Same as onOpenSessionDir, but opens the user's folder under Management, which exists for any
     * single selected row.
     */
    private void onOpenUserDir(ControlEvent event) {
        int row = mainFrame.userTable.getSelectedRowIndex();
        if (row >= 0) {
            TableRow tableRow = mainFrame.userTable.getRow(row);
            String guid = getUserGuid(tableRow);
            DWFile userDir = DWFile.fromParentFile(DWFile.fromParentFile(server.getParentDir(), "Management"), guid);
            try {
                Runtime.getRuntime().exec("explorer.exe \"" + userDir.getAbsolutePath() + "\"");
            }
            catch (IOException ex) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
            }
        }
    }

    /**
     * Opens the server's parent directory together with the newest log file there whose name
     * matches the server log prefix.
     */
    private void onShowServerLogs(ControlEvent event) {
        openLogDir(server.getParentDir().getAbsolutePath(), "PPSyncServerRetro");
    }

    /**
     * Opens the admin tool's action log from the server's parent directory, or shows the expected
     * path when the file is missing.
     */
    private void onShowAdminLog(ControlEvent event) {
        DWFile logFile = DWFile.fromParentFile(server.getParentDir(), "AdminTool.log");
        if (logFile.exists()) {
            LogFileHelper.openInNotepad(logFile);
        }
        else {
            MessageDialogs.showError(Translator.translate2("!!Logdatei '%s' nicht vorhanden.",
                                                           logFile.getAbsolutePath()));
        }
    }

    /**
     * Same pattern as onShowAdminLog, but the file lives in the admin directory.
     */
    private void onShowForcedSoWa(ControlEvent event) {
        DWFile logFile = DWFile.fromParentFile(server.getAdminDir(), "SoWaForcedErr.log");
        if (logFile.exists()) {
            LogFileHelper.openInNotepad(logFile);
        }
        else {
            MessageDialogs.showError(Translator.translate2("!!Logdatei '%s' nicht vorhanden.",
                                                           logFile.getAbsolutePath()));
        }
    }

    private void onShowUserLogs(ControlEvent event) {
        // Both user-log actions act on the single entry of getSelectedRows() and do nothing for zero
        // or several entries.
        List rows = mainFrame.userTable.getSelectedRows();
        if (rows.size() == 1) {
            // The selected rows are TableRow2 instances, which getUserGuid expects.
            String guid = getUserGuid((TableRow2) rows.get(0));
            DWFile userDir = DWFile.fromParentFile(DWFile.fromParentFile(server.getParentDir(),
                                                                         "PPSyncServerRetro_SessionLogs"), guid);
            openLogDir(userDir.getAbsolutePath(), guid);
        }
    }

    /**
     * Packs the selected user's saved session logs into one zip in that user's log folder. An
     * existing zip of the same name is deleted first, so the archive holds only the current files.
     */
    private void onSaveUserLogs(ControlEvent event) {
        List rows = mainFrame.userTable.getSelectedRows();
        if (rows.size() == 1) {
            String guid = getUserGuid((TableRow2) rows.get(0));
            DWFile userDir = DWFile.fromParentFile(DWFile.fromParentFile(server.getParentDir(),
                                                                         "PPSyncServerRetro_SessionLogs"), guid);
            // For guid "abc", the archive is "abc_saved_logs.zip" in the same folder as the logs.
            String zipName = userDir.getAbsolutePath() + File.separatorChar + guid + "_saved_logs.zip";
            DWFile zipFile = DWFile.fromPath(zipName);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            List<String> files = new ArrayList<>();
            // Collects only "<guid>_0.log" to "<guid>_9.log", so at most ten files. Missing
            // numbers are skipped, so "abc_0.log" and "abc_3.log" alone give a two-file archive.
            // Names are relative to userDir, the base folder handed to the zip call.
            for (int i = 0; i < 10; i++) {
                DWFile logFile = DWFile.fromParentFile(userDir, guid + "_" + i + ".log");
                if (logFile.exists()) {
                    files.add(logFile.getName());
                }
            }
            try {
                // Only IOException is caught. It is logged and reported in a dialog, and a partly
                // written zip is left as it is.
                ZipUtils.compressFilesToZip(zipName, userDir.getAbsolutePath(), files);
            }
            catch (IOException ex) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
                MessageDialogs.showError(Translator.translate2("!!Zip konnte nicht gespeichert werden"));
            }
        }
    }

    /**
     * Finds the newest log file in parentPath whose name matches logname, then opens the folder
     * and that file together.
     */
    private void openLogDir(String parentPath, String logname) {
        LogFileHelper.openInExplorerAndNotepad(DWFile.fromPath(parentPath),
                                               LogFileHelper.findNewestLogFile(parentPath, logname));
    }

    private void onShowDetailReport(ControlEvent event) {
        userManager.openReport();
    }

    private void onSaveServerLogs(ControlEvent event) {
        actions.exportLogsArchive();
    }

    /**
     * The boolean passed to lockAdmin is true for the lock-all button and false for the button
     * that leaves the direct run allowed.
     */
    private void onLockAdminWithoutDirect(ControlEvent event) {
        actions.lockAdmin(false);
    }

    private void onLockAdmin(ControlEvent event) {
        actions.lockAdmin(true);
    }

    private void onUnlockAdmin(ControlEvent event) {
        actions.unlockAdmin();
    }

    /**
     * Recomputes controls and admin state. The show-log button's enabled flag stands in for
     * "server loaded", because updateControls sets that button directly from its argument.
     */
    void onRefreshAdminState(ControlEvent event) {
        updateControls(mainFrame.showLogButton.isEnabled());
    }

    /**
     * Reads the admin state from disk and writes a coloured HTML label. No server or no admin
     * directory gives NOT_AVAILABLE. No occupied file gives READY. An occupied file leads to one
     * of the lock states, chosen from the ".running" file in the admin project directory.
     */
    AdminState updateAdminState() {
        if (server != null) {
            DWFile adminDir = server.getAdminDir();
            if (adminDir == null) {
                mainFrame.adminStateLabel.setText(String.format("<html><font color=\"#FF0000\">%s</font> %s</html>",
                                                                translate("!!Nicht vorhanden"), ""));
                mainFrame.adminStateLabel.repaint();
                return AdminState.NOT_AVAILABLE;
            }
            // A missing project directory, an empty ".running" file or a read error leave
            // NOT_AVAILABLE, with an empty label text.
            if (server.getOccupiedFile(adminDir) != null) {
                AdminState adminState = AdminState.NOT_AVAILABLE;
                String text = "";
                DWFile projectDir = server.getProjectDir(adminDir);
                if (projectDir != null) {
                    DWFile runFile = DWFile.fromParentFile(projectDir, ".running");
                    if (runFile.exists()) {
                        try {
                            List lines = Utils.readLines(runFile.getAbsolutePath());
                            if (lines.size() >= 1) {
                                // The first line "run DirectOk", compared without case, means
                                // locked with the direct run allowed. Any other first line means
                                // locked including the direct run. If there are exactly two lines,
                                // the second line is shown as who started it.
                                if (((String) lines.get(0)).equalsIgnoreCase("run DirectOk")) {
                                    adminState = AdminState.LOCKED_WITHOUT_DIRECT;
                                    text = "!!Gesperrt (PPSync Direct kann laufen)";
                                }
                                else {
                                    if (lines.size() == 2) {
                                        text = String.format(Translator.translate2("!!Gesperrt und PPSync Direct läuft (gestartet von: %s)"),
                                                             lines.get(1));
                                    }
                                    else {
                                        text = "!!Gesperrt (inkl. PPSync Direct)";
                                    }
                                    adminState = AdminState.LOCKED_WITH_DIRECT;
                                }
                            }
                        }
                        catch (IOException ex) {
                            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
                        }
                    }
                    else {
                        adminState = AdminState.LOCKED_WITHOUT_DIRECT;
                        text = "!!Gesperrt (PPSync Direct ist schon gelaufen)";
                    }
                }
                mainFrame.adminStateLabel.setText(String.format("<html><font color=\"#0000CC\">%s</font> %s</html>",
                                                                translate(text), ""));
                mainFrame.adminStateLabel.repaint();
                return adminState;
            }
            mainFrame.adminStateLabel.setText(String.format("<html><font color=\"#00C800\">%s</font> %s</html>",
                                                            translate("!!Bereit"), ""));
            mainFrame.adminStateLabel.repaint();
            return AdminState.READY;
        }
        mainFrame.adminStateLabel.setText(String.format("<html><font color=\"#FF0000\">%s</font> %s</html>",
                                                        translate("!!Nicht vorhanden"), ""));
        mainFrame.adminStateLabel.repaint();
        return AdminState.NOT_AVAILABLE;
    }

    /**
     * Re-reads the admin state first, so the button check below reflects the files on disk now and
     * not the state from the last refresh.
     */
    private void onPrepareDirect(ControlEvent event) {
        onRefreshAdminState(null);
        if (!mainFrame.prepareDirectButton.isEnabled()) {
            MessageDialogs.showWarning("!!PPSync Direct darf nicht laufen. Überprüfen Sie den Zustand des Administrators.");
            return;
        }
        // The blocking-users dialog and its list are handed to the actions helper, which fills and
        // shows them while it monitors the run.
        actions.monitorDirectRun(blockingUsersDialog, blockingUsersDialog.usersList);
    }

    /**
     * Only the admin tab, index 1, refreshes its state on selection. The other tabs change nothing
     * here.
     */
    private void onTabChanged(ControlEvent event) {
        if (mainFrame.tabbedPane.getSelectedIndex3() == 1) {
            updateControls(mainFrame.showLogButton.isEnabled());
        }
    }

    private void onCloseBlocking(ControlEvent event) {
        blockingUsersDialog.setVisible(false);
    }

    /**
     * Writes the user table as a ";"-separated file. The header row comes first, then one line per
     * row. Each value, including the last of a line, is followed by ";", and lines end with the
     * platform's line separator.
     */
    private void onExportUsers(ControlEvent event) {
        String dirName = server.getParentDir().getAbsolutePath() + File.separatorChar;
        // The first export starts in the server's parent directory, with a trailing separator.
        if (lastExportDir == null) {
            lastExportDir = dirName;
        }
        FileSelectionBox fsb = new FileSelectionBox(mainFrame, FileChooserPurpose.SAVE, 0,
                                                    new File(lastExportDir), false);
        fsb.addFilter(Translator.translate2("!!CSV-Dateien (*.csv)"), "*.csv");
        fsb.setVisible(true);
        if (fsb.getSelectedSingleFile() != null) {
            // The next export starts in the folder of the file just chosen.
            lastExportDir = fsb.getSelectedSingleFile().getParent();
            try {
                String nl = System.getProperty("line.separator");
                FileWriter writer = new FileWriter(fsb.getSelectedSingleFile(), false);
                SortedTableModel tm = mainFrame.userTable.getHeader();
                int count = tm.size();
                // Header titles are written as shown, that is already translated.
                for (int i = 0; i < count; i++) {
                    writer.write(tm.getCellAt(i).toString());
                    writer.write(";");
                }
                writer.write(nl);
                count = mainFrame.userTable.getRowCount();
                for (int i = 0; i < count; i++) {
                    TableRow row = mainFrame.userTable.getRow(i);
                    int colCount = row.size();
                    for (int c = 0; c < colCount; c++) {
                        String value = row.getCellAt(c).toString();
                        // Removes every "<...>" span, so the HTML markup of GUID cells does not
                        // reach the file. For example, "<b>x</b>y" becomes "xy". A value with "<"
                        // but no ">" is left unchanged.
                        int start = value.indexOf("<");
                        int end = value.indexOf(">");
                        while ((start >= 0) && (end >= 0)) {
                            value = value.substring(0, start) + value.substring(end + 1);
                            start = value.indexOf("<");
                            end = value.indexOf(">");
                        }
                        writer.write(value);
                        writer.write(";");
                    }
                    writer.write(nl);
                }
                writer.flush();
                writer.close();
            }
            catch (Exception ex) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
                MessageDialogs.showError("!!Ein Fehler ist aufgetreten, Details siehe log.txt");
            }
        }
    }

    /**
     * Opens the install dialog modally. Its fields keep whatever was last entered or seeded by
     * applyServerDir.
     */
    private void onReinstall(ControlEvent event) {
        installServerDialog.showModal();
    }

    /**
     * Reads the four paths on the event thread, then runs the installation in a session thread. OK
     * and cancel stay disabled and the dialog stays busy until installRetroServer returns.
     */
    private void onInstallServer(ControlEvent event) {
        final String rootPath = installServerDialog.rootDirField.getText();
        final String dwkPath = installServerDialog.workbenchField.getText();
        final String serverPath = installServerDialog.serverDirValueLabel.getText();
        final String projectPath = installServerDialog.projectDirField.getText();
        installServerDialog.okButton.setEnabled(false);
        installServerDialog.cancelButton.setEnabled(false);
        installServerDialog.setBusy(true);
        // Without a current session nothing is started, and the buttons disabled above stay
        // disabled.
        Session2 session = Session2.getCurrent();
        if (session != null) {
            session.startDefaultThread((threadSession) -> {
                actions.installRetroServer(installServerDialog, rootPath, dwkPath, serverPath, projectPath);
                installServerDialog.okButton.setEnabled(true);
                installServerDialog.cancelButton.setEnabled(true);
                installServerDialog.setBusy(false);
            });
        }
    }

    private void onCancelInstall(ControlEvent event) {
        installServerDialog.setVisible(false);
    }

    /**
     * Opens a directory chooser for the install root. An empty root field starts from the current
     * server directory, or from its parent when that directory ends with the fixed server folder
     * name that the install dialog appends.
     */
    private void onChooseServerRoot(ControlEvent event) {
        String startPath = installServerDialog.rootDirField.getText();
        if (startPath.isEmpty()) {
            // wenn noch kein Pfad eingetragen wurde, ggf. den aktuellen Server-Pfad nehmen
            String currentFile = mainFrame.dirLabel.getText();
            if (!currentFile.isEmpty()) {
                File current = DWFile.fromPath(currentFile);
                if (currentFile.endsWith("PPSyncServer")) {
                    current = current.getParentFile();
                }
                startPath = current.getAbsolutePath();
            }
        }
        FileSelectionBox fileSelectionBox = new FileSelectionBox(mainFrame, FileChooserPurpose.OPEN, 1, null, false);
        if (startPath != null) {
            File current = DWFile.fromPath(startPath);
            if (current.exists()) {
                fileSelectionBox.setCurrentDirectory2(current);
            }
        }
        fileSelectionBox.setVisible(true);
        if (fileSelectionBox.getSelectedSingleFile() != null) {
            String path = fileSelectionBox.getSelectedSingleFile().getAbsolutePath();
            installServerDialog.rootDirField.setText(path);
        }
    }

    /**
     * An empty project field starts the chooser from the root field's path. A start path that does
     * not exist leaves the chooser at its own default.
     */
    private void onChooseProjectDir(ControlEvent event) {
        String startPath = installServerDialog.projectDirField.getText();
        if (startPath.isEmpty()) {
            startPath = installServerDialog.rootDirField.getText();
        }
        FileSelectionBox fileSelectionBox = new FileSelectionBox(mainFrame, FileChooserPurpose.OPEN, 1, null, false);
        if (startPath != null) {
            File current = DWFile.fromPath(startPath);
            if (current.exists()) {
                fileSelectionBox.setCurrentDirectory2(current);
            }
        }
        fileSelectionBox.setVisible(true);
        if (fileSelectionBox.getSelectedSingleFile() != null) {
            String path = fileSelectionBox.getSelectedSingleFile().getAbsolutePath();
            installServerDialog.projectDirField.setText(path);
        }
    }

    /**
     * A selection in the details tree refills the details table for the chosen node through the
     * user manager.
     */
    private void onDetailsTreeSelect(ControlEvent event) {
        userManager.fillReportTable();
    }

    Table getDetailsTable() {
        return mainFrame.detailsTable;
    }

    GuiTree getDetailsTree() {
        return mainFrame.detailsTree;
    }

    GuiButton getReportButton() {
        return mainFrame.userDetailsReportButton;
    }

    /**
     * Replaces the auto-refresh schedule whenever the combo changes. Any existing task is
     * cancelled first, and a new one is scheduled only for an index above 0.
     */
    private void onAutoUpdateChanged(ControlEvent event) {
        if (autoUpdateTask != null) {
            // vorhandenen Timer abklemmen
            autoUpdateTask.cancel();
            autoUpdateTask = null;
        }
        if (mainFrame.autoUpdateCombo.getSelectedIndex() > 0) {
            // The entry text is the number of minutes. "5" gives 5 × 60 × 1000 = 300000 ms, which
            // is used as both the initial delay and the period.
            int delay = Integer.parseInt(mainFrame.autoUpdateCombo.getSelectedText());
            final int delayMillis = delay * 60 * 1000;
            // The session is captured here on the event thread, so the timer thread can hand the
            // refresh back into this window's session.
            final Session2 session = Session2.getCurrent();
            autoUpdateTask = new TimerTask() {
                @Override
                public void run() {
                    // A disabled update button means a refresh is still running, and that tick is
                    // skipped instead of starting a second reload.
                    if (mainFrame.userUpdateButton.isEnabled()) {
                        // The task runs on the Timer thread, so the refresh is handed to the Swing
                        // event thread, where the table and buttons may be touched; in the browser to a
                        // thread of the window's session, and the page is told to fetch the new list.
                        Runnable refresh = new Runnable() {
                            @Override
                            public void run() {
                                onRefreshUsers(event);
                            }
                        };
                        if (SwingOutputHandler.isSwingActive()) {
                            SwingUtilities.invokeLater(refresh);
                        } else {
                            session.invokeThreadSafe(refresh);
                            EventHelper.confirmAll(session);
                        }
                    }
                }
            };
            // Fixed rate: ticks follow the schedule, not the end of the previous refresh. The
            // first refresh comes one full period after the choice.
            new Timer().scheduleAtFixedRate(autoUpdateTask, delayMillis, delayMillis);
        }
    }

    /**
     * Opens a file chooser filtered to DWK files. It starts in the folder of the current entry, or
     * in the server directory when the field is empty.
     */
    private void onChooseSourceDwk(ControlEvent event) {
        String startPath = installServerDialog.workbenchField.getText();
        if (startPath.isEmpty()) {
            startPath = mainFrame.dirLabel.getText();
        }
        FileSelectionBox fileSelectionBox = new FileSelectionBox(mainFrame, FileChooserPurpose.OPEN, 0, null, false);
        fileSelectionBox.addFilter(DWFileFilterEnum.DWKFILES.getDescription(), DWFileFilterEnum.DWKFILES.getFilterPattern());
        if (startPath != null) {
            File current = DWFile.fromPath(startPath);
            if (current.exists()) {
                fileSelectionBox.setCurrentDirectory2(current);
            }
        }
        fileSelectionBox.setVisible(true);
        if (fileSelectionBox.getSelectedSingleFile() != null) {
            String path = fileSelectionBox.getSelectedSingleFile().getAbsolutePath();
            installServerDialog.workbenchField.setText(path);
        }
    }

    /**
     * The same format instance the date columns sort with, so values written through it sort
     * correctly.
     */
    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Copies the selected rows of the user table to the clipboard. The details handler below does
     * the same for the details table.
     */
    private void onCopyUserText(ControlEvent event) {
        TableClipboard.copyRows(mainFrame.userTable, mainFrame.userTable.getSelectedRowIndices());
    }

    private void onCopyDetailsText(ControlEvent event) {
        TableClipboard.copyRows(mainFrame.detailsTable, mainFrame.detailsTable.getSelectedRowIndices());
    }

    /**
     * Shows the duplicate count, and hides the label when it is 0.
     */
    public void setDuplicateCount(int count) {
        mainFrame.problemsCountLabel.setText(Integer.toString(count));
        mainFrame.problemsCountLabel.setVisible(count > 0);
    }

    /**
     * Returns the texts of the ticked duplicate checkboxes in a fixed order: HardwareId,
     * WindowsName, TMSName, ComputerName. This differs from their layout order. With the defaults
     * the result is just "TMSName", and with nothing ticked it is empty.
     */
    public List<String> getDuplicateFields() {
        List<String> result = new ArrayList<>();
        if (mainFrame.hardwareIdCheckbox.isSelected()) {
            result.add(mainFrame.hardwareIdCheckbox.getText());
        }
        if (mainFrame.windowsNameCheckbox.isSelected()) {
            result.add(mainFrame.windowsNameCheckbox.getText());
        }
        if (mainFrame.tmsNameCheckbox.isSelected()) {
            result.add(mainFrame.tmsNameCheckbox.getText());
        }
        if (mainFrame.computerNameCheckbox.isSelected()) {
            result.add(mainFrame.computerNameCheckbox.getText());
        }
        return result;
    }

    /**
     * Any change of the chosen fields marks the count as unknown with "?" until setDuplicateCount
     * runs again.
     */
    private void onDuplicateCheckChanged(ControlEvent event) {
        mainFrame.problemsCountLabel.setText("?");
        mainFrame.problemsCountLabel.setVisible(true);
    }

    /**
     * Builds the three windows, all set to a reference DPI of 96 for scaling. The constructor
     * calls this before anything that reads mainFrame or the dialogs.
     */
    protected void createWindows(Translator __dwTrans) {
        mainFrame = new MainFrame(__dwTrans);
        mainFrame.setReferenceDpi(96);
        blockingUsersDialog = new BlockingUsersDialog(__dwTrans);
        blockingUsersDialog.setReferenceDpi(96);
        installServerDialog = new InstallServerDialog(__dwTrans);
        installServerDialog.setReferenceDpi(96);
    }

    /**
     * Lists users who still block the direct run. It only builds the controls.
     * RetroAdminActions.monitorDirectRun fills usersList and shows the dialog, and the close
     * button only hides it.
     */
    private class BlockingUsersDialog extends GuiWindow {

        private GuiPanel contentPanel;
        private GuiLabel infoLabel;
        private ScrollPane usersScrollPane;
        private GuiList<Object> usersList;
        private GuiPanel buttonPanel;
        private GuiButton closeButton;

        /**
         * Starts hidden at 600 by 520. The info text goes north, the scrolling list in the centre
         * and the close button south of one content panel.
         */
        private BlockingUsersDialog(Translator __dwTrans) {
            applyTranslator(__dwTrans);
            setScaleForResolution(true);
            setVisible(false);
            setWidth(600);
            setHeight(520);
            LayoutBorder layoutgridbag1 = new LayoutBorder();
            layoutgridbag1.setHorizontalGap(5);
            setLayout(layoutgridbag1);
            this.contentPanel = new GuiPanel();
            this.contentPanel.setName("blocking_user_panel");
            this.contentPanel.setReferenceDpi(96);
            this.contentPanel.applyTranslator(__dwTrans);
            this.contentPanel.setScaleForResolution(true);
            LayoutBorder layoutborder1 = new LayoutBorder();
            layoutborder1.setHorizontalGap(5);
            layoutborder1.setVerticalGap(5);
            this.contentPanel.setLayout(layoutborder1);
            this.infoLabel = new GuiLabel();
            this.infoLabel.setName("blocking_user_info");
            this.infoLabel.setReferenceDpi(96);
            this.infoLabel.applyTranslator(__dwTrans);
            this.infoLabel.setScaleForResolution(true);
            this.infoLabel.setMinimumWidth(20);
            this.infoLabel.setMinimumHeight(20);
            this.infoLabel.setText("!!Die folgenden Benutzer verhindern aktuell noch den Start von PPSync Direct (Liste aktualisiert sich selbständig):");
            BorderConstraints borderConstraints1 = new BorderConstraints();
            borderConstraints1.setPosition("north");
            this.infoLabel.setConstraints(borderConstraints1);
            this.contentPanel.addChild2(this.infoLabel);
            this.usersScrollPane = new ScrollPane();
            this.usersScrollPane.setName("blocking_users_scrollpane");
            this.usersScrollPane.setReferenceDpi(96);
            this.usersScrollPane.applyTranslator(__dwTrans);
            this.usersScrollPane.setScaleForResolution(true);
            this.usersScrollPane.setMinimumWidth(20);
            this.usersScrollPane.setMinimumHeight(20);
            // A plain list of objects. Its entries come from the monitoring code, not from this
            // class.
            this.usersList = new GuiList<Object>();
            this.usersList.setName("blocking_users_list");
            this.usersList.setReferenceDpi(96);
            this.usersList.applyTranslator(__dwTrans);
            this.usersList.setScaleForResolution(true);
            this.usersList.setMinimumWidth(200);
            this.usersList.setMinimumHeight(100);
            BorderConstraints borderConstraints2 = new BorderConstraints();
            this.usersList.setConstraints(borderConstraints2);
            this.usersScrollPane.addChild2(this.usersList);
            BorderConstraints borderConstraints3 = new BorderConstraints();
            this.usersScrollPane.setConstraints(borderConstraints3);
            this.contentPanel.addChild2(this.usersScrollPane);
            this.buttonPanel = new GuiPanel();
            this.buttonPanel.setName("blocking_user_buttonpanel");
            this.buttonPanel.setReferenceDpi(96);
            this.buttonPanel.applyTranslator(__dwTrans);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(200);
            LayoutFlow flowlayout1 = new LayoutFlow();
            flowlayout1.setHorizontalGap(5);
            flowlayout1.setVerticalGap(5);
            this.buttonPanel.setLayout(flowlayout1);
            this.closeButton = new GuiButton();
            this.closeButton.setName("blocking_user_closebutton");
            this.closeButton.setReferenceDpi(96);
            this.closeButton.applyTranslator(__dwTrans);
            this.closeButton.setScaleForResolution(true);
            this.closeButton.setMinimumWidth(100);
            this.closeButton.setMinimumHeight(20);
            this.closeButton.setMnemonicEnabled(true);
            this.closeButton.setText("!!Schließen");
            // Closing only hides the dialog, so the same instance and list are reused on the next
            // run.
            this.closeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCloseBlocking(event);
                }
            });
            this.buttonPanel.addChild2(this.closeButton);
            BorderConstraints borderConstraints4 = new BorderConstraints();
            borderConstraints4.setPosition("south");
            this.buttonPanel.setConstraints(borderConstraints4);
            this.contentPanel.addChild2(this.buttonPanel);
            BorderConstraints borderConstraints5 = new BorderConstraints();
            this.contentPanel.setConstraints(borderConstraints5);
            addChild2(this.contentPanel);
        }
    }

    /**
     * Collects the four inputs for a new server installation: root directory, source DWK, project
     * target directory, and the server directory derived from the root. onInstallServer reads them
     * back from these fields.
     */
    private class InstallServerDialog extends GuiWindow {

        private GuiLabel rootDirLabel;
        private GuiLabel rootDirHint;
        private GuiTextField rootDirField;
        private GuiButton chooseRootDirButton;
        private GuiLabel chooseRootDirHint;
        private GuiLabel serverDirLabel;
        private GuiLabel serverDirHint;
        private GuiLabel serverDirValueLabel;
        private GuiLabel workbenchLabel;
        private GuiLabel workbenchHint;
        private GuiTextField workbenchField;
        private GuiButton chooseWorkbenchButton;
        private GuiLabel chooseWorkbenchHint;
        private GuiLabel projectDirLabel;
        private GuiLabel projectDirHint;
        private GuiPanel buttonPanel;
        private GuiButton okButton;
        private GuiButton cancelButton;
        private GuiTextField projectDirField;
        private GuiButton chooseProjectDirButton;
        private GuiLabel chooseProjectDirHint;

        /**
         * Starts hidden, 270 high and not resizable. Rows 0 to 3 of the grid hold the root,
         * derived server, source and project entries, and the button row sits at row 5.
         */
        private InstallServerDialog(Translator __dwTrans) {
            applyTranslator(__dwTrans);
            setScaleForResolution(true);
            setMinimumWidth(0);
            setMinimumHeight(0);
            setMaximumWidth(0);
            setMaximumHeight(0);
            setVisible(false);
            setHeight(270);
            setTitle("!!Retro-Server neu einrichten");
            setResizable(false);
            setLayout(new LayoutGridBag());
            this.rootDirLabel = new GuiLabel();
            this.rootDirLabel.setName("installServer_dir_label");
            this.rootDirLabel.setReferenceDpi(96);
            this.rootDirLabel.applyTranslator(__dwTrans);
            this.rootDirLabel.setScaleForResolution(true);
            this.rootDirLabel.setMinimumWidth(20);
            this.rootDirLabel.setMinimumHeight(20);
            this.rootDirHint = new GuiLabel();
            this.rootDirHint.setName("VWM624859");
            this.rootDirHint.setReferenceDpi(96);
            this.rootDirHint.applyTranslator(__dwTrans);
            this.rootDirHint.setScaleForResolution(true);
            this.rootDirHint.setText("!!Das Ursprungs-Verzeichnis, innerhalb dessen das Server-Verzeichnis \"PPSyncServer\" angelegt wird");
            // Each label and choose button gets its explanation as a tooltip control instead of
            // visible text.
            this.rootDirLabel.setTooltipControl(this.rootDirHint);
            this.rootDirLabel.setText("!!Root-Verzeichnis:");
            GridBagConstraintsData gridbagconstraintsdata1 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "nw", "n", 0, 5, 0, 0);
            this.rootDirLabel.setConstraints(gridbagconstraintsdata1);
            addChild2(this.rootDirLabel);
            // Every edit of this field recomputes serverDirValueLabel through the listener
            // registered in initialize.
            this.rootDirField = new GuiTextField();
            this.rootDirField.setName("installServer_dir_textfield");
            this.rootDirField.setReferenceDpi(96);
            this.rootDirField.applyTranslator(__dwTrans);
            this.rootDirField.setScaleForResolution(true);
            this.rootDirField.setMinimumWidth(200);
            this.rootDirField.setMinimumHeight(20);
            GridBagConstraintsData gridbagconstraintsdata2 = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 5, 0, 5);
            this.rootDirField.setConstraints(gridbagconstraintsdata2);
            addChild2(this.rootDirField);
            this.chooseRootDirButton = new GuiButton();
            this.chooseRootDirButton.setName("installServer_chooseDirButton");
            this.chooseRootDirButton.setReferenceDpi(96);
            this.chooseRootDirButton.applyTranslator(__dwTrans);
            this.chooseRootDirButton.setScaleForResolution(true);
            this.chooseRootDirHint = new GuiLabel();
            this.chooseRootDirHint.setName("XEI624859");
            this.chooseRootDirHint.setReferenceDpi(96);
            this.chooseRootDirHint.applyTranslator(__dwTrans);
            this.chooseRootDirHint.setScaleForResolution(true);
            this.chooseRootDirHint.setText("!!Server-Verzeichnis (oberhalb von \"Management\") auswählen");
            this.chooseRootDirButton.setTooltipControl(this.chooseRootDirHint);
            this.chooseRootDirButton.setMnemonicEnabled(true);
            this.chooseRootDirButton.setText("!!Auswählen");
            // Opens the root chooser. Its result is written into rootDirField, which updates the
            // derived server directory.
            this.chooseRootDirButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onChooseServerRoot(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata3 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 5);
            this.chooseRootDirButton.setConstraints(gridbagconstraintsdata3);
            addChild2(this.chooseRootDirButton);
            this.serverDirLabel = new GuiLabel();
            this.serverDirLabel.setName("installServer_server_label");
            this.serverDirLabel.setReferenceDpi(96);
            this.serverDirLabel.applyTranslator(__dwTrans);
            this.serverDirLabel.setScaleForResolution(true);
            this.serverDirLabel.setMinimumWidth(20);
            this.serverDirLabel.setMinimumHeight(20);
            this.serverDirHint = new GuiLabel();
            this.serverDirHint.setName("JKP624860");
            this.serverDirHint.setReferenceDpi(96);
            this.serverDirHint.applyTranslator(__dwTrans);
            this.serverDirHint.setScaleForResolution(true);
            this.serverDirHint.setText("!!Hier liegt das Management-Verzeichnis mit allen Benutzern");
            this.serverDirLabel.setTooltipControl(this.serverDirHint);
            this.serverDirLabel.setText("!!Server-Verzeichnis:");
            GridBagConstraintsData gridbagconstraintsdata4 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "nw", "n", 5, 5, 0, 0);
            this.serverDirLabel.setConstraints(gridbagconstraintsdata4);
            addChild2(this.serverDirLabel);
            // Read-only display of the derived server path. onInstallServer passes its text as the
            // server path.
            this.serverDirValueLabel = new GuiLabel();
            this.serverDirValueLabel.setName("installServer_serverDir_label");
            this.serverDirValueLabel.setReferenceDpi(96);
            this.serverDirValueLabel.applyTranslator(__dwTrans);
            this.serverDirValueLabel.setScaleForResolution(true);
            this.serverDirValueLabel.setMinimumWidth(20);
            this.serverDirValueLabel.setMinimumHeight(20);
            GridBagConstraintsData gridbagconstraintsdata5 = new GridBagConstraintsData(1, 1, 1, 1, 100.0, 0.0, "c", "h", 5, 5, 0, 0);
            this.serverDirValueLabel.setConstraints(gridbagconstraintsdata5);
            addChild2(this.serverDirValueLabel);
            this.workbenchLabel = new GuiLabel();
            this.workbenchLabel.setName("installServer_workbench_label");
            this.workbenchLabel.setReferenceDpi(96);
            this.workbenchLabel.applyTranslator(__dwTrans);
            this.workbenchLabel.setScaleForResolution(true);
            this.workbenchLabel.setMinimumWidth(20);
            this.workbenchLabel.setMinimumHeight(20);
            this.workbenchHint = new GuiLabel();
            this.workbenchHint.setName("TAJ624860");
            this.workbenchHint.setReferenceDpi(96);
            this.workbenchHint.applyTranslator(__dwTrans);
            this.workbenchHint.setScaleForResolution(true);
            this.workbenchHint.setText("!!Angabe einer DWK zum initialen Erzeugen der Datenbank. Diese wird anschließend mit PPSync bzw. PPSync Direct befüllt. Die DB-Verschlüsselung muss identisch sein bei beiden DWKs.");
            this.workbenchLabel.setTooltipControl(this.workbenchHint);
            this.workbenchLabel.setText("!!Pfad zu Quell-DWK:");
            GridBagConstraintsData gridbagconstraintsdata6 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "nw", "n", 20, 5, 0, 0);
            this.workbenchLabel.setConstraints(gridbagconstraintsdata6);
            addChild2(this.workbenchLabel);
            // Holds the source DWK file path. onChooseSourceDwk fills it, or the user types it.
            this.workbenchField = new GuiTextField();
            this.workbenchField.setName("installServer_workbench_textfield");
            this.workbenchField.setReferenceDpi(96);
            this.workbenchField.applyTranslator(__dwTrans);
            this.workbenchField.setScaleForResolution(true);
            this.workbenchField.setMinimumWidth(200);
            this.workbenchField.setMinimumHeight(20);
            GridBagConstraintsData gridbagconstraintsdata7 = new GridBagConstraintsData(1, 2, 1, 1, 100.0, 0.0, "c", "h", 20, 5, 0, 5);
            this.workbenchField.setConstraints(gridbagconstraintsdata7);
            addChild2(this.workbenchField);
            this.chooseWorkbenchButton = new GuiButton();
            this.chooseWorkbenchButton.setName("installServer_chooseWorkbenchButton");
            this.chooseWorkbenchButton.setReferenceDpi(96);
            this.chooseWorkbenchButton.applyTranslator(__dwTrans);
            this.chooseWorkbenchButton.setScaleForResolution(true);
            this.chooseWorkbenchHint = new GuiLabel();
            this.chooseWorkbenchHint.setName("ANT624860");
            this.chooseWorkbenchHint.setReferenceDpi(96);
            this.chooseWorkbenchHint.applyTranslator(__dwTrans);
            this.chooseWorkbenchHint.setScaleForResolution(true);
            this.chooseWorkbenchHint.setText("!!Quell-DWK auswählen");
            this.chooseWorkbenchButton.setTooltipControl(this.chooseWorkbenchHint);
            this.chooseWorkbenchButton.setMnemonicEnabled(true);
            this.chooseWorkbenchButton.setText("!!Auswählen");
            this.chooseWorkbenchButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onChooseSourceDwk(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata8 = new GridBagConstraintsData(2, 2, 1, 1, 0.0, 0.0, "c", "n", 20, 0, 0, 5);
            this.chooseWorkbenchButton.setConstraints(gridbagconstraintsdata8);
            addChild2(this.chooseWorkbenchButton);
            this.projectDirLabel = new GuiLabel();
            this.projectDirLabel.setName("installServer_project_label");
            this.projectDirLabel.setReferenceDpi(96);
            this.projectDirLabel.applyTranslator(__dwTrans);
            this.projectDirLabel.setScaleForResolution(true);
            this.projectDirLabel.setMinimumWidth(20);
            this.projectDirLabel.setMinimumHeight(20);
            this.projectDirHint = new GuiLabel();
            this.projectDirHint.setName("WVI624861");
            this.projectDirHint.setReferenceDpi(96);
            this.projectDirHint.applyTranslator(__dwTrans);
            this.projectDirHint.setScaleForResolution(true);
            this.projectDirHint.setText("!!Speicherort für die Quell-DWK, die Datenkbank und alle übrigen Verzeichnisse (Docu, Logos, ...)");
            this.projectDirLabel.setTooltipControl(this.projectDirHint);
            this.projectDirLabel.setText("!!Pfad zu Projekt-Zielverzeichnis:");
            GridBagConstraintsData gridbagconstraintsdata9 = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "w", "n", 5, 5, 0, 0);
            this.projectDirLabel.setConstraints(gridbagconstraintsdata9);
            addChild2(this.projectDirLabel);
            this.buttonPanel = new GuiPanel();
            this.buttonPanel.setName("installServer_buttonpanel");
            this.buttonPanel.setReferenceDpi(96);
            this.buttonPanel.applyTranslator(__dwTrans);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(200);
            LayoutFlow flowLayout2 = new LayoutFlow();
            flowLayout2.setHorizontalGap(5);
            flowLayout2.setVerticalGap(5);
            this.buttonPanel.setLayout(flowLayout2);
            // Starts the installation. onInstallServer disables this button and cancel until the
            // work ends.
            this.okButton = new GuiButton();
            this.okButton.setName("installServer_ok_button");
            this.okButton.setReferenceDpi(96);
            this.okButton.applyTranslator(__dwTrans);
            this.okButton.setScaleForResolution(true);
            this.okButton.setMinimumWidth(100);
            this.okButton.setMinimumHeight(20);
            this.okButton.setMnemonicEnabled(true);
            this.okButton.setText("!!Einrichten");
            this.okButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onInstallServer(event);
                }
            });
            this.buttonPanel.addChild2(this.okButton);
            this.cancelButton = new GuiButton();
            this.cancelButton.setName("installServer_cancel_button");
            this.cancelButton.setReferenceDpi(96);
            this.cancelButton.applyTranslator(__dwTrans);
            this.cancelButton.setScaleForResolution(true);
            this.cancelButton.setMinimumWidth(100);
            this.cancelButton.setMinimumHeight(20);
            this.cancelButton.setMnemonicEnabled(true);
            this.cancelButton.setText("!!Abbrechen");
            // Cancel only hides the dialog. The entered paths remain for the next opening.
            this.cancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelInstall(event);
                }
            });
            this.buttonPanel.addChild2(this.cancelButton);
            GridBagConstraintsData gridbagconstraintsdata11 = new GridBagConstraintsData(0, 5, 3, 1, 0.0, 0.0, "c", "n", 30, 0, 0, 0);
            this.buttonPanel.setConstraints(gridbagconstraintsdata11);
            addChild2(this.buttonPanel);
            // Holds the project target directory. onChooseProjectDir fills it, starting from the
            // root directory when it is empty.
            this.projectDirField = new GuiTextField();
            this.projectDirField.setName("installServer_project_textfield");
            this.projectDirField.setReferenceDpi(96);
            this.projectDirField.applyTranslator(__dwTrans);
            this.projectDirField.setScaleForResolution(true);
            this.projectDirField.setMinimumWidth(200);
            this.projectDirField.setMinimumHeight(20);
            GridBagConstraintsData gridbagconstraintsdata12 = new GridBagConstraintsData(1, 3, 1, 1, 100.0, 0.0, "c", "h", 5, 5, 0, 5);
            this.projectDirField.setConstraints(gridbagconstraintsdata12);
            addChild2(this.projectDirField);
            this.chooseProjectDirButton = new GuiButton();
            this.chooseProjectDirButton.setName("installServer_chooseDWKButton_1");
            this.chooseProjectDirButton.setReferenceDpi(96);
            this.chooseProjectDirButton.applyTranslator(__dwTrans);
            this.chooseProjectDirButton.setScaleForResolution(true);
            this.chooseProjectDirHint = new GuiLabel();
            this.chooseProjectDirHint.setName("GEL624861");
            this.chooseProjectDirHint.setReferenceDpi(96);
            this.chooseProjectDirHint.applyTranslator(__dwTrans);
            this.chooseProjectDirHint.setScaleForResolution(true);
            this.chooseProjectDirHint.setText("!!DWK-Zielverzeichnis auswählen");
            this.chooseProjectDirButton.setTooltipControl(this.chooseProjectDirHint);
            this.chooseProjectDirButton.setMnemonicEnabled(true);
            this.chooseProjectDirButton.setText("!!Auswählen");
            this.chooseProjectDirButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onChooseProjectDir(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata13 = new GridBagConstraintsData(2, 3, 1, 1, 0.0, 0.0, "c", "n", 5, 0, 0, 5);
            this.chooseProjectDirButton.setConstraints(gridbagconstraintsdata13);
            addChild2(this.chooseProjectDirButton);
        }
    }

    /**
     * Main window with three tabs in a fixed order: server (0), administrator (1) and users (2).
     * initialize and onTabChanged select or test tabs by these indices, so reordering the tabs
     * changes their behaviour.
     */
    class MainFrame extends GuiWindow {

        private GuiPanel northPanel;
        private GuiLabel titleLabel;
        private GuiLabel versionLabel;
        private GuiPanel mainPanel;
        private GuiTabbedPane tabbedPane;
        private GuiTabbedPaneEntry serverTab;
        private GuiPanel serverTabContent;
        private GuiPanel dirPanel;
        private GuiLabel dirLabel;
        private GuiButton chooseDirButton;
        private GuiLabel chooseDirHint;
        private GuiPanel serverLogsPanel;
        private GuiButton showLogButton;
        private GuiLabel showLogHint;
        private GuiButton saveLogButton;
        private GuiLabel saveLogHint;
        private GuiPanel specialLogsPanel;
        private GuiButton showAdminLogButton;
        private GuiLabel showAdminLogHint;
        private GuiButton forcedSoWaButton;
        private GuiLabel forcedSoWaHint;
        private GuiPanel serverPanel;
        private GuiButton tempButton;
        private GuiLabel tempHint;
        private GuiButton resetServerButton;
        private GuiLabel resetServerHint;
        private GuiTabbedPaneEntry adminTab;
        private GuiPanel adminTabContent;
        private GuiPanel adminStatePanel;
        private GuiLabel adminStateLabel;
        private GuiButton updateStateButton;
        private GuiLabel updateStateHint;
        private GuiPanel adminButtonPanel;
        private GuiButton lockAllButton;
        private GuiLabel lockAllHint;
        private GuiButton lockButton;
        private GuiLabel lockHint;
        private GuiButton unlockButton;
        private GuiLabel unlockHint;
        private GuiButton recreateAdminButton;
        private GuiLabel recreateHint;
        private GuiButton prepareDirectButton;
        private GuiLabel prepareDirectHint;
        private GuiTabbedPaneEntry userTab;
        private GuiPanel userTabContent;
        private GuiPanel userPanel;
        private GuiPanel rightButtonPanels;
        private Table statesTable;
        private GuiPanel allButtonPanel;
        private GuiButton userUpdateButton;
        private GuiLabel userUpdateHint;
        private GuiComboBox<Object> autoUpdateCombo;
        private GuiLabel autoUpdateHint;
        private GuiButton exportButton;
        private GuiLabel exportHint;
        private CheckBox duplicatesCheckbox;
        private GuiLabel duplicatesHint;
        private GuiPanel searchPanel;
        private GuiTextField searchField;
        private GuiButton searchButton;
        private GuiLabel searchHint;
        private GuiLabel searchCountLabel;
        private CheckBox caseCheckbox;
        private GuiLabel caseHint;
        private GuiPanel selectedButtonPanel;
        private GuiButton unlockUserButton;
        private GuiLabel unlockUserHint;
        private GuiButton deleteUserButton;
        private GuiLabel deleteUserHint;
        private GuiButton hashesButton;
        private GuiLabel hashesHint;
        private GuiPanel duplicateGuidPanel;
        private GuiLabel problemsLabel;
        private GuiLabel problemsHint;
        private GuiLabel problemsCountLabel;
        private CheckBox tmsNameCheckbox;
        private CheckBox computerNameCheckbox;
        private CheckBox hardwareIdCheckbox;
        private CheckBox windowsNameCheckbox;
        private GuiLabel fillerLabel;
        private GuiSplitPane centerSplitPane;
        private GuiPanel userListPanel;
        private ScrollPane userScrollPane;
        private Table userTable;
        private GuiPanel userDetailsPanel;
        private ScrollPane detailsTreeScrollPane;
        private GuiTree detailsTree;
        private ScrollPane detailsScrollPane;
        private Table detailsTable;
        private GuiPanel detailsRightPanel;
        private GuiButton openSessionButton;
        private GuiLabel openSessionHint;
        private GuiButton userLogsButton;
        private GuiLabel userLogsHint;
        private GuiButton saveUserLogsButton;
        private GuiLabel saveUserLogsHint;
        private GuiButton openUserDirButton;
        private GuiLabel openUserDirHint;
        private GuiButton userDetailsReportButton;
        private GuiLabel userDetailsReportHint;
        private GuiImage logsAvailableImage;
        private GuiLabel logsAvailableHint;
        private GuiLabel spacerLabel;

        /**
         * Creates the context menus first, then the window, its closing listener and the tab
         * contents. The menus must exist before userTable and detailsTable call setContextMenu
         * further down.
         */
        private MainFrame(Translator __dwTrans) {
            AdminRetroMainWindow.this.userContextMenu = new ContextMenu();
            AdminRetroMainWindow.this.userContextMenu.setName("userTableContextmenu");
            AdminRetroMainWindow.this.userContextMenu.setReferenceDpi(96);
            AdminRetroMainWindow.this.userContextMenu.applyTranslator(__dwTrans);
            AdminRetroMainWindow.this.userContextMenu.setScaleForResolution(true);
            AdminRetroMainWindow.this.userContextMenu.setMinimumWidth(10);
            AdminRetroMainWindow.this.userContextMenu.setMinimumHeight(10);
            AdminRetroMainWindow.this.copyMenuItem = new MenuItem();
            AdminRetroMainWindow.this.copyMenuItem.setName("copyMenuItem");
            AdminRetroMainWindow.this.copyMenuItem.setReferenceDpi(96);
            AdminRetroMainWindow.this.copyMenuItem.applyTranslator(__dwTrans);
            AdminRetroMainWindow.this.copyMenuItem.setScaleForResolution(true);
            AdminRetroMainWindow.this.copyMenuItem.setMinimumWidth(10);
            AdminRetroMainWindow.this.copyMenuItem.setMinimumHeight(10);
            AdminRetroMainWindow.this.copyMenuItem.setMnemonicEnabled(true);
            AdminRetroMainWindow.this.copyMenuItem.setText("!!Text kopieren");
            AdminRetroMainWindow.this.copyMenuItem.setIcon3(ImageResource2.loadClassResource(DefaultImages.class, "copy.png"));
            AdminRetroMainWindow.this.copyMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCopyUserText(event);
                }
            });
            AdminRetroMainWindow.this.userContextMenu.addChild2(AdminRetroMainWindow.this.copyMenuItem);
            AdminRetroMainWindow.this.userContextMenu.setMenuName("userTableContextmenu");
            // Each menu names this frame as its parent control and is attached to its table
            // further down.
            AdminRetroMainWindow.this.userContextMenu.setParentControl(this);
            AdminRetroMainWindow.this.detailsContextMenu = new ContextMenu();
            AdminRetroMainWindow.this.detailsContextMenu.setName("userDetailsContextmenu");
            AdminRetroMainWindow.this.detailsContextMenu.setReferenceDpi(96);
            AdminRetroMainWindow.this.detailsContextMenu.applyTranslator(__dwTrans);
            AdminRetroMainWindow.this.detailsContextMenu.setScaleForResolution(true);
            AdminRetroMainWindow.this.detailsContextMenu.setMinimumWidth(10);
            AdminRetroMainWindow.this.detailsContextMenu.setMinimumHeight(10);
            AdminRetroMainWindow.this.copyDetailsMenuItem = new MenuItem();
            AdminRetroMainWindow.this.copyDetailsMenuItem.setName("copyDetailsMenuitem");
            AdminRetroMainWindow.this.copyDetailsMenuItem.setReferenceDpi(96);
            AdminRetroMainWindow.this.copyDetailsMenuItem.applyTranslator(__dwTrans);
            AdminRetroMainWindow.this.copyDetailsMenuItem.setScaleForResolution(true);
            AdminRetroMainWindow.this.copyDetailsMenuItem.setMinimumWidth(10);
            AdminRetroMainWindow.this.copyDetailsMenuItem.setMinimumHeight(10);
            AdminRetroMainWindow.this.copyDetailsMenuItem.setMnemonicEnabled(true);
            AdminRetroMainWindow.this.copyDetailsMenuItem.setText("!!Text kopieren");
            AdminRetroMainWindow.this.copyDetailsMenuItem.setIcon3(ImageResource2.loadClassResource(DefaultImages.class, "copy.png"));
            AdminRetroMainWindow.this.copyDetailsMenuItem.addEventListener(new BaseEventListener("menuItemEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCopyDetailsText(event);
                }
            });
            AdminRetroMainWindow.this.detailsContextMenu.addChild2(AdminRetroMainWindow.this.copyDetailsMenuItem);
            AdminRetroMainWindow.this.detailsContextMenu.setMenuName("userDetailsContextmenu");
            AdminRetroMainWindow.this.detailsContextMenu.setParentControl(this);
            applyTranslator(__dwTrans);
            this.setScaleForResolution(true);
            setVisible(false);
            // Window closing goes to onClosing, which saves settings and exits only under Swing.
            addEventListener(new BaseEventListener("closingEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onClosing(event);
                }
            });
            // initialize reads this width back as the base for the default width of a window with
            // extra columns.
            setWidth(1000);
            setHeight(750);
            setTitle("!!PPSync Retro Admin Tool");
            LayoutBorder layout = new LayoutBorder();
            layout.setHorizontalGap(5);
            setLayout(layout);
            this.northPanel = new GuiPanel();
            this.northPanel.setName("northPanel");
            this.northPanel.setReferenceDpi(96);
            this.northPanel.applyTranslator(__dwTrans);
            this.northPanel.setScaleForResolution(true);
            this.northPanel.setMinimumWidth(50);
            this.northPanel.setMinimumHeight(50);
            this.northPanel.setBackgroundColor(new NamedColor("clWhite"));
            this.northPanel.setBorderWidth(8);
            LayoutBorder layoutborder1 = new LayoutBorder();
            layoutborder1.setHorizontalGap(5);
            this.northPanel.setLayout(layoutborder1);
            this.titleLabel = new GuiLabel();
            this.titleLabel.setName("labelTitle");
            this.titleLabel.setReferenceDpi(96);
            this.titleLabel.applyTranslator(__dwTrans);
            this.titleLabel.setScaleForResolution(true);
            this.titleLabel.setFontStyleByIndex(1);
            this.titleLabel.setText("!!PPSync Retro Admin Tool");
            BorderConstraints borderConstraints1 = new BorderConstraints();
            this.titleLabel.setConstraints(borderConstraints1);
            this.northPanel.addChild2(this.titleLabel);
            this.versionLabel = new GuiLabel();
            this.versionLabel.setName("labelVersion");
            this.versionLabel.setReferenceDpi(96);
            this.versionLabel.applyTranslator(__dwTrans);
            this.versionLabel.setScaleForResolution(true);
            this.versionLabel.setMinimumWidth(10);
            this.versionLabel.setMinimumHeight(10);
            this.versionLabel.setText("1.0.12");
            BorderConstraints borderConstraints2 = new BorderConstraints();
            borderConstraints2.setPosition("east");
            this.versionLabel.setConstraints(borderConstraints2);
            this.northPanel.addChild2(this.versionLabel);
            BorderConstraints borderConstraints3 = new BorderConstraints();
            borderConstraints3.setPosition("north");
            this.northPanel.setConstraints(borderConstraints3);
            addChild2(this.northPanel);
            this.mainPanel = new GuiPanel();
            this.mainPanel.setName("mainPanel");
            this.mainPanel.setReferenceDpi(96);
            this.mainPanel.applyTranslator(__dwTrans);
            this.mainPanel.setScaleForResolution(true);
            this.mainPanel.setMinimumWidth(200);
            this.mainPanel.setMinimumHeight(100);
            LayoutGridBag gridbaglayout1 = new LayoutGridBag();
            this.mainPanel.setLayout(gridbaglayout1);
            this.tabbedPane = new GuiTabbedPane();
            this.tabbedPane.setName("tabbedpane");
            this.tabbedPane.setReferenceDpi(96);
            this.tabbedPane.applyTranslator(__dwTrans);
            this.tabbedPane.setScaleForResolution(true);
            this.tabbedPane.setMinimumWidth(20);
            this.tabbedPane.setMinimumHeight(20);
            // Each tab switch calls onTabChanged, which refreshes controls only when the admin tab
            // is shown.
            this.tabbedPane.addEventListener(new BaseEventListener("tabbedPaneTabChangedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onTabChanged(event);
                }
            });
            // Server tab, index 0: directory choice, server logs, special logs and server actions.
            this.serverTab = new GuiTabbedPaneEntry();
            this.serverTab.setName("tabbedpaneentry_server");
            this.serverTab.setReferenceDpi(96);
            this.serverTab.applyTranslator(__dwTrans);
            this.serverTab.setScaleForResolution(true);
            this.serverTab.setMinimumWidth(20);
            this.serverTab.setMinimumHeight(20);
            this.serverTab.setTitle("!!Server");
            this.serverTabContent = new GuiPanel();
            this.serverTabContent.setName("tabbedpaneentry_server_content");
            this.serverTabContent.setReferenceDpi(96);
            this.serverTabContent.applyTranslator(__dwTrans);
            this.serverTabContent.setScaleForResolution(true);
            LayoutGridBag gridbaglayout2 = new LayoutGridBag();
            this.serverTabContent.setLayout(gridbaglayout2);
            this.dirPanel = new GuiPanel();
            this.dirPanel.setName("dirPanel");
            this.dirPanel.setReferenceDpi(96);
            this.dirPanel.applyTranslator(__dwTrans);
            this.dirPanel.setScaleForResolution(true);
            this.dirPanel.setMinimumHeight(50);
            this.dirPanel.setTitle("!!Server-Verzeichnis");
            LayoutBorder layoutborder2 = new LayoutBorder();
            layoutborder2.setHorizontalGap(5);
            this.dirPanel.setLayout(layoutborder2);
            // Shows the current server path. applyServerDir replaces the placeholder text, and
            // onChooseServerRoot reads it back.
            this.dirLabel = new GuiLabel();
            this.dirLabel.setName("dirLabel");
            this.dirLabel.setReferenceDpi(96);
            this.dirLabel.applyTranslator(__dwTrans);
            this.dirLabel.setScaleForResolution(true);
            this.dirLabel.setMinimumWidth(20);
            this.dirLabel.setMinimumHeight(20);
            this.dirLabel.setFontStyleByIndex(2);
            this.dirLabel.setText("!!Bitte auswählen");
            BorderConstraints borderConstraints4 = new BorderConstraints();
            borderConstraints4.setPosition("west");
            this.dirLabel.setConstraints(borderConstraints4);
            this.dirPanel.addChild2(this.dirLabel);
            this.chooseDirButton = new GuiButton();
            this.chooseDirButton.setName("chooseDirButton");
            this.chooseDirButton.setReferenceDpi(96);
            this.chooseDirButton.applyTranslator(__dwTrans);
            this.chooseDirButton.setScaleForResolution(true);
            this.chooseDirHint = new GuiLabel();
            this.chooseDirHint.setName("PPT624841");
            this.chooseDirHint.setReferenceDpi(96);
            this.chooseDirHint.applyTranslator(__dwTrans);
            this.chooseDirHint.setScaleForResolution(true);
            this.chooseDirHint.setText("!!Server-Verzeichnis (oberhalb von \"Management\") auswählen");
            this.chooseDirButton.setTooltipControl(this.chooseDirHint);
            this.chooseDirButton.setMnemonicEnabled(true);
            this.chooseDirButton.setText("!!Auswählen");
            // The choose button loads the picked directory through onChooseServerDir and
            // applyServerDir.
            this.chooseDirButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onChooseServerDir(event);
                }
            });
            BorderConstraints borderConstraints6 = new BorderConstraints();
            borderConstraints6.setPosition("east");
            this.chooseDirButton.setConstraints(borderConstraints6);
            this.dirPanel.addChild2(this.chooseDirButton);
            GridBagConstraintsData gridbagconstraintsdata3 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 5, 5, 5, 5);
            this.dirPanel.setConstraints(gridbagconstraintsdata3);
            this.serverTabContent.addChild2(this.dirPanel);
            this.serverLogsPanel = new GuiPanel();
            this.serverLogsPanel.setName("serverLogsPanel");
            this.serverLogsPanel.setReferenceDpi(96);
            this.serverLogsPanel.applyTranslator(__dwTrans);
            this.serverLogsPanel.setScaleForResolution(true);
            this.serverLogsPanel.setMinimumWidth(10);
            this.serverLogsPanel.setMinimumHeight(10);
            this.serverLogsPanel.setTitle("!!Server-Logdateien");
            LayoutGridBag gridbaglayout4 = new LayoutGridBag();
            this.serverLogsPanel.setLayout(gridbaglayout4);
            // Its enabled flag is set straight from updateControls' argument, which
            // onRefreshAdminState and onTabChanged read back as "server loaded".
            this.showLogButton = new GuiButton();
            this.showLogButton.setName("server_showLog_button");
            this.showLogButton.setReferenceDpi(96);
            this.showLogButton.applyTranslator(__dwTrans);
            this.showLogButton.setScaleForResolution(true);
            this.showLogButton.setMinimumWidth(200);
            this.showLogButton.setMinimumHeight(20);
            this.showLogHint = new GuiLabel();
            this.showLogHint.setName("WJG624841");
            this.showLogHint.setReferenceDpi(96);
            this.showLogHint.applyTranslator(__dwTrans);
            this.showLogHint.setScaleForResolution(true);
            this.showLogHint.setText("!!Zeigt die aktuellste Server-Log-Datei an und öffnet das Log-Verzeichnis.");
            this.showLogButton.setTooltipControl(this.showLogHint);
            this.showLogButton.setMnemonicEnabled(true);
            this.showLogButton.setText("!!Logdateien anzeigen");
            this.showLogButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onShowServerLogs(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata5 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            this.showLogButton.setConstraints(gridbagconstraintsdata5);
            this.serverLogsPanel.addChild2(this.showLogButton);
            // Delegates to actions.exportLogsArchive.
            this.saveLogButton = new GuiButton();
            this.saveLogButton.setName("server_saveLog_button");
            this.saveLogButton.setReferenceDpi(96);
            this.saveLogButton.applyTranslator(__dwTrans);
            this.saveLogButton.setScaleForResolution(true);
            this.saveLogButton.setMinimumWidth(200);
            this.saveLogButton.setMinimumHeight(20);
            this.saveLogHint = new GuiLabel();
            this.saveLogHint.setName("TCJ624841");
            this.saveLogHint.setReferenceDpi(96);
            this.saveLogHint.applyTranslator(__dwTrans);
            this.saveLogHint.setScaleForResolution(true);
            this.saveLogHint.setText("!!Speichert die Logdateien als Zip-Archiv.");
            this.saveLogButton.setTooltipControl(this.saveLogHint);
            this.saveLogButton.setMnemonicEnabled(true);
            this.saveLogButton.setText("!!Logdateien speichern");
            this.saveLogButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onSaveServerLogs(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata7 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "n", 10, 0, 5, 0);
            this.saveLogButton.setConstraints(gridbagconstraintsdata7);
            this.serverLogsPanel.addChild2(this.saveLogButton);
            GridBagConstraintsData gridbagconstraintsdata8 = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "c", "h", 10, 5, 10, 5);
            this.serverLogsPanel.setConstraints(gridbagconstraintsdata8);
            this.serverTabContent.addChild2(this.serverLogsPanel);
            this.specialLogsPanel = new GuiPanel();
            this.specialLogsPanel.setName("specialLogsPanel");
            this.specialLogsPanel.setReferenceDpi(96);
            this.specialLogsPanel.applyTranslator(__dwTrans);
            this.specialLogsPanel.setScaleForResolution(true);
            this.specialLogsPanel.setMinimumWidth(10);
            this.specialLogsPanel.setMinimumHeight(10);
            this.specialLogsPanel.setTitle("!!Spezielle Logdateien");
            LayoutGridBag gridbaglayout6 = new LayoutGridBag();
            this.specialLogsPanel.setLayout(gridbaglayout6);
            // Opens the admin tool's action log from the server's parent directory.
            this.showAdminLogButton = new GuiButton();
            this.showAdminLogButton.setName("server_showAdminToolActionLog");
            this.showAdminLogButton.setReferenceDpi(96);
            this.showAdminLogButton.applyTranslator(__dwTrans);
            this.showAdminLogButton.setScaleForResolution(true);
            this.showAdminLogButton.setMinimumWidth(200);
            this.showAdminLogButton.setMinimumHeight(20);
            this.showAdminLogHint = new GuiLabel();
            this.showAdminLogHint.setName("TBL624842");
            this.showAdminLogHint.setReferenceDpi(96);
            this.showAdminLogHint.applyTranslator(__dwTrans);
            this.showAdminLogHint.setScaleForResolution(true);
            this.showAdminLogHint.setText("!!Zeigt die Logdatei an mit den durch das Admin Tool getätigten Löschaktionen");
            this.showAdminLogButton.setTooltipControl(this.showAdminLogHint);
            this.showAdminLogButton.setMnemonicEnabled(true);
            this.showAdminLogButton.setText("!!Aktionslogdatei anzeigen");
            this.showAdminLogButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onShowAdminLog(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata9 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            this.showAdminLogButton.setConstraints(gridbagconstraintsdata9);
            this.specialLogsPanel.addChild2(this.showAdminLogButton);
            // Opens the forced-update error log from the admin directory.
            this.forcedSoWaButton = new GuiButton();
            this.forcedSoWaButton.setName("server_show_forcedSoWa_button");
            this.forcedSoWaButton.setReferenceDpi(96);
            this.forcedSoWaButton.applyTranslator(__dwTrans);
            this.forcedSoWaButton.setScaleForResolution(true);
            this.forcedSoWaButton.setMinimumWidth(200);
            this.forcedSoWaButton.setMinimumHeight(20);
            this.forcedSoWaHint = new GuiLabel();
            this.forcedSoWaHint.setName("UGV624842");
            this.forcedSoWaHint.setReferenceDpi(96);
            this.forcedSoWaHint.applyTranslator(__dwTrans);
            this.forcedSoWaHint.setScaleForResolution(true);
            this.forcedSoWaHint.setText("!!Zeigt eine Liste der Benutzer an, bei denen ein Software-Update erzwungen wurde, obwohl die Software aktuell sein sollte (vom Benutzer manuell zurückgesetzt)");
            this.forcedSoWaButton.setTooltipControl(this.forcedSoWaHint);
            this.forcedSoWaButton.setMnemonicEnabled(true);
            this.forcedSoWaButton.setText("!!Erzwungene Software-Updates");
            this.forcedSoWaButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onShowForcedSoWa(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata10 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c", "n", 10, 0, 5, 0);
            this.forcedSoWaButton.setConstraints(gridbagconstraintsdata10);
            this.specialLogsPanel.addChild2(this.forcedSoWaButton);
            GridBagConstraintsData gridbagconstraintsdata11 = new GridBagConstraintsData(0, 2, 1, 1, 100.0, 0.0, "c", "h", 10, 5, 10, 5);
            this.specialLogsPanel.setConstraints(gridbagconstraintsdata11);
            this.serverTabContent.addChild2(this.specialLogsPanel);
            this.serverPanel = new GuiPanel();
            this.serverPanel.setName("serverPanel");
            this.serverPanel.setReferenceDpi(96);
            this.serverPanel.applyTranslator(__dwTrans);
            this.serverPanel.setScaleForResolution(true);
            this.serverPanel.setMinimumHeight(60);
            this.serverPanel.setTitle("!!Aktionen");
            LayoutGridBag gridbaglayout8 = new LayoutGridBag();
            this.serverPanel.setLayout(gridbaglayout8);
            // Runs the orphaned session-directory cleanup in the actions helper.
            this.tempButton = new GuiButton();
            this.tempButton.setName("server_temp_button");
            this.tempButton.setReferenceDpi(96);
            this.tempButton.applyTranslator(__dwTrans);
            this.tempButton.setScaleForResolution(true);
            this.tempButton.setMinimumWidth(200);
            this.tempButton.setMinimumHeight(20);
            this.tempHint = new GuiLabel();
            this.tempHint.setName("GJF624842");
            this.tempHint.setReferenceDpi(96);
            this.tempHint.applyTranslator(__dwTrans);
            this.tempHint.setScaleForResolution(true);
            this.tempHint.setText("!!Sucht nach Session- und Error-Verzeichnissen, die nicht mehr verwendet werden.");
            this.tempButton.setTooltipControl(this.tempHint);
            this.tempButton.setMnemonicEnabled(true);
            this.tempButton.setText("!!Verwaiste Temp-Dateien löschen");
            this.tempButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCleanTemp(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata13 = new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            this.tempButton.setConstraints(gridbagconstraintsdata13);
            this.serverPanel.addChild2(this.tempButton);
            // Opens the install dialog. updateControls keeps this button enabled in every state.
            this.resetServerButton = new GuiButton();
            this.resetServerButton.setName("server_reset_button");
            this.resetServerButton.setReferenceDpi(96);
            this.resetServerButton.applyTranslator(__dwTrans);
            this.resetServerButton.setScaleForResolution(true);
            this.resetServerButton.setMinimumWidth(200);
            this.resetServerButton.setMinimumHeight(20);
            this.resetServerHint = new GuiLabel();
            this.resetServerHint.setName("FRF624842");
            this.resetServerHint.setReferenceDpi(96);
            this.resetServerHint.applyTranslator(__dwTrans);
            this.resetServerHint.setScaleForResolution(true);
            this.resetServerHint.setText("!!Setzt den Retro Server zurück bzw. richtet ihn neu ein.");
            this.resetServerButton.setTooltipControl(this.resetServerHint);
            this.resetServerButton.setMnemonicEnabled(true);
            this.resetServerButton.setText("!!Neu einrichten");
            this.resetServerButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onReinstall(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata15 = new GridBagConstraintsData(0, 2, 2, 1, 0.0, 0.0, "c", "n", 10, 0, 5, 0);
            this.resetServerButton.setConstraints(gridbagconstraintsdata15);
            this.serverPanel.addChild2(this.resetServerButton);
            GridBagConstraintsData gridbagconstraintsdata16 = new GridBagConstraintsData(0, 3, 1, 1, 100.0, 0.0, "c", "h", 0, 5, 0, 5);
            this.serverPanel.setConstraints(gridbagconstraintsdata16);
            this.serverTabContent.addChild2(this.serverPanel);
            this.serverTab.addChild2(this.serverTabContent);
            this.tabbedPane.addChild2(this.serverTab);
            // Administrator tab, index 1. Its label and buttons are refreshed whenever the tab is
            // selected.
            this.adminTab = new GuiTabbedPaneEntry();
            this.adminTab.setName("tabbedpaneentry_admin");
            this.adminTab.setReferenceDpi(96);
            this.adminTab.applyTranslator(__dwTrans);
            this.adminTab.setScaleForResolution(true);
            this.adminTab.setMinimumWidth(20);
            this.adminTab.setMinimumHeight(20);
            this.adminTab.setTitle("!!Administrator");
            this.adminTabContent = new GuiPanel();
            this.adminTabContent.setName("tabbedpaneentry_admin_content");
            this.adminTabContent.setReferenceDpi(96);
            this.adminTabContent.applyTranslator(__dwTrans);
            this.adminTabContent.setScaleForResolution(true);
            LayoutGridBag gridbaglayout10 = new LayoutGridBag();
            this.adminTabContent.setLayout(gridbaglayout10);
            this.adminStatePanel = new GuiPanel();
            this.adminStatePanel.setName("adminStatePanel");
            this.adminStatePanel.setReferenceDpi(96);
            this.adminStatePanel.applyTranslator(__dwTrans);
            this.adminStatePanel.setScaleForResolution(true);
            this.adminStatePanel.setTitle("!!Zustand");
            LayoutBorder layoutborder3 = new LayoutBorder();
            this.adminStatePanel.setLayout(layoutborder3);
            // Receives the HTML state text written by updateAdminState.
            this.adminStateLabel = new GuiLabel();
            this.adminStateLabel.setName("adminCurrentStateLabel");
            this.adminStateLabel.setReferenceDpi(96);
            this.adminStateLabel.applyTranslator(__dwTrans);
            this.adminStateLabel.setScaleForResolution(true);
            this.adminStateLabel.setMinimumWidth(20);
            this.adminStateLabel.setMinimumHeight(20);
            this.adminStateLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
            BorderConstraints borderConstraints8 = new BorderConstraints();
            this.adminStateLabel.setConstraints(borderConstraints8);
            this.adminStatePanel.addChild2(this.adminStateLabel);
            this.updateStateButton = new GuiButton();
            this.updateStateButton.setName("admin_updateState_button");
            this.updateStateButton.setReferenceDpi(96);
            this.updateStateButton.applyTranslator(__dwTrans);
            this.updateStateButton.setScaleForResolution(true);
            this.updateStateButton.setMinimumWidth(0);
            this.updateStateButton.setMinimumHeight(20);
            this.updateStateHint = new GuiLabel();
            this.updateStateHint.setName("XJV624843");
            this.updateStateHint.setReferenceDpi(96);
            this.updateStateHint.applyTranslator(__dwTrans);
            this.updateStateHint.setScaleForResolution(true);
            this.updateStateHint.setText("!!Aktualisiert den Admin-Zustand");
            this.updateStateButton.setTooltipControl(this.updateStateHint);
            this.updateStateButton.setMnemonicEnabled(true);
            this.updateStateButton.setIcon3(new ImageResource("imgDesignRefresh"));
            // Re-reads the admin state on demand through onRefreshAdminState.
            this.updateStateButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onRefreshAdminState(event);
                }
            });
            BorderConstraints borderConstraints10 = new BorderConstraints();
            borderConstraints10.setPosition("east");
            this.updateStateButton.setConstraints(borderConstraints10);
            this.adminStatePanel.addChild2(this.updateStateButton);
            GridBagConstraintsData gridbagconstraintsdata17 = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "c", "h", 0, 5, 0, 5);
            this.adminStatePanel.setConstraints(gridbagconstraintsdata17);
            this.adminTabContent.addChild2(this.adminStatePanel);
            this.adminButtonPanel = new GuiPanel();
            this.adminButtonPanel.setName("adminButtonPanel");
            this.adminButtonPanel.setReferenceDpi(96);
            this.adminButtonPanel.applyTranslator(__dwTrans);
            this.adminButtonPanel.setScaleForResolution(true);
            this.adminButtonPanel.setMinimumHeight(60);
            this.adminButtonPanel.setTitle("!!Aktionen");
            LayoutGridBag gridbaglayout12 = new LayoutGridBag();
            this.adminButtonPanel.setLayout(gridbaglayout12);
            // Calls lockAdmin(true). It is enabled only in the READY state.
            this.lockAllButton = new GuiButton();
            this.lockAllButton.setName("admin_lock_all_button");
            this.lockAllButton.setReferenceDpi(96);
            this.lockAllButton.applyTranslator(__dwTrans);
            this.lockAllButton.setScaleForResolution(true);
            this.lockAllButton.setMinimumWidth(100);
            this.lockAllButton.setMinimumHeight(20);
            this.lockAllHint = new GuiLabel();
            this.lockAllHint.setName("ABW624843");
            this.lockAllHint.setReferenceDpi(96);
            this.lockAllHint.applyTranslator(__dwTrans);
            this.lockAllHint.setScaleForResolution(true);
            this.lockAllHint.setText("!!Sperrt den Admin und auch PPSync Direct, um z.B. den Tomcat herunterzufahren");
            this.lockAllButton.setTooltipControl(this.lockAllHint);
            this.lockAllButton.setMnemonicEnabled(true);
            this.lockAllButton.setText("!!Admin sperren (mit PPSync Direct)");
            this.lockAllButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onLockAdmin(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata19 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            this.lockAllButton.setConstraints(gridbagconstraintsdata19);
            this.adminButtonPanel.addChild2(this.lockAllButton);
            // Calls lockAdmin(false). Like lockAllButton, it is enabled only in the READY state.
            this.lockButton = new GuiButton();
            this.lockButton.setName("admin_lock_button");
            this.lockButton.setReferenceDpi(96);
            this.lockButton.applyTranslator(__dwTrans);
            this.lockButton.setScaleForResolution(true);
            this.lockButton.setMinimumWidth(100);
            this.lockButton.setMinimumHeight(20);
            this.lockHint = new GuiLabel();
            this.lockHint.setName("SJC624844");
            this.lockHint.setReferenceDpi(96);
            this.lockHint.applyTranslator(__dwTrans);
            this.lockHint.setScaleForResolution(true);
            this.lockHint.setText("!!Sperrt den Admin, aber nicht PPSync Direct, so dass eine CD-Übertragung durchgeführt werden kann.");
            this.lockButton.setTooltipControl(this.lockHint);
            this.lockButton.setMnemonicEnabled(true);
            this.lockButton.setText("!!Admin sperren (ohne PPSync Direct)");
            this.lockButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onLockAdminWithoutDirect(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata21 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 5, 0, 0);
            this.lockButton.setConstraints(gridbagconstraintsdata21);
            this.adminButtonPanel.addChild2(this.lockButton);
            // Enabled in either LOCKED state.
            this.unlockButton = new GuiButton();
            this.unlockButton.setName("admin_unlock_button");
            this.unlockButton.setReferenceDpi(96);
            this.unlockButton.applyTranslator(__dwTrans);
            this.unlockButton.setScaleForResolution(true);
            this.unlockButton.setMinimumWidth(200);
            this.unlockButton.setMinimumHeight(20);
            this.unlockHint = new GuiLabel();
            this.unlockHint.setName("EUP624844");
            this.unlockHint.setReferenceDpi(96);
            this.unlockHint.applyTranslator(__dwTrans);
            this.unlockHint.setScaleForResolution(true);
            this.unlockHint.setText("!!Entsperrt den Admin wieder");
            this.unlockButton.setTooltipControl(this.unlockHint);
            this.unlockButton.setMnemonicEnabled(true);
            this.unlockButton.setText("!!Admin entsperren");
            this.unlockButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onUnlockAdmin(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata23 = new GridBagConstraintsData(0, 1, 2, 1, 0.0, 0.0, "c", "n", 10, 0, 0, 0);
            this.unlockButton.setConstraints(gridbagconstraintsdata23);
            this.adminButtonPanel.addChild2(this.unlockButton);
            // Enabled while the server's parent directory exists but the admin directory is
            // missing.
            this.recreateAdminButton = new GuiButton();
            this.recreateAdminButton.setName("admin_recreate_button");
            this.recreateAdminButton.setReferenceDpi(96);
            this.recreateAdminButton.applyTranslator(__dwTrans);
            this.recreateAdminButton.setScaleForResolution(true);
            this.recreateAdminButton.setMinimumWidth(200);
            this.recreateAdminButton.setMinimumHeight(20);
            this.recreateHint = new GuiLabel();
            this.recreateHint.setName("APH624844");
            this.recreateHint.setReferenceDpi(96);
            this.recreateHint.applyTranslator(__dwTrans);
            this.recreateHint.setScaleForResolution(true);
            this.recreateHint.setText("!!Legt das Management und Admin-Verzeichnis neu an.");
            this.recreateAdminButton.setTooltipControl(this.recreateHint);
            this.recreateAdminButton.setMnemonicEnabled(true);
            this.recreateAdminButton.setText("!!Admin neu anlegen");
            this.recreateAdminButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCreateAdminDirs(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata25 = new GridBagConstraintsData(0, 2, 2, 1, 0.0, 0.0, "c", "n", 11, 0, 0, 0);
            this.recreateAdminButton.setConstraints(gridbagconstraintsdata25);
            this.adminButtonPanel.addChild2(this.recreateAdminButton);
            // Enabled only in LOCKED_WITHOUT_DIRECT with an admin directory. onPrepareDirect
            // re-checks this before acting.
            this.prepareDirectButton = new GuiButton();
            this.prepareDirectButton.setName("admin_prepare_direct");
            this.prepareDirectButton.setReferenceDpi(96);
            this.prepareDirectButton.applyTranslator(__dwTrans);
            this.prepareDirectButton.setScaleForResolution(true);
            this.prepareDirectButton.setMinimumWidth(200);
            this.prepareDirectButton.setMinimumHeight(20);
            this.prepareDirectHint = new GuiLabel();
            this.prepareDirectHint.setName("NTP624844");
            this.prepareDirectHint.setReferenceDpi(96);
            this.prepareDirectHint.applyTranslator(__dwTrans);
            this.prepareDirectHint.setScaleForResolution(true);
            this.prepareDirectHint.setText("!!Nach Sperren des Admins (ohne PPSync Direct) zum Rücksetzen von Direct oder Anzeige der blockierenden Benutzer");
            this.prepareDirectButton.setTooltipControl(this.prepareDirectHint);
            this.prepareDirectButton.setMnemonicEnabled(true);
            this.prepareDirectButton.setText("!!PPSync Direct vorbereiten");
            this.prepareDirectButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onPrepareDirect(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata27 = new GridBagConstraintsData(0, 3, 2, 1, 0.0, 0.0, "c", "n", 10, 0, 0, 0);
            this.prepareDirectButton.setConstraints(gridbagconstraintsdata27);
            this.adminButtonPanel.addChild2(this.prepareDirectButton);
            GridBagConstraintsData gridbagconstraintsdata28 = new GridBagConstraintsData(0, 2, 1, 1, 100.0, 0.0, "c", "h", 10, 5, 0, 5);
            this.adminButtonPanel.setConstraints(gridbagconstraintsdata28);
            this.adminTabContent.addChild2(this.adminButtonPanel);
            this.adminTab.addChild2(this.adminTabContent);
            this.tabbedPane.addChild2(this.adminTab);
            // User tab, index 2, which initialize selects after a successful load. The user table
            // and details sit in the centre, with the button column on the east side.
            this.userTab = new GuiTabbedPaneEntry();
            this.userTab.setName("tabbedpaneentry_user");
            this.userTab.setReferenceDpi(96);
            this.userTab.applyTranslator(__dwTrans);
            this.userTab.setScaleForResolution(true);
            this.userTab.setMinimumWidth(20);
            this.userTab.setMinimumHeight(20);
            this.userTab.setTitle("!!Benutzer");
            this.userTabContent = new GuiPanel();
            this.userTabContent.setName("tabbedpaneentry_user_content");
            this.userTabContent.setReferenceDpi(96);
            this.userTabContent.applyTranslator(__dwTrans);
            this.userTabContent.setScaleForResolution(true);
            LayoutGridBag gridbaglayout14 = new LayoutGridBag();
            this.userTabContent.setLayout(gridbaglayout14);
            this.userPanel = new GuiPanel();
            this.userPanel.setName("userPanel");
            this.userPanel.setReferenceDpi(96);
            this.userPanel.applyTranslator(__dwTrans);
            this.userPanel.setScaleForResolution(true);
            this.userPanel.setMinimumWidth(200);
            this.userPanel.setMinimumHeight(100);
            LayoutBorder layoutborder4 = new LayoutBorder();
            this.userPanel.setLayout(layoutborder4);
            this.rightButtonPanels = new GuiPanel();
            this.rightButtonPanels.setName("rightButtonPanels");
            this.rightButtonPanels.setReferenceDpi(96);
            this.rightButtonPanels.applyTranslator(__dwTrans);
            this.rightButtonPanels.setScaleForResolution(true);
            this.rightButtonPanels.setMinimumWidth(100);
            this.rightButtonPanels.setMinimumHeight(100);
            LayoutGridBag gridbaglayout16 = new LayoutGridBag();
            this.rightButtonPanels.setLayout(gridbaglayout16);
            // Read-only counts per state, with no row selection allowed. The user manager fills
            // it.
            this.statesTable = new Table();
            this.statesTable.setName("table_states");
            this.statesTable.setReferenceDpi(96);
            this.statesTable.applyTranslator(__dwTrans);
            this.statesTable.setScaleForResolution(true);
            this.statesTable.setMinimumWidth(20);
            this.statesTable.setBorderColor(new NamedColor("clBlack"));
            this.statesTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_NONE);
            GridBagConstraintsData gridbagconstraintsdata29 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "n", "h", 5, 4, 30, 0);
            this.statesTable.setConstraints(gridbagconstraintsdata29);
            this.rightButtonPanels.addChild2(this.statesTable);
            this.allButtonPanel = new GuiPanel();
            this.allButtonPanel.setName("allButtonPanel");
            this.allButtonPanel.setReferenceDpi(96);
            this.allButtonPanel.applyTranslator(__dwTrans);
            this.allButtonPanel.setScaleForResolution(true);
            this.allButtonPanel.setMinimumWidth(200);
            this.allButtonPanel.setMinimumHeight(100);
            this.allButtonPanel.setTitle("!!Alle Benutzer");
            LayoutGridBag gridbaglayout17 = new LayoutGridBag();
            this.allButtonPanel.setLayout(gridbaglayout17);
            // Starts onRefreshUsers. Its enabled flag also tells the auto-refresh timer whether a
            // reload is in progress.
            this.userUpdateButton = new GuiButton();
            this.userUpdateButton.setName("user_update_button");
            this.userUpdateButton.setReferenceDpi(96);
            this.userUpdateButton.applyTranslator(__dwTrans);
            this.userUpdateButton.setScaleForResolution(true);
            this.userUpdateButton.setMinimumWidth(150);
            this.userUpdateButton.setMinimumHeight(20);
            this.userUpdateHint = new GuiLabel();
            this.userUpdateHint.setName("YGS624845");
            this.userUpdateHint.setReferenceDpi(96);
            this.userUpdateHint.applyTranslator(__dwTrans);
            this.userUpdateHint.setScaleForResolution(true);
            this.userUpdateHint.setText("!!Lädt die Liste der Benutzer neu");
            this.userUpdateButton.setTooltipControl(this.userUpdateHint);
            this.userUpdateButton.setMnemonicEnabled(true);
            this.userUpdateButton.setText("!!Aktualisieren");
            this.userUpdateButton.setIcon3(new ImageResource("imgDesignRefresh"));
            this.userUpdateButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onRefreshUsers(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata31 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 5, 5, 5, 5);
            this.userUpdateButton.setConstraints(gridbagconstraintsdata31);
            this.allButtonPanel.addChild2(this.userUpdateButton);
            // Its items are added in initialize, and each change reschedules the timer through
            // onAutoUpdateChanged.
            this.autoUpdateCombo = new GuiComboBox<Object>();
            this.autoUpdateCombo.setName("autoUpdateCombobox");
            this.autoUpdateCombo.setReferenceDpi(96);
            this.autoUpdateCombo.applyTranslator(__dwTrans);
            this.autoUpdateCombo.setScaleForResolution(true);
            this.autoUpdateCombo.setMinimumWidth(10);
            this.autoUpdateCombo.setMinimumHeight(10);
            this.autoUpdateHint = new GuiLabel();
            this.autoUpdateHint.setName("XPB624846");
            this.autoUpdateHint.setReferenceDpi(96);
            this.autoUpdateHint.applyTranslator(__dwTrans);
            this.autoUpdateHint.setScaleForResolution(true);
            this.autoUpdateHint.setText("!!Automatische Aktualisierung alle x Minuten");
            this.autoUpdateCombo.setTooltipControl(this.autoUpdateHint);
            this.autoUpdateCombo.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onAutoUpdateChanged(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata33 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            this.autoUpdateCombo.setConstraints(gridbagconstraintsdata33);
            this.allButtonPanel.addChild2(this.autoUpdateCombo);
            // Exports the user table to CSV. onRefreshUsers disables it while a reload runs.
            this.exportButton = new GuiButton();
            this.exportButton.setName("user_export");
            this.exportButton.setReferenceDpi(96);
            this.exportButton.applyTranslator(__dwTrans);
            this.exportButton.setScaleForResolution(true);
            this.exportButton.setMinimumWidth(150);
            this.exportHint = new GuiLabel();
            this.exportHint.setName("LXB624847");
            this.exportHint.setReferenceDpi(96);
            this.exportHint.applyTranslator(__dwTrans);
            this.exportHint.setScaleForResolution(true);
            this.exportHint.setText("!!Exportiert die Tabelle als CSV-Datei");
            this.exportButton.setTooltipControl(this.exportHint);
            this.exportButton.setMnemonicEnabled(true);
            this.exportButton.setText("!!Exportieren...");
            this.exportButton.setIcon3(ImageResource2.loadClassResource(DefaultImages.class, "export.png"));
            this.exportButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onExportUsers(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata35 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "n", 5, 0, 0, 0);
            this.exportButton.setConstraints(gridbagconstraintsdata35);
            this.allButtonPanel.addChild2(this.exportButton);
            this.duplicatesCheckbox = new CheckBox();
            this.duplicatesCheckbox.setName("showDuplicatesCheckbox");
            this.duplicatesCheckbox.setReferenceDpi(96);
            this.duplicatesCheckbox.applyTranslator(__dwTrans);
            this.duplicatesCheckbox.setScaleForResolution(true);
            this.duplicatesCheckbox.setMinimumWidth(20);
            this.duplicatesCheckbox.setMinimumHeight(20);
            this.duplicatesHint = new GuiLabel();
            this.duplicatesHint.setName("KYY624848");
            this.duplicatesHint.setReferenceDpi(96);
            this.duplicatesHint.applyTranslator(__dwTrans);
            this.duplicatesHint.setScaleForResolution(true);
            this.duplicatesHint.setText("!!Zeigt nur die Zeilen an, deren Werte in der Spalte, nach der sortiert wird, öfter auftreten.");
            this.duplicatesCheckbox.setTooltipControl(this.duplicatesHint);
            this.duplicatesCheckbox.setText("!!Nur Doppelte in Sortierspalte");
            // Toggling the duplicates filter reloads the table at once, because the user manager
            // reads the checkbox during the reload.
            this.duplicatesCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onRefreshUsers(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata37 = new GridBagConstraintsData(0, 2, 2, 1, 0.0, 0.0, "c", "n", 5, 0, 5, 0);
            this.duplicatesCheckbox.setConstraints(gridbagconstraintsdata37);
            this.allButtonPanel.addChild2(this.duplicatesCheckbox);
            GridBagConstraintsData gridbagconstraintsdata38 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c", "h", 0, 3, 0, 0);
            this.allButtonPanel.setConstraints(gridbagconstraintsdata38);
            this.rightButtonPanels.addChild2(this.allButtonPanel);
            this.searchPanel = new GuiPanel();
            this.searchPanel.setName("searchUserPanel");
            this.searchPanel.setReferenceDpi(96);
            this.searchPanel.applyTranslator(__dwTrans);
            this.searchPanel.setScaleForResolution(true);
            this.searchPanel.setTitle("!!Suche");
            LayoutGridBag gridbaglayout35 = new LayoutGridBag();
            this.searchPanel.setLayout(gridbaglayout35);
            // Enter here and the search button both start onSearch.
            this.searchField = new GuiTextField();
            this.searchField.setName("user_search_textfield");
            this.searchField.setReferenceDpi(96);
            this.searchField.applyTranslator(__dwTrans);
            this.searchField.setScaleForResolution(true);
            this.searchField.setMinimumWidth(150);
            this.searchField.setMinimumHeight(20);
            GridBagConstraintsData gridbagconstraintsdata40 = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0, "c", "n", 5, 5, 0, 0);
            this.searchField.setConstraints(gridbagconstraintsdata40);
            this.searchPanel.addChild2(this.searchField);
            this.searchButton = new GuiButton();
            this.searchButton.setName("searchButton");
            this.searchButton.setReferenceDpi(96);
            this.searchButton.applyTranslator(__dwTrans);
            this.searchButton.setScaleForResolution(true);
            this.searchButton.setMaximumWidth(21);
            this.searchButton.setMaximumHeight(21);
            this.searchHint = new GuiLabel();
            this.searchHint.setName("FXI624848");
            this.searchHint.setReferenceDpi(96);
            this.searchHint.applyTranslator(__dwTrans);
            this.searchHint.setScaleForResolution(true);
            this.searchHint.setText("!!Startet die Suche");
            this.searchButton.setTooltipControl(this.searchHint);
            this.searchButton.setMnemonicEnabled(true);
            this.searchButton.setIcon3(ImageResource2.loadClassResource(DefaultImages.class, "search.png"));
            this.searchButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onSearch(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata42 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "n", 5, 5, 0, 5);
            this.searchButton.setConstraints(gridbagconstraintsdata42);
            this.searchPanel.addChild2(this.searchButton);
            // Shows the match count, or stays empty when nothing is selected.
            this.searchCountLabel = new GuiLabel();
            this.searchCountLabel.setName("user_search_num_label");
            this.searchCountLabel.setReferenceDpi(96);
            this.searchCountLabel.applyTranslator(__dwTrans);
            this.searchCountLabel.setScaleForResolution(true);
            this.searchCountLabel.setMinimumWidth(20);
            this.searchCountLabel.setMinimumHeight(20);
            GridBagConstraintsData gridbagconstraintsdata44 = new GridBagConstraintsData(1, 1, 2, 1, 0.0, 0.0, "e", "n", 5, 0, 5, 5);
            this.searchCountLabel.setConstraints(gridbagconstraintsdata44);
            this.searchPanel.addChild2(this.searchCountLabel);
            this.caseCheckbox = new CheckBox();
            this.caseCheckbox.setName("caseCheckbox");
            this.caseCheckbox.setReferenceDpi(96);
            this.caseCheckbox.applyTranslator(__dwTrans);
            this.caseCheckbox.setScaleForResolution(true);
            this.caseCheckbox.setMinimumWidth(10);
            this.caseCheckbox.setMinimumHeight(10);
            this.caseHint = new GuiLabel();
            this.caseHint.setName("EEV624849");
            this.caseHint.setReferenceDpi(96);
            this.caseHint.applyTranslator(__dwTrans);
            this.caseHint.setScaleForResolution(true);
            this.caseHint.setText("!!Klein-/Großschreibung ignorieren");
            this.caseCheckbox.setTooltipControl(this.caseHint);
            this.caseCheckbox.setText("!!Case insensitiv");
            // Selected by default, so searches ignore case unless the user clears it.
            this.caseCheckbox.setSelected(true);
            GridBagConstraintsData gridbagconstraintsdata46 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "w", "n", 5, 5, 5, 0);
            this.caseCheckbox.setConstraints(gridbagconstraintsdata46);
            this.searchPanel.addChild2(this.caseCheckbox);
            GridBagConstraintsData gridbagconstraintsdata47 = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "c", "h", 10, 3, 10, 0);
            this.searchPanel.setConstraints(gridbagconstraintsdata47);
            this.rightButtonPanels.addChild2(this.searchPanel);
            this.selectedButtonPanel = new GuiPanel();
            this.selectedButtonPanel.setName("selectedButtonPanel");
            this.selectedButtonPanel.setReferenceDpi(96);
            this.selectedButtonPanel.applyTranslator(__dwTrans);
            this.selectedButtonPanel.setScaleForResolution(true);
            this.selectedButtonPanel.setMinimumWidth(200);
            this.selectedButtonPanel.setMinimumHeight(100);
            this.selectedButtonPanel.setTitle("!!Selektierte Benutzer");
            LayoutGridBag gridbaglayout40 = new LayoutGridBag();
            this.selectedButtonPanel.setLayout(gridbaglayout40);
            // The three buttons of the selected-users panel need at least one selected row. The
            // selection listener and updateControls set them.
            this.unlockUserButton = new GuiButton();
            this.unlockUserButton.setName("user_unlock_button");
            this.unlockUserButton.setReferenceDpi(96);
            this.unlockUserButton.applyTranslator(__dwTrans);
            this.unlockUserButton.setScaleForResolution(true);
            this.unlockUserButton.setMinimumWidth(150);
            this.unlockUserButton.setMinimumHeight(20);
            this.unlockUserHint = new GuiLabel();
            this.unlockUserHint.setName("OIT624849");
            this.unlockUserHint.setReferenceDpi(96);
            this.unlockUserHint.applyTranslator(__dwTrans);
            this.unlockUserHint.setScaleForResolution(true);
            this.unlockUserHint.setText("!!.occupied-Datei und zugehöriges Session-Verzeichnis löschen");
            this.unlockUserButton.setTooltipControl(this.unlockUserHint);
            this.unlockUserButton.setMnemonicEnabled(true);
            this.unlockUserButton.setText("!!Entsperren");
            this.unlockUserButton.setIcon3(ImageResource2.loadClassResource(DefaultImages.class, "unlock.png"));
            this.unlockUserButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onUnlockUsers(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata49 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 5, 0, 0, 0);
            this.unlockUserButton.setConstraints(gridbagconstraintsdata49);
            this.selectedButtonPanel.addChild2(this.unlockUserButton);
            // Deletes the selected users' folders through the user manager.
            this.deleteUserButton = new GuiButton();
            this.deleteUserButton.setName("user_delete_button");
            this.deleteUserButton.setReferenceDpi(96);
            this.deleteUserButton.applyTranslator(__dwTrans);
            this.deleteUserButton.setScaleForResolution(true);
            this.deleteUserButton.setMinimumWidth(150);
            this.deleteUserButton.setMinimumHeight(20);
            this.deleteUserButton.setMaximumHeight(29);
            this.deleteUserHint = new GuiLabel();
            this.deleteUserHint.setName("NRY624849");
            this.deleteUserHint.setReferenceDpi(96);
            this.deleteUserHint.applyTranslator(__dwTrans);
            this.deleteUserHint.setScaleForResolution(true);
            this.deleteUserHint.setText("!!Benutzerverzeichnis (und evtl. vorhandenes Session-Verzeichnis) löschen");
            this.deleteUserButton.setTooltipControl(this.deleteUserHint);
            this.deleteUserButton.setMnemonicEnabled(true);
            this.deleteUserButton.setText("!!Löschen");
            this.deleteUserButton.setIcon3(ImageResource2.loadClassResource(DefaultImages.class, "cancel.png"));
            this.deleteUserButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onDeleteUsers(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata51 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c", "n", 15, 0, 5, 0);
            this.deleteUserButton.setConstraints(gridbagconstraintsdata51);
            this.selectedButtonPanel.addChild2(this.deleteUserButton);
            // Removes the stored hash values of the selected users through the user manager.
            this.hashesButton = new GuiButton();
            this.hashesButton.setName("user_hashes_button");
            this.hashesButton.setReferenceDpi(96);
            this.hashesButton.applyTranslator(__dwTrans);
            this.hashesButton.setScaleForResolution(true);
            this.hashesButton.setMinimumWidth(150);
            this.hashesButton.setMinimumHeight(20);
            this.hashesHint = new GuiLabel();
            this.hashesHint.setName("LOK624849");
            this.hashesHint.setReferenceDpi(96);
            this.hashesHint.applyTranslator(__dwTrans);
            this.hashesHint.setScaleForResolution(true);
            this.hashesHint.setText("!!Löscht alle Hashwerte aus der ppsync_serverconfig.xml, damit beim nächsten Sync alle Daten neu verglichen werden.");
            this.hashesButton.setTooltipControl(this.hashesHint);
            this.hashesButton.setMnemonicEnabled(true);
            this.hashesButton.setText("!!Hashes löschen");
            this.hashesButton.setIcon3(ImageResource2.loadClassResource(ClientPlaceholder.class, "deleteHash.png"));
            this.hashesButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onDeleteHashes(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata53 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "n", 5, 0, 0, 0);
            this.hashesButton.setConstraints(gridbagconstraintsdata53);
            this.selectedButtonPanel.addChild2(this.hashesButton);
            GridBagConstraintsData gridbagconstraintsdata54 = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "c", "h", 10, 3, 10, 0);
            this.selectedButtonPanel.setConstraints(gridbagconstraintsdata54);
            this.rightButtonPanels.addChild2(this.selectedButtonPanel);
            // Groups the fields used to detect GUIDs shared by more than one user, together with
            // the resulting count.
            this.duplicateGuidPanel = new GuiPanel();
            this.duplicateGuidPanel.setName("duplicateGUIDpanel");
            this.duplicateGuidPanel.setReferenceDpi(96);
            this.duplicateGuidPanel.applyTranslator(__dwTrans);
            this.duplicateGuidPanel.setScaleForResolution(true);
            this.duplicateGuidPanel.setMinimumWidth(10);
            this.duplicateGuidPanel.setMinimumHeight(10);
            this.duplicateGuidPanel.setTitle("!!Doppelte GUIDs");
            LayoutGridBag gridbaglayout45 = new LayoutGridBag();
            this.duplicateGuidPanel.setLayout(gridbaglayout45);
            this.problemsLabel = new GuiLabel();
            this.problemsLabel.setName("number_problems_label");
            this.problemsLabel.setReferenceDpi(96);
            this.problemsLabel.applyTranslator(__dwTrans);
            this.problemsLabel.setScaleForResolution(true);
            this.problemsLabel.setMinimumWidth(10);
            this.problemsLabel.setMinimumHeight(10);
            this.problemsHint = new GuiLabel();
            this.problemsHint.setName("SQM624850");
            this.problemsHint.setReferenceDpi(96);
            this.problemsHint.applyTranslator(__dwTrans);
            this.problemsHint.setScaleForResolution(true);
            this.problemsHint.setText("!!Zeigt die Anzahl der GUIDs an, die nicht alleinig von einem Nutzer mit den gewählten Nutzerdaten verwendet wird. Deren GUIDs werden in der Liste rot dargestellt.");
            this.problemsLabel.setTooltipControl(this.problemsHint);
            this.problemsLabel.setText("!!Doppelt verwendete GUIDs:");
            GridBagConstraintsData gridbagconstraintsdata56 = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            this.problemsLabel.setConstraints(gridbagconstraintsdata56);
            this.duplicateGuidPanel.addChild2(this.problemsLabel);
            // Shows the duplicate count in red bold. It is hidden at 0 and shows "?" after a field
            // change until the next count.
            this.problemsCountLabel = new GuiLabel();
            this.problemsCountLabel.setName("number_problems_label_count");
            this.problemsCountLabel.setReferenceDpi(96);
            this.problemsCountLabel.applyTranslator(__dwTrans);
            this.problemsCountLabel.setScaleForResolution(true);
            this.problemsCountLabel.setMinimumWidth(10);
            this.problemsCountLabel.setMinimumHeight(10);
            this.problemsCountLabel.setForegroundColor(new NamedColor("clRed"));
            this.problemsCountLabel.setFontStyleByIndex(1);
            GridBagConstraintsData gridbagconstraintsdata57 = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 5, 0, 0);
            this.problemsCountLabel.setConstraints(gridbagconstraintsdata57);
            this.duplicateGuidPanel.addChild2(this.problemsCountLabel);
            this.tmsNameCheckbox = new CheckBox();
            this.tmsNameCheckbox.setName("tmsName_checkbox");
            this.tmsNameCheckbox.setReferenceDpi(96);
            this.tmsNameCheckbox.applyTranslator(__dwTrans);
            this.tmsNameCheckbox.setScaleForResolution(true);
            this.tmsNameCheckbox.setMinimumWidth(10);
            this.tmsNameCheckbox.setMinimumHeight(10);
            this.tmsNameCheckbox.setText("TMSName");
            // TMSName is the only field ticked by default. Each of the four checkboxes marks the
            // count stale when toggled.
            this.tmsNameCheckbox.setSelected(true);
            this.tmsNameCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onDuplicateCheckChanged(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata58 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "w", "n", 5, 0, 0, 5);
            this.tmsNameCheckbox.setConstraints(gridbagconstraintsdata58);
            this.duplicateGuidPanel.addChild2(this.tmsNameCheckbox);
            this.computerNameCheckbox = new CheckBox();
            this.computerNameCheckbox.setName("computerName_checkbox");
            this.computerNameCheckbox.setReferenceDpi(96);
            this.computerNameCheckbox.applyTranslator(__dwTrans);
            this.computerNameCheckbox.setScaleForResolution(true);
            this.computerNameCheckbox.setMinimumWidth(10);
            this.computerNameCheckbox.setMinimumHeight(10);
            this.computerNameCheckbox.setText("ComputerName");
            this.computerNameCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onDuplicateCheckChanged(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata60 = new GridBagConstraintsData(1, 1, 2, 1, 0.0, 0.0, "w", "n", 5, 0, 0, 0);
            this.computerNameCheckbox.setConstraints(gridbagconstraintsdata60);
            this.duplicateGuidPanel.addChild2(this.computerNameCheckbox);
            this.hardwareIdCheckbox = new CheckBox();
            this.hardwareIdCheckbox.setName("hardwareID_checkbox");
            this.hardwareIdCheckbox.setReferenceDpi(96);
            this.hardwareIdCheckbox.applyTranslator(__dwTrans);
            this.hardwareIdCheckbox.setScaleForResolution(true);
            this.hardwareIdCheckbox.setMinimumWidth(10);
            this.hardwareIdCheckbox.setMinimumHeight(10);
            this.hardwareIdCheckbox.setText("HardwareId");
            this.hardwareIdCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onDuplicateCheckChanged(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata62 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 5);
            this.hardwareIdCheckbox.setConstraints(gridbagconstraintsdata62);
            this.duplicateGuidPanel.addChild2(this.hardwareIdCheckbox);
            this.windowsNameCheckbox = new CheckBox();
            this.windowsNameCheckbox.setName("windowsName_checkbox");
            this.windowsNameCheckbox.setReferenceDpi(96);
            this.windowsNameCheckbox.applyTranslator(__dwTrans);
            this.windowsNameCheckbox.setScaleForResolution(true);
            this.windowsNameCheckbox.setMinimumWidth(10);
            this.windowsNameCheckbox.setMinimumHeight(10);
            this.windowsNameCheckbox.setText("WindowsName");
            this.windowsNameCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onDuplicateCheckChanged(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata64 = new GridBagConstraintsData(1, 2, 2, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            this.windowsNameCheckbox.setConstraints(gridbagconstraintsdata64);
            this.duplicateGuidPanel.addChild2(this.windowsNameCheckbox);
            GridBagConstraintsData gridbagconstraintsdata65 = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0, "c", "h", 10, 3, 0, 0);
            this.duplicateGuidPanel.setConstraints(gridbagconstraintsdata65);
            this.rightButtonPanels.addChild2(this.duplicateGuidPanel);
            // Its vertical weight absorbs the spare height, so the panels above stay packed at the
            // top of the column.
            this.fillerLabel = new GuiLabel();
            this.fillerLabel.setName("label_filler2");
            this.fillerLabel.setReferenceDpi(96);
            this.fillerLabel.applyTranslator(__dwTrans);
            this.fillerLabel.setScaleForResolution(true);
            this.fillerLabel.setMinimumWidth(20);
            this.fillerLabel.setMinimumHeight(20);
            GridBagConstraintsData gridbagconstraintsdata66 = new GridBagConstraintsData(0, 13, 1, 1, 0.0, 100.0, "c", "n", 0, 0, 0, 0);
            this.fillerLabel.setConstraints(gridbagconstraintsdata66);
            this.rightButtonPanels.addChild2(this.fillerLabel);
            BorderConstraints borderConstraints5 = new BorderConstraints();
            borderConstraints5.setPosition("east");
            this.rightButtonPanels.setConstraints(borderConstraints5);
            this.userPanel.addChild2(this.rightButtonPanels);
            // Stacks the user list above the details panel, with the divider starting at 450.
            this.centerSplitPane = new GuiSplitPane();
            this.centerSplitPane.setName("centerSplitpane");
            this.centerSplitPane.setReferenceDpi(96);
            this.centerSplitPane.applyTranslator(__dwTrans);
            this.centerSplitPane.setScaleForResolution(true);
            this.centerSplitPane.setMinimumWidth(20);
            this.centerSplitPane.setMinimumHeight(20);
            this.centerSplitPane.setHorizontal(false);
            this.centerSplitPane.setDividerPosition(450);
            this.centerSplitPane.setResizeWeight2(1.0);
            this.userListPanel = new GuiPanel();
            this.userListPanel.setName("centerSplitpane_firstChild_1");
            this.userListPanel.setReferenceDpi(96);
            this.userListPanel.applyTranslator(__dwTrans);
            this.userListPanel.setScaleForResolution(true);
            this.userListPanel.setMinimumWidth(0);
            this.userListPanel.setMinimumHeight(0);
            this.userListPanel.setTitle("!!Benutzerliste");
            LayoutBorder layoutborder7 = new LayoutBorder();
            this.userListPanel.setLayout(layoutborder7);
            this.userScrollPane = new ScrollPane();
            this.userScrollPane.setName("userScrollpane");
            this.userScrollPane.setReferenceDpi(96);
            this.userScrollPane.applyTranslator(__dwTrans);
            this.userScrollPane.setScaleForResolution(true);
            this.userScrollPane.setMinimumWidth(20);
            this.userScrollPane.setMinimumHeight(20);
            this.userTable = new Table();
            this.userTable.setName("userTable");
            this.userTable.setReferenceDpi(96);
            this.userTable.applyTranslator(__dwTrans);
            this.userTable.setScaleForResolution(true);
            this.userTable.setMinimumWidth(20);
            this.userTable.setMinimumHeight(20);
            // The copy menu on this table copies the selected rows through onCopyUserText.
            this.userTable.setContextMenu(AdminRetroMainWindow.this.userContextMenu);
            // Several rows can be selected. Delete, unlock and hash actions work on all of them,
            // while detail buttons need exactly one.
            this.userTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);
            BorderConstraints borderConstraints14 = new BorderConstraints();
            this.userTable.setConstraints(borderConstraints14);
            this.userScrollPane.addChild2(this.userTable);
            BorderConstraints borderConstraints7 = new BorderConstraints();
            this.userScrollPane.setConstraints(borderConstraints7);
            this.userListPanel.addChild2(this.userScrollPane);
            this.centerSplitPane.addChild2(this.userListPanel);
            this.userDetailsPanel = new GuiPanel();
            this.userDetailsPanel.setName("centerSplitpane_secondChild_1");
            this.userDetailsPanel.setReferenceDpi(96);
            this.userDetailsPanel.applyTranslator(__dwTrans);
            this.userDetailsPanel.setScaleForResolution(true);
            this.userDetailsPanel.setMinimumWidth(0);
            this.userDetailsPanel.setMinimumHeight(0);
            this.userDetailsPanel.setTitle("!!Details selektierter Benutzer");
            LayoutBorder layoutborder8 = new LayoutBorder();
            this.userDetailsPanel.setLayout(layoutborder8);
            this.detailsTreeScrollPane = new ScrollPane();
            this.detailsTreeScrollPane.setName("detailsTreeScrollpane");
            this.detailsTreeScrollPane.setReferenceDpi(96);
            this.detailsTreeScrollPane.applyTranslator(__dwTrans);
            this.detailsTreeScrollPane.setScaleForResolution(true);
            this.detailsTreeScrollPane.setMinimumWidth(200);
            this.detailsTreeScrollPane.setMinimumHeight(50);
            this.detailsTree = new GuiTree();
            this.detailsTree.setName("detailsTree");
            this.detailsTree.setReferenceDpi(96);
            this.detailsTree.applyTranslator(__dwTrans);
            this.detailsTree.setScaleForResolution(true);
            this.detailsTree.setMinimumWidth(50);
            this.detailsTree.setMinimumHeight(50);
            // A node selection refills the details table through onDetailsTreeSelect.
            this.detailsTree.addEventListener(new BaseEventListener("treeSelectionEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onDetailsTreeSelect(event);
                }
            });
            BorderConstraints borderConstraints15 = new BorderConstraints();
            this.detailsTree.setConstraints(borderConstraints15);
            this.detailsTreeScrollPane.addChild2(this.detailsTree);
            BorderConstraints borderConstraints9 = new BorderConstraints();
            borderConstraints9.setPosition("west");
            this.detailsTreeScrollPane.setConstraints(borderConstraints9);
            this.userDetailsPanel.addChild2(this.detailsTreeScrollPane);
            this.detailsScrollPane = new ScrollPane();
            this.detailsScrollPane.setName("detailsScrollpane");
            this.detailsScrollPane.setReferenceDpi(96);
            this.detailsScrollPane.applyTranslator(__dwTrans);
            this.detailsScrollPane.setScaleForResolution(true);
            this.detailsScrollPane.setMinimumWidth(20);
            this.detailsScrollPane.setMinimumHeight(20);
            // Its own copy menu copies the selected detail rows.
            this.detailsTable = new Table();
            this.detailsTable.setName("detailsTable");
            this.detailsTable.setReferenceDpi(96);
            this.detailsTable.applyTranslator(__dwTrans);
            this.detailsTable.setScaleForResolution(true);
            this.detailsTable.setMinimumWidth(20);
            this.detailsTable.setMinimumHeight(20);
            this.detailsTable.setContextMenu(AdminRetroMainWindow.this.detailsContextMenu);
            BorderConstraints borderConstraints16 = new BorderConstraints();
            this.detailsTable.setConstraints(borderConstraints16);
            this.detailsScrollPane.addChild2(this.detailsTable);
            BorderConstraints borderConstraints11 = new BorderConstraints();
            this.detailsScrollPane.setConstraints(borderConstraints11);
            this.userDetailsPanel.addChild2(this.detailsScrollPane);
            this.detailsRightPanel = new GuiPanel();
            this.detailsRightPanel.setName("datailsRightPanel");
            this.detailsRightPanel.setReferenceDpi(96);
            this.detailsRightPanel.applyTranslator(__dwTrans);
            this.detailsRightPanel.setScaleForResolution(true);
            this.detailsRightPanel.setMinimumWidth(180);
            this.detailsRightPanel.setMinimumHeight(100);
            LayoutGridBag gridbaglayout54 = new LayoutGridBag();
            this.detailsRightPanel.setLayout(gridbaglayout54);
            // Enabled only for a single selected user with a project directory.
            this.openSessionButton = new GuiButton();
            this.openSessionButton.setName("user_open_session_button");
            this.openSessionButton.setReferenceDpi(96);
            this.openSessionButton.applyTranslator(__dwTrans);
            this.openSessionButton.setScaleForResolution(true);
            this.openSessionButton.setMinimumWidth(150);
            this.openSessionHint = new GuiLabel();
            this.openSessionHint.setName("STA624855");
            this.openSessionHint.setReferenceDpi(96);
            this.openSessionHint.applyTranslator(__dwTrans);
            this.openSessionHint.setScaleForResolution(true);
            this.openSessionHint.setText("!!Öffnet das Session-Verzeichnis in einem Explorer-Fenster");
            this.openSessionButton.setTooltipControl(this.openSessionHint);
            this.openSessionButton.setMnemonicEnabled(true);
            this.openSessionButton.setText("!!Session-Verzeichnis");
            this.openSessionButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onOpenSessionDir(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata68 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 16, 0, 0);
            this.openSessionButton.setConstraints(gridbagconstraintsdata68);
            this.detailsRightPanel.addChild2(this.openSessionButton);
            // Enabled only when that user's saved session-log folder exists. The save-logs button
            // below follows the same rule.
            this.userLogsButton = new GuiButton();
            this.userLogsButton.setName("user_open_logs_button");
            this.userLogsButton.setReferenceDpi(96);
            this.userLogsButton.applyTranslator(__dwTrans);
            this.userLogsButton.setScaleForResolution(true);
            this.userLogsButton.setMinimumWidth(150);
            this.userLogsHint = new GuiLabel();
            this.userLogsHint.setName("MLS624855");
            this.userLogsHint.setReferenceDpi(96);
            this.userLogsHint.applyTranslator(__dwTrans);
            this.userLogsHint.setScaleForResolution(true);
            this.userLogsHint.setText("!!Zeigt die aktuellste Benutzer-Log-Datei an und öffnet das Log-Verzeichnis.");
            this.userLogsButton.setTooltipControl(this.userLogsHint);
            this.userLogsButton.setMnemonicEnabled(true);
            this.userLogsButton.setText("!!Logdateien anzeigen");
            this.userLogsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onShowUserLogs(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata70 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "n", 5, 16, 0, 0);
            this.userLogsButton.setConstraints(gridbagconstraintsdata70);
            this.detailsRightPanel.addChild2(this.userLogsButton);
            this.saveUserLogsButton = new GuiButton();
            this.saveUserLogsButton.setName("user_save_logs_button");
            this.saveUserLogsButton.setReferenceDpi(96);
            this.saveUserLogsButton.applyTranslator(__dwTrans);
            this.saveUserLogsButton.setScaleForResolution(true);
            this.saveUserLogsButton.setMinimumWidth(150);
            this.saveUserLogsHint = new GuiLabel();
            this.saveUserLogsHint.setName("AFP624855");
            this.saveUserLogsHint.setReferenceDpi(96);
            this.saveUserLogsHint.applyTranslator(__dwTrans);
            this.saveUserLogsHint.setScaleForResolution(true);
            this.saveUserLogsHint.setText("!!Speichert die Logdateien als Zip-Archiv.");
            this.saveUserLogsButton.setTooltipControl(this.saveUserLogsHint);
            this.saveUserLogsButton.setMnemonicEnabled(true);
            this.saveUserLogsButton.setText("!!Logdateien speichern");
            this.saveUserLogsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onSaveUserLogs(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata72 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c", "n", 5, 16, 0, 0);
            this.saveUserLogsButton.setConstraints(gridbagconstraintsdata72);
            this.detailsRightPanel.addChild2(this.saveUserLogsButton);
            // Enabled for any single selected user.
            this.openUserDirButton = new GuiButton();
            this.openUserDirButton.setName("user_open_dir_button");
            this.openUserDirButton.setReferenceDpi(96);
            this.openUserDirButton.applyTranslator(__dwTrans);
            this.openUserDirButton.setScaleForResolution(true);
            this.openUserDirButton.setMinimumWidth(150);
            this.openUserDirHint = new GuiLabel();
            this.openUserDirHint.setName("RMA624855");
            this.openUserDirHint.setReferenceDpi(96);
            this.openUserDirHint.applyTranslator(__dwTrans);
            this.openUserDirHint.setScaleForResolution(true);
            this.openUserDirHint.setText("!!Öffnet das Benutzer-Verzeichnis in einem Explorer-Fenster");
            this.openUserDirButton.setTooltipControl(this.openUserDirHint);
            this.openUserDirButton.setMnemonicEnabled(true);
            this.openUserDirButton.setText("!!Benutzer-Verzeichnis");
            this.openUserDirButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onOpenUserDir(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata74 = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "c", "n", 15, 16, 0, 0);
            this.openUserDirButton.setConstraints(gridbagconstraintsdata74);
            this.detailsRightPanel.addChild2(this.openUserDirButton);
            this.userDetailsReportButton = new GuiButton();
            this.userDetailsReportButton.setName("showUserDetailsButton");
            this.userDetailsReportButton.setReferenceDpi(96);
            this.userDetailsReportButton.applyTranslator(__dwTrans);
            this.userDetailsReportButton.setScaleForResolution(true);
            this.userDetailsReportButton.setMinimumWidth(150);
            this.userDetailsReportButton.setMinimumHeight(20);
            // Starts disabled, and updateControls only ever switches it off. Enabling it is left
            // to the user manager through getReportButton.
            this.userDetailsReportButton.setEnabled(false);
            this.userDetailsReportHint = new GuiLabel();
            this.userDetailsReportHint.setName("GNG624855");
            this.userDetailsReportHint.setReferenceDpi(96);
            this.userDetailsReportHint.applyTranslator(__dwTrans);
            this.userDetailsReportHint.setScaleForResolution(true);
            this.userDetailsReportHint.setText("!!Zeigt eine Datei mit allen verfügbaren Informationen über den Benutzer an.");
            this.userDetailsReportButton.setTooltipControl(this.userDetailsReportHint);
            this.userDetailsReportButton.setMnemonicEnabled(true);
            this.userDetailsReportButton.setText("!!Detail-Report anzeigen");
            this.userDetailsReportButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onShowDetailReport(event);
                }
            });
            GridBagConstraintsData gridbagconstraintsdata76 = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "c", "n", 5, 16, 0, 0);
            this.userDetailsReportButton.setConstraints(gridbagconstraintsdata76);
            this.detailsRightPanel.addChild2(this.userDetailsReportButton);
            this.logsAvailableImage = new GuiImage();
            this.logsAvailableImage.setName("logsAvailableImage");
            this.logsAvailableImage.setReferenceDpi(96);
            this.logsAvailableImage.applyTranslator(__dwTrans);
            this.logsAvailableImage.setScaleForResolution(true);
            this.logsAvailableImage.setMinimumWidth(10);
            this.logsAvailableImage.setMinimumHeight(10);
            this.logsAvailableImage.setMaximumWidth(16);
            this.logsAvailableImage.setMaximumHeight(16);
            // Hidden until updateUserButtons finds a client-log archive in the selected user's
            // folder. Clicking it opens that folder like the user-directory button.
            this.logsAvailableImage.setVisible(false);
            this.logsAvailableHint = new GuiLabel();
            this.logsAvailableHint.setName("HGG624856");
            this.logsAvailableHint.setReferenceDpi(96);
            this.logsAvailableHint.applyTranslator(__dwTrans);
            this.logsAvailableHint.setScaleForResolution(true);
            this.logsAvailableHint.setText("!!Client-Logdateien vorhanden");
            this.logsAvailableImage.setTooltipControl(this.logsAvailableHint);
            this.logsAvailableImage.addEventListener(new BaseEventListener("mouseClickedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onOpenUserDir(event);
                }
            });
            this.logsAvailableImage.setMode(GuiImage.Mode.UNSCALED_CENTERED);
            this.logsAvailableImage.setImage(ImageResource2.loadClassResource(DefaultImages.class, "related_info.png"));
            GridBagConstraintsData gridbagconstraintsdata78 = new GridBagConstraintsData(1, 3, 1, 1, 0.0, 0.0, "c", "n", 15, 0, 0, 0);
            this.logsAvailableImage.setConstraints(gridbagconstraintsdata78);
            this.detailsRightPanel.addChild2(this.logsAvailableImage);
            // Takes column 1 at row 0 with a minimum width of 22, so the column holding the icon
            // keeps its width while the icon is hidden.
            this.spacerLabel = new GuiLabel();
            this.spacerLabel.setName("spacerLlabel");
            this.spacerLabel.setReferenceDpi(96);
            this.spacerLabel.applyTranslator(__dwTrans);
            this.spacerLabel.setScaleForResolution(true);
            this.spacerLabel.setMinimumWidth(22);
            this.spacerLabel.setMinimumHeight(10);
            GridBagConstraintsData gridbagconstraintsdata80 = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            this.spacerLabel.setConstraints(gridbagconstraintsdata80);
            this.detailsRightPanel.addChild2(this.spacerLabel);
            BorderConstraints borderConstraints17 = new BorderConstraints();
            borderConstraints17.setPosition("east");
            this.detailsRightPanel.setConstraints(borderConstraints17);
            this.userDetailsPanel.addChild2(this.detailsRightPanel);
            this.centerSplitPane.addChild2(this.userDetailsPanel);
            BorderConstraints borderConstraints12 = new BorderConstraints();
            this.centerSplitPane.setConstraints(borderConstraints12);
            this.userPanel.addChild2(this.centerSplitPane);
            GridBagConstraintsData gridbagconstraintsdata81 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 5, 5, 5, 5);
            this.userPanel.setConstraints(gridbagconstraintsdata81);
            this.userTabContent.addChild2(this.userPanel);
            this.userTab.addChild2(this.userTabContent);
            this.tabbedPane.addChild2(this.userTab);
            // The tabbed pane fills the main panel in both directions and takes all extra space.
            GridBagConstraintsData gridbagconstraintsdata82 = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 100.0, "c", "b", 0, 5, 0, 5);
            this.tabbedPane.setConstraints(gridbagconstraintsdata82);
            this.mainPanel.addChild2(this.tabbedPane);
            BorderConstraints borderConstraints13 = new BorderConstraints();
            this.mainPanel.setConstraints(borderConstraints13);
            addChild2(this.mainPanel);
        }
    }
}
