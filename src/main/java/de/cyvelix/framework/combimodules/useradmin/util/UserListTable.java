package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.config.UserAdminListPanel;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.db.cache.UserListCache;
import de.cyvelix.framework.combimodules.useradmin.util.hint.ConflictHint;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.table.RowRenderer;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.KeyCodeConverter;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Serves as its own TableHost and LoadListener; the filter controls live in the inner
 * UserListView, while the rows are shown by this Table itself.
 */
public class UserListTable extends Table implements TableHost, LoadListener {

    /**
     * Event types for which reload() shows or hides the conflict hint; null is in the set, so
     * plain reload(null) calls toggle the hint too.
     */
    private static final Set<String> userEventIds = new HashSet<>(Arrays.asList("UserListTableDbObject.addUser", "UserListTableDbObject.deleteUser", "UserListTableDbObject.editUser",
                                                                                "UserListTableDbObject.webapiEditUser", null));
    /**
     * zeitpunkt der zuletzt aufgetretenen update-anforderung
     */
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * wenn <code>true</code> so werden nur die Spalten Benutzername, Vorname, Nachname angezeigt; ansonsten alle
     */
    private boolean simpleMode;
    /**
     * Organisation selection panel; null until createTable first runs, and replaced with a new
     * instance on each createTable call.
     */
    private OrganisationSelectionPanel userTable;
    /**
     * Handle of the running background load; collectUsers, refresh and loadRows stop early when it
     * reports cancellation, and onAbort cancels it and clears it.
     */
    private ExecutionResult loadingTask;
    /**
     * Set by attach(); reload, loadRows and setControlsEnabled use its content panel.
     */
    private UserAdminListPanel mainWindow;
    /**
     * Obtained in the constructor; if that lookup throws, it stays null.
     */
    private ConnectionPool dbPool;
    /**
     * Maps each built row to its user id for every user allowed by right scope, which can be more
     * rows than are shown after the organisation and full-text filters.
     */
    private final ReversibleMap<TableRow, String> rowsByKey = new ReversibleMap<>();
    /**
     * User id to the raw organisation membership string from OrgEditRecord.getOrganisations(),
     * which splitTokens breaks into ids.
     */
    private final Map<String, String> valuesByUser = new HashMap<>();
    private Session2 session;
    /**
     * Column the user last clicked; loadRows and updateRow sort by it again with forced=true,
     * which keeps the current direction.
     */
    private int sortColumn = 0;
    /**
     * Column whose sort icon is currently shown, or -1 for none; updateSortIndicators reads the
     * old value to clear that icon.
     */
    private int sortedColumn = -1;
    /**
     * Flipped by a non-forced sort on the same column and reset to true when the column changes.
     */
    private boolean sortAscending = true;
    // die beim letzten Laden ausgewählten Organisationen; ein reload wird nur ausgeführt, wenn sich daran oder am Suchtext etwas geändert hat
    private Set<String> loadedUserIds = null;
    /**
     * Search text at the last load; null before the first load, so isFilterChanged reports a
     * change until a load has finished.
     */
    private String loadedFilterText = null;
    private String currentUserId;
    private RightScope rightScope;
    /**
     * Set by an unforced setData; makes the next reload run even without a filter change and lets
     * reload show the conflict hint.
     */
    private boolean reloadRequested = false;
    /**
     * True until the first load starts; a forced setData sets it again, so the next reload runs.
     */
    private boolean firstLoad = true;

    /**
     * Passed to each new OrganisationSelectionPanel and removed from the old one in createTable,
     * so checking organisations reloads only from the current panel.
     */
    private final BaseEventListener organisationCheckedEvent = new BaseEventListener("EVENT_TYPE_ORGANISATION_CHECKED") {
        @Override
        public void handleEvent(ControlEvent event) {
            reload(null);
        }
    };
    /**
     * Hint panel that reload shows or hides for user-change event types.
     */
    private ConflictHint filterHandler;

    /**
     * initUi must come first because assignComponentNames and the hint panel use view; simpleMode
     * must be set before buildColumns, which reads it to pick three or six columns.
     */
    public UserListTable(boolean simpleMode) {
        initUi(null);

        // GUI-Einstellung
        assignComponentNames();

        // Properties setzen
        this.session = Session2.getCurrent();
        // A failure here is only logged, leaving dbPool, currentUserId or rightScope null;
        // rightScope is the scope of the SHOW_USER right for the current user.
        try {
            this.dbPool = UserAdminDatabase2.getInstance().getConnection(false);
            this.currentUserId = UserAdminDatabase2.getCurrentUserId();
            this.rightScope = UserAdminDatabase2.getRightScopeForUser(dbPool, null, currentUserId, AdminRight.SHOW_USER.getAlias());
        } catch (Exception e) {
            Logger2.getInstance().handleException(e);
        }

        this.simpleMode = simpleMode;

        // Benutzerfilter
        filterHandler = new ConflictHint();
        // Places the conflict hint at grid cell 0,0 of the hint panel, filling horizontally.
        view.hintPanel.addWithGridSpec(filterHandler.getPanel(), 0, 0, 1, 1, 100, 0, "n", "h", 0, 0, 0, 0);

        // Spalten hinzufügen
        buildColumns();

    }

    /**
     * Renames controls after the view named them, so the names set here, not those in
     * UserListView, are the ones in effect after construction.
     */
    private void assignComponentNames() {
        // GUI-Einstellung
        setName("userListTable");

        view.organisationFilterCheckbox.setName("userListOrgansiationFilterCheckbox");
        view.subOrganisationCheckbox.setName("selectSubTreeCheckBox");
        view.selectAllButton.setName("selectAllButton");
        view.selectNoneButton.setName("deselectAllButton");
        view.fullTextSearchField.setName("userListFullTextSearchTextField");
        view.fullTextSearchButton.setName("userListSearchButton");
        view.fullTextResetButton.setName("userListResetButton");
    }

    /**
     * baut die Spalten
     */
    private void buildColumns() {
        // Header order must match the line order in createRowValues and the keys in getColumnKeys,
        // since cells, search and sorting all use the same column index.
        SortedTableModel table = new SortedTableModel();
        table.addText(Translator.translate("!!Benutzername"));
        table.addText(Translator.translate("!!Vorname"));
        table.addText(Translator.translate("!!Nachname"));
        if (!simpleMode) {
            table.addText(Translator.translate("!!E-Mail-Adresse"));
            table.addText(Translator.translate("!!Aktiv"));
            table.addText(Translator.translate("!!Rollen"));
        }

        // Plugins may add columns here; createRowValues fills those extra columns from the keys
        // after index 3 or 6.
        PluginRegistry.onTableCreated(table);

        setHeader(table);
    }

