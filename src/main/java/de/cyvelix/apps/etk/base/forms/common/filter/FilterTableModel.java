package de.cyvelix.apps.etk.base.forms.common.filter;

import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.CheckBoxComboBox;
import de.cyvelix.apps.etk.base.forms.common.CheckBoxDropDown;
import de.cyvelix.apps.etk.base.forms.common.ConfigValueList;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.common.ValueComboBox;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.ListItemStyle;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.Filter;
import de.cyvelix.apps.etk.base.project.filter.FilterArt;
import de.cyvelix.apps.etk.base.project.filter.FilterList;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.filter.FilterType;
import de.cyvelix.apps.etk.base.search.model.WildCardSettings;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstraktes Modell für die Spaltenfilter einer Tabelle.
 */
public abstract class FilterTableModel implements de.cyvelix.framework.modules.gui.controls.table.CellFactory {

    private EtkProject project;
    private Map<Integer, EditControl> columns;
    private FilterSettings filters;

    /**
     * Erzeugt einen generischen FilterTableModel
     *
     * @param project
     */
    public FilterTableModel(EtkProject project) {
        this.project = project;
        this.columns = new LinkedHashMap<Integer, EditControl>();
        this.filters = new FilterSettings(true);
        filters.load(project);
    }


    /**
     * Liefert aktuelle Projekt
     *
     * @return
     */
    protected EtkProject getProject() {
        return project;
    }

    /**
     * Mehrere Filter gleichzeitig anwenden.
     *
     * @param filterNames
     */
    public void applyFilterNames(List<String> filterNames) {
        filters.addSeparatorValues(filterNames);
    }

    /**
     * Liefert den Parent-Form
     *
     * @return
     */
    protected FormConnector getParentForm() {
        return null;
    }

    /**
     * Übernimmt die Einstellungen aus dem übergebenen {@link FilterTableModel}.
     *
     * @param oldFilterTableModel
     */
    public void copyFrom(FilterTableModel oldFilterTableModel) {
        // The EditControl instances are shared with the old model, not copied. Entries already
        // present here are overwritten by column index.
        project = oldFilterTableModel.getProject();
        for (Map.Entry<Integer, EditControl> curEntry : oldFilterTableModel.getColumns().entrySet()) {
            columns.put(curEntry.getKey(), curEntry.getValue());
        }
        filters.copyFrom(oldFilterTableModel.getFilters());
    }


    /**
     * Liefert alle bekannten FilterTypes.
     *
     * @return
     */
    protected Collection<EtkFilterTyp> getFilterTypes() {
        return getProject().getFilter().getFilterTypes();
    }

    /**
     * Setzt alle Filter zurück.
     */
    public void resetFilters() {
        // The filter names are kept, while all filter types and values and all column controls are
        // dropped.
        List<String> filterNames = filters.getFilterNames();
        filters = new FilterSettings(true);
        applyFilterNames(filterNames);
        this.columns.clear();
    }


    public FilterSettings getFilters() {
        return filters;
    }

    public EtkFilterTyp getFilterType(String key) {
        return filters.findTypeByName(key);
    }

    public Map<Integer, EditControl> getColumns() {
        return columns;
    }

    /**
     * Übergibt die Filter-Controls der angegebenen Spalten an die Tabelle.
     *
     * @param table
     * @param columnKeys
     */
    public void addColumns(Table table, List<Integer> columnKeys) {
        for (int column : columnKeys) {
            // Every key must already have a control in the columns map, e.g. from createCellComponent.
            // Otherwise get returns null here.
            table.setControlAt(column, getColumns().get(column).getControl(), true, true);
        }
    }

    /**
     * Liefert für die Spaltennummer das zugehörige {@link EditControl}.
     *
     * @param columnIndex
     * @return
     */
    public EditControl getColumn(int columnIndex) {
        return columns.get(columnIndex);
    }


    protected String createFilterKey(int columnIndex, String filterKey) {
        // Filter keys are made per column, e.g. column 3 with "T.F" gives "3_T.F". The same field
        // shown in two columns therefore gets two separate filter types.
        return columnIndex + "_" + filterKey;
    }


    protected abstract int getColumnOffset();

    protected abstract List<SingleFieldColumn> getPartListEntries();

    @Override
    public abstract void refresh();

