/*
 * Builds a user report screen. The user picks columns in one two-list selector, picks which of
 * those columns to filter in a second one, and types filter texts. The user then loads a table of
 * users and can export it to Excel. The constructor creates the layout, opens a database
 * connection and fills fieldLabels. These are fixed keys plus one "appId|templateKey" entry per
 * property template. It then wires the selectors so the filter options follow the chosen columns.
 * loadTable builds one row per user and organisation, or one row for a user with none, and drops
 * rows that fail a filter. exportExcel only works after loadTable has stored resultTable.
 * Subclasses can add columns and values through the protected hooks.
 */
package de.cyvelix.framework.combimodules.useradmin.a;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.util.PropertyResolver;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.FileTransfer;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.SchemaException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class UserTablePanel {

    /**
     * Set in the constructor; if opening it fails, the constructor returns before field labels are
     * loaded or the selectors are created.
     */
    protected ConnectionPool connectionPool;
    /**
     * Column selector; its chosen entries, in their order, set both the table header and the cells
     * of every row.
     */
    private DoubleListSelection<Map.Entry<String, String>> fieldList;
    private DoubleListSelection<Map.Entry<String, String>> filterList;
    /**
     * Table from the latest loadTable; null until then, which exportExcel checks before exporting.
     */
    private Table resultTable = null;
    /**
     * Field key to display label, in insertion order, which is the order the columns are offered
     * in.
     */
    private LinkedHashMap<String, String> fieldLabels = new LinkedHashMap<>();
    /**
     * Filter texts keyed by field key; they survive rebuilds of the filter-value grid, so
     * reselecting a filter brings its earlier text back.
     */
    private HashMap<String, String> filterValues = new HashMap<>();
    private LogCategory logger;
    protected UserTableLayout layout;

    public UserTablePanel(LogCategory logger) {
        this.logger = logger;
        // The layout is created before the database is contacted, so getView returns a panel even
        // if the connection fails.
        createLayout(null);

        try {
            connectionPool = UserAdminDatabase2.getInstance().getConnection(false);
        } catch (SchemaException ex) {
            MessageDialogs.showMessage("!!Datenbankverbindung fehlgeschlagen");
            return;
        }

        // Labels must be loaded first because the column selector is built from the fieldLabels
        // entries.
        loadFieldLabels();
        bindFieldLists();
    }

    private void bindFieldLists() {

        // The column selector starts with every known field offered and none chosen.
        fieldList = new DoubleListSelection<Map.Entry<String, String>>(fieldLabels.entrySet(), new HashMap<String, String>().entrySet(), "",
                "", 1000) {
            @Override
            protected void configureItem(Map.Entry<String, String> item, ListItem view) {
                view.addText(item.getValue());
            }
        };
        layout.fieldsPanel.addCenter(fieldList.getPanel());

        // The filter selector starts empty; the listener below fills its options from the chosen
        // columns.
        filterList = new DoubleListSelection<Map.Entry<String, String>>(new HashMap<String, String>().entrySet(),
                new HashMap<String, String>().entrySet(), "", "", 1000) {
            @Override
            protected void configureItem(Map.Entry<String, String> item, ListItem view) {
                view.addText(item.getValue());
            }
        };
        layout.filterPanel.addCenter(filterList.getPanel());

        fieldList.addChangeListener(new BaseEventListener("onChangeEvent") {


            @Override
            public void handleEvent(ControlEvent c) {
                // Offers exactly the currently chosen columns as filter options, passing the
                // current filter choice back in as the selection.
                filterList.setItemsRefresh(fieldList.getSelectedItems(), filterList.getSelectedItems(), true);
                // A change event is raised by hand after the programmatic refresh, so code
                // listening for onChangeEvent sees the new option set.
                filterList.getComboBox().fireEvent2(new ControlEvent("onChangeEvent"));
            }
        });

        filterList.addChangeListener(new BaseEventListener("onChangeEvent") {

            @Override
            public void handleEvent(ControlEvent c) {
                // The grid is rebuilt from scratch on each change, so removed filters lose their
                // editors while their texts stay in filterValues.
                layout.filterValuesPanel.removeAllChildren();
                int x = 0;
                int y = 0;
                for (final Map.Entry item : filterList.getSelectedItems()) {
                    // A filter whose column is no longer chosen gets no editor here and is also
                    // ignored when rows are built.
                    if (fieldList.getSelectedItems().contains(item)) {
                        String value = filterValues.get(item.getKey());
                        if (value == null) {
                            value = "";
                        }
                        layout.filterValuesPanel.addWithGridSpec(new GuiLabel((String)item.getValue()), x, y, 1, 1, 0.0, 0.0, "nw", "n",
                                8, 4, 0, 0);
                        final GuiTextField filterField = new GuiTextField(value);
                        filterField.setSizeInChars(25);
                        filterField.addEventListener(new BaseEventListener("onChangeEvent") {

                            @Override
                            public void handleEvent(ControlEvent c) {
                                // Stores the text on each change, so loadTable later sees what is
                                // typed even without leaving the field.
                                filterValues.put((String)item.getKey(), filterField.getText());
                            }
                        });
                        layout.filterValuesPanel.addWithGridSpec(filterField, x + 1, y, 1, 1, 0.0, 0.0, "nw", "n", 4, 4,
                                4, 0);
                        // Places two label/field pairs per grid row: x goes 0, then 2, then back
                        // to 0 on the next row, so three filters land at (0,0), (2,0) and (0,1).
                        if (x < 2) {
                            x = 2;
                        } else {
                            x = 0;
                            y++;
                        }
                    }
                }
            }
        });
    }


    public void loadTable(ControlEvent c) {
        // Drops the previous table before a new one is built, so repeated loads do not stack
        // tables.
        layout.tablePanel.removeAllChildren();
        ScrollPane scrollPane = new ScrollPane();
        Table table = new Table();
        table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        try {
            SortedTableModel model = new SortedTableModel();
            // Header columns follow the chosen columns in order, matching the cell order that
            // buildRow produces.
            for (Map.Entry field : fieldList.getSelectedItems()) {
                model.addColumnHeader(Translator.translate((String)field.getValue()));
            }
            table.setHeader(model);
            Set<User> usersWithOrgs = new HashSet<>();
            Collection<User> users = User.listUsers(connectionPool, null);
            for (User user : users) {
                List<Organisation> orgs = OrganisationMembership.getOrganisationsOfUser(connectionPool, null, user.getUserId());
                // The hook runs once per user, with that user's organisations, before the user's
                // rows are built.
                onUsersLoaded(orgs, user);
                // One row per membership: a user in two organisations appears twice, differing in
                // organisation-dependent columns.
                for (Organisation org : orgs) {
                    usersWithOrgs.add(user);
                    TableRow row = buildRow(user, org);
                    // A null row means some filter rejected it, so it is left out.
                    if (row != null) {
                        table.addRow(row);
                    }
                }
            }

            // Suche Benutzer ohne org
            List<User> usersWithoutEnt = users.stream().filter(u -> !usersWithOrgs.contains(u)).collect(Collectors.toList());
            // Users with no organisation still get one row; org-dependent values come from
            // userFieldValueNoOrg. The contains check above matches these users against the same
            // User objects listed earlier.
            for (User user : usersWithoutEnt) {
                TableRow row = buildRow(user, null);
                if (row != null) {
                    table.addRow(row);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; the rows added so far are still shown and stored below.
            Logger2.logException(logger, LogType.ERROR, e);
        }
        scrollPane.addChild2(table);
        // Stored even when loading failed partway, so an export then contains just the rows built
        // so far.
        resultTable = table;
        layout.tablePanel.addCenter(scrollPane);
    }

    /**
     * Computes one cell per chosen column and applies that column's filter as it goes; the first
     * column that fails returns null, so a row must pass every active filter.
     */
    private TableRow buildRow(User user, Organisation org) throws Exception {
        TableRow row = new TableRow();
        for (Map.Entry field : fieldList.getSelectedItems()) {
            String value = userFieldValue((String)field.getKey(), user, org);
            String filterValue = findFilterValue((String)field.getKey());
            if (!StringUtil.allEmpty(filterValue)) {
                // Case-insensitive substring match: filter "smi" keeps "Smith" and "Blacksmith"
                // but drops "Jones".
                if (!value.toLowerCase().contains(filterValue.toLowerCase())) {
                    return null;
                }
            }
            row.addControl(new GuiLabel(value));
        }
        return row;
    }

    /**
     * Returns the stored text only while the field is a chosen filter; otherwise null, so texts of
     * deselected filters are kept but not applied.
     */
    private String findFilterValue(String key) {
        for (Map.Entry item : filterList.getSelectedItems()) {
            if (((String)item.getKey()).equals(key)) {
                return filterValues.get(item.getKey());
            }
        }
        return null;
    }

    /**
     * Picks the value by key: the fixed keys first, then application property keys containing "|",
     * and any other key goes to extraFieldValue. Without an organisation it hands off to
     * userFieldValueNoOrg.
     */
    private String userFieldValue(String key, User user, Organisation org) throws Exception {
        if (org == null) {
            return userFieldValueNoOrg(key, user);
        }
        if (key.equals("U_NAME")) {
            return user.getUserName();
        }
        if (key.equals("U_ACTIVE")) {
            return user.isActive() ? Translator.translate("!!Ja") : Translator.translate("!!Nein");
        }
        if (key.equals("firstName")) {
            return UserAdminDatabase2.getFirstName(user.getUserId());
        }
        if (key.equals("surname")) {
            return UserAdminDatabase2.getSurname(user.getUserId());
        }
        if (key.equals("eMail")) {
            return UserAdminDatabase2.getEmailAddress(user.getUserId());
        }
        if (key.equals("orgs")) {
            // Shows only the organisation of this row, not all of the user's organisations.
            return org.getOrganisationName();
        }
        if (key.equals("roles")) {
            // Role names are joined with " | ": roles A, B and C give "A | B | C", and no roles
            // give an empty string.
            boolean first = true;
            StringBuilder s = new StringBuilder();
            for (RoleDbObject role : RoleUserDb.getRolesForUser(connectionPool, null, user.getUserId())) {
                if (!first) {
                    s.append(" | ");
                }
                s.append(role.getRoleName());
                first = false;
            }
            return s.toString();
        }
        if (key.contains("|")) {
            // Keys come from loadFieldLabels as appId|templateKey, so "app1|phone" gives appKey
            // "app1" and propKey "phone".
            String appKey = StringUtil.substringBefore(key, "|");
            String propKey = StringUtil.substringAfter(key, "|");
            // Erst auf globalen Wert prüfen
            UserProperty property = UserProperty.find(connectionPool, null, user.getUserId(), appKey, "forAllOrgs", propKey);
            if (property != null) {
                // The stored value is returned as is, without the template-type formatting used on
                // the resolved path below.
                return property.getValue();
            }
            UserPropertyTemplate template = UserPropertyTemplate.find(connectionPool, null, appKey, propKey);
            // Otherwise the value is resolved for this row's organisation and formatted for
            // display by the template's type.
            PropertyResolver.ResolvedValue value = PropertyResolver.resolveValue(connectionPool, null, user.getUserId(), org.getOrganisationId(), propKey,
                    appKey, template);
            AttributeFormatter type = template.getType();
            return AttributeFormatter.toDisplayText(value.getValue(), type);
        }
        return extraFieldValue(key, user, org);
    }

    /**
     * Same fixed keys as userFieldValue, but "orgs" is empty, and application property keys and
     * any other keys also yield an empty string; extraFieldValue is not consulted.
     */
    private String userFieldValueNoOrg(String key, User user) throws Exception {
        if (key.equals("U_NAME")) {
            return user.getUserName();
        }
        if (key.equals("U_ACTIVE")) {
            return user.isActive() ? Translator.translate("!!Ja") : Translator.translate("!!Nein");
        }
        if (key.equals("firstName")) {
            return UserAdminDatabase2.getFirstName(user.getUserId());
        }
        if (key.equals("surname")) {
            return UserAdminDatabase2.getSurname(user.getUserId());
        }
        if (key.equals("eMail")) {
            return UserAdminDatabase2.getEmailAddress(user.getUserId());
        }
        if (key.equals("orgs")) {
            return "";
        }
        if (key.equals("roles")) {
            boolean first = true;
            StringBuilder s = new StringBuilder();
            for (RoleDbObject role : RoleUserDb.getRolesForUser(connectionPool, null, user.getUserId())) {
                if (!first) {
                    s.append(" | ");
                }
                s.append(role.getRoleName());
                first = false;
            }
            return s.toString();
        }
        return "";
    }

    /**
     * Exports the table from the last load, so only rows that passed the filters at that time are
     * included.
     */
    public void exportExcel(ControlEvent c) {
        if (resultTable == null) {
            MessageDialogs.showMessage("!!Laden Sie zuerst die Tabelle");
            return;
        }
        // The file is written as temp.xlsx under "users" and offered for download as Report.xlsx.
        DWFile file = ExcelExporter.exportTableToFile(resultTable, "users", logger);
        // A null file means the export failed and was already logged; the user gets no message.
        if (file != null) {
            FileTransfer.prepare(new DownloadEntry(file, "Report.xlsx")).start();
        }
    }

    private void loadFieldLabels() {
        // Clearing first keeps a reload from keeping template entries that no longer exist.
        fieldLabels.clear();
        fieldLabels.put("U_NAME", Translator.translate("!!Benutzername"));
        fieldLabels.put("U_ACTIVE", Translator.translate("!!Aktiv"));
        fieldLabels.put("firstName", Translator.translate("!!Vorname"));
        fieldLabels.put("surname", Translator.translate("!!Nachname"));
        fieldLabels.put("eMail", Translator.translate("!!Email"));
        fieldLabels.put("orgs", Translator.translate("!!Organisation"));
        fieldLabels.put("roles", Translator.translate("!!Rollen"));

        try {
            for (Application application : Application.getAllApps(connectionPool, null)) {
                for (UserPropertyTemplate template : UserPropertyTemplate.listForApp(connectionPool, null, application.getAppId())) {
                    // Templates that share the same app id and key map to one entry, and the later
                    // name wins.
                    fieldLabels.put(template.getAppId() + "|" + template.getKey(),
                            template.getName());
                }
            }
        } catch (SQLException e) {
            // On an SQL failure only the fixed fields remain, and the hook below still runs.
            Logger2.logException(logger, LogType.DEBUG, e);
        }
        // The hook gets the live map, so entries it adds become selectable columns because
        // bindFieldLists reads the map afterwards.
        onFieldLabelsLoaded(fieldLabels);
    }

    /**
     * Subclasses can add or change entries; values for keys they add come from extraFieldValue.
     */
    protected void onFieldLabelsLoaded(Map<String, String> fieldLabels) {
        // Methode kann überschrieben werden
    }

    /**
     * Called only for rows with an organisation and only for keys that are neither fixed nor
     * contain "|".
     */
    protected String extraFieldValue(String key, User user, Organisation org) {
        // Kann überschrieben werden.
        return "";
    }

    /**
     * Called once per user before that user's rows are built; it may throw SQLException, which
     * aborts the load through the catch in loadTable.
     */
    protected void onUsersLoaded(List<Organisation> orgs, User user) throws SQLException {
        // Kann überschrieben werden
    }

    /**
     * Returns the layout panel that holds the selectors, buttons and result table.
     */
    public GuiPanel getView() {
        return layout;
    }

    /**
     * Runs from the constructor, so an override executes before any subclass fields are
     * initialised; it must assign layout.
     */
    protected void createLayout(Translator translator) {
        layout = new UserTableLayout(translator);
        layout.setDesignResolution(96);
    }


    /**
     * Grid-bag panel laid out in rows: title 0, separator 1, columns 20, filters 21, filter values
     * 22, load button 24, table 25 and Excel button 28. Only the table has vertical weight, so it
     * takes the extra height.
     */
    private class UserTableLayout extends GuiPanel {

        private GuiLabel fieldsLabel;
        private GuiPanel fieldsPanel;
        private GuiLabel filterLabel;
        private GuiPanel filterPanel;
        private GuiPanel filterValuesPanel;
        private GuiButton loadButton;
        private GuiPanel tablePanel;
        private GuiButton excelButton;
        private GuiLabel titleLabel;
        private GuiSeparator titleSeparator;

        private UserTableLayout(Translator ___translator) {
            super();
            applyTranslator(___translator);
            setScaleForResolution(true);

            LayoutGridBag layoutManager = new LayoutGridBag();
            layoutManager.setCentered(false);
            this.setLayout(layoutManager);
            this.fieldsLabel = new GuiLabel();
            this.fieldsLabel.setName("labelFields");
            this.fieldsLabel.setDesignResolution(96);
            this.fieldsLabel.applyTranslator(___translator);
            this.fieldsLabel.setScaleForResolution(true);
            this.fieldsLabel.setMinimumWidth(10);
            this.fieldsLabel.setMinimumHeight(10);
            this.fieldsLabel.setText("!!Felder:");
            GridBagConstraintsData cons_fieldsLabel = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 4);
            this.fieldsLabel.setConstraints(cons_fieldsLabel);
            this.addChild2(this.fieldsLabel);
            this.fieldsPanel = new GuiPanel();
            this.fieldsPanel.setName("panelFields");
            this.fieldsPanel.setDesignResolution(96);
            this.fieldsPanel.applyTranslator(___translator);
            this.fieldsPanel.setScaleForResolution(true);
            this.fieldsPanel.setMinimumWidth(10);
            this.fieldsPanel.setMinimumHeight(10);
            LayoutBorder layout_fieldsPanel = new LayoutBorder();
            this.fieldsPanel.setLayout(layout_fieldsPanel);
            GridBagConstraintsData cons_fieldsPanel = new GridBagConstraintsData(1, 20, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            this.fieldsPanel.setConstraints(cons_fieldsPanel);
            this.addChild2(this.fieldsPanel);
            this.filterLabel = new GuiLabel();
            this.filterLabel.setName("labelFilterFields");
            this.filterLabel.setDesignResolution(96);
            this.filterLabel.applyTranslator(___translator);
            this.filterLabel.setScaleForResolution(true);
            this.filterLabel.setMinimumWidth(10);
            this.filterLabel.setMinimumHeight(10);
            this.filterLabel.setText("!!Filter:");
            GridBagConstraintsData cons_filterLabel = new GridBagConstraintsData(0, 21, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 4);
            this.filterLabel.setConstraints(cons_filterLabel);
            this.addChild2(this.filterLabel);
            this.filterPanel = new GuiPanel();
            this.filterPanel.setName("panelFilterFields");
            this.filterPanel.setDesignResolution(96);
            this.filterPanel.applyTranslator(___translator);
            this.filterPanel.setScaleForResolution(true);
            this.filterPanel.setMinimumWidth(10);
            this.filterPanel.setMinimumHeight(10);
            LayoutBorder layout_filterPanel = new LayoutBorder();
            this.filterPanel.setLayout(layout_filterPanel);
            GridBagConstraintsData cons_filterPanel = new GridBagConstraintsData(1, 21, 1, 1, 0.0, 0.0, "w", "h", 4, 0, 0, 4);
            this.filterPanel.setConstraints(cons_filterPanel);
            this.addChild2(this.filterPanel);
            this.filterValuesPanel = new GuiPanel();
            this.filterValuesPanel.setName("panelFilterValues");
            this.filterValuesPanel.setDesignResolution(96);
            this.filterValuesPanel.applyTranslator(___translator);
            this.filterValuesPanel.setScaleForResolution(true);
            this.filterValuesPanel.setMinimumWidth(10);
            this.filterValuesPanel.setMinimumHeight(10);
            LayoutGridBag layout_filterValuesPanel = new LayoutGridBag();
            layout_filterValuesPanel.setCentered(false);
            this.filterValuesPanel.setLayout(layout_filterValuesPanel);
            GridBagConstraintsData cons_filterValuesPanel = new GridBagConstraintsData(0, 22, 2, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.filterValuesPanel.setConstraints(cons_filterValuesPanel);
            this.addChild2(this.filterValuesPanel);
            this.loadButton = new GuiButton();
            this.loadButton.setName("buttonLoad");
            this.loadButton.setDesignResolution(96);
            this.loadButton.applyTranslator(___translator);
            this.loadButton.setScaleForResolution(true);
            this.loadButton.setMinimumWidth(100);
            this.loadButton.setMinimumHeight(10);
            this.loadButton.setMnemonicEnabled(true);
            this.loadButton.setText("!!Tabelle laden");
            // The load button rebuilds the result table with the current columns and filters.
            this.loadButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent ___event) {
                    loadTable(___event);
                }
            });
            GridBagConstraintsData cons_loadButton = new GridBagConstraintsData(0, 24, 1, 1, 0.0, 0.0, "e", "h", 4, 4, 4, 4);
            this.loadButton.setConstraints(cons_loadButton);
            this.addChild2(this.loadButton);
            this.tablePanel = new GuiPanel();
            this.tablePanel.setName("panelTable");
            this.tablePanel.setDesignResolution(96);
            this.tablePanel.applyTranslator(___translator);
            this.tablePanel.setScaleForResolution(true);
            this.tablePanel.setMinimumWidth(10);
            this.tablePanel.setMinimumHeight(10);
            LayoutBorder layout_tablePanel = new LayoutBorder();
            this.tablePanel.setLayout(layout_tablePanel);
            // Spans both grid columns with weight in both directions, so the table fills the
            // remaining space.
            GridBagConstraintsData cons_tablePanel = new GridBagConstraintsData(0, 25, 2, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            this.tablePanel.setConstraints(cons_tablePanel);
            this.addChild2(this.tablePanel);
            this.excelButton = new GuiButton();
            this.excelButton.setName("buttonExcel");
            this.excelButton.setDesignResolution(96);
            this.excelButton.applyTranslator(___translator);
            this.excelButton.setScaleForResolution(true);
            this.excelButton.setMinimumWidth(100);
            this.excelButton.setMinimumHeight(10);
            this.excelButton.setMnemonicEnabled(true);
            this.excelButton.setText("!!Als Excel exportieren");
            // The Excel button exports whatever table was last loaded.
            this.excelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent ___event) {
                    exportExcel(___event);
                }
            });
            GridBagConstraintsData cons_excelButton = new GridBagConstraintsData(1, 28, 1, 1, 0.0, 0.0, "e", "n", 4, 4, 4, 4);
            this.excelButton.setConstraints(cons_excelButton);
            this.addChild2(this.excelButton);
            this.titleLabel = new GuiLabel();
            this.titleLabel.setName("labelTitle");
            this.titleLabel.setDesignResolution(96);
            this.titleLabel.applyTranslator(___translator);
            this.titleLabel.setScaleForResolution(true);
            this.titleLabel.setMinimumWidth(10);
            this.titleLabel.setMinimumHeight(10);
            this.titleLabel.setFontStyle(DWFontStyle.BOLD);
            this.titleLabel.setText("!!Benutzer");
            GridBagConstraintsData cons_titleLabel = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 0);
            this.titleLabel.setConstraints(cons_titleLabel);
            this.addChild2(this.titleLabel);
            this.titleSeparator = new GuiSeparator();
            this.titleSeparator.setName("separatorTitle");
            this.titleSeparator.setDesignResolution(96);
            this.titleSeparator.applyTranslator(___translator);
            this.titleSeparator.setScaleForResolution(true);
            this.titleSeparator.setFontStyle(DWFontStyle.BOLD);
            GridBagConstraintsData cons_titleSeparator = new GridBagConstraintsData(0, 1, 2, 1, 100.0, 0.0, "w", "h", 4, 0, 4, 0);
            this.titleSeparator.setConstraints(cons_titleSeparator);
            this.addChild2(this.titleSeparator);

        }
    }

}