    /**
     * Shows or hides the organisation tree, its buttons and the sub-organisation box together.
     * Turning the filter off checks every added organisation and fires one check event, which
     * reaches organisationCheckedEvent and reloads; turning it on reloads directly.
     */
    private void onOrganisationFilterChanged(ControlEvent event) {
        view.sqlFilterScrollPane.setVisible(view.organisationFilterCheckbox.isSelected());
        view.sqlFilterButtonsPanel.setVisible(view.organisationFilterCheckbox.isSelected());
        view.subOrganisationCheckbox.setVisible(view.organisationFilterCheckbox.isSelected());
        if (!view.organisationFilterCheckbox.isSelected()) {
            try {
                // endUpdate and fireCheckEvent sit in finally, so listeners are notified even if
                // applying the ids throws.
                userTable.beginUpdate();
                userTable.applyCheckedIds(userTable.getAddedOrganisationIds(), true);
            } finally {
                userTable.endUpdate();
                userTable.fireCheckEvent();
            }
        } else {
            reload(null);
        }
    }

    /**
     * Only changes how later checks in the panel cascade to sub-organisations; no reload is
     * started here.
     */
    private void onSubOrganisationChanged(ControlEvent event) {
        userTable.setCascadeSelection(view.subOrganisationCheckbox.isSelected());
    }

    /**
     * Shared by both buttons: the select-all button passes every added organisation id, the
     * deselect button keeps the empty list, and a single check event afterwards triggers the
     * reload.
     */
    private void onSelectAllChanged(ControlEvent event) {
        List<String> nodes = new LinkedList<String>();
        if (event.getControl() == view.selectAllButton) {
            nodes = userTable.getAddedOrganisationIds();
        }
        try {
            userTable.beginUpdate();
            userTable.applyCheckedIds(nodes, true);
        } finally {
            userTable.endUpdate();
            userTable.fireCheckEvent();
        }
    }

    /**
     * The keyCode attribute may be missing; it is converted to an AWT key code and only Enter
     * starts a reload.
     */
    private void onSearchKeyPressed(ControlEvent event) {
        Integer keyID = (Integer)event.getAttribute("keyCode");
        if (keyID != null) {
            if (KeyCodeConverter.toAwtKeyCode(keyID) == KeyEvent.VK_ENTER) {
                reload(null);
            }
        }
    }

    /**
     * The reset button clears the text before reloading; an empty search text makes
     * matchesFullTextFilter accept every row.
     */
    private void onFullTextButtonClicked(ControlEvent event) {
        if (event.getControl() == view.fullTextResetButton) {
            view.fullTextSearchField.setText("");
        }
        reload(null);
    }

    /**
     * Gibt die sprachunabhängigen Schlüssel der Tabellenspalten zurück
     */
    private String[] getColumnKeys() {
        // Returns 3 keys in simple mode and 6 otherwise, in header order; a non-null array from
        // PluginRegistry.filterStrings replaces them, and any keys past index 3 or 6 become extra
        // columns.
        int length = 6; // Bisher vorhanden: UserName, Vorname, Nachname, Email, Aktiv, Rollen
        if (simpleMode) {
            length = 3;
        }
        String[] keys = new String[length];
        keys[0] = "ULT_USER_NAME";
        keys[1] = "ULT_USER_FIRSTNAME";
        keys[2] = "ULT_USER_LASTNAME";
        if (!simpleMode) {
            keys[3] = "ULT_USER_EMAIL";
            keys[4] = "ULT_USER_ACTIVE";
            keys[5] = "ULT_USER_ROLE_KEYS";

        }

        String[] pluginKeys = PluginRegistry.filterStrings(keys);
        if (pluginKeys != null) {
            keys = pluginKeys;
        }
        return keys;
    }