    protected EtkFilterTyp getOrCreateFilterType(String filterType, String sqlName) {
        // An existing type found under the key is returned unchanged.
        EtkFilterTyp filter = getFilterType(filterType);

        if (filter == null) {
            Filter filterItem = new Filter();
            filterItem.setFilterType(FilterType.EINZEL);
            filterItem.setName(filterType);
            filterItem.setTableName(SqlNameUtils.getTableName(sqlName));
            filterItem.setFromValue(SqlNameUtils.getFieldName(sqlName));
            // The filter kind follows the database type of the field that sqlName names.
            filterItem.setFilterArt(getFilterArt(getProject().getColumnDef(filterItem.getTableName(),
                                                                                                   filterItem.getFromValue()).getType()));
            FilterList filterList = new FilterList();
            filterList.add(filterItem);

            filter = new EtkFilterTyp();
            filter.setName(filterType);
            filter.setArt(filterItem.getFilterArt());
            filter.setTypus(EtkFilterTyp.FilterTypus.GRIDFILTER);
            filter.setFilterItems(filterList);
        }
        return filter;
    }

    protected FilterArt getFilterArt(EtkFieldType fieldType) {
        return FilterArt.fromFieldType(fieldType);
    }

    /**
     * Ermittelt für einen gefilterten Index den tatsächlichen Spaltenindex für den Zugriff auf die Partliste.
     *
     * @param index enthält einen fortlaufenden Spaltenindex inkl. der vorher liegenden konstanten Spalten
     * @return der Spaltenindex für den Zugriff auf die Partliste
     */
    private int getPartListIndex(int index) {
        // Maps a position among the visible columns to an index into getPartListEntries(). Each
        // invisible entry met before the target moves the result one further. Example: offset 2,
        // index 4, entries [visible, invisible, visible, visible]. The start value is 2, the
        // invisible entry raises it to 3, and the loop stops at the fourth entry, so the result is
        // 3, the third visible entry.
        int i = 0;
        int resultIndex = index - getColumnOffset();

        List<SingleFieldColumn> listEntries = getPartListEntries();
        for (SingleFieldColumn currentColumn : listEntries) {
            // Nicht sichtbare Spalten auslassen
            if (!currentColumn.isVisible()) {
                // Eine nicht sichtbare Spalte muss übersprungen werden.
                resultIndex++;
            }
            i++;
            // i counts the entries walked so far. Once it passes resultIndex, every entry up to
            // the target has been checked for visibility and no later invisible entry can shift
            // the result.
            if (i > resultIndex) {
                // Hier ist jetzt der echte Spaltenindex erreicht (mit einer ggf. vorher nicht sichtbaren Spalte)
                break;
            }
        }

        return resultIndex;
    }


    /**
     * Liefert für die übergebene Spalte eine entsprechende Komponente für die Filterung.
     *
     * @param columnIndex Spaltenindex
     * @param oldControl  {@link AbstractGuiControl}
     * @return
     */
    @Override
    public AbstractGuiControl createCellComponent(int columnIndex, Object oldControl) {
        if (oldControl != null) {
            // das alte GuiTextField in den initialen Zustand versetzen
            if (oldControl instanceof GuiTextField) {
                ((GuiTextField)oldControl).resetState();
            }
            return (AbstractGuiControl)oldControl;
        }
        int index = getPartListIndex(columnIndex);

        SingleFieldColumn column = getPartListEntries().get(index);
        EditControl filterEditField = createColumn(columnIndex, column, "");
        EditControl updatedFilterEditField = syncComboSelection(filterEditField, SqlNameUtils.getTableName(column.getKey().getName()),
                                                                                            SqlNameUtils.getFieldName(column.getKey().getName()));
        return updatedFilterEditField.getControl();
    }

    /**
     * Liefert true, wenn das Filter-Control nicht über die Plugins initialisiert werden soll.
     *
     * @param index
     * @param column
     * @return
     */
    protected boolean isColumnFiltered(int index, EditControl column) {
        return false;
    }

