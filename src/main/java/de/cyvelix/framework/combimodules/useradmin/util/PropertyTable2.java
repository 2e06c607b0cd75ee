/*
 * Shows the user property templates of one application in a sortable GUI table, one PropertyRow
 * per template, and serves as its own TableHost. The constructor fixes which property type names
 * are visible and whether the table is compact (key and name only) or full (also application, type
 * and value). fillProperties then loads the templates from the database, keeps the ones the user
 * may see, and sorts them by key. selectByKey, getSelectedTemplates and getProperties read the
 * rows back and cast each one to PropertyRow.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.config.SelectionTypeConfigs;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyChangeLevel;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PropertyTable2 extends Table implements TableHost {
    private boolean compact;
    /**
     * Type names whose properties may be shown: the names of the filter types plus every
     * selection-type alias. Entries are only ever added, never removed.
     */
    private Set<String> visibleKeys;
    /**
     * Read once per table instance; when false, scopeOf maps every change level to GLOBAL.
     */
    private boolean orgAdminVisible = UserAdminDatabase2.getConfig4()
            .getBoolean("userAdmin/settings/propertysVisibleForOrgAdmins", false);

    public PropertyTable2(boolean compact, List<PropertyType> filterPropertyTypes) {
        this.compact = compact;
        visibleKeys = new HashSet<>();
        for (PropertyType t : filterPropertyTypes) {
            visibleKeys.add(t.name());
        }
        SelectionTypeConfigs c = new SelectionTypeConfigs();
        c.read(UserAdminDatabase2.getConfig4(), "userAdmin/settings/selectionTypes");
        for (ConfigItem item : c.getSettingsList()) {
            visibleKeys.add(item.getAlias());
        }
        SortedTableModel header = new SortedTableModel();
        header.addText(Translator.translate("!!Schlüssel"));
        header.addText(Translator.translate("!!Name"));
        // Compact mode keeps only the key and name columns; PropertyRow must add its cells in the
        // same order and number.
        if (!compact) {
            header.addText(Translator.translate("!!Anwendung"));
            header.addText(Translator.translate("!!Typ"));
            header.addText(Translator.translate("!!Wert"));
        }
        setHeader(header);
    }

    /**
     * Tabelle mit den zum User passenden Properties füllen.
     */
    public void fillProperties(ConnectionPool connectionPool, String user, String application, String org) {
        // Old rows are removed first, so a null user or connection pool leaves the table empty.
        removeRows();
        // Selection types are read again so that aliases configured after construction also become
        // visible.
        SelectionTypeConfigs c = new SelectionTypeConfigs();
        c.read(UserAdminDatabase2.getConfig4(), "userAdmin/settings/selectionTypes");
        for (ConfigItem item: c.getSettingsList()) {
            visibleKeys.add(item.getAlias());
        }


        if ((user != null) && (connectionPool != null)) {
            try {
                RightScope maxScope = UserAdminDatabase2.getRightScopeForUser(connectionPool, null , user, org);
                List<UserPropertyTemplate> props = UserPropertyTemplate.listForApp(connectionPool,null,application);
                for (UserPropertyTemplate p : props) {
                    RightScope propScope = scopeOf(p.getChangeLevel());
                    // A template is shown only when the user's maximum scope comes after USER in
                    // RightScope's declaration order, the user holds the scope that scopeOf
                    // derives for the template, and the template's type name is in visibleKeys.
                    if (maxScope.ordinal() > RightScope.USER.ordinal() && UserAdminDatabase2.isRightGranted(user, org, propScope)
                            && visibleKeys.contains(p.getType().getName())) {
                        // Building a row can query the application table, so an SQLException ends
                        // the loop; rows added before it stay in the table, unsorted.
                        addRow(new PropertyRow(p, connectionPool));
                    }
                }
                // Column 0 holds the key; rows are sorted by it in ascending order.
                sortByColumn(0, true);
            } catch (SQLException e) {
                Logger2.getInstance().logException(e);
            }
        }
    }

    /**
     * When orgAdminVisible is set, GLOBAL stays GLOBAL, USER stays USER, and ORG maps to the
     * configured org-admin scope, CURRENT_ORGANISATION by default. Otherwise every level, and any
     * level the switch does not list, maps to GLOBAL.
     */
    private RightScope scopeOf(PropertyChangeLevel changeLevel) {
        if (orgAdminVisible) {
            switch (changeLevel) {
                case GLOBAL :
                    return RightScope.GLOBAL;
                case ORG:
                    return  UserAdminDatabase2.getConfig4().getEnum("userAdmin/settings/rightscopeForOrgAdmins", RightScope.CURRENT_ORGANISATION);
                case USER :
                    return RightScope.USER;
            }
        }
        return RightScope.GLOBAL;
    }

    /**
     * wählt die Zeile aus, deren Key zum Parameter key passt
     */
    public void selectByKey(String key) {
        // Linear scan that stops at the first matching key. The selection changes only when that
        // row is not already selected, and stays as it is when no key matches.
        int index = 0;
        int rows = getRowCount();
        while (index < rows) {
            PropertyRow row = (PropertyRow)getRow(index);
            if (row.getProperty().getKey().equals(key)) {
                if (getSelectedRowIndex() != index) {
                    setSelectedRow(index, true);
                }
                break;
            }
            index++;
        }
    }

    /**
     * @return die Eigenschaften der ausgewählten Zeilen, in Tabellenreihenfolge
     */
    public List<UserPropertyTemplate> getSelectedTemplates() {
        // Order follows getSelectedRowIndices, and every selected row is cast to PropertyRow.
        int[] selectedRows = getSelectedRowIndices();
        List<UserPropertyTemplate> result = new ArrayList<>(selectedRows.length);
        for (int rowIndex : selectedRows) {
            result.add(((PropertyRow) getRow(rowIndex)).getProperty());
        }
        return result;
    }

    public List<UserPropertyTemplate> getProperties() {
        List<TableRow> rows = getRows();
        List<UserPropertyTemplate> result = new ArrayList<>(rows.size());
        for (TableRow row : rows) {
            result.add(((PropertyRow) row).getProperty());
        }
        return result;
    }

    @Override
    public Table asTable() {
        return this;
    }

    /**
     * This table offers no SQL filter, full-text or hint panel to its host, so all three getters
     * return null.
     */
    @Override
    public GuiPanel getSqlFilterPanel() {
        return null;
    }

    @Override
    public GuiPanel getFullTextPanel() {
        return null;
    }

    @Override
    public GuiPanel getHintPanel() {
        return null;
    }

    /**
     * An inner class so that it can read the table's compact flag; its cells must match the header
     * built in the constructor.
     */
    public class PropertyRow extends TableRow {

        public PropertyRow(UserPropertyTemplate property, ConnectionPool connectionPool) throws SQLException {
            this.property = property;
            addText(property.getKey());
            addText(Translator.translate(property.getName()));
            if (!compact) {
                // Full mode looks up the application by id. An unknown id shows "?", and a failing
                // query throws SQLException back to fillProperties.
                Application app = Application.findApp(connectionPool,null, property.getAppId());
                addText(app != null ? Translator.translate(app.getAppName()) : "?");
                addText(property.getType().getName());
                String value = property.getValue();
                // A null value is shown as empty. BLOB properties always show "<BLOB>"; other
                // values are formatted for display and shortened to 100 characters.
                if (value == null) {
                    value = "";
                }
                addText(property.getType().getPropertyType() == PropertyType.BLOB ? "<BLOB>" : StringUtil.abbreviate(AttributeFormatter.toDisplayText(value,
                        property.getType()), 100));
            }
        }

        public UserPropertyTemplate getProperty() {
            return property;
        }

        private UserPropertyTemplate property;
    }
}
