/*
 * Shows the entries of one assembly as a table and keeps the table's selection in step with the
 * AssemblyListRowView model: table selection changes are written into the model, and selection
 * changes from other forms are read back through a pending-selection flag. Drawing hotspots map to
 * table rows through EtkHotspotLinkHelper, so hotspot clicks become row selections, and selected
 * rows fill a hotspot text overlay. Orders go out as OrderPositionEvents fired on the project. A
 * double click either notifies a pre-open listener or fires a navigation event into a
 * sub-assembly. Column order is fixed in createTableModel and must match the cell order in
 * onRowCreated.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.print.gui.EtkMechanicPrintMode;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.EtkHotspotLinkHelper;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrder;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListIconOrders;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.ViewerLinkSpec;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.ParentNode;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.util.math.Decimal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stückliste der Baugruppenansicht (Legacy und Responsive). Zeigt die Einträge der Baugruppe einer
 * {@link AssemblyListRowView}, gibt die Auswahl an sie weiter und verbindet Hotspots der Zeichnung mit
 * den Zeilen der Liste.
 */
public class AssemblyPartListForm extends AssemblyBaseListForm implements HistoryListener {

    public static final LogCategory PART_LIST_LOG = new LogCategory("PART_LIST", true, true);

    /**
     * Wird vor dem Öffnen eines Eintrags (Doppelklick) aufgerufen, z.B. damit ein Auswahldialog sich schließt.
     */
    public interface PreOpenListener {

        void onPreOpen();
    }

    private final GuiPanel mainPanel;
    private final GuiPanel toolbarPanel;
    private final GuiPanel hotspotOverlay;
    private final GuiButton collapseButton;
    private final GuiButton printButton;
    private final GuiButton printSectionButton;
    private final Table partListTable;

    /**
     * Receives the single selected entry after every selection change, or null when zero or
     * several rows are selected.
     */
    private Consumer<EtkDataPartListEntry> entryHandler;
    /**
     * When set, a double click only notifies this listener and no navigation into a sub-assembly
     * happens.
     */
    private PreOpenListener preOpenListener;
    /**
     * Returned by createRelatedInfo only for a null entry; entry-specific requests still go to the
     * base class.
     */
    private RelatedInfoMainController relatedInfoController;
    private boolean collapsed = false;
    private boolean printable = false;
    private boolean imageSectionEnabled = false;
    /**
     * Set by updateData and markPendingSelection and cleared by applyPendingSelection, which both
     * of them call at once.
     */
    private boolean selectionPending = false;
    /**
     * Kept so the toolbar button reads the current item each time it is clicked.
     */
    private ActionItem orderItem;
    private Supplier<GuiSize> availableSizeProvider;