    /**
     * Prüft ob der Filter sich geändert hat
     */
    private boolean isFilterChanged() {
        // Returns false only when a load has recorded its state, the checked ids have the same
        // count, each of them is in loadedUserIds, and the search text equals loadedFilterText.
        // Example: loaded {A, B} with text "x"; checked [B, A] and text "x" gives false, while
        // text "y" or checked [A] gives true. Without a panel it always reports a change.
        if (userTable == null) {
            return true;
        }
        if ((loadedUserIds != null) && (loadedUserIds.size() == userTable.getCheckedOrganisationIds().size())) {
            for (String id : userTable.getCheckedOrganisationIds()) {
                if (!loadedUserIds.contains(id)) {
                    return true;
                }
            }
            if ((loadedFilterText != null) && loadedFilterText.equals(view.fullTextSearchField.getText())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stamps lastUpdateTime, which loadRows logs as the load duration. For event types in
     * userEventIds the hint is shown only when a refresh left reloadRequested set and the hint
     * panel is enabled.
     */
    public void reload(final String eventType) {
        lastUpdateTime = System.currentTimeMillis();
        if (userEventIds.contains(eventType)) {
            if (reloadRequested && (getHintPanel() != null)) {
                filterHandler.show();
            } else {
                filterHandler.hide();
            }
        }
        // Locks the parent's child list, or a new object when there is no parent, then this table;
        // refresh() is synchronized on this too.
        synchronized (getParent() != null ? getParent().getChildren() : new Object()) {
            synchronized (this) {
                if (firstLoad || reloadRequested || isFilterChanged()) {
                    // Swaps the table for a WaitDialog; loadRows adds the table back to the
                    // content panel once the rows are in.
                    removeFromParent();
                    mainWindow.contentPanel.addChild(new WaitDialog(this, true, null, true, null));
                    // The worker clears the rows on the UI thread and runs refresh(true) only when
                    // no organisation panel exists yet. It clears both flags, loads, and then
                    // records the checked ids and search text that isFilterChanged compares
                    // against.
                    loadingTask = session.startNamedNormalThread("UserListTable Thread", context -> {
                        session.invokeThreadSafe(this::removeRows);
                        if (userTable == null) {
                            refresh(true);
                        }
                        reloadRequested = false;
                        firstLoad = false;

                        loadRows();
                        // loadedUserIds is created on first use and then cleared and refilled, so
                        // it always mirrors the checked ids of the most recent load.
                        if (loadedUserIds == null) {
                            loadedUserIds = new TreeSet<>();
                        }
                        loadedUserIds.clear();
                        if (userTable != null) {
                            loadedUserIds.addAll(userTable.getCheckedOrganisationIds());
                        }
                        loadedFilterText = view.fullTextSearchField.getText();
                    });
                }
            }
        }
    }

    /**
     * Filters on the calling worker thread with the full isRowIncluded check, then adds the rows,
     * re-adds the table, sorts and scrolls on the UI thread in one call; a cancelled task stops
     * both loops.
     */
    private void loadRows() {
        final List<TableRow> rows = new ArrayList<>();
        for (TableRow row : rowsByKey.keySet()) {
            if ((loadingTask != null) && loadingTask.isCancelled()) {
                return;
            }
            if (isRowIncluded(row, null, false)) {
                rows.add(row);
            }
        }
        session.invokeThreadSafe(() -> {
            for (TableRow tableRow : rows) {
                if ((loadingTask != null) && loadingTask.isCancelled()) {
                    return;
                }
                addRow(tableRow);
            }
            // Resetting sortedColumn before the forced sort keeps the direction and leaves no old
            // icon for updateSortIndicators to clear.
            sortedColumn = -1;
            mainWindow.contentPanel.addChild(this);
            sortRows(sortColumn, true);
            scrollToCell(0, 0);
            logElapsed(lastUpdateTime, "User list loaded in", LogType.DEBUG);
        });
        loadingTask.cancel(true);
        loadingTask = null;
    }

    /**
     * befüllt {@link #userTable} mit daten aus der Datenbank und führt ein Update aus. Gibt zurück, ob sich die Datenbasierte Liste seit dem letzten Erzeugen geändert hat
     */
    private boolean checkUserListChanged() {
        // Rebuilds the organisation panel and returns true when there was no panel before or the
        // list of added organisation ids differs from the previous one, order included.
        boolean changed = false;

        List<String> oldUsers = null;
        if (userTable == null) {
            changed = true;
        } else {
            oldUsers = userTable.getAddedOrganisationIds();
        }

        createTable(dbPool, currentUserId, null);

        // oldUsers is non-null here, because changed is false only when a panel existed before
        // createTable.
        if (!changed && !oldUsers.equals(userTable.getAddedOrganisationIds())) {
            changed = true;
        }
        return changed;
    }

    /**
     * Speichert die Benutzerdaten in den beiden übergebenen Maps. Returned true, wenn die Liste als geändert betrachtet werden kann
     */
    public boolean collectUsers(Map<TableRow, String> rows, Map<String, String> values, boolean changed) {
        // Builds a row for every user in the db session and keeps those that pass isRowVisible
        // with changed=true, which treats all added organisations as selected so that only the
        // right scope decides. changed accumulates through matchesRow, so one differing user makes
        // the result true; a cancelled load returns false.
        Map<String, OrgEditRecord> allUsers = UserAdminDatabase2.getDbSession().getUsers();
        for (String user : allUsers.keySet()) {
            if ((loadingTask != null) && loadingTask.isCancelled()) {
                return false;
            }
            OrgEditRecord userRecord = allUsers.get(user);
            TableRow row = createRow(userRecord);
            String memberships = userRecord.getOrganisations();
            if (isRowVisible(row, memberships, true, user)) {
                rows.put(createRow(userRecord), user);
                values.put(user, memberships);
                changed = matchesRow(user, memberships, row, changed);
            }
        }
        return changed;
    }

    /**
     * Replaces both maps with the collected data. A forced refresh sets firstLoad and an unforced
     * one sets reloadRequested, so either way the next reload runs.
     */
    private void setData(boolean forced, Map<TableRow, String> rows, Map<String, String> values) {
        rowsByKey.clear();
        valuesByUser.clear();
        for (TableRow key : rows.keySet()) {
            rowsByKey.put(key, rows.get(key));
        }
        valuesByUser.putAll(values);
        reloadRequested = !forced;
        this.firstLoad = forced;
    }

    /**
     * Synchronized with reload's inner lock. Returns true only after new data was stored; false
     * means cancellation, no difference, or an exception while the pool is not initialized.
     */
    public synchronized boolean refresh(boolean forced) {
        try {
            final Map<TableRow, String> rows = new HashMap<>();
            final Map<String, String> values = new HashMap<>();
            boolean changed = checkUserListChanged();
            if ((loadingTask != null) && loadingTask.isCancelled()) {
                return false;
            }
            // Nothing is replaced when no user differs and both map sizes match; example: 10 users
            // before and 10 now with equal memberships and row texts gives false.
            if (!collectUsers(rows, values, changed) && (valuesByUser.size() == values.size()) && (rowsByKey.size() == rows.size())) {
                return false;
            }
            if ((loadingTask != null) && loadingTask.isCancelled()) {
                return false;
            }
            setData(forced, rows, values);
            return true;
        } catch (Exception e) {
            // Exceptions propagate only when the pool reports itself initialized; otherwise the
            // refresh quietly reports no change.
            if (dbPool.getInitialized()) {
                throw e;
            } else {
                return false;
            }
        }
    }


    /**
     * Gibt an, ob sich die Zeile des Benutzers gegenüber den bisher geladenen Daten geändert hat
     */
    private boolean matchesRow(String user, String userGroupMemberships, TableRow row, boolean changed) {
        //Sobald eine zeile ungleich ist, bleibt dies bis zum Ende der Methode so
        if (changed) {
            // Once changed is true it stays true, so later users skip the comparisons.
            return true;
        }
        // A user missing from valuesByUser compares against null and counts as changed;
        // userGroupMemberships must not be null here.
        if (!userGroupMemberships.equals(valuesByUser.get(user))) {
            changed = true;
        }
        // Reverse lookup through ReversibleMap finds the previously stored row of this user so its
        // labels can be compared.
        TableRow oldKey = rowsByKey.getKeyByValue(user);
        if ((oldKey != null) & !changed) {
            if (((LabelList)oldKey.getUserObject()).isDifferentFrom((LabelList)row.getUserObject())) {
                changed = true;
            }
        }
        return changed;
    }


    /**
     * The parameter is a column index; a non-forced sort toggles the direction when the same
     * column is clicked again.
     */
    @Override
    protected void selectRow(int column) {
        sortColumn = column;
        sortRows(column, false);
    }

    /***
     * Teil des Filters für die Filterung nach Volltext
     */
    private boolean matchesFullTextFilter(TableRow row) {
        // Accepts every row when the search text is empty; otherwise a row matches if any of its
        // first getColumnKeys().length lines contains the text, both lower-cased. Example: "mül"
        // matches "Müller".
        String userText = view.fullTextSearchField.getText();
        if (StringUtil.allEmpty(new String[]{ userText })) {
            return true;
        }
        LabelList aktRow = ((LabelList)row.getUserObject());
        boolean matches = false;
        for (int i = 0; i < getColumnKeys().length; i++) {
            String text = aktRow.getLine(i);
            // Lines marked with "!!" are translated first, so the search sees the displayed text.
            if (text.startsWith("!!")) {
                text = Translator.translate(text);
            }
            if (text.toLowerCase().contains(userText.toLowerCase())) {
                matches = true;
                break;
            }
        }
        return matches;
    }

    /**
     * Teil des Filters für die Filterung nach organisationen
     * @param changed wenn diese gesetzt ist, so handelt es sich um einen nebeneffekt der update durchführung. Die geauen Gruppen sind noch nicht aktualisiert, also reagieren wir lieber konservativ
     */
    private boolean isRowVisible(TableRow row, String groups, boolean changed, String userId) {
        //Mit Benutzer-Recht sieht man den eigenen Benutzer immer
        if (currentUserId.equals(userId) && RightScope.USER.equals(rightScope)) {
            return true;
        }
        boolean created = false;
        // Without an explicit membership string, the row's user id leads to the stored string; a
        // missing one becomes empty.
        if (groups == null) {
            groups = valuesByUser.get(rowsByKey.get(row));
            if (groups == null) {
                groups = "";
            }
        }
        // Users without memberships stay hidden unless the viewer has GLOBAL scope.
        if (groups.isEmpty() && !RightScope.GLOBAL.equals(rightScope)) {
            return false;
        }
        // With the organisation filter active and changed false, the checked ids are used and all
        // counts as selected when every added organisation is checked; with the filter off or
        // changed true, all added organisations count as selected.
        boolean selectAll = changed;
        List<String> selectedGroups = userTable.getCheckedOrganisationIds();
        if (view.organisationFilterCheckbox.isSelected() && !changed) {
            if (selectedGroups.size() == userTable.getAddedOrganisationIds().size()) {
                selectAll = true;
            }
        } else {
            selectAll = true;
            selectedGroups = userTable.getAddedOrganisationIds();
        }
        // A string such as "|A||B|" loses its first and last character and splits into [A, B]; a
        // string of one character or less skips the membership check.
        if (groups.length() > 1) {
            for (String g : splitTokens(groups)) {
                if (selectedGroups.contains(g)) {
                    created = true;
                    break;
                }
            }
        }

        // Rows with a blank membership string get through only when everything or nothing is
        // selected; given the earlier check, that needs GLOBAL scope.
        created |= (selectAll || selectedGroups.isEmpty()) && groups.trim().isEmpty();
        return created;
    }

    /**
     * Entfernt das erste und letzte Zeichen und zerteilt den String an "||" in die Organisations-ids
     */
    public static List<String> splitTokens(String groups) {
        // Expects the string wrapped in one character on each side; it removes the first and last
        // character and splits at "||".
        String cleaned = StringUtil.removeFirstChar(groups);
        cleaned = StringUtil.removeLastChar(cleaned);
        return StringUtil.splitTokens(cleaned, "||", false);
    }

    /**
     * Gesamtfilter für die Anzeige von Usern
     * (Verhindert, dass Benutzer angezeigt werden, für die der angemeldete user keine rechte hat)
     */
    private boolean isRowIncluded(TableRow row, String groups, boolean changed) {
        // Combines the rights and organisation check with the full-text filter; a non-null plugin
        // result replaces that decision.
        boolean created = isRowVisible(row, groups, changed, rowsByKey.get(row)) && matchesFullTextFilter(row);
        Boolean pluginResult = PluginRegistry.checkTableRow(this, row, groups, created);
        if (pluginResult != null) {
            return pluginResult;
        }
        return created;
    }


    /**
     * Erzeugt die Organisationsauswahl entsprechend der Rechte
     *
     * @param selectedOrganisations die ausgewählten organisationen
     */
    private void createTable(final ConnectionPool dbPool, final String userId, final String selectedOrganisations) {
        // Clears the scroll pane and shows the organisation filter panel only to users holding
        // SHOW_ORGANISATION at USER scope; an SQLException is logged and counts as not holding it.
        // The new panel is built on the UI thread with the right that decides which organisations
        // it offers, and is added to the scroll pane in a second UI call.
        view.sqlFilterScrollPane.removeAllChildren();

        boolean adminRole = false;
        try {
            adminRole = UserAdminDatabase2.isRightGranted(userId, AdminRight.SHOW_ORGANISATION.getAlias(), RightScope.USER);
        } catch (SQLException e) {
            Logger2.logThrowable(LogCategory.DATABASE, LogType.ERROR, e);
        }

        view.sqlFilterPanel.setVisible(adminRole);
        if (userTable != null) {
            userTable.removeEventListener(organisationCheckedEvent);
        }
        final boolean userAdminRole = adminRole;
        session.invokeThreadSafe(() -> {
            // The session's active organisation id is handed to the panel.
            String activeOrganisationId = (String)session.getAttribute("session_login_active_organisation_id");
            if (!userAdminRole) {
                userTable = new OrganisationSelectionPanel(dbPool, userId, selectedOrganisations, AdminRight.SHOW_USER.getAlias(), true, null, false, true, organisationCheckedEvent,
                                                           activeOrganisationId);
            } else {
                userTable = new OrganisationSelectionPanel(dbPool, userId, selectedOrganisations, AdminRight.SHOW_ORGANISATION.getAlias(), true, null, false, true, organisationCheckedEvent,
                                                           activeOrganisationId);
            }
        });
        session.invokeThreadSafe(() -> {
            view.sqlFilterScrollPane.addChild(userTable);
        });
    }

    /**
     * Returned alle {@link User} Objekte der selektierten Zeilen.
     */
    public List<User> getSelectedUsers() {
        // Resolves each selected row's user id with User.findUserById. Rows without an id, users
        // not found, and rows whose lookup throws an SQLException are skipped, the exception only
        // logged.
        List<TableRow> rows = getSelectedRows();
        List<User> ret = new ArrayList<>(rows.size());

        for (TableRow row : rows) {
            try {
                if (rowsByKey.get(row) != null) {

                    User user = User.findUserById(dbPool, null, rowsByKey.get(row));
                    if (user != null) {
                        ret.add(user);
                    }
                }
            } catch (SQLException e) {
                Logger2.getInstance().handleException(e);
            }
        }

        return ret;
    }

    @Override
    public Table asTable() {
        return this;
    }

    @Override
    public GuiPanel getSqlFilterPanel() {
        return view.sqlFilterPanel;
    }

    @Override
    public GuiPanel getFullTextPanel() {
        return view.fullTextSearchPanel;
    }

    @Override
    public GuiPanel getHintPanel() {
        // Returns null when the hint panel is disabled; reload then hides the conflict hint
        // instead of showing it.
        if (UserAdminDatabase2.hintPanelEnabled) {
            return view.hintPanel;
        }
        return null;
    }

    /**
     * Must be called before reload: it sets mainWindow, reloads whenever the content panel fires
     * "openEvent", and registers this table with the database session.
     */
    public void attach(UserAdminListPanel userAdminListPanel) {
        mainWindow = userAdminListPanel;
        setParent(mainWindow.contentPanel);
        mainWindow.contentPanel.addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                UserListTable.this.reload(null);
            }
        });
        UserAdminDatabase2.getDbSession().registerSession(this);

    }

