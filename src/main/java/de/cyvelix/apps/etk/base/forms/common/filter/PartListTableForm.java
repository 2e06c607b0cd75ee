package de.cyvelix.apps.etk.base.forms.common.filter;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.db.DBException;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.IdWithType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PartListTableForm extends BaseForm {

    public static String noEntriesText = "!!Keine Einträge";
    public static String menuSeparatorName = "menuSeparator";
    public static boolean autoFitColumns = false;

    protected boolean withContextMenu;
    protected PartlistFieldList partList;
    private boolean useFieldWidths = false;
    protected ToolbarBinder toolbarBinder;
    protected CellFactory cellFactory;
    protected HighlightManager highlightManager;
    private HtmlTablePageSplitMode savedSplitMode;
    protected ContentPanel contentPanel;
    private ContextMenu contextMenuPanel;

    /**
     * Erzeugt ein neues Objekt der Klasse {@link PartListTableForm} mit dem per Parameter übergebenen Connector und der
     * übergebenen Eltern-Form. Das ContextMenu wird standardmäßig hinzugefügt.
     *
     * @param iConnector Der {@link FormConnector}
     * @param parentForm Die Eltern {@link BaseForm}
     */
    public PartListTableForm(FormConnector iConnector, BaseForm parentForm) {
        this(iConnector, parentForm, true);
    }

    /**
     * Erzeugt ein neues Objekt der Klasse {@link PartListTableForm} mit dem per Parameter übergebenen Connector und der
     * übergebenen Eltern-Form.
     *
     * @param iConnector      Der {@link FormConnector}
     * @param parentForm      Die Eltern {@link BaseForm}
     * @param withContextMenu Gibt an, ob ein Kontext-Menü hinzugefügt werden soll oder nicht
     */
    public PartListTableForm(FormConnector iConnector, BaseForm parentForm, boolean withContextMenu) {
        super(iConnector, parentForm);
        this.withContextMenu = withContextMenu;
        createContentPanel(null);
        toolbarBinder = new ToolbarBinder(iConnector, getTableToolbar());
        toolbar = toolbarBinder.getToolbar();
        // Runs after the content panel and the binder exist, because it reaches the toolbar, the
        // table and the context menu through them.
        initialize();
    }

    /**
     * Führt verschiedene Initialisierungen durch.
     */
    protected void initialize() {
        // Only sets the label text; the label stays hidden until setNotFoundVisible(true) adds it
        // to the panel.
        showNoEntries();
        configureToolbar(getTableToolbar());
        if (withContextMenu) {
            // Subclass items are added first, so rebuildContextMenu then places a separator and
            // the binder's item after them.
            configureContextMenu(contextMenuPanel);
            rebuildContextMenu();
        }
        // -1 is not positive, so setPageSize switches paging off with NO_SPLIT.
        setPageSize(-1);
        // The menu is attached to the table even when withContextMenu is false; in that case it is
        // simply left empty.
        getResultGrid().setContextMenu(contextMenuPanel);
        setMultiSelection(true);
        // onInit runs before cellFactory and highlightManager are created, so an override must not
        // touch either of them. Calling applyPartList or buildColumns from it would fail on the
        // null highlightManager.
        onInit();
        // partList is still null here unless a subclass set it in onInit. applyPartList hands the
        // current list on later.
        cellFactory = new CellFactory(getProject(), getResultGrid(), partList);
        // A single manager is kept for the form's lifetime. buildColumns and resetTable clear it
        // and never replace it.
        highlightManager = new HighlightManager(getResultGrid());
    }

    /**
     * Zeigt an, dass keine Einträge vorhanden sind. Zu diesem Zweck wird ein mit der Variable {@link #noEntriesText}
     * gefülltes {@link GuiLabel} angezeigt.
     *
     * @see #setNotFoundText(String)
     */
    public void showNoEntries() {
        if (contentPanel.notFoundLabel != null) {
            setNotFoundText(noEntriesText);
        }
    }

    /**
     * Liefert ToolBar dieser Form.
     *
     * @return {@link GuiToolBar}, welche von {@link BaseForm} geerbt wurde
     */
    public GuiToolBar getTableToolbar() {
        return contentPanel.toolbar;
    }

    /**
     * Liefert den {@link ToolbarBinder} aus der Toolbar.
     *
     * @return {@link ToolbarBinder}
     */
    protected ToolbarBinder getToolbarBinder() {
        return toolbarBinder;
    }

    /**
     * Liefert die Haupt-{@link AbstractGuiControl} dieser {@link BaseForm}, z. B. damit das Layout bearbeitet werden
     * kann (angezeigt wird).
     *
     * @return Das {@link ContentPanel}
     */
    @Override
    public AbstractGuiControl getComponent() {
        return contentPanel;
    }

    /**
     * Liefert die angezeigte {@link PartlistFieldList}.
     *
     * @return Die angezeigte {@link PartlistFieldList}
     */
    public PartlistFieldList getPartList() {
        return partList;
    }

    /**
     * Setzt die anzuzeigende {@link PartlistFieldList}.
     *
     * @param partList Die anzuzeigende {@link PartlistFieldList}
     */
    public void setPartList(PartlistFieldList partList) {
        // Column widths are ignored here; every column gets -1 and is sized by the table.
        applyPartList(partList, false);
    }

    /**
     * Setzt die anzuzeigende {@link PartlistFieldList}.
     *
     * @param partList  Die anzuzeigende {@link PartlistFieldList}
     * @param useWidths Sollen die Breiten aus der {@link PartlistFieldList} gesetzt werden?
     */
    public void applyPartList(PartlistFieldList partList, boolean useWidths) {
        this.partList = partList;
        // Runs before the factory is updated, so a failure while building the columns leaves the
        // factory on the old list while this.partList is already the new one.
        buildColumns(partList, useWidths);
        cellFactory.setPartList(partList);
    }

    /**
     * Setzt, ob es sich bei der Tabelle um eine Multiselection oder um eine Singleselection Tabelle handelt.
     *
     * @param isMultiSelection Multiselection, falls true wird übergeben, andernfalls Singleselection
     */
    public void setMultiSelection(boolean isMultiSelection) {
        TableSelectionMode selectionMode = TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION;
        if (isMultiSelection) {
            selectionMode = TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION;
        }
        getResultGrid().setSelectionMode(selectionMode);
    }

    /**
     * Selektiert die Zeile mit dem Index aus der in {@link #getResultGrid()} enthaltenen Tabelle.
     *
     * @param selectedRow der Index der Zeile
     */
    public void selectRow(int selectedRow) {
        // Indices past the end are clamped to the last row, e.g. 10 with 4 rows gives 3. A
        // negative index, or a table with no rows, gives a negative value that the branches below
        // handle.
        int rowToSelect = Math.min(selectedRow, getResultGrid().getRowCount() - 1); // Ungültige Index werden auf den größtmöglichen gültigen Index gesetzt
        if (rowToSelect >= 0) {
            // The true flag is passed straight to Table.setSelectedRow.
            getResultGrid().setSelectedRow(rowToSelect, true);
        } else if (getResultGrid().getRowCount() > 0) {
            getResultGrid().setSelectedRow(0, true);
        }
    }

    /**
     * Selektiert die Zeile mit der passenden ID aus der in {@link #getResultGrid()} enthaltenen Tabelle.
     * Bei {@code null} wird die Selektion aufgehoben.
     *
     * @param id        Die ID
     * @param tableName Der Tabellenname
     */
    public void selectById(IdWithType id, String tableName) {
        if (id == null) {
            getResultGrid().clearSelection();
            return;
        }
        // Only the first matching row is selected. The cast assumes every row is an ObjectRow.
        for (int row = 0; row < getResultGrid().getRowCount(); row++) {
            EtkDataObject foundObject = findDataObject((ObjectRow)getResultGrid().getRow(row), tableName);
            // A row with no object for tableName is skipped rather than treated as a mismatch.
            if ((foundObject != null) && foundObject.getAsId().equals(id)) {
                getResultGrid().setSelectedRow(row, true);
                break;
            }
        }
    }

    /**
     * Konfiguriert die Toolbar.
     * Wird von Unterklassen überschrieben, um nach dem Erstellen entsprechende Items hinzuzufügen.
     *
     * @param iToolbar Die {@link GuiToolBar}
     */
    protected void configureToolbar(GuiToolBar iToolbar) {

    }

    /**
     * Konfiguriert das {@link ContextMenu}.
     * Wird von Unterklassen überschrieben, um nach dem Erstellen entsprechende Items hinzuzufügen.
     *
     * @param iContextMenu {@link ContextMenu} das konfiguriert werden soll
     */
    protected void configureContextMenu(ContextMenu iContextMenu) {

    }

    /**
     * Fügt dem {@link ContextMenu} den vom {@link ToolbarBinder} erzeugten Menüeintrag hinzu, bei vorhandenen
     * Einträgen mit einem Separator davor.
     */
    public void rebuildContextMenu() {
        // A separator goes in only when items are already present, so the menu never starts with
        // one. Each call adds one more item, plus a separator if the menu is not empty.
        if (!contextMenuPanel.getChildren().isEmpty()) {
            GuiSeparator separator = new GuiSeparator();
            separator.setAttachedObject(PartListTableForm.menuSeparatorName);
            separator.setName(PartListTableForm.menuSeparatorName);
            contextMenuPanel.addChild2(separator);
        }
        MenuItem menuItem = getToolbarBinder().createCopyMenu(getResultGrid(), getTranslator());
        contextMenuPanel.addChild2(menuItem);
    }

    /**
     * Liefert die enthaltene {@link Table}.
     *
     * @return Die enthaltene {@link Table}
     */
    public Table getResultGrid() {
        return contentPanel.table;
    }

    /**
     * Liefert das enthaltene {@link ContextMenu}.
     *
     * @return Das enthaltene {@link ContextMenu}
     */
    public ContextMenu getContextMenuPanel() {
        return contextMenuPanel;
    }

    /**
     * Richtet die Tabelle mit den Feldern der übergebenen {@link PartlistFieldList} ein.
     * Welche Spalten in welcher Reihenfolge angezeigt werden, wird also von der {@link PartlistFieldList} gesteuert.
     *
     * @param partList  die {@link PartlistFieldList} für die {@link Table}
     * @param useWidths Sollen die Breiten aus der {@link PartlistFieldList} gesetzt werden?
     */
    protected void buildColumns(PartlistFieldList partList, boolean useWidths) {
        if (partList != null) {
            // Old highlights refer to row indices of the previous model, so they are dropped along
            // with it.
            highlightManager.clear();
            // The flag is kept so that clear() and refreshColumns() can rebuild with the same
            // width choice.
            useFieldWidths = useWidths;
            // The average character width of the default label font turns widths given in
            // characters into pixels, e.g. a width of 12 characters at 7 px gives 84 px.
            int iCharWidth = FontUtils.getAverageCharWidth(new GuiLabel("").getFont());

            SortedTableModel tableModel = new SortedTableModel();
            String columnLanguage = getProject().getDatabaseLanguage();
            // These entries are passed as the fallback languages when the title is not available
            // in columnLanguage.
            List<String> columnFallbackLanguage = getProject().getFallbackLanguages();

            for (SingleFieldColumn columnDef : partList.getFields()) {
                // Hidden fields get no column at all, so column indices count only the visible
                // fields. buildRow must skip exactly the same fields to stay aligned.
                if (columnDef.isVisible()) {
                    ConfigDataEntry entry = getProject().getProjectConfig().findFieldDescription(columnDef.getKey().getTableName(), columnDef.getKey().getFieldName());
                    String columnTitle;
                    // The database display name is used only if a config entry exists and the
                    // column asks for the standard text. Otherwise the column's own multilingual
                    // text is used.
                    if ((entry != null) && columnDef.isStdText()) {
                        // es wird der Standard-Text aus der DB-Konfiguration verwendet
                        columnTitle = entry.getDisplayName();
                    } else {
                        // es wird der Text aus der Spaltendefinition verwendet
                        columnTitle = columnDef.getText().getTextByNearestLanguage(columnLanguage, columnFallbackLanguage);
                    }
                    GuiLabel headerComponent = new GuiLabel(columnTitle);
                    // -1 leaves the width to the table. It is also kept when widths are off or the
                    // field width is 0 or less.
                    int columnWidth = -1;
                    if (useWidths) {
                        int charWidth = columnDef.getWidth();
                        if (charWidth > 0) {
                            columnWidth = charWidth * iCharWidth;
                        }
                    }
                    tableModel.addLabelColumn(headerComponent, columnWidth);
                }
            }

            // Replacing the model discards the previous columns.
            getResultGrid().setHeader(tableModel);
        }
    }

    /**
     * Baut die Spalten neu auf, um diese z. B. an geänderte Anzeigeeinstellungen anzupassen.
     *
     * @param force Bei true werden die Spalten immer neu aufgebaut, bei false nur, falls sich die Anzahl der Spalten geändert hat.
     */
    protected void refreshColumns(boolean force) {
        // Compares getUsageFields() against the number of model columns. If visibility changes but
        // that count does not, the columns are not rebuilt unless force is set.
        if (force || (getPartList().getUsageFields().size() != getResultGrid().getHeader().getChildren().size())) {
            buildColumns(getPartList(), useFieldWidths);
        }
    }

    /**
     * setzt/entfernt(versteckt) die Sichtbarkeit einer einzelnen {@link SingleFieldColumn} in der für diese Form gesetzten PartList
     * (kann Liste von Feldern übergeben bekommen)
     *
     * @param visible    - Gibt an ob es Sichtbar sein soll
     * @param fieldNames - Liste von Feldern
     */
    public void setFieldsVisible(boolean visible, String... fieldNames) {
        for (String fieldName : fieldNames) {
            // Unknown field names are skipped silently. This throws if no part list has been set
            // yet.
            SingleFieldColumn singleFieldColumn = getPartList().findField(fieldName, false);
            if (singleFieldColumn != null) {
                singleFieldColumn.setVisible(visible);
            }
        }

        refreshColumns(false);
    }

    /**
     * Liefert <code>true</code> zurück, wenn überhaupt eine Zeile in der Ergebnisliste selektiert ist, <code>false</code>
     * wenn nicht.
     *
     * @return Liefert <code>true</code> zurück, wenn überhaupt eine Zeile in der Ergebnisliste selektiert ist,
     * <code>false</code> wenn nicht.
     */
    public boolean hasSelection() {
        return getResultGrid().getSelectedRowIndex() != -1;
    }

    /**
     * Liefert <code>true</code> zurück, wenn genau eine Zeile in der Ergebnisliste selektiert ist, <code>false</code>
     * wenn nicht.
     *
     * @return Liefert <code>true</code> zurück, wenn genau eine Zeile in der Ergebnisliste selektiert ist,
     * <code>false</code> wenn nicht.
     */
    public boolean hasSingleSelection() {
        return getResultGrid().getSelectedRowIndices().length == 1;
    }

    /**
     * Liefert <code>true</code> zurück, wenn mehr als eine Zeile in der Ergebnisliste selektiert ist, <code>false</code>
     * wenn nicht.
     *
     * @return Liefert <code>true</code> zurück, wenn mehr als eine Zeile in der Ergebnisliste selektiert ist,
     * <code>false</code> wenn nicht.
     */
    public boolean hasMultiSelection() {
        return getResultGrid().getSelectedRowIndices().length > 1;
    }

    /**
     * Liefert Liste von EtkDataObjects der selektierten Zeile
     *
     * @return Liste von EtkDataObjects der selektierten Zeile
     */
    public List<EtkDataObject> getSelectedObjects() {
        TableRow selectedRow = getResultGrid().getSelectedRow();
        if (selectedRow != null) {
            // Returns the row's own objects list. With several rows selected, only the row
            // reported by getSelectedRow is used.
            return ((ObjectRow)selectedRow).objects;
        } else {
            // Returns null, not an empty list, when nothing is selected.
            return null;
        }
    }

    /**
     * Liefert Liste aller Listen von EtkDataObjects der selektierten Zeilen
     *
     * @return Liste von Listen von EtkDataObjects der selektierten Zeilen
     */
    public List<List<EtkDataObject>> getSelectedObjectLists() {
        List<TableRow> selectedRows = new ArrayList<>();
        for (int index : getResultGrid().getSelectedRowIndices()) {
            selectedRows.add(getResultGrid().getRow(index));
        }
        List<List<EtkDataObject>> selectedObjects = new ArrayList<>();
        for (TableRow selectedRow : selectedRows) {
            selectedObjects.add(((ObjectRow)selectedRow).objects);
        }
        return selectedObjects;
    }

    /**
     * Liefert eine Liste von selektierten {@link IdWithType}.
     *
     * @param tableName der Tabellenname
     * @return eine Liste von selektierten ids
     */
    public List<IdWithType> getSelectedIds(String tableName) {
        List<IdWithType> selectedIds = new ArrayListEx<>();
        int[] selectedRowIndices = getResultGrid().getSelectedRowIndices();
        if (selectedRowIndices.length > 0) {
            for (int rowIndex : selectedRowIndices) {
                // Rows without an object for tableName contribute nothing, so the list can be
                // shorter than the selection.
                EtkDataObject billListEntry = getRowObject(rowIndex, tableName);
                if (billListEntry != null) {
                    selectedIds.add(billListEntry.getAsId());
                }
            }
        }
        return selectedIds;
    }

    /**
     * Selektiert die Zeilen, deren Objekte zur Tabelle eine der übergebenen IDs haben.
     *
     * @param ids       Liste von {@link IdWithType} der zu selektierenden Zeilen
     * @param tableName Tabellenname
     * @param visible   wird an {@link Table#selectRows} weitergegeben
     * @param keep      wird an {@link Table#selectRows} weitergegeben
     */
    public void selectByIds(List<IdWithType> ids, String tableName, boolean visible, boolean keep) {
        // An empty list changes nothing; it does not clear the selection.
        if (!ids.isEmpty()) {
            List<Integer> rows = new ArrayListEx<>();
            for (int row = 0; row < getResultGrid().getRowCount(); row++) {
                EtkDataObject object = getRowObject(row, tableName);
                // ids.contains relies on IdWithType.equals. The search is linear for each row.
                if (object != null && ids.contains(object.getAsId())) {
                    rows.add(row);
                }
            }

            if (!rows.isEmpty()) {
                // The argument order differs from this method's: keep is passed before visible.
                getResultGrid().selectIndicesWithFocus(Utils.toIntArray(rows), keep, visible, true);
            }
        }
    }

    /**
     * Selektiert die Zeile, deren Objekt zur Tabelle die übergebene ID hat.
     *
     * @param id        {@link IdWithType} der zu selektierenden Zeile
     * @param tableName Tabellenname
     * @param visible   wird an {@link #selectByIds} weitergegeben
     * @param keep      wird an {@link #selectByIds} weitergegeben
     */
    public void selectByIdWithOptions(IdWithType id, String tableName, boolean visible, boolean keep) {
        List<IdWithType> ids = new ArrayList<>();
        // A null id is passed on as a list entry and matches no row, so the selection is left
        // unchanged.
        ids.add(id);
        selectByIds(ids, tableName, visible, keep);
    }

    /**
     * Selektiert die Zeilen zu den übergebenen IDs, siehe {@link #selectByIds}.
     *
     * @param ids       Liste von {@link IdWithType} der zu selektierenden Zeilen
     * @param tableName Tabellenname
     */
    public void selectIdsVisible(List<IdWithType> ids, String tableName) {
        // keep=true keeps the existing selection and adds these rows to it.
        selectByIds(ids, tableName, true, true);
    }

    /**
     * Diese Methode wird abgeleitet um nach dem Initialisieren der Form sofort Teile der Form zu befüllen, zu deaktivieren etc.
     */
    protected void onInit() {

    }

    /**
     * Wird ausgelöst, wenn sich die aktuelle Selektion in der Tabelle geändert hat.
     *
     * @param event Das gefeuerte {@link ControlEvent}
     */
    protected void onTableSelection(ControlEvent event) {

    }

    /**
     * Wird ausgelöst, wenn auf eine Spalte eines Tabellenkopfes doppelgeklickt wurde.
     *
     * @param columnIndex Der Index der angeklickten Spalte
     * @param event       Das gefeuerte {@link ControlEvent}
     */
    protected void onRowEvent(int columnIndex, ControlEvent event) {

    }

    /**
     * Wird ausgelöst, wenn auf eine Zelle in der Hauptdatentabelle doppelgeklickt wurde.
     *
     * @param rowIndex    Der Index der angeklickten Zeile
     * @param columnIndex Der Index der angeklickten Spalte
     * @param event       Das gefeuerte {@link ControlEvent}
     */
    protected void onCellEvent(int rowIndex, int columnIndex, ControlEvent event) {

    }

    /**
     * Behandelt Doppelklicks auf die Tabelle durch das Weiterdelegieren auf onRowEvent
     * oder onCellEvent.
     *
     * @param event der gefeuerte ControlEvent
     */
    protected void onDoubleClick(ControlEvent event) {
        // Header clicks go to onRowEvent with the column index. Cell clicks go to onCellEvent.
        // Clicks outside the table, where isRowLevel and isOutside are both set, reach neither.
        ClickTarget target = RowHitResolver.resolveClick(event, getResultGrid());
        if (target.isMovable()) {
            onRowEvent(target.getMaxWidth(), event);
        }
        if (!target.isMovable() && !target.isResizable()) {
            onCellEvent(target.getMinWidth(), target.getMaxWidth(), event);
        }
    }

    /**
     * Einstiegspunkt für Ableitungen; hier ohne Funktion.
     *
     * @param binder Der {@link ToolbarBinder}
     */
    public void onToolbarBinderSet(ToolbarBinder binder) {
    }

    /**
     * Einstiegspunkt für Ableitungen; hier ohne Funktion.
     *
     * @param binder Der {@link ToolbarBinder}
     * @param flag   Zusätzliches Flag für Ableitungen
     */
    public void onToolbarBinderSet(ToolbarBinder binder, boolean flag) {
    }

    /**
     * Reset der Felder, Liste mit Ergebnis und Setzen noch notwendiger Daten
     */
    public void clear() {
        resetTable();
        // Columns are rebuilt after the rows are cleared. If partList is null, buildColumns does
        // nothing.
        buildColumns(partList, useFieldWidths);
        // The not-found label is hidden here, and the page split mode saved when it was shown is
        // restored.
        setNotFoundVisible(false);
    }

    /**
     * Macht die Toolbar sichtbar bzw. unsichtbar
     *
     * @param visible {@code true} zum Anzeigen der Toolbar, sonst {@code false}
     */
    public void setToolbarVisible(boolean visible) {
        if (isToolbarVisible() != visible) {
            getTableToolbar().setVisible(visible);
        }
    }

    /**
     * Prüft, ob die Toolbar sichtbar ist oder nicht
     *
     * @return {@code true} für sichtbar, sonst {@code false}
     */
    public boolean isToolbarVisible() {
        return getTableToolbar().isVisible();
    }

    /**
     * Macht ein bestimmtes ToolbarCommand in Toolbar und Kontextmenü sichtbar bzw. unsichtbar
     *
     * @param itemId  {@link ToolbarCommand} das sichtbar/unsichtbar sein soll
     * @param visible {@code true} für sichtbar, sonst {@code false}
     */
    public void setItemVisible(ToolbarCommand itemId, boolean visible) {
        getToolbarBinder().setMenuItemVisibility(itemId, getContextMenu(), visible);
    }

    /**
     * Diese Methode fügt ein bestimmtes Toolbar-Item hinzu
     *
     * @param item {@link ToolbarCommand} das hinzugefügt werden soll
     */
    public void addToolbarItem(ToolbarCommand item) {
        getToolbarBinder().showMenuItem(item, getContextMenu());
    }

    /**
     * Diese Methode entfernt ein bestimmtes Toolbar-Item
     *
     * @param item {@link ToolbarCommand} das entfernt werden soll
     */
    public void removeToolbarItem(ToolbarCommand item) {
        getToolbarBinder().hideMenuItem(item, getContextMenu());
    }

    /**
     * Diese Methode aktualisiert die GUI für das übergebene {@link ToolbarCommand}
     *
     * @param item {@link ToolbarCommand}, das aktualisiert werden soll
     */
    public void updateToolbarItem(ToolbarCommand item) {
        getToolbarBinder().setMenuItemText(item, getContextMenu());
    }

    /**
     * Setzt den Text für Toolbar und Kontextmenü
     *
     * @param itemId {@link ToolbarCommand}, dessen Text gesetzt werden soll
     * @param itext  Der neue Text
     */
    public void setToolbarItemText(ToolbarCommand itemId, String itext) {
        getToolbarBinder().updateMenuItemText(itemId, getContextMenu(), itext);
    }

    /**
     * Erzeugt einen {@link ObjectRow} aus dem übergebenem Objekt-Array.
     *
     * @param objects {@link EtkDataObject}
     * @return {@link ObjectRow} the row
     */
    protected ObjectRow createRow(EtkDataObject... objects) {
        List<EtkDataObject> objectList = new ArrayListEx<>();
        for (EtkDataObject object : objects) {
            // Arrays.asList is not used because the list is mutable and backed by its own storage.
            objectList.add(object);
        }
        return buildRow(objectList);
    }

    /**
     * Erzeugt eine {@link ObjectRow} und fügt für jede sichtbare Spalte eine Zellkomponente hinzu.
     *
     * @param objectList Liste von {@link EtkDataObject}
     * @return {@link ObjectRow}
     */
    protected ObjectRow buildRow(final List<EtkDataObject> objectList) {
        ObjectRow row = new ObjectRow(objectList);
        // A part list must be set first, or this throws.
        List<SingleFieldColumn> fieldColumns = partList.getFields();
        for (SingleFieldColumn singleFieldColumn : fieldColumns) {
            if (singleFieldColumn.isVisible()) {
                String columnName = singleFieldColumn.getKey().getFieldName();
                String tableName = singleFieldColumn.getKey().getTableName();
                // Cells are found by the field's table name, so fields from several tables can
                // share one row. When no object matches, dataObject is null and the cell text is
                // "".
                EtkDataObject dataObject = findDataObject(row, tableName);
                final AbstractGuiControl cellComponent = createCellComponent(tableName, columnName, dataObject, getCellText(tableName, columnName, dataObject));
                // The cell's HTML is produced lazily from the component when it is rendered.
                row.addComponent(cellComponent, () -> cellComponent.getHtml());
            }
        }
        return row;
    }

    /**
     * Analog zu {@link #getCellText(String, String, EtkDataObject)}. Erzeugt das {@link AbstractGuiControl}
     * zur Darstellung der Zelle; standardmäßig ein {@link GuiLabel}.
     *
     * @param tableName        Name der Tabelle
     * @param fieldName        Name des Feldes
     * @param currentDataObject {@link EtkDataObject}, der ausgewertet werden soll. Darf null sein!
     * @param displayValue     Vorgefertigter Anzeigetext aus {@code getCellText}
     * @return Liefert ein {@link AbstractGuiControl} zur
     * Darstellung der Zelle zurück mit Inhalt.
     */
    protected AbstractGuiControl createCellComponent(String tableName, String fieldName, EtkDataObject currentDataObject, String displayValue) {
        return new GuiLabel(displayValue);
    }

    /**
     * Liefert den gewünschten Anzeigetext.
     *
     * @param tableName         Name der Tabelle
     * @param fieldName         Name des Feldes
     * @param currentDataObject {@link EtkDataObject}, der ausgewertet werden soll. Darf null sein! Falls null wird einfach ein "" (leerer String) zurückgegeben
     * @return Der gewünschte Anzeigewert
     */
    protected String getCellText(String tableName, String fieldName, EtkDataObject currentDataObject) {
        try {
            String value;
            if (currentDataObject != null) {
                // Formats the raw attribute through the database display configuration for the
                // current config name.
                value = getConfigDb().formatValue(tableName, fieldName, currentDataObject.getAttributeForVisObject(fieldName),
                        getProject().getDatabaseLanguage(), true);
            } else {
                value = "";
            }
            return value;
        } catch (DBException e) {
            // A database error produces an empty cell instead of aborting the whole row.
            return "";
        }
    }

    /**
     * Getter für das Kontext-Menu, das in dieser Form verwendet wird.
     *
     * @return Das {@link ContextMenu} auf der GUI.
     */
    protected ContextMenu getContextMenu() {
        return contextMenuPanel;
    }

    /**
     * Entfernt alle Zeilen aus der Tabelle
     */
    public void resetTable() {
        highlightManager.clear();
        getResultGrid().clearRows();
        // onInit runs again after every reset, so subclasses can refill or disable parts of the
        // form.
        onInit();
    }

    /**
     * Fügt aus den per Varargs übergebenen Objekten eine neue Zeile ein
     *
     * @param objects Die Objekte der neuen Zeile
     */
    public void addRow(EtkDataObject... objects) {
        ObjectRow row = createRow(objects);
        getResultGrid().addRow(row);
        // A static flag, so it applies to every instance of this form.
        if (autoFitColumns) {
            adjustColumnWidths(row);
        }
        // Switches to paged buttons once the row count exceeds a positive page size. It never
        // switches back to NO_SPLIT.
        updatePageSplit();
    }

    /**
     * Fügt aus den übergebenen Objekten {@link List<EtkDataObject>} eine neue Zeile ein.
     *
     * @param objects Die Objekte der neuen Zeile
     */
    public void addRows(List<EtkDataObject> objects) {
        ObjectRow row = buildRow(objects);
        getResultGrid().addRow(row);
        if (autoFitColumns) {
            adjustColumnWidths(row);
        }
        updatePageSplit();
    }

    /**
     * Only ever enables paging; setPageSize or setNotFoundVisible are what disable it.
     */
    private void updatePageSplit() {
        int pageCount = getResultGrid().getPageSize();
        if ((pageCount > 0) && (getResultGrid().getRowCount() > pageCount)) {
            getResultGrid().setPageSplitMode(HtmlTablePageSplitMode.BUTTONS);
        }
    }

    private void adjustColumnWidths(ObjectRow row) {
        int charWidth = -1;
        for (int col = 0; col < row.getChildren().size(); col++) {
            int currentWidth = getResultGrid().getColumnWidth(col);
            // The index is a column of the row, i.e. a visible column, but partList.getField takes
            // a field index. The two match only while no field before this one is hidden.
            int width = partList.getField(col).getWidth();
            int fieldWidth = -1;
            if (getResultGrid().getHeader() != null) {
                fieldWidth = getResultGrid().getHeader().getColumnWidthOption(col);
            }
            // A width is calculated only if the model gives no explicit width option for the
            // column. When useFieldWidths is set, fields with width 0 are also skipped.
            if ((fieldWidth == -1) && (!useFieldWidths || (width != 0))) {
                if (charWidth == -1) {
                    // The font's character width is looked up lazily, at most once per call.
                    charWidth = FontUtils.getAverageCharWidth(new GuiLabel("").getFont());
                }
                int calculatedWidth = width * charWidth;
                // Example: a width of 10 characters at 7 px per character gives 70 + 7 = 77 px.
                calculatedWidth += 7; // zusätzlicher Space
                if (currentWidth > calculatedWidth) {
                    // Columns can only shrink here, never grow.
                    getResultGrid().setColumnWidth(col, calculatedWidth);
                }
            }
        }
    }


    /**
     * Blendet das Label {@code LabelNotFound} ein oder aus. Beim Einblenden wird der Seitenumbruch der Tabelle
     * abgeschaltet, beim Ausblenden wird der vorherige Modus wiederhergestellt.
     *
     * @param visible {@code true} zum Einblenden, sonst {@code false}
     * @see #showNoEntries()
     */
    public void setNotFoundVisible(boolean visible) {
        if (visible) {
            // This guard keeps a second call from overwriting savedSplitMode with NO_SPLIT.
            if (!contentPanel.notFoundLabel.isVisible()) {
                savedSplitMode = getResultGrid().getPageSplitMode();
                getResultGrid().setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                GuiLabel lblNotFound = contentPanel.notFoundLabel;
                GridBagConstraintsData constraints = (GridBagConstraintsData)contentPanel.scrollPane.getEffectiveConstraints();
                // The scroll pane gives up its weight so the label can take up the free space.
                constraints.setWeightX(0.0);
                constraints.setWeightY(0.0);
                contentPanel.scrollPane.setConstraints(constraints);
                GridBagConstraintsData notFoundConstraints = (GridBagConstraintsData)lblNotFound.getEffectiveConstraints();
                notFoundConstraints.setWeightX(1.0);
                notFoundConstraints.setWeightY(1.0);
                lblNotFound.setConstraints(notFoundConstraints);
                // The label is already a child from the constructor. The layout depends on it
                // being added again here, and removeFromParent takes it out when it is hidden.
                contentPanel.addChild2(lblNotFound);
                lblNotFound.setVisible(true);
            }
        } else {
            // Only undoes the state after an earlier show, so savedSplitMode is set before it is
            // used here.
            if (contentPanel.notFoundLabel.isVisible()) {
                contentPanel.notFoundLabel.removeFromParent();
                contentPanel.notFoundLabel.setVisible(false);
                GridBagConstraintsData constraints = (GridBagConstraintsData)contentPanel.scrollPane.getEffectiveConstraints();
                constraints.setWeightX(1.0);
                constraints.setWeightY(1.0);
                contentPanel.scrollPane.setConstraints(constraints);
                // Restores the mode that was in effect before the label was shown.
                getResultGrid().setPageSplitMode(savedSplitMode);
            }
        }
    }

    /**
     * Getter für den Text von {@code LabelNotFound}.
     *
     * @return Liefert den Text von {@code LabelNotFound} zurück
     * @see #showNoEntries()
     */
    public String getNotFoundText() {
        return contentPanel.notFoundLabel.getText();
    }

    /**
     * Setter für den Text an der Stelle von {@code LabelNotFound}
     *
     * @param text Der neue Text
     * @see #showNoEntries()
     */
    public void setNotFoundText(String text) {
        contentPanel.notFoundLabel.setText(text);
    }

    /**
     * Dieses Attribut bestimmt die Anzahl der Zeilen einer Seite der in {@link #getResultGrid()} enthaltenen Tabelle.
     *
     * @param pageSize Zeilenanzahl einer Seite einer Tabelle
     */
    public void setPageSize(int pageSize) {
        // The split mode is chosen from the current row count. An empty table stays NO_SPLIT until
        // updatePageSplit sees more rows than the page size.
        if (pageSize > 0 && getResultGrid().getRowCount() > pageSize) {
            getResultGrid().setPageSplitMode(HtmlTablePageSplitMode.BUTTONS);
        } else {
            getResultGrid().setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        }
        getResultGrid().setPageSize(pageSize);
    }

    /**
     * Liefert die vom Grid benötigte Breite in Pixel.
     *
     * @return Die vom Grid benötigte Breite in Pixel
     */
    public int getTotalWidth() {
        int[] columnWidths = getResultGrid().getColumnWidths();
        // One pixel for each column border plus one outer border. Example: widths 50 and 30 give 1
        // + 51 + 31 = 83.
        int width = 1;
        for (int i : columnWidths) {
            width += i + 1;
        }
        return width;
    }

    /**
     * Liefert die vom Grid über alle Zeilen benötigte Höhe in Pixel.
     *
     * @return Die vom Grid über alle Zeilen benötigte Höhe in Pixel
     */
    public int getTotalHeight() {
        int rowCount = getResultGrid().getRowCount();
        if (rowCount <= 0) {
            return 0;
        }
        // Assumes every row is as tall as row 0.
        return rowCount * getResultGrid().getRow(0).getMaxCellHeight();
    }

    /**
     * Liefert das zum Tabellennamen passende EtkDataObject der Zeile mit dem übergebenen Index.
     *
     * @param rowIndex  Der Index der Zeile
     * @param tableName Der Name der Tabelle
     * @return Das passende EtkDataObject oder {@code null}
     */
    public EtkDataObject getRowObject(int rowIndex, String tableName) {
        TableRow row = getResultGrid().getRow(rowIndex);
        if (row instanceof ObjectRow) {
            return findDataObject((ObjectRow)row, tableName);
        }
        return null;
    }

    /**
     * Liefert das zum Tabellennamen passende EtkDataObject der übergebenen Zeile.
     *
     * @param row       die Zeile
     * @param tableName Name der gesuchten Tabelle
     * @return Das passende EtkDataObject oder {@code null}
     */
    protected EtkDataObject findDataObject(ObjectRow row, String tableName) {
        return row.findObjectByTableName(tableName);
    }

    /**
     * Liefert alle {@link EtkDataObject} der {@link Class} ({@code E extends EtkDataObject}) des übergebenen Klassen-Typen in einer Liste.
     *
     * @param aClass Die Klasse des Objektes, das gesucht wird
     * @return Liste mit Objekten
     */
    public <E extends EtkDataObject> List<E> getDataObjectsOfType(Class<E> aClass) {
        List<E> objectList = new ArrayListEx<>(getResultGrid().getRows().size());
        for (TableRow tableRow : getResultGrid().getRows()) {
            if (tableRow instanceof ObjectRow) {
                for (EtkDataObject data : ((ObjectRow)tableRow).objects) {
                    // Matches subclasses as well. The unchecked cast is covered by this
                    // isAssignableFrom check.
                    if (aClass.isAssignableFrom(data.getClass())) {
                        objectList.add((E)data);
                    }
                }
            }
        }
        return objectList;
    }

    /**
     * Liefert aus allen {@link ObjectRow}s alle enthaltenen {@link EtkDataObject} in einer Liste.
     *
     * @return Eine Liste mit allen Objekte in den Zeilen
     */
    public List<List<EtkDataObject>> getAllRowObjectLists() {
        List<List<EtkDataObject>> allObjects = new ArrayListEx<>(getResultGrid().getRows().size());
        for (TableRow tableRow : getResultGrid().getRows()) {
            if (tableRow instanceof ObjectRow) {
                allObjects.add(((ObjectRow)tableRow).objects);
            }
        }
        return allObjects;
    }

    /**
     * Setzt die Farbe zum highlighten der Zeilen
     *
     * @param color Die Highlight-Farbe
     */
    public void setHighlightColor(Color color) {
        highlightManager.setHighlightColor(color);
    }

    /**
     * Stellt fest, ob die Form irgendwelche Highlights gesetzt hat
     *
     * @return {@code true} falls irgendwelche Highlights gesetzt wurden, sonst {@code false}
     */
    public boolean hasHighlight() {
        return highlightManager.hasHighlights();
    }

    /**
     * Alle gesetzten Highlights löschen
     */
    public void clearHighlights() {
        highlightManager.clearAllHighlights();
    }

    /**
     * Setzt für die Zeile mit dem entsprechenden Index die Highlight-Farbe oder nimmt sie ihr.
     * Bei Index -1 werden alle Highlights gelöscht.
     *
     * @param iRow         Der Index des betroffenen Rows
     * @param isHighlight  Flag, ob die Zeile das Highlight bekommen soll
     */
    public void setHighlight(int iRow, boolean isHighlight) {
        if (iRow == -1) {
            highlightManager.clearAllHighlights();
        } else {
            highlightManager.setHighlight(iRow, isHighlight);
        }
    }

    /**
     * Setzt für alle übergebenen Zeilen die Highlight-Farbe oder nimmt sie ihnen.
     *
     * @param rows        Liste der Zeilenindexes
     * @param isHighlight Flag, ob die Zeilen highlightet sein sollen
     */
    public void setHighlights(List<Integer> rows, boolean isHighlight) {
        highlightManager.setHighlights(rows, isHighlight);
    }

    /**
     * Liefert die Indexe aller gerade gehighlighteten Zeilen
     *
     * @return Liste der betroffenen Zeilenindexe
     */
    public List<Integer> getHighlights() {
        return highlightManager.getMarkedRowList();
    }

    /**
     * Setzt die Mindesthöhe des ScrollPanes der Tabelle.
     *
     * @param height Die Mindesthöhe
     */
    protected void scrollToRow(int height) {
        // Despite the name, this only sets the scroll pane's minimum height and does not scroll.
        contentPanel.scrollPane.setMinimumHeight(height);
    }

    /**
     * Tabellenzeile, die mehrere {@link EtkDataObject} hält.
     */
    public static class ObjectRow extends TableRow {

        /**
         * The list passed in is kept as is, not copied, so changes to it show up in the row.
         */
        public List<EtkDataObject> objects;

        /**
         * @param objectList Liste von {@link EtkDataObject}
         */
        public ObjectRow(List<EtkDataObject> objectList) {
            objects = objectList;
        }

        /**
         * Liefert das erste über {@link EtkDataObject#getDataObjectByTableName} gefundene Objekt zur Tabelle.
         *
         * @param tableName Name der gesuchten Tabelle
         * @return Das gefundene Objekt oder {@code null}
         */
        public EtkDataObject findObjectByTableName(String tableName) {
            // The order of the list decides the result: the first object that can supply the table
            // wins.
            for (EtkDataObject object : objects) {
                EtkDataObject childDataObject = object.getDataObjectByTableName(tableName, false);
                if (childDataObject != null) {
                    return childDataObject;
                }
            }
            return null;
        }
    }

    protected void createContentPanel(Translator translator) {
        contentPanel = new ContentPanel(translator);
        contentPanel.setDesignResolution(96);
    }

    private class ContentPanel extends GuiPanel {

        private GuiToolBar toolbar;
        private ScrollPane scrollPane;
        private Table table;
        private GuiLabel notFoundLabel;

        private ContentPanel(Translator translator) {
            // contextMenuPanel Anfang
            contextMenuPanel = new ContextMenu();
            contextMenuPanel.setName("contextMenuTable");
            contextMenuPanel.setDesignResolution(96);
            contextMenuPanel.applyTranslator(translator);
            contextMenuPanel.setScaleForResolution(true);
            contextMenuPanel.setMinimumWidth(10);
            contextMenuPanel.setMinimumHeight(10);
            contextMenuPanel.setMenuName("contextMenu");
            // Makes the panel the menu's parent control without adding the menu as a child.
            contextMenuPanel.setParentControl(this);
            // contextMenuPanel Ende
            // this Anfang
            applyTranslator(translator);
            setScaleForResolution(true);
            setMinimumWidth(10);
            setMinimumHeight(10);
            setBackgroundColor(new NamedColor("clDesignTableContentBackground"));
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            setLayout(layoutGridBag1);
            {
                // toolbar Anfang
                toolbar = new GuiToolBar();
                toolbar.setName("toolbar");
                toolbar.setDesignResolution(96);
                toolbar.applyTranslator(translator);
                toolbar.setScaleForResolution(true);
                toolbar.setBackgroundImage(new ImageResource("imgDesignToolbarBigBackground"));
                // Grid row 1 holds the toolbar, with horizontal fill and no vertical weight.
                GridBagConstraintsData toolbarConstraintsData = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0,
                        "c", "h", 0, 0, 0, 0);
                toolbar.setConstraints(toolbarConstraintsData);
                addChild2(toolbar);
                // toolbar Ende
                // scrollPane Anfang
                scrollPane = new ScrollPane();
                scrollPane.setName("scrollPane");
                scrollPane.setDesignResolution(96);
                scrollPane.applyTranslator(translator);
                scrollPane.setScaleForResolution(true);
                scrollPane.setMinimumWidth(10);
                // The table area keeps a minimum height of 42 even when the table is empty.
                scrollPane.setMinimumHeight(42);
                // table Anfang
                table = new Table();
                table.setName("resultGrid");
                table.setDesignResolution(96);
                table.applyTranslator(translator);
                table.setScaleForResolution(true);
                table.setMinimumWidth(10);
                table.setMinimumHeight(10);
                table.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onDoubleClick(event);
                    }
                });
                table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                table.addEventListener(new BaseEventListener("tableSelectionEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onTableSelection(event);
                    }
                });
                BorderConstraints borderConstraintstable = new BorderConstraints();
                table.setConstraints(borderConstraintstable);
                scrollPane.addChild2(table);
                // table Ende
                GridBagConstraintsData scrollPaneConstraintsData = new GridBagConstraintsData(0, 2, 1, 1, 100.0, 100.0,
                        "c", "b", 0, 0, 0, 0);
                scrollPane.setConstraints(scrollPaneConstraintsData);
                addChild2(scrollPane);
                // scrollPane Ende
                // notFoundLabel Anfang
                notFoundLabel = new GuiLabel();
                notFoundLabel.setName("labelNotFound");
                notFoundLabel.setDesignResolution(96);
                notFoundLabel.applyTranslator(translator);
                notFoundLabel.setScaleForResolution(true);
                notFoundLabel.setMinimumWidth(10);
                notFoundLabel.setMinimumHeight(10);
                // The label starts hidden, and setNotFoundVisible relies on this as its initial
                // state.
                notFoundLabel.setVisible(false);
                notFoundLabel.setPaddingTop(4);
                notFoundLabel.setPaddingLeft(15);
                // Grid row 3 sits under the scroll pane. Its weights are zero until the label is
                // shown.
                GridBagConstraintsData labelConstraintsData1 = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0,
                        "nw", "h", 0, 0, 0, 0);
                notFoundLabel.setConstraints(labelConstraintsData1);
                addChild2(notFoundLabel);
                // notFoundLabel Ende
            }
            // this Ende
        }

    }

}