    /**
     * Gleicht die Einträge des Controls mit den übergebenen Werten ab und aktualisiert das Control
     *
     * @param editField
     * @param itemValues
     * @param project
     */
    public static void updateFilterValues(EditControl editField, Set<String> itemValues, EtkProject project) {
        // With an empty set the control is left untouched, including its selection.
        if (!itemValues.isEmpty()) {
            EtkFieldType fieldType = editField.getField().getType();
            String db = project.getDatabase2().getConfigItemValue(SqlNameUtils.makeFullName(editField.getTableName(),
                                                                                                     editField.getField().getName()));
            // Leeren String zusätzlich als Leerzeichen ergänzen
            if (itemValues.contains("")) {
                itemValues.add(" ");
            }
            AbstractGuiControl control = editField.getControl();
            if (control instanceof CheckBoxComboBox) {
                CheckBoxComboBox comboBox = (CheckBoxComboBox)control;
                // Values shown as selected are merged into the wanted values, so the current
                // selection is never removed from the list.
                itemValues.addAll(comboBox.getFormattedValues(""));
                List<String> removeValuesList = new ArrayListEx<String>(comboBox.getValues());
                // i follows the live position in the combo box. It only moves on when an item is
                // kept, because removeItemAt shifts every later item one place down while the loop
                // walks a copy of the old value list.
                int i = 0;
                for (String value : removeValuesList) {
                    if (fieldType == EtkFieldType.feEnum) {
                        // handelt sich um ein Enum, muss es wieder ausgepackt werden
                        value = SoEnumList.unwrapSoe(value);
                    }
                    if (!itemValues.contains(value)) {
                        comboBox.removeItemAt(i);
                    } else {
                        i++;
                        // A value that is already shown is taken out of the set. Whatever stays in
                        // itemValues after this loop must be added as a new item. This changes the
                        // set the caller passed in.
                        itemValues.remove(value);
                    }
                }
                if (!itemValues.isEmpty()) {
                    for (String value : itemValues) {
                        if (!value.trim().isEmpty()) {
                            String valueText = project.getDatabase2().getConfigCache().getTextWithDefault(db, value, project.getDatabaseLanguage(),
                                                                                                                        value, project, true);
                            comboBox.addItem(value, valueText);
                            comboBox.getValues().add(value);
                        }
                    }
                }
                // The initial value is restored after the item list has been rebuilt.
                comboBox.setSelectedValue(editField.getInitialValue());
            } else if (control instanceof CheckBoxDropDown) {
                CheckBoxDropDown dropDown = (CheckBoxDropDown)control;
                itemValues.addAll(dropDown.getFormattedValues(""));
                List<String> removeValuesList = new ArrayListEx<String>(dropDown.getValues());
                int i = 0;
                for (String value : removeValuesList) {
                    if (fieldType == EtkFieldType.feEnum) {
                        // handelt sich um ein Enum, muss es wieder ausgepackt werden
                        value = SoEnumList.unwrapSoe(value);
                    }
                    if (!itemValues.contains(value)) {
                        dropDown.removeItemAt(i);
                    } else {
                        // Same index rule as for the combo box: advance only on a kept item,
                        // because removeItemAt shifts later items down.
                        i++;
                        itemValues.remove(value);
                    }
                }
                if (!itemValues.isEmpty()) {
                    // Leeren Eintrag ergänzen, wenn das Dropdown noch keine Werte hat
                    if (!dropDown.hasEmptyItem() && editField.isFilterApplied() && dropDown.getValues().isEmpty() && itemValues.contains("")) {
                        dropDown.addItem(SoEnumList.wrapSoe(" "), " ");
                        dropDown.getValues().add(SoEnumList.wrapSoe(" "));
                    }
                    for (String value : itemValues) {
                        if (!value.trim().isEmpty()) {
                            String valueText = project.getDatabase2().getConfigCache().getTextWithDefault(db, value, project.getDatabaseLanguage(),
                                                                                                                        value, project, true);
                            // Fields without an enum key in the database get their raw value
                            // wrapped, so it matches the wrapped values the drop-down already
                            // holds.
                            if (db.isEmpty()) {// Ohne Schlüssel aus der DB den Wert verpacken
                                value = SoEnumList.wrapSoe(value);
                            }
                            dropDown.addItem(value, valueText);
                            dropDown.getValues().add(value);
                        }
                    }
                }
                // The initial value is restored after the item list has been rebuilt.
                dropDown.setSelectedValue(editField.getInitialValue());
            }
        }
    }

    /**
     * Liefert für die übergebene Spalte das Filter-Control mit dem übergebenen Wert.
     *
     * @param columnIndex Spaltenindex
     * @param value       Wert für das Filter-Control
     * @return Komponente
     */

    public AbstractGuiControl createDisplayComponent(int columnIndex, String value) {
        int index = getPartListIndex(columnIndex);
        SingleFieldColumn column = getPartListEntries().get(index);
        return createColumn(columnIndex, column, value).getControl();
    }