    /**
     * Cancelling the task makes the loops in collectUsers and loadRows stop at their next check.
     */
    @Override
    public void onAbort(String eventType) {
        if (loadingTask != null) {
            loadingTask.cancel(true);
            loadingTask = null;
        }
    }

    /**
     * The flag is ignored; a retry always goes through reload's usual change checks.
     */
    @Override
    public void onRetry(boolean isCreateCompleteTableNeeded) {
        reload(null);
    }

    /**
     * Add, edit and delete events with a record patch only that user's row. Any other event, or a
     * missing record or event type, runs refresh(true), which sets firstLoad, and then reload,
     * which therefore starts a full load.
     */
    public void onUserChanged(OrgEditRecord oldOrg, String eventType) {

        if ((oldOrg != null) && (eventType != null)) {
            String user = oldOrg.getUserId();
            if ("UserListTableDbObject.deleteUser".equals(eventType) || "UserListTableDbObject.editUser".equals(eventType) || "UserListTableDbObject.addUser"
                    .equals(eventType)) {
                updateRow(user, oldOrg, "UserListTableDbObject.deleteUser".equals(eventType));
            } else {
                refresh(true);
                reload(eventType);
            }
        } else {
            refresh(true);
            reload(eventType);
        }
    }

    /**
     * Removes the user's displayed row from the table and both maps, then, unless deleted, stores
     * the new row when the right scope allows it. The row is added to the table and re-sorted only
     * if it also passes the organisation and full-text filters. The null user id means the
     * own-user shortcut in isRowVisible does not apply; it always returns true.
     */
    private boolean updateRow(String user, OrgEditRecord oldOrg, boolean deleted) {
        TableRow row = createRow(oldOrg);
        TableRow oldKey = null;
        for (TableRow key : getRows()) {
            if (rowsByKey.get(key).equals(user)) {
                oldKey = key;
                break;
            }

        }
        if (oldKey != null) {
            removeRowItem(oldKey);
            rowsByKey.remove(oldKey);
            valuesByUser.remove(user);
        }
        if (deleted) {
            return true;
        }
        String groups = oldOrg.getOrganisations();
        if (isRowVisible(row, groups, true, null)) {
            if (isRowIncluded(row, groups, false)) {
                addRow(row);
                sortRows(sortColumn, true);
            }
            rowsByKey.put(row, user);
            valuesByUser.put(user, groups);
        }
        return true;
    }


