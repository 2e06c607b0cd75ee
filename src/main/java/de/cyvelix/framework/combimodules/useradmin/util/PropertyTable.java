/*
 * Shows properties in a three-column table (key, translated name, type), limited to a set of
 * allowed type names. The allowed names start as the names of the given property types. They are
 * extended by selection-type aliases read from the user-admin configuration, both at construction
 * and on every loadProperties call. loadProperties fills rows from all stored properties whose
 * type name is allowed. getProperties returns the Property objects of the selected rows.
 */
package de.cyvelix.framework.combimodules.useradmin.util;

import de.cyvelix.framework.combimodules.useradmin.config.SelectionTypeConfigs;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.Property;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tabelle zur Darstellung von Eigenschaften
 */
public class PropertyTable extends Table implements TableHost {

    // Hier stehen die Bezeichnungen der zu ladenen PropertyKeys drin
    private final List<String> propertyKeys;

    /**
     * Konstruktor
     */
    public PropertyTable(List<PropertyType> propertyTypes) {
        super();
        // toTypeNames returns a new mutable ArrayList, which is required because
        // loadSelectionTypes appends to propertyKeys.
        this.propertyKeys = toTypeNames(propertyTypes);

        loadSelectionTypes();

        SortedTableModel sortedTableModel = new SortedTableModel();
        sortedTableModel.addText(translate("!!Schlüssel"));
        sortedTableModel.addText(translate("!!Name"));
        sortedTableModel.addText(translate("!!Typ"));
        setHeader(sortedTableModel);
    }

    /**
     * Gibt die Namen der übergebenen {@link PropertyType}en zurück
     */
    private List<String> toTypeNames(List<PropertyType> propertyTypes) {
        List<String> names = new ArrayList<>();
        for (PropertyType prop : propertyTypes) {
            names.add(prop.name());
        }
        return names;
    }

    /**
     * Lädt die in der Konfiguration hinterlegten Auswahltypen und fügt deren Aliase
     * zu den propertyKeys der Tabelle hinzu.
     */
    private void loadSelectionTypes() {
        SelectionTypeConfigs selectionTypeConfigs = new SelectionTypeConfigs();
        selectionTypeConfigs.read(UserAdminDatabase2.getConfig4(), "userAdmin/settings/selectionTypes");
        List<? extends ConfigItem> items = selectionTypeConfigs.getSettingsList();
        for (ConfigItem item : items) {
            // Each call appends all aliases again, so repeated calls leave duplicates. Since
            // propertyKeys is used only for contains checks, the duplicates do not change which
            // rows are shown.
            propertyKeys.add(item.getAlias());
        }
    }

    /**
     * Methode um einen Text zu übersetzen
     */
    protected String translate(String s) {
        return Translator.translate(s);
    }

    @Override
    public Table asTable() {
        return this;
    }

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
     * Methode um alle Eigenschaften zu laden
     */
    public void loadProperties(ConnectionPool connectionPool, String resourceKey) {
        // Rows are cleared before the null check, so a null pool or resourceKey leaves an empty
        // table. resourceKey is checked only for null and does not filter anything.
        removeRows();
        loadSelectionTypes();
        if ((resourceKey == null) || (connectionPool == null)) {
            return;
        }
        try {
            List<Property> allProperties = Property.listAll(connectionPool, null);
            for (Property property : allProperties) {
                // A property is kept only when its type name matches one of the given type names
                // or a configured alias.
                if (propertyKeys.contains(property.getPropertyType().getName())) {
                    addRow(new PropertyRow(property));
                }
            }
            // Sorts ascending by the key column.
            sortByColumn(0, true);
        } catch (SQLException e) {
            // The error is only logged; any rows added before a failing PropertyRow stay in the
            // table.
            Logger2.getInstance().handleException(e);
        }
    }

    /**
     * Methode um die selektierten Eigenschaften zu erhalten
     */
    public List<Property> getProperties() {
        // Each selected row's user object is the Property stored by PropertyRow. The result is a
        // new, possibly empty, ArrayList.
        return getSelectedRows().stream().map(tableRow -> (Property)tableRow.getUserObject()).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * TableRow für Eigenschaft
     */
    public class PropertyRow extends TableRow {

        /**
         * Konstruktor
         */
        public PropertyRow(Property property) throws SQLException {

            // The cells must be added in the header's column order: key, translated name, then
            // type display name.
            setUserObject(property);
            addText(property.getKey());
            addText(Translator.translate(property.getName()));
            addText(property.getPropertyType().getDisplayName());
        }
    }
}