    private EditControl createColumn(int index, SingleFieldColumn column, String textValue) {
        String filterSql = SqlNameUtils.getFullNameForUsage(column.getKey().getName(), column.isUsageField());
        String filterSqlIndex = createFilterKey(index, filterSql);
        // The settings are marked as loaded before the lookup, so the new filter type added below
        // lives in this settings object.
        getFilters().setLoaded(true);
        EtkFilterTyp filter = getFilterType(filterSqlIndex);
        if (filter == null) {
            // SuchTyp wurde nicht gefunden, es muss angelegt werden
            filter = getOrCreateFilterType(filterSqlIndex, filterSql);
            // The new type is registered, so getComponentValue and resetFilter can find it later under
            // the same key.
            getFilters().getFilterTypes().add(filter);
        }

        EditControl filterEditField = EditControl.createColumnFilterControl(getProject(), SqlNameUtils.getTableName(filterSql),
                                                                                        SqlNameUtils.getFieldName(filterSql),
                                                                                        getProject().getDatabaseLanguage(),
                                                                                        getProject().getViewerLanguage(),
                                                                                        textValue, null, false);
        filterEditField.setUsageField(column.isUsageField());
        // Ohne eigene Behandlung das Control über die Plugins initialisieren
        if (!isColumnFiltered(index, filterEditField)) {
            EtkPluginApi.isRowSelectable(index, filterEditField, getParentForm());
        }
        filterEditField.setWidth(200);
        // A control stored earlier for this column index is replaced.
        getColumns().put(index, filterEditField);
        return filterEditField;
    }


    /**
     * Übernimmt den Eingabewert der mit dem Filter verbundenen Komponente.
     *
     * @param columnIndex
     * @param control     {@link AbstractGuiControl}
     * @return das Control oder null, wenn kein Filterwert übernommen wurde
     */

    @Override
    public Object getComponentValue(int columnIndex, AbstractGuiControl control) {
        if (control != null) {
            EditControl editField = getColumn(columnIndex);
            if (editField != null) {
                // Empty input returns null, which means no filter value was taken over. In this
                // case the filter type is neither changed nor activated.
                if (editField.getText().isEmpty()) {
                    return null;
                }
                EtkFilterTyp filter = getFilterType(createFilterKey(columnIndex, editField.buildFilterSql()));
                if (filter != null) {
                    SingleFieldColumn column = getPartListEntries().get(getPartListIndex(columnIndex));
                    // applyFilterValue has already cleared the old values before it can return
                    // false. A blank edit value therefore leaves the filter with no values.
                    if (!applyFilterValue(editField, column, filter)) {
                        return null;
                    }
                    filter.setActive(true);
                }
            }
        }
        return control;
    }