    /**
     * Gibt die gesammelten Rollen als String zurück. Dabei wird dafür gesorgt, dass alle Rolle übersetzt und nur einmal vorkommen
     */
    private String formatRoles(Map<String, List<String>> roles, String userId) {
        // Looks up the role list by the given key, translates each entry, and lets a TreeSet drop
        // duplicates and order them before joining with ", ". Example: translations "Editor",
        // "Admin", "Editor" give "Admin, Editor". Without roles it returns the translation of the
        // key itself.
        List<String> foundRoles = roles.get(userId);
        StringBuilder ret = new StringBuilder();
        if ((foundRoles != null) && !foundRoles.isEmpty()) {
            //Über einen set gehen Dublikate verloren 
            Set<String> uniqueRoles = new TreeSet<>();
            for (String s : foundRoles) {
                uniqueRoles.add(Translator.translate(s));
            }
            for (String s : uniqueRoles) {
                if (ret.length() > 0) {
                    ret.append(", ");
                }
                ret.append(s);
            }
        } else {
            ret.append(Translator.translate(userId));
        }
        return ret.toString();
    }


    /**
     * The row stores its LabelList as user object, which search, sorting and matchesRow read; the
     * renderer copies those labels into the row when it is drawn.
     */
    private TableRow createRow(final OrgEditRecord oldOrg) {
        LabelList row = createRowValues(oldOrg);
        RowRenderer customCellRenderer = new RowRenderer() {
            @Override
            public void render(TableRow2 tableRow) {
                ((LabelList)tableRow.getUserObject()).addLabelsTo(tableRow);
            }

            @Override
            public int getType() {
                return 0;
            }
        };

        TableRow tableRow;
        tableRow = new TableRow(customCellRenderer);
        tableRow.setUserObject(row);


        return tableRow;
    }


    /**
     * Adds lines in header order, then one line per extra key from getColumnKeys. Example: simple
     * mode with five keys adds the values for keys[3] and keys[4] after the three name lines.
     */
    private LabelList createRowValues(final OrgEditRecord oldOrg) {
        LabelList row = new LabelList(oldOrg);
        row.addLine(oldOrg.getUserName());
        row.addLine(oldOrg.getFirstName());
        row.addLine(oldOrg.getLastName());
        if (!simpleMode) {
            row.addLine(oldOrg.getEmail());
            row.addLine(oldOrg.getActive());
            row.addLine(formatRoles(UserAdminDatabase2.getDbSession().getUserRoleNames(), oldOrg.getRoleKeys()));
        }
        String[] keys = getColumnKeys();
        int index = simpleMode ? 3 : 6;
        while (keys.length > index) {
            row.addLine(oldOrg.getValue(keys[index]));
            index++;
        }
        return row;
    }

    /**
     * Liest aus einem Tabellencontainer den Text einer Spalte aus.
     */
    private String getCellText(TableRow row, int column) {
        // Column indexes map directly to LabelList lines, as in buildColumns.
        LabelList columnText = (LabelList)row.getUserObject();
        String text = columnText.getLine(column);
        return text;
    }