    /**
     * Legt die Stückliste für die übergebene Zeilenansicht an.
     *
     * @param rowView    Baugruppe, Pfad und Auswahl
     * @param parentForm Elternformular
     */
    public AssemblyPartListForm(AssemblyListRowView rowView, BaseForm parentForm) {
        super(rowView, parentForm);
        // Assembly and part icons come from the project, and are set before the table is built at
        // the end of the constructor.
        assemblyImage = getProject().getAssemblyIcon();
        componentImage = getProject().getPartIcon();

        partListTable = new Table("PartListTable");
        setTable(partListTable);
        partListTable.addEventListener(new BaseEventListener("tableSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Every selection change in the table, including those caused by setSelectedRows
                // in this class, goes through onTableSelectionChanged.
                onTableSelectionChanged();
            }
        });
        partListTable.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onEntryDoubleClicked();
            }
        });

        // Eigene Werkzeugleiste der Liste: Ein-/Ausklappen und Drucken
        toolbarPanel = new GuiPanel();
        collapseButton = new GuiButton(Translator.translate("!!Stückliste ausblenden"));
        collapseButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Toggles on every click; setCollapsed also swaps the button text.
                setCollapsed(!collapsed);
            }
        });
        printButton = new GuiButton(Translator.translate(EtkMechanicPrintMode.PrintMode.CURRENT_PARTLIST.getListText()));
        printButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                print(EtkMechanicPrintMode.PrintMode.CURRENT_PARTLIST);
            }
        });
        printSectionButton = new GuiButton(Translator.translate(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_SECTION.getMenuText()));
        printSectionButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                print(EtkMechanicPrintMode.PrintMode.CURRENT_IMAGE_SECTION);
            }
        });
        toolbarPanel.addWest(collapseButton);
        toolbarPanel.addCenter(printButton);
        toolbarPanel.addEast(printSectionButton);
        // Called here so that both print buttons start out hidden, because printable is still
        // false.
        updatePrintButtons();

        // Overlay für die Zeichnung: Hotspot-Texte der ausgewählten Einträge
        hotspotOverlay = new GuiPanel();
        // The overlay stays hidden until a selection exists; updateHotspotOverlay controls its
        // visibility from then on.
        hotspotOverlay.setVisible(false);

        mainPanel = new GuiPanel(new LayoutBorder());
        mainPanel.setConstraints(new BorderConstraints("center"));
        mainPanel.addNorth(toolbarPanel);
        // The table sits in the center, so collapsing hides only the table while the toolbar, and
        // the button to expand again, stays visible.
        mainPanel.addCenter(partListTable);

        // Must stay the last step: it builds the table through overridden methods such as
        // createTableModel and onRowCreated, and applies the pending selection to partListTable,
        // so every field has to be set first.
        updateData(null, true);
    }

    /**
     * Die Zeilenansicht, an der diese Liste hängt.
     */
    public AssemblyListRowView getRowView() {
        // The cast holds because the constructor always passes an AssemblyListRowView to the base
        // class.
        return (AssemblyListRowView)getAssemblyModel();
    }

    @Override
    protected EtkDataAssembly getAssembly() {
        return getRowView().getAssembly();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return mainPanel;
    }

    /**
     * Overlay für die Bildansicht mit den Hotspot-Texten der ausgewählten Einträge; der Host legt es
     * über die Zeichnung.
     */
    public GuiPanel getPanel() {
        return hotspotOverlay;
    }

    private void updateHotspotOverlay(List<EtkDataPartListEntry> selected) {
        // The overlay is rebuilt from scratch on each call, so labels of entries that are no
        // longer selected disappear.
        hotspotOverlay.removeAllChildren();
        EtkHotspotLinkHelper helper = new EtkHotspotLinkHelper(getProject(), getAssembly());
        // Without a parts list level there is no hotspot key field, and so no hotspot text
        String keyFieldName = helper.getKeyFieldName(false);
        for (EtkDataPartListEntry entry : selected) {
            // If the key field name is empty, the lookup is skipped and no label is added for any
            // entry.
            String hotspotText = keyFieldName.isEmpty() ? "" : helper.getHotspot3DFieldValue(entry, keyFieldName, getProject().getDatabaseLanguage());
            if (!hotspotText.isEmpty()) {
                hotspotOverlay.addChild(new GuiLabel(hotspotText));
            }
        }
        // Visibility depends on the selection, not on the labels: two selected entries without
        // hotspot text leave an empty but visible overlay.
        hotspotOverlay.setVisible(!selected.isEmpty());
    }

    /**
     * Responsive Darstellung: die Werkzeugleiste der Liste entfällt, der Host bietet die Aktionen an.
     */
    public void setResponsive(boolean responsive) {
        // Hiding the toolbar also hides the collapse and print buttons and any order button added
        // by setOrderItem.
        setToolbarVisible(!responsive);
    }

    /**
     * Liefert die für die Liste verfügbare Größe; wird bei {@link #resetLayout()} angewendet.
     */
    public void setAvailableSizeProvider(Supplier<GuiSize> availableSizeProvider) {
        this.availableSizeProvider = availableSizeProvider;
    }

    /**
     * Begrenzt die Liste auf die vom Host gemeldete verfügbare Größe.
     */
    public void resetLayout() {
        // Without a provider, or when it returns null, the panel limits stay as they were.
        if (availableSizeProvider != null) {
            GuiSize size = availableSizeProvider.get();
            if (size != null) {
                mainPanel.setMaximumWidth(size.getWidth());
                mainPanel.setMaximumHeight(size.getHeight());
            }
        }
    }

    /**
     * Aktion "In den Warenkorb" für die ausgewählten Einträge; sie erscheint in der Werkzeugleiste der Liste.
     */
    public void setOrderItem(ActionItem orderItem) {
        this.orderItem = orderItem;
        // Each call adds another button to the toolbar; earlier buttons remain and, on click, use
        // the item from the latest call.
        GuiButton orderButton = new GuiButton(orderItem.getText());
        orderButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A disabled item makes the click do nothing; the action handler receives a null
                // first argument and the click event.
                if (AssemblyPartListForm.this.orderItem.isEnabled()) {
                    AssemblyPartListForm.this.orderItem.getActionHandler().execute(null, event);
                }
            }
        });
        toolbarPanel.addChild(orderButton);
    }

    /**
     * Legt die ausgewählten Einträge in den Warenkorb (ein Bestell-Ereignis je Eintrag, Menge offen).
     */
    public void orderSelectedEntries() {
        orderEntries(getSelectedEntries());
    }

    private void orderEntries(List<EtkDataPartListEntry> entries) {
        // The drawing path of the row view is read once, and each event gets its own new
        // PartsListEntries built from it.
        PartsListEntries path = getRowView().getDrawing();
        for (EtkDataPartListEntry entry : entries) {
            // The key comes from the entry id (variant, version, running number) and the material
            // from its part; each entry fires one event, so three selected entries give three
            // basket positions.
            OrderPositionEvent orderEvent = new OrderPositionEvent(entry.getAsId().getKVari(),
                                                                   entry.getAsId().getKVer(),
                                                                   entry.getAsId().getKLfdnr(),
                                                                   entry.getPart().getAsId().getMatNr(),
                                                                   entry.getPart().getAsId().getMVer(),
                                                                   OrderOrigin.CATALOG,
                                                                   new PartsListEntries(path),
                                                                   new Decimal(-1));
            getProject().fireEvent(orderEvent);
        }
    }

    /**
     * Bestell-Symbol der Zeile (Icon-Typ IconBestell in VIEWER/IconOrder), nur für bestellbare Einträge.
     */
    @Override
    protected ListItemStyle createOrderIcon(EtkDataPartListEntry entry) {
        // Entries that cannot be ordered get no icon; null is returned in that case.
        if (!entry.canOrderEntry()) {
            return null;
        }
        ListItemStyle orderIcon = new ListItemStyle(DefaultImages.SHOP_BASKET.getFilename());
        orderIcon.setTooltip("!!In den Warenkorb legen");
        orderIcon.setCursor(DWCursor.Hand);
        return orderIcon;
    }

    /**
     * Ein Klick auf das Bestell-Symbol legt den Eintrag in den Warenkorb.
     */
    @Override
    protected void handleOrderIcon(EtkDataPartListEntry entry) {
        // Goes through the same path as the toolbar order, with a one-element list.
        orderEntries(List.of(entry));
    }

    /**
     * Ist in der Tabelle nur Einfachauswahl möglich?
     */
    public boolean isSingleSelection() {
        // A table without a selection mode is treated as single selection.
        return (partListTable.getSelectionMode() == null) || partListTable.getSelectionMode().isSingleSelection();
    }

    public void setToolbarVisible(boolean visible) {
        toolbarPanel.setVisible(visible);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    private void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        // Only the table is hidden; the collapsed flag is what isCollapsed reports.
        partListTable.setVisible(!collapsed);
        collapseButton.setText(Translator.translate(collapsed ? "!!Stückliste einblenden" : "!!Stückliste ausblenden"));
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
        updatePrintButtons();
    }

    public void setImageSectionEnabled(boolean enabled) {
        this.imageSectionEnabled = enabled;
        updatePrintButtons();
    }

    private void updatePrintButtons() {
        // Both print buttons follow printable; the section button is additionally disabled unless
        // image sections are enabled, so it can be visible but not clickable.
        printButton.setVisible(printable);
        printSectionButton.setVisible(printable);
        printSectionButton.setEnabled(imageSectionEnabled);
    }

    /**
     * Gedruckt wird über die Baugruppenform, zu der diese Liste gehört.
     */
    private void print(EtkMechanicPrintMode.PrintMode mode) {
        // When the parent is not an AbstractMechanicForm the click does nothing.
        if (getParent() instanceof AbstractMechanicForm) {
            ((AbstractMechanicForm)getParent()).printWithMode(mode);
        }
    }

    public void setEntryHandler(Consumer<EtkDataPartListEntry> entryHandler) {
        this.entryHandler = entryHandler;
    }

    public void setPreOpenListener(PreOpenListener preOpenListener) {
        this.preOpenListener = preOpenListener;
    }

    /**
     * Zusatzinformationen für die Liste setzen; die Icons der ausgewählten Zeile werden danach neu
     * bestimmt, da sich z.B. Notizen geändert haben können.
     */
    public void setRelatedInfoController(RelatedInfoMainController controller) {
        this.relatedInfoController = controller;
        // Recomputes the icons of the table's rows, since the new controller can change the
        // related-info icon.
        updateRowIcons(partListTable, true);
    }

    @Override
    protected RelatedInfoMainController createRelatedInfo(EtkDataPartListEntry entry) {
        // Der vom Host gesetzte Controller gilt für die aktuelle Auswahl
        if ((relatedInfoController != null) && (entry == null)) {
            return relatedInfoController;
        }
        return super.createRelatedInfo(entry);
    }

    /**
     * Zusatzinformationen sind erlaubt, wenn die Icon-Konfiguration der Stückliste sie anbietet.
     */
    public boolean isRelatedInfoAllowed() {
        // The icon configuration is loaded from getConfig3 on first use and cached in the
        // inherited iconOrder field; later calls reuse it even if the configuration changes.
        if (iconOrder == null) {
            PartsListIconOrders orders = new PartsListIconOrders();
            orders.load(getConfig3());
            iconOrder = orders;
        }
        for (PartsListIconOrder order : iconOrder.getIconOrders()) {
            // The first itRelInfo icon type found ends the search with true; an empty icon order
            // yields false.
            if (order.getIconType() == PartsListIconOrder.PartsListIconType.itRelInfo) {
                return true;
            }
        }
        return false;
    }

    /**
     * Übernimmt die Auswahl der Liste in die Zeilenansicht.
     *
     * @param blocking wird gewartet, bis die Übernahme abgeschlossen ist
     * @return {@code true}, wenn die Daten gültig sind
     */
    public boolean acceptEditing(boolean blocking) {
        List<EtkDataPartListEntry> selected = getSelectedEntries();
        // The table selection overwrites the model's selection before the count is compared.
        getAssemblyModel().setSelectedEntries(selected);
        // Compares the model's entry list size with the number of rows selected in the table:
        // after selecting 3 rows the result is true only if the model now reports exactly 3
        // entries.
        return getAssemblyModel().getPartListEntries().size() == selected.size();
    }

    /**
     * Baut die Tabelle aus der gefilterten Stückliste neu auf.
     */
    @Override
    public void updateData(BaseForm triggerForm, boolean forceUpdate) {
        // Die Ebene hängt an der Baugruppe, die sich seit dem letzten Aufbau geändert haben kann
        setEbene(null);
        // The base class builds the table model and rows, calling createTableModel, initTable and
        // onRowCreated of this class.
        super.updateData(triggerForm, forceUpdate);
        // After a rebuild the old table selection is gone, so the model's selection is put back
        // into the new rows at once.
        selectionPending = true;
        applyPendingSelection();
    }

    /**
     * Aktualisierung durch den Connector: nach einem Wechsel der Baugruppe, des Filters oder der Daten wird
     * die Liste neu aufgebaut, nach einer geänderten Auswahl nur die Auswahl übernommen.
     */
    @Override
    public void updateView(BaseForm triggerForm, boolean forceUpdate) {
        AssemblyListRowView rowView = getRowView();
        // Any change to assembly, filter, data or language, or a forced update, rebuilds the whole
        // table; the selection is restored as part of updateData.
        if (forceUpdate || rowView.isCurrentAssemblyChanged() || rowView.isFilterChanged() || rowView.isDataChanged() || rowView.isLanguageChanged()) {
            updateData(triggerForm, forceUpdate);
        } else if ((triggerForm != this) && rowView.isSelectedPartListEntryChanged()) {
            // Changes made by this form itself are skipped, because onTableSelectionChanged
            // already wrote them to the model and applying them again would only echo them back.
            markPendingSelection();
        }
    }

    @Override
    protected ParentNode createTableModel(List<SingleFieldColumn> columns, boolean isDragDropEnabled) {
        ParentNode model = super.createTableModel(columns, isDragDropEnabled);
        // Checked once here and reused for all three plugin column positions, so headers and the
        // cells added in addPluginCells agree as long as the plugin answers the same.
        boolean pluginColumns = EtkPluginApi.isAssemblyListFormActive(getEbene().getName(), getAssembly());
        if (pluginColumns && EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.BEFORE)) {
            for (GuiLabel label : EtkPluginApi.getAssemblyHeaderLabels(AssemblyListFormInterface.AssemblyColPosition.BEFORE, isDragDropEnabled)) {
                model.setLabelCell(label);
            }
        }
        // Spalte für die Icons
        GuiLabel iconLabel = new GuiLabel();
        // The icon column always follows the BEFORE plugin columns and precedes the BEHIND plugin
        // columns; onRowCreated fills cells in the same order.
        model.setControl(iconLabel, iconLabel::getHtml);
        if (pluginColumns && EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.BEHIND)) {
            for (GuiLabel label : EtkPluginApi.getAssemblyHeaderLabels(AssemblyListFormInterface.AssemblyColPosition.BEHIND, isDragDropEnabled)) {
                model.setLabelCell(label);
            }
        }
        // Column headers use the translator's language, not the database language.
        String lang = getTranslator().getLanguage();
        for (SingleFieldColumn column : columns) {
            GuiLabel label = new GuiLabel(column.getText().getText(lang));
            model.setControl(label, label::getHtml);
        }
        if (pluginColumns && EtkPluginApi.isAssemblyListVisible().contains(AssemblyListFormInterface.AssemblyColPosition.LAST)) {
            for (GuiLabel label : EtkPluginApi.getAssemblyHeaderLabels(AssemblyListFormInterface.AssemblyColPosition.LAST, isDragDropEnabled)) {
                model.setLabelCell(label);
            }
        }
        return model;
    }

    @Override
    protected void initTable(Table2 table, List<EtkDataPartListEntry> entries) {
        int count = 0;
        for (EtkDataPartListEntry entry : entries) {
            // Ohne "alle Zeilen anzeigen" endet die Liste bei maxRows
            if (!showAllRows && (count >= maxRows)) {
                break;
            }
            TableRow row = new TableRow();
            row.setRowData(new PartListRow(entry));
            // Called before addItem, so all cells of the row are filled before it enters the
            // table.
            onRowCreated(row);
            table.addItem(row);
            count++;
        }
        // Runs once after all rows are added, also when the entry list is empty.
        onInitialized();
    }

    @Override
    protected void onRowCreated(TableRow2 row) {
        // Reihenfolge der Zellen wie die Spalten in createTableModel
        EtkDataPartListEntry entry = getPartListRow(row).getPartListEntry();
        // The cell order BEFORE, icons, BEHIND, configured fields, LAST matches the header order
        // in createTableModel; changing one without the other shifts cells under the wrong
        // headers.
        addPluginCells(row, entry, AssemblyListFormInterface.AssemblyColPosition.BEFORE);
        setRowIcons(row, getIcons(entry), entry, -1);
        addPluginCells(row, entry, AssemblyListFormInterface.AssemblyColPosition.BEHIND);
        // One call per configured field, in the order of getFieldInfos.
        for (SingleFieldColumn column : getPartsListData().getFieldInfos()) {
            fillRowIcons(row, entry, column, -1);
        }
        addPluginCells(row, entry, AssemblyListFormInterface.AssemblyColPosition.LAST);
    }

    private void addPluginCells(TableRow2 row, EtkDataPartListEntry entry, AssemblyListFormInterface.AssemblyColPosition position) {
        // Uses the same activity and visibility test as createTableModel, so plugin cells are only
        // added where plugin headers exist.
        if (EtkPluginApi.isAssemblyListFormActive(getEbene().getName(), getAssembly())
            && EtkPluginApi.isAssemblyListVisible().contains(position)) {
            for (RowData cell : EtkPluginApi.getAssemblyRowCells(position, entry, getRowView().getDrawing(), isSelectionEnabled())) {
                // Null cells from the plugin are left out rather than added as empty cells.
                if (cell != null) {
                    row.setCellData(cell);
                }
            }
        }
    }

    @Override
    protected boolean isIconUpdateEnabled() {
        return true;
    }

    @Override
    protected String getConfigKey() {
        EtkDataAssembly assembly = getAssembly();
        // Without an assembly the key is the empty string; otherwise the assembly's level name is
        // used.
        if (assembly == null) {
            return "";
        }
        return assembly.getEbeneName();
    }

    //------------------------------------------------------------------------------
    // AUSWAHL
    //------------------------------------------------------------------------------

    /**
     * Die in der Tabelle ausgewählten Stücklisteneinträge, in Zeilenreihenfolge.
     */
    public List<EtkDataPartListEntry> getSelectedEntries() {
        List<EtkDataPartListEntry> result = new ArrayList<>();
        // Indices come from the table in the order it reports them; rows that are null or carry no
        // PartListRow are skipped, so the result can be shorter than the index list.
        for (int rowIndex : partListTable.getSelectedRowIndices()) {
            TableRow2 row = partListTable.getItem(rowIndex);
            if ((row != null) && (row.getUserObject() instanceof PartListRow)) {
                result.add(((PartListRow)row.getUserObject()).getPartListEntry());
            }
        }
        return result;
    }

    private void onTableSelectionChanged() {
        List<EtkDataPartListEntry> selected = getSelectedEntries();
        // The model takes the new selection first, so the overlay and the entry handler run after
        // the model is up to date.
        getAssemblyModel().setSelectedEntries(selected);
        updateHotspotOverlay(selected);
        if (entryHandler != null) {
            // Example: selecting one row passes that entry; selecting two rows, or clearing the
            // selection, passes null.
            entryHandler.accept((selected.size() == 1) ? selected.get(0) : null);
        }
    }

    /**
     * Doppelklick: ein Dialog-Host schließt sich, sonst wird in eine Unterbaugruppe navigiert.
     */
    private void onEntryDoubleClicked() {
        // With no selected entry the double click is ignored.
        EtkDataPartListEntry entry = getFirstSelectedEntry();
        if (entry == null) {
            return;
        }
        if (preOpenListener != null) {
            // The listener takes precedence: after it runs, no navigation happens even for
            // assembly entries.
            preOpenListener.onPreOpen();
            return;
        }
        if (entry.isAssembly()) {
            // The navigation path is the current drawing path plus this entry's id; entries that
            // are not assemblies fire nothing.
            PartsListEntries path = new PartsListEntries(getRowView().getDrawing());
            path.add(entry.getAsId());
            getProject().fireEvent(new EventConstants(path, entry.getDestinationAssemblyId(), "", false, false, this));
        }
    }

    /**
     * Die Auswahl der Zeilenansicht wird bei nächster Gelegenheit (spätestens beim nächsten Aufbau) in die
     * Tabelle übernommen.
     */
    public void markPendingSelection() {
        selectionPending = true;
        // Applied at once, so the flag is always cleared again when this returns.
        applyPendingSelection();
    }

    private void applyPendingSelection() {
        if (!selectionPending) {
            return;
        }
        selectionPending = false;
        // Only the table rows change here; the model is not written back, because its own entries
        // are the source of this selection.
        selectEntries(getAssemblyModel().getPartListEntries(), true);
    }

    /**
     * Wählt die Zeilen der übergebenen Einträge aus, ohne den Entry-Handler aufzurufen.
     */
    private void selectEntries(List<EtkDataPartListEntry> entries, boolean replace) {
        List<Integer> rows = new ArrayList<>();
        // In add mode the current selection is kept and new rows are appended after it.
        if (!replace) {
            for (int rowIndex : partListTable.getSelectedRowIndices()) {
                rows.add(rowIndex);
            }
        }
        for (EtkDataPartListEntry entry : entries) {
            // Rows are found by running number only; an entry without a matching row is ignored.
            int rowIndex = getRowIndexByLfdnr(entry.getAsId().getKLfdnr());
            // Example: with rows 2 and 5 selected and entries in rows 5 and 7, add mode gives [2,
            // 5, 7] and replace mode gives [5, 7].
            if ((rowIndex >= 0) && !rows.contains(rowIndex)) {
                rows.add(rowIndex);
            }
        }
        int[] indices = new int[rows.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = rows.get(i);
        }
        // When no indices remain the last flag is false, while the empty array still replaces the
        // previous selection.
        partListTable.setSelectedRows(indices, true, indices.length > 0);
    }

    private int getRowIndexByLfdnr(String kLfdNr) {
        List<? extends TableRow2> rows = partListTable.getItems();
        // Linear search; the first row whose entry has this running number wins, and -1 means no
        // row matches.
        for (int i = 0; i < rows.size(); i++) {
            Object userObject = rows.get(i).getUserObject();
            if ((userObject instanceof PartListRow)
                && ((PartListRow)userObject).getPartListEntry().getAsId().getKLfdnr().equals(kLfdNr)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wählt den Eintrag mit der laufenden Nummer aus. Ist keine Nummer angegeben, wird mit
     * restoreSelection die Auswahl der Zeilenansicht wiederhergestellt, sonst die Auswahl gelöscht.
     */
    public void selectEntryByLfdnr(String kLfdNr, boolean restoreSelection) {
        // A null or empty number selects nothing itself: it restores the model's selection or
        // clears table and model.
        if ((kLfdNr == null) || kLfdNr.isEmpty()) {
            if (restoreSelection) {
                markPendingSelection();
            } else {
                clearSelectionInternal();
            }
            return;
        }
        int rowIndex = getRowIndexByLfdnr(kLfdNr);
        // An unknown number leaves the table and model unchanged and calls no handler.
        if (rowIndex >= 0) {
            partListTable.setSelectedRows(new int[]{ rowIndex }, true, true);
            // setSelectedRows is followed by a manual sync so the model, overlay and entry handler
            // all see the new single selection.
            onTableSelectionChanged();
        }
    }

    /**
     * Löscht die Auswahl der Tabelle und der Zeilenansicht.
     */
    public void clearSelectionInternal() {
        partListTable.clearSelection();
        // With an empty selection the overlay is hidden and the entry handler receives null.
        onTableSelectionChanged();
    }

    //------------------------------------------------------------------------------
    // HOTSPOTS
    //------------------------------------------------------------------------------

    /**
     * Alle Einträge der Liste, die zum Hotspot gehören.
     */
    public List<EtkDataPartListEntry> getEntriesForHotspot(ViewerLinkSpec spec) {
        List<EtkDataPartListEntry> result = new ArrayList<>();
        EtkProject project = getProject();
        EtkHotspotLinkHelper helper = new EtkHotspotLinkHelper(project, getAssembly());
        for (TableRow2 row : partListTable.getItems()) {
            if (row.getUserObject() instanceof PartListRow) {
                EtkDataPartListEntry entry = ((PartListRow)row.getUserObject()).getPartListEntry();
                // The key field depends on whether the spec is highlighted, and each row's hotspot
                // value is read in the database language before the helper compares it with the
                // spec.
                if (helper.isHotspotHitDefault(entry, helper.getHotspot3DFieldValue(entry, helper.getKeyFieldName(spec.isHighlighted()), project.getDatabaseLanguage()), spec)) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    public EtkDataPartListEntry getFirstEntryForHotspot(ViewerLinkSpec spec) {
        List<EtkDataPartListEntry> entries = getEntriesForHotspot(spec);
        // Null when no row matches the hotspot; otherwise the match in the earliest table row.
        return entries.isEmpty() ? null : entries.get(0);
    }

    /**
     * Klick auf Hotspots: die zugehörigen Einträge werden die neue Auswahl.
     */
    public void selectHotspots(List<ViewerLinkSpec> specs) {
        // Replace mode: rows not belonging to the clicked hotspots are deselected, then the model,
        // overlay and handler are synced.
        selectEntries(getEntriesForSpecs(specs), true);
        onTableSelectionChanged();
    }

    /**
     * Hotspots zusätzlich ausgewählt: die zugehörigen Einträge kommen zur Auswahl hinzu.
     */
    public void onHotspotsClicked(List<ViewerLinkSpec> specs) {
        // Add mode: the hotspot rows join the existing table selection before the sync.
        selectEntries(getEntriesForSpecs(specs), false);
        onTableSelectionChanged();
    }

    private List<EtkDataPartListEntry> getEntriesForSpecs(List<ViewerLinkSpec> specs) {
        List<EtkDataPartListEntry> entries = new ArrayList<>();
        for (ViewerLinkSpec spec : specs) {
            for (EtkDataPartListEntry entry : getEntriesForHotspot(spec)) {
                // Duplicates are removed by contains, keeping first-seen order: spec A giving [e1,
                // e2] and spec B giving [e2, e3] yields [e1, e2, e3].
                if (!entries.contains(entry)) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    //------------------------------------------------------------------------------
    // HISTORY
    //------------------------------------------------------------------------------

    /**
     * Hängt die laufende Nummer des ausgewählten Eintrags als Kind an den übergebenen Eintrag.
     */
    @Override
    public void captureState(HistoryEntry state) {
        SequenceNumberItem item = new SequenceNumberItem();
        EtkDataPartListEntry entry = getFirstSelectedEntry();
        // Only the first selected entry is kept; with no selection the empty string is stored, and
        // restoring that clears the selection.
        item.setSequenceNo((entry != null) ? entry.getAsId().getKLfdnr() : "");
        item.setValid(true);
        state.setChild(item);
    }

    /**
     * Liest die mit {@link #captureState(HistoryEntry)} angehängte laufende Nummer und wählt den Eintrag aus.
     */
    @Override
    public void restoreState(HistoryEntry state) {
        HistoryEntry child = state.getChild();
        // Children of another type, or marked invalid, are ignored and the selection stays as it
        // is.
        if ((child instanceof SequenceNumberItem) && child.isValid()) {
            // False is passed, so an empty stored number clears table and model instead of
            // restoring the model's selection.
            selectEntryByLfdnr(((SequenceNumberItem)child).getSequenceNo(), false);
        }
    }
}