    /**
     * Entfernt aus der ComboBox des Filters die Einträge, die bereits als Werte eines passenden SoE- oder Enum-Filters
     * hinterlegt sind.
     *
     * @param editField {@link EditControl}
     * @param tableName
     * @param fieldName
     * @return das übergebene {@link EditControl}
     */
    protected EditControl syncComboSelection(EditControl editField, String tableName, String fieldName) {
        EditControl returnEditControl = editField;

        // Only combo box controls are adjusted. Every other control is returned unchanged.
        if ((editField.getControl() instanceof GuiComboBox) || (editField.getControl() instanceof ResponsiveComboBox)) {

            Collection<EtkFilterTyp> filterelements = getFilterTypes();
            for (EtkFilterTyp item : filterelements) {
                FilterList list = item.getFilterItems();
                boolean found = false;
                for (Filter filterElem : list) {
                    // A filter type matches when any of its items refers to the same table and
                    // field.
                    if (filterElem.getTableName().equals(tableName) && filterElem.getFromValue().equals(fieldName)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    List<String> filterValues = item.getFilterValues();

                    // Values are removed only for SoE and enum filters. Values of other filter
                    // kinds stay in the list.
                    if (item.getArt().equals(FilterArt.DTSOE) || item.getArt().equals(FilterArt.DTENUM)) {
                        if (editField.getControl() instanceof ValueComboBox) {
                            ValueComboBox valueCB = (ValueComboBox)editField.getControl();
                            try {
                                // Display texts are looked up in a copy taken before any removal,
                                // as they are only removed in the second pass; each key is removed
                                // at its current position in the live control.
                                List<String> allItemValuesFromValueCB = new ArrayList<>(valueCB.getValueKeys());
                                List<String> allItemsToRemove = new ArrayList<>();
                                for (String selectedFilterName : filterValues) {
                                    for (String itemValueInCB : allItemValuesFromValueCB) {
                                        if (selectedFilterName.equals(itemValueInCB)) {
                                            allItemsToRemove.add(valueCB.getItemAt(allItemValuesFromValueCB.indexOf(itemValueInCB)));
                                            valueCB.removeValueAt(valueCB.indexOfValue(itemValueInCB));
                                        }
                                    }
                                }
                                // The display items are collected first and removed in a second
                                // pass, once the removals by value are done.
                                for (String itemToRemove : allItemsToRemove) {
                                    valueCB.removeItem(itemToRemove);
                                }
                            } catch (Exception e) {
                                Logger2.logException(LogCategory.FILTER, LogType.ERROR, e);
                            }
                        } else if (editField.getControl() instanceof ConfigValueList) {
                            ConfigValueList valueCB = (ConfigValueList)editField.getControl();
                            // Events are switched off on the list while its items are removed.
                            valueCB.deactivateEvents();
                            try {
                                List<String> allItemValuesFromValueCB = new ArrayList<>(valueCB.getItems2());
                                List<String> allItemsToRemove = new ArrayList<>();
                                for (String selectedFilterName : filterValues) {
                                    for (String itemValueInCB : allItemValuesFromValueCB) {
                                        if (selectedFilterName.equals(itemValueInCB)) {
                                            allItemsToRemove.add(valueCB.getItem2(allItemValuesFromValueCB.indexOf(itemValueInCB)));
                                        }
                                    }
                                }
                                // Removing by value drops the entry and its value together, so
                                // nothing is removed by position.
                                for (String itemToRemove : allItemsToRemove) {
                                    valueCB.removeItem(itemToRemove);
                                }
                            } catch (Exception e) {
                                Logger2.logException(LogCategory.FILTER, LogType.ERROR, e);
                            } finally {
                                valueCB.activateEvents();
                            }
                        }
                    }

                }


            }
        }

        return returnEditControl;
    }

    /**
     * Übernimmt den Wert der mit dem Filter verbundenen Komponente.
     *
     * @param editField {@link EditControl}
     * @param column    {@link SingleFieldColumn}
     * @param filter    {@link EtkFilterTyp}
     */
    private boolean applyFilterValue(EditControl editField, SingleFieldColumn column, EtkFilterTyp filter) {
        // Old values are dropped first, so every call replaces the filter values and never adds to
        // them.
        filter.getFilterValues().clear();
        // WildCards vorbereiten
        WildCardSettings wildCardSettings = createWildCardSettings(filter);

        EtkFieldType fieldType = editField.getField().getType();
        String value = editField.getEditValue().trim();
        if (value.equals("")) {
            return false;
        }

        // Wert formatieren und ggf. WildCards anwenden
        value = formatValue(value, editField);
        // Wildcards are applied only to text fields whose column does not ask for an exact search.
        if (fieldType.isTextual() && !column.isExactSearch()) {
            value = wildCardSettings.applyWildCards(value);
        }

        // Enum & SoE behandeln ...
        if ((fieldType == EtkFieldType.feSetOfEnum) || ((fieldType == EtkFieldType.feEnum) && editField.isEnumAllowed())) {
            List<String> enums = editField.getEnumItems("");

            // DTSoe-Filter ...
            if (editField.isFilterApplied()) {
                // The filter kind is switched to DTSOE only once the control reports an applied
                // filter. Otherwise the kind set when the type was created stays.
                filter.setArt(FilterArt.DTSOE);
            }

            for (String enumValue : enums) {
                filter.addFilterValue(enumValue);
            }
        } else {
            filter.addFilterValue(value);
        }

        return true;
    }

    private WildCardSettings createWildCardSettings(EtkFilterTyp filter) {
        // WildCards vorbereiten
        WildCardSettings wildCardSettings = new WildCardSettings();
        // Grid filters take their wildcard rules from the project configuration. All other filters
        // get a wildcard at the end, and spaces are turned into wildcards.
        if (filter.getTypus() == EtkFilterTyp.FilterTypus.GRIDFILTER) {
            wildCardSettings.loadGridFilterSettings(getProject().getProjectConfig());
        } else {
            // Default-WildCard-Setup, wenn es sich nicht um einen Gridfilter handelt
            wildCardSettings.setWildCardEnd();
            wildCardSettings.setSpaceToWildCard();
        }
        return wildCardSettings;
    }

    private void resetFilter(int columnIndex) {
        EditControl column = getColumn(columnIndex);
        if (column != null) {
            EtkFilterTyp filter = getFilterType(createFilterKey(columnIndex, column.buildFilterSql()));
            if (filter != null) {
                filter.getFilterValues().clear();
                filter.setActive(false);
            }
        }
    }

    /**
     * Liefert für die übergebene Spalte eine {@link AbstractGuiControl} für die Anzeige des Filterwerts zurück.
     *
     * @param columnIndex
     * @param aValue
     * @param doInitCols
     * @return
     */
    @Override
    public AbstractGuiControl createEditableComponent(int columnIndex, Object aValue, boolean doInitCols) {
        AbstractGuiControl control;
        // A null value clears the column filter. Its values are emptied, it is set inactive and
        // its control is dropped from the map, so the next createCellComponent builds a new one.
        if (aValue == null) {
            // Filterwert wird entfernt
            resetFilter(columnIndex);
            getColumns().remove(columnIndex);
            if (doInitCols) {
                refresh();
            }
            return null;
        }

        EditControl column = getColumn(columnIndex);
        if (column != null) {
            String value = "";
            // Price columns are formatted from the entered text. All other columns are formatted
            // from the stored value of the field.
            if (SqlNameUtils.makeFullName("PREISE", "P_PREIS").equals(column.buildFilterSql())) {
                // Preisfelder gesondert formatieren
                value = getProject().getDbConfig().getDataType("", "", column.getText(),
                                                                                                     getProject().getDatabaseLanguage(),
                                                                                                     true, DataTypesUsageType.LIST).getText();

            } else {
                DBDataObjectAttribute attribute = new DBDataObjectAttribute(column.getFieldName(),
                                                                                                                   DBDataObjectAttribute.TYPE.STRING,
                                                                                                                   false);
                attribute.setValueAsString(column.getStoredValue(), DBActionOrigin.FROM_DB);
                value = getProject().getDbConfig().getDataType(column.getTableName(), column.getFieldName(), attribute,
                                                                                                     getProject().getDatabaseLanguage(),
                                                                                                     true, true, DataTypesUsageType.LIST).getText();
            }
            ListItemStyle listItemStyle = new ListItemStyle(value);
            // The hint is always empty here, so createLabel never sets a tooltip for filter
            // labels.
            listItemStyle.setTooltip("");
            control = createLabel(listItemStyle);
        } else {
            // Kein Filter-Control vorhanden
            control = new GuiLabel(Translator.get("!!gefiltert"));

        }
        // refresh runs only when the caller asks to reinitialize the columns.
        if (doInitCols) {
            refresh();
        }
        return control;
    }

    private AbstractGuiControl createLabel(ListItemStyle listItemStyle) {
        // Text starting with "img:" gets a plain label, without the word-wrap and tooltip
        // handling.
        if (listItemStyle.getText().indexOf("img:") != 0) {
            GuiLabel guiLabel = new GuiLabel(listItemStyle.getText());
            guiLabel.setLineWrap(false);
            if (!listItemStyle.getTooltip().isEmpty()) {
                guiLabel.setTooltip(listItemStyle.getTooltip());
            }
            return guiLabel;
        } else {
            return new GuiLabel(listItemStyle.getText());
        }
    }

    /**
     * Formatiert Filterwerte anhand des Typs in der Datenbank.
     *
     * @param value     Filterwert des Filters
     * @param editField {@link EditControl}
     * @return neu formatierter Filterwert
     */
    protected String formatValue(String value, EditControl editField) {
        return getProject().getDbConfig().formatFromDb(editField.getTableName(), editField.getFieldName(), value,
                                                                                   getProject().getDatabaseLanguage());
    }


    @Override
    public String getColumnName(int columnIndex) {
        EditControl column = getColumn(columnIndex);
        // A column without a filter control yields null.
        if (column == null) {
            return null;
        }
        return column.getText();
    }

    @Override
    public String getLongColumnName(int columnIndex) {
        EditControl column = getColumn(columnIndex);
        // A column without a filter control yields null.
        if (column == null) {
            return null;
        }
        return column.buildFilterSql();
    }
}