    /**
     * A non-forced sort toggles the direction on the same column and resets it to ascending on a
     * new one; forced sorts keep the current direction.
     */
    private void sortRows(final int column, boolean forced) {
        if (!forced) {
            if (column != sortedColumn) {
                sortAscending = true;
            } else {
                sortAscending = !sortAscending;
            }
        }

        Map<TableRow, String> sorted = rowsByKey;
        // When filters hide rows, only the rows currently in the table are sorted, with their user
        // ids looked up again; otherwise all keys of rowsByKey are used.
        if (getRowCount() != rowsByKey.keySet().size()) {
            sorted = new HashMap<TableRow, String>();
            for (int i = 0; i < getRowCount(); i++) {
                sorted.put(getRow(i), rowsByKey.get(getRow(i)));
            }
        }
        List<TableRow> list = new ArrayList<TableRow>(sorted.keySet());

        // A PRIMARY-strength Collator for the current UI language ignores case and accent
        // differences, so "anna", "Anna" and "Änna" compare equal; descending order swaps the
        // arguments.
        list.sort((rowA, rowB) -> {
            int ret;
            final String languageCode = Translator.getCurrentLanguage();
            final Locale locale = new Locale(languageCode);
            final Collator collator = Collator.getInstance(locale);
            collator.setStrength(Collator.PRIMARY);
            if (sortAscending) {
                ret = collator.compare(getCellText(rowA, column), getCellText(rowB, column));
            } else {
                ret = collator.compare(getCellText(rowB, column), getCellText(rowA, column));
            }
            return ret;
        });
        // All rows are removed and re-added in sorted order.
        removeRows();
        for (TableRow tableRow : list) {
            addRow(tableRow);
        }
        updateSortIndicators(column);
        sortedColumn = column;
    }


    /**
     * Clears the icon of the previously sorted column before setting the new one, so it must run
     * before sortedColumn is updated.
     */
    private void updateSortIndicators(int column) {
        if (getHeader() != null) {
            int rowCount = getRowCount();
            if (sortedColumn >= 0) {
                updateSortIcon(false, sortedColumn, false, rowCount);
            }
            updateSortIcon(true, column, sortAscending, rowCount);
        }
    }

    @Override
    public int getSortColumn() {
        return sortedColumn;
    }

    @Override
    public boolean isAscending() {
        return sortAscending;
    }

    public String getSessionId() {
        return session.getId();
    }

    /**
     * Loggt die seit {@code lastTime} vergangene Zeit zusammen mit der Nachricht
     */
    public static void logElapsed(long lastTime, String message, LogType logType) {
        // The duration text is always formatted in English, whatever the UI language.
        String timeText = DateUtils.formatDuration(System.currentTimeMillis() - lastTime, true, false, Language.EN.getCode());
        Logger2.log(LogCategory.PERFORMANCE, logType, message + " " + timeText);
    }

    public Session2 getSession() {
        return session;
    }

    /**
     * Enables or disables the filter controls together and lets the main window update what is
     * visible.
     */
    private void setControlsEnabled(boolean enabled) {
        view.fullTextSearchPanel.setEnabled(enabled);
        if (userTable != null) {
            userTable.setAllEnabled(enabled);
        }
        view.organisationFilterCheckbox.setEnabled(enabled);
        view.sqlFilterButtonsPanel.setEnabled(enabled);
        view.subOrganisationCheckbox.setEnabled(enabled);
        mainWindow.updateVisibility();
    }

    /**
     * While the user-list cache is refreshing, it swaps the table for a wait dialog with disabled
     * controls and polls every 500 ms on the calling thread until the flag clears. It then
     * restores the table and runs a forced refresh and a reload.
     */
    public void reloadUserData() {
        if (UserListCache.getRefreshingFlag().get()) {
            WaitDialog waitDialog = new WaitDialog(this, true, null, false, "!!Die Benutzerdaten müssen aktualisiert werden. Bitte warten...");
            session.invokeThreadSafe(() -> {
                setControlsEnabled(false);
                removeFromParent();
                mainWindow.contentPanel.addChild(waitDialog);
            });

            while (UserListCache.getRefreshingFlag().get()) {
                CharsetCodec.sleep(500L);
            }
            session.invokeThreadSafe(() -> {
                waitDialog.removeFromParent();
                mainWindow.contentPanel.addChild(this);
                setControlsEnabled(true);
            });
        }

        refresh(true);
        reload(null);
    }

    public boolean isReadOnly() {
        return dbPool.getInitialized();
    }

    /**
     * Keeps a value-to-key index beside the map; only put and clear update it, and for duplicate
     * values the last put wins in getKeyByValue.
     */
    private class ReversibleMap<K, V> extends HashMap<K, V> {

        Map<V, K> valueToKey = new HashMap<>();

        @Override
        public V put(K key, V value) {
            valueToKey.put(value, key);
            return super.put(key, value);
        }

        public K getKeyByValue(V value) {
            return valueToKey.get(value);
        }

        @Override
        public void clear() {
            super.clear();
            valueToKey.clear();
        }
    }

    protected UserListView view;

    /**
     * Initializes the UI.
     *
     * @param translator the translator
     */
    protected void initUi(Translator translator) {
        // The constructor passes null as translator; 96 is the design resolution that every
        // control below also uses.
        view = new UserListView(translator);
        view.setDesignResolution(96);
    }


    /**
     * Stacks four areas in one grid column: hint panel at gridy 3, organisation filter at 5,
     * full-text search at 10 and the table panel at 15.
     */
    private class UserListView extends GuiPanel {


        private GuiPanel hintPanel;
        private GuiPanel sqlFilterPanel;
        private CheckBox organisationFilterCheckbox;
        private ScrollPane sqlFilterScrollPane;
        private CheckBox subOrganisationCheckbox;
        private GuiPanel sqlFilterButtonsPanel;
        private GuiButton selectAllButton;
        private GuiButton selectNoneButton;
        private GuiPanel fullTextSearchPanel;
        private GuiLabel fullTextSearchLabel;
        private GuiTextField fullTextSearchField;
        private GuiButton fullTextSearchButton;
        private GuiButton fullTextResetButton;
        private GuiPanel tablePanel;
        private Table table;

        private UserListView(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layout = new LayoutGridBag();
            layout.setCentered(false);
            setLayout(layout);

            { // hintPanel
                hintPanel = new GuiPanel();
                hintPanel.setName("hintPanel");
                hintPanel.setDesignResolution(96);
                hintPanel.applyTranslator(translator);
                hintPanel.setScaleForResolution(true);
                hintPanel.setMinimumWidth(10);
                hintPanel.setMinimumHeight(10);
                hintPanel.setBorderWidth(0);
                hintPanel.setBorderColor(new NamedColor("clDesignListBorder"));
                LayoutGridBag hintPanelLayout = new LayoutGridBag();
                hintPanelLayout.setCentered(false);
                hintPanel.setLayout(hintPanelLayout);
                // Border width 0 keeps the hint panel invisible around the ConflictHint it
                // receives later.
                GridBagConstraintsData cons = new GridBagConstraintsData(0, 3, 1, 1, 0, 0, "w", "h", 0, 0, 0, 0);
                hintPanel.setConstraints(cons);
                addChild(hintPanel);
            }
            { // sqlFilterPanel
                sqlFilterPanel = new GuiPanel();
                sqlFilterPanel.setName("sqlFilterPanel");
                sqlFilterPanel.setDesignResolution(96);
                sqlFilterPanel.applyTranslator(translator);
                sqlFilterPanel.setScaleForResolution(true);
                sqlFilterPanel.setMinimumWidth(10);
                sqlFilterPanel.setMinimumHeight(10);
                sqlFilterPanel.setBorderWidth(1);
                sqlFilterPanel.setBorderColor(new NamedColor("clDesignListBorder"));
                LayoutGridBag sqlFilterPanelLayout = new LayoutGridBag();
                sqlFilterPanelLayout.setCentered(false);
                sqlFilterPanel.setLayout(sqlFilterPanelLayout);
                { // organisationFilterCheckbox
                    organisationFilterCheckbox = new CheckBox();
                    organisationFilterCheckbox.setName("sqlFilterCheckbox");
                    organisationFilterCheckbox.setDesignResolution(96);
                    organisationFilterCheckbox.applyTranslator(translator);
                    organisationFilterCheckbox.setScaleForResolution(true);
                    organisationFilterCheckbox.setMinimumWidth(10);
                    organisationFilterCheckbox.setMinimumHeight(10);
                    // Texts starting with "!!" are translation markers, as in the column headers.
                    organisationFilterCheckbox.setText("!!Nach Organisationen filtern");
                    organisationFilterCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onOrganisationFilterChanged(event);
                        }
                    });
                    GridBagConstraintsData cons = new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "w", "n", 4, 4, 4, 0);
                    organisationFilterCheckbox.setConstraints(cons);
                    sqlFilterPanel.addChild(organisationFilterCheckbox);
                }
                { // sqlFilterScrollPane
                    sqlFilterScrollPane = new ScrollPane();
                    sqlFilterScrollPane.setName("sqlFilterScrollPane");
                    sqlFilterScrollPane.setDesignResolution(96);
                    sqlFilterScrollPane.applyTranslator(translator);
                    sqlFilterScrollPane.setScaleForResolution(true);
                    sqlFilterScrollPane.setMinimumWidth(10);
                    sqlFilterScrollPane.setMinimumHeight(140);
                    // Hidden until the organisation filter checkbox is selected;
                    // onOrganisationFilterChanged toggles it with the buttons and the
                    // sub-organisation box.
                    sqlFilterScrollPane.setVisible(false);
                    // Spans both checkbox columns below them and takes all spare space inside the
                    // filter panel.
                    GridBagConstraintsData cons = new GridBagConstraintsData(0, 1, 2, 1, 100, 100, "w", "b", 0, 0, 0, 0);
                    sqlFilterScrollPane.setConstraints(cons);
                    sqlFilterPanel.addChild(sqlFilterScrollPane);
                }
                { // subOrganisationCheckbox
                    subOrganisationCheckbox = new CheckBox();
                    subOrganisationCheckbox.setName("sqlFilterSubCheckbox");
                    subOrganisationCheckbox.setDesignResolution(96);
                    subOrganisationCheckbox.applyTranslator(translator);
                    subOrganisationCheckbox.setScaleForResolution(true);
                    subOrganisationCheckbox.setMinimumWidth(10);
                    subOrganisationCheckbox.setMinimumHeight(10);
                    subOrganisationCheckbox.setVisible(false);
                    subOrganisationCheckbox.setText("!!Unterorganisationen mit auswählen");
                    subOrganisationCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onSubOrganisationChanged(event);
                        }
                    });
                    GridBagConstraintsData cons = new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "w", "n", 4, 4, 4, 0);
                    subOrganisationCheckbox.setConstraints(cons);
                    sqlFilterPanel.addChild(subOrganisationCheckbox);
                }
                { // sqlFilterButtonsPanel
                    sqlFilterButtonsPanel = new GuiPanel();
                    sqlFilterButtonsPanel.setName("sqlFilterButtonsPanel");
                    sqlFilterButtonsPanel.setDesignResolution(96);
                    sqlFilterButtonsPanel.applyTranslator(translator);
                    sqlFilterButtonsPanel.setScaleForResolution(true);
                    sqlFilterButtonsPanel.setMinimumWidth(10);
                    sqlFilterButtonsPanel.setMinimumHeight(10);
                    sqlFilterButtonsPanel.setVisible(false);
                    LayoutFlow sqlFilterButtonsPanelLayout = new LayoutFlow();
                    sqlFilterButtonsPanelLayout.setHorizontalGap(4);
                    sqlFilterButtonsPanel.setLayout(sqlFilterButtonsPanelLayout);
                    { // selectAllButton
                        selectAllButton = new GuiButton();
                        selectAllButton.setName("sqlFilterSelectAllButton");
                        selectAllButton.setDesignResolution(96);
                        selectAllButton.applyTranslator(translator);
                        selectAllButton.setScaleForResolution(true);
                        selectAllButton.setMinimumWidth(100);
                        selectAllButton.setMinimumHeight(10);
                        selectAllButton.setMnemonicEnabled(true);
                        selectAllButton.setText("!!Alle auswählen");
                        selectAllButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onSelectAllChanged(event);
                            }
                        });
                        sqlFilterButtonsPanel.addChild(selectAllButton);
                    }
                    { // selectNoneButton
                        selectNoneButton = new GuiButton();
                        selectNoneButton.setName("sqlFilterSelectNoneButton");
                        selectNoneButton.setDesignResolution(96);
                        selectNoneButton.applyTranslator(translator);
                        selectNoneButton.setScaleForResolution(true);
                        selectNoneButton.setMinimumWidth(100);
                        selectNoneButton.setMinimumHeight(10);
                        selectNoneButton.setMnemonicEnabled(true);
                        selectNoneButton.setText("!!Alle abwählen");
                        selectNoneButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onSelectAllChanged(event);
                            }
                        });
                        sqlFilterButtonsPanel.addChild(selectNoneButton);
                    }
                    // Grid row 30 places the buttons below the scroll pane, anchored to the right.
                    GridBagConstraintsData cons = new GridBagConstraintsData(0, 30, 1, 1, 0, 0, "e", "n", 4, 4, 4, 4);
                    sqlFilterButtonsPanel.setConstraints(cons);
                    sqlFilterPanel.addChild(sqlFilterButtonsPanel);
                }
                GridBagConstraintsData cons = new GridBagConstraintsData(0, 5, 1, 1, 0, 0, "w", "h", 4, 4, 0, 4);
                sqlFilterPanel.setConstraints(cons);
                addChild(sqlFilterPanel);
            }
            { // fullTextSearchPanel
                fullTextSearchPanel = new GuiPanel();
                fullTextSearchPanel.setName("fullTextSearchFilterPanel");
                fullTextSearchPanel.setDesignResolution(96);
                fullTextSearchPanel.applyTranslator(translator);
                fullTextSearchPanel.setScaleForResolution(true);
                fullTextSearchPanel.setMinimumWidth(200);
                fullTextSearchPanel.setMinimumHeight(10);
                fullTextSearchPanel.setFireNearestNeighbour(false);
                fullTextSearchPanel.setBorderWidth(1);
                fullTextSearchPanel.setBorderColor(new NamedColor("clDesignListBorder"));
                LayoutGridBag fullTextSearchFilterPanelLayout = new LayoutGridBag();
                fullTextSearchFilterPanelLayout.setCentered(false);
                fullTextSearchPanel.setLayout(fullTextSearchFilterPanelLayout);
                { // fullTextSearchLabel
                    fullTextSearchLabel = new GuiLabel();
                    fullTextSearchLabel.setName("fullTextSearchFilterMainLabel");
                    fullTextSearchLabel.setDesignResolution(96);
                    fullTextSearchLabel.applyTranslator(translator);
                    fullTextSearchLabel.setScaleForResolution(true);
                    fullTextSearchLabel.setMinimumWidth(10);
                    fullTextSearchLabel.setMinimumHeight(10);
                    fullTextSearchLabel.setText("!!Volltextsuche in der Tabelle");
                    GridBagConstraintsData cons = new GridBagConstraintsData(0, 0, 3, 1, 0, 0, "w", "h", 4, 4, 0, 4);
                    fullTextSearchLabel.setConstraints(cons);
                    fullTextSearchPanel.addChild(fullTextSearchLabel);
                }
                { // fullTextSearchField
                    fullTextSearchField = new GuiTextField();
                    fullTextSearchField.setName("fullTextSearchFilterTextfield");
                    fullTextSearchField.setDesignResolution(96);
                    fullTextSearchField.applyTranslator(translator);
                    fullTextSearchField.setScaleForResolution(true);
                    fullTextSearchField.setMinimumWidth(200);
                    fullTextSearchField.setMinimumHeight(10);
                    fullTextSearchField.addEventListener(new BaseEventListener("keyPressedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onSearchKeyPressed(event);
                        }
                    });
                    // Pressing Enter in this field reloads through onSearchKeyPressed.
                    GridBagConstraintsData cons = new GridBagConstraintsData(0, 10, 1, 1, 0, 0, "w", "h", 4, 4, 4, 4);
                    fullTextSearchField.setConstraints(cons);
                    fullTextSearchPanel.addChild(fullTextSearchField);
                }
                { // fullTextSearchButton
                    fullTextSearchButton = new GuiButton();
                    fullTextSearchButton.setName("fullTextSearchFilterSearchButton");
                    fullTextSearchButton.setDesignResolution(96);
                    fullTextSearchButton.applyTranslator(translator);
                    fullTextSearchButton.setScaleForResolution(true);
                    fullTextSearchButton.setMinimumWidth(100);
                    fullTextSearchButton.setMinimumHeight(10);
                    fullTextSearchButton.setMnemonicEnabled(true);
                    fullTextSearchButton.setText("!!Suchen");
                    fullTextSearchButton.setDefaultButton(true);
                    fullTextSearchButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onFullTextButtonClicked(event);
                        }
                    });
                    GridBagConstraintsData cons = new GridBagConstraintsData(1, 10, 1, 1, 0, 0, "w", "h", 4, 4, 4, 4);
                    fullTextSearchButton.setConstraints(cons);
                    fullTextSearchPanel.addChild(fullTextSearchButton);
                }
                { // fullTextResetButton
                    fullTextResetButton = new GuiButton();
                    fullTextResetButton.setName("fullTextSearchFilterResetButton");
                    fullTextResetButton.setDesignResolution(96);
                    fullTextResetButton.applyTranslator(translator);
                    fullTextResetButton.setScaleForResolution(true);
                    fullTextResetButton.setMinimumWidth(100);
                    fullTextResetButton.setMinimumHeight(10);
                    fullTextResetButton.setMnemonicEnabled(true);
                    fullTextResetButton.setText("!!Zurücksetzen");
                    fullTextResetButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onFullTextButtonClicked(event);
                        }
                    });
                    GridBagConstraintsData cons = new GridBagConstraintsData(2, 10, 1, 1, 0, 0, "w", "h", 4, 4, 4, 4);
                    fullTextResetButton.setConstraints(cons);
                    fullTextSearchPanel.addChild(fullTextResetButton);
                }
                GridBagConstraintsData cons = new GridBagConstraintsData(0, 10, 1, 1, 0, 0, "w", "h", 4, 4, 0, 4);
                fullTextSearchPanel.setConstraints(cons);
                addChild(fullTextSearchPanel);
            }
            { // tablePanel
                tablePanel = new GuiPanel();
                tablePanel.setName("tablePanel");
                tablePanel.setDesignResolution(96);
                tablePanel.applyTranslator(translator);
                tablePanel.setScaleForResolution(true);
                tablePanel.setMinimumWidth(10);
                tablePanel.setMinimumHeight(10);
                LayoutBorder tablePanelLayout = new LayoutBorder();
                tablePanel.setLayout(tablePanelLayout);
                { // table
                    table = new Table();
                    table.setName("table");
                    table.setDesignResolution(96);
                    table.applyTranslator(translator);
                    table.setScaleForResolution(true);
                    table.setMinimumWidth(10);
                    table.setMinimumHeight(10);
                    BorderConstraints cons = new BorderConstraints();
                    table.setConstraints(cons);
                    tablePanel.addChild(table);
                }
                // Weights of 100 let the table panel take the remaining space of the view.
                GridBagConstraintsData cons = new GridBagConstraintsData(0, 15, 1, 1, 100, 100, "c", "b", 4, 4, 4, 4);
                tablePanel.setConstraints(cons);
                addChild(tablePanel);
            }
        }

    }

}
