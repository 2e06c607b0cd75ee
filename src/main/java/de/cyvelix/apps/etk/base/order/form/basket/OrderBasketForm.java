/*
 * Displays an order basket as a table inside a panel that also holds a toolbar, a context menu and
 * an optional total-price strip below the table. buildColumns sets the header from the basket's
 * part-list fields, and fillTable rebuilds every row from the basket. Both apply the same
 * visibility and price rules, so the header and the cells line up when both are given the same
 * basket. Each row is a BasketRow that keeps its BasketItem; the edit, delete, navigate,
 * related-info and usage handlers map the selected row indices back to entries through it. New,
 * edit, delete and navigate go to the OrderViewHandler with the basket, the entry and its row
 * index, while the copy and Excel actions work on the table directly.
 */
package de.cyvelix.apps.etk.base.order.form.basket;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.combimodules.order.model.OrderModelContract;
import de.cyvelix.framework.combimodules.order.views.OrderViewHandler;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.excel.ExcelExporter;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.TableClipboard;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.sql.SqlNameUtils;

/**
 * Form that shows an order basket as a table with toolbar, context menu and an optional
 * total-price panel. Rows are rebuilt from the basket on every fillTable call; edit, delete, new
 * and navigate actions are handed to the OrderViewHandler controller with the basket, the entry
 * and its row index.
 */
public class OrderBasketForm extends BaseForm {

    /**
     * Receives the new, edit, delete and navigate callbacks, always together with the current
     * basket.
     */
    OrderViewHandler<OrderModelContract, OrderEntryRef> controller;

    /**
     * The basket last given to fillTable, or null after fillTable(null); the action handlers pass
     * it back to the controller.
     */
    OrderBasket basket = null;
    /**
     * The context menu and all of its items are assigned by the ContentPanel constructor, which
     * runs in createPanel before initialize reads them.
     */
    private ContextMenu contextMenu;
    private MenuItem relatedInfoItem;
    private MenuItem usageItem;
    private MenuItem excelItem;
    private GuiSeparator contextSeparator;
    private MenuItem editItem;
    private MenuItem copyItem;
    private MenuItem copyCellItem;
    private MenuItem copyRowItem;
    private MenuItem copyColumnItem;
    private MenuItem copyAllItem;
    private MenuItem deleteItem;
    private MenuItem navigateItem;
    /**
     * Built by createPanel; getComponent, getTable and getBasketToolbar all expose parts of it.
     */
    protected ContentPanel panel;

    /**
     * Table row that carries its BasketItem, so a selected row index can be turned back into the
     * basket entry without searching the basket.
     */
    class BasketRow extends TableRow {

        private BasketItem entry;

        public BasketRow(BasketItem entry) {
            this.entry = entry;
        }
    }


    /**
     * createPanel must run before initialize, because initialize dereferences the menu items and
     * panel controls that createPanel creates; an override of createPanel therefore has to set
     * them as well.
     */
    public OrderBasketForm(FormConnector connector, BaseForm parentForm, OrderViewHandler<OrderModelContract, OrderEntryRef> controller) {
        super(connector, parentForm);
        this.controller = controller;
        createPanel(getTranslator());
        initialize();
    }

    private void initialize() {
        applyCaptions();
        // The Excel entry is hidden when no Excel export is available, so onExcel is only
        // reachable from the menu when it can work.
        excelItem.setVisible(ExcelExporter.isExcelAvailable());

        // The four copy entries get their listeners here with explicit listener options, while the
        // other menu entries are wired inside ContentPanel.
        copyCellItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                onCopyCell(event);
            }
        });

        copyRowItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                onCopyRow(event);
            }
        });

        copyColumnItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                onCopyColumn(event);
            }
        });

        copyAllItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                onCopyAll(event);
            }
        });

        // A double-click on the table starts the same edit path as the edit button and the edit
        // menu entry.
        panel.table.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onEdit(event);
            }
        });
        // Manual entry of new positions is only offered when the config flag
        // DATABASE/Bestellung/ManuelleEingabe is true; it defaults to false.
        panel.newButton.setVisible(getProject().getConfig().getBoolean("DATABASE/Bestellung/ManuelleEingabe", false));
        // Arbitrary selection lets the user mark several rows, which onDelete and onNavigate then
        // process together.
        panel.table.setSelectionMode(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);
    }

    /**
     * Sets only the icons of these four entries; the edit, delete and navigate entries get their
     * icons in ContentPanel.
     */
    private void applyCaptions() {
        relatedInfoItem.setIcon(DefaultImages.RELATED_INFO.resolveIcon());
        usageItem.setIcon(DefaultImages.USAGE.resolveIcon());
        copyItem.setIcon(DefaultImages.COPY.resolveIcon());
        excelItem.setIcon(DefaultImages.APP_EXCEL.resolveIcon());
    }

    /**
     * Passes -1 as the last clicked row, so no row is reselected after the fill.
     */
    public void showBasket(OrderBasket basket) {
        fillTable(basket, -1);
    }

    /**
     * Liefert true wenn das Feld angezeigt werden soll.
     * Dauraus wird der Feldwert, die Sichtbarkeit des Feldes in der Konfiguration und die Feldrestriktionen
     * bewertet.
     */
    private boolean isFieldVisible(String fieldValue, TypedColumn fieldData) {
        // The first argument is a field key, not a cell value. An empty key always yields false,
        // and the && stops evaluation there, so the restriction registry is never asked about it;
        // a null key would throw on isEmpty.
        return !fieldValue.isEmpty() && fieldData.isVisible() && RestrictionRegistry.getInstance().filterEntries(fieldValue, getProject());
    }

    /**
     * Befüllt die Tabelle.
     *
     * @param lastClickedRow - Zeile die zuletzt angeklickt wurde
     */

    public void fillTable(OrderBasket basket, int lastClickedRow) {
        // Stored before the null check, so after fillTable(null) the handlers see null and not the
        // previous basket.
        this.basket = basket;

        // Tabelle leeren
        panel.table.removeAllRows();
        // Without a basket the table stays empty, the toolbar is disabled and selection is
        // switched off. The sum strip still follows the Gesamtpreis flag but shows an empty value.
        if (basket == null) {
            // Kein Warenkorb vorhanden
            panel.toolbar.setEnabled(false);
            panel.table.setSelectionMode(TableSelectionMode.SELECTION_MODE_NONE);
            if (getConfig3().getBoolean("DATABASE/Bestellung/Gesamtpreis", false)) {
                // Panel mit Gesamtsumme einblenden
                panel.sumPanel.setVisible(true);
                panel.sumValueLabel.setText("");
            } else {
                panel.sumPanel.setVisible(false);
            }

            return;
        }

        panel.toolbar.setEnabled(true);

        // Running position number that fills the first cell under the Nr. header. It is passed
        // through getDataTypeFor with empty table and field names, so it is rendered like any
        // other cell text.
        Integer row = 1;
        for (BasketItem entry : basket.getBasket()) {
            BasketRow resultRow = new BasketRow(entry);
            resultRow.addCell(new GuiLabel(getProject().getDbConfig().getDataTypeFor("", "", row.toString(),
                                                                                       getTranslator().getLanguage()).getText()));
            // Mechanic entries read a column's primary key name and all other entries its
            // secondary (catalog) name, so one column can show values from either source.
            boolean isMechanic = entry.getEntryType().equals(OrderEntryTyp.MECHANIC);
            for (TypedColumn field : basket.getPartList().getFields()) {
                String fieldKey;
                if (isMechanic) {
                    fieldKey = field.getKey().getKeyName();   //mechanic key
                } else {
                    fieldKey = field.getKey().getSecondaryName();  //catalog key
                }

                // Prüfen ob Feld Mechanic oder Katalog, je nachdem kommt ein anderer Feldwert aus der BasketEntry
                if (isFieldVisible(fieldKey, field)) {
                    // Raw value for this entry and column; the basket decides how it is read for
                    // the entry type.
                    String text = basket.getFieldValue(entry, field);
                    // Zusatzdaten per Zeilenumbruch am Ende anhängen.
                    if (field.isAddData()) {
                        // The additional data is appended after two line separators. In the
                        // add-data branch below, text is read again without this suffix, because
                        // there the additional data is formatted separately.
                        text = text + SystemUtils.LINE_SEPARATOR + SystemUtils.LINE_SEPARATOR + entry.getFixedFields().getFieldString(OrderFixedField.ADD_DATA);
                    }
                    String plain = "";
                    String toolTipVal = "";
                    // The cell stays empty (plain and tooltip both "") when neither the key nor
                    // the text has content.
                    if (!fieldKey.equals("") || !text.equals("")) {
                        if (field.isAddData()) {
                            text = basket.getFieldValue(entry, field);
                            // SqlNameUtils splits the field key into table and field name, so the
                            // value is formatted by that field's datatype: getText gives the
                            // display form and formatValue the tooltip form.
                            plain = getProject().getDbConfig().getDataTypeFor(SqlNameUtils.getTableName(fieldKey), SqlNameUtils.getFieldName(fieldKey), text, getTranslator().getLanguage()).getText();
                            toolTipVal = getProject().getDbConfig().formatValue(SqlNameUtils.getTableName(fieldKey), SqlNameUtils.getFieldName(fieldKey), text,
                                                                                        getTranslator().getLanguage());
                            String tmp = HTMLUtils.stripTags(HTMLUtils.rootTags, plain);
                            String addData = entry.getFixedFields().getFieldString(OrderFixedField.ADD_DATA);
                            // The additional-data part is only added when the fixed field ADD_DATA
                            // has content; its two leading line separators put it below the main
                            // value.
                            if (!StringUtil.allEmpty(addData)) {
                                String addDataText = getProject().getDbConfig().getDataTypeFor(SqlNameUtils.getTableName(fieldKey), SqlNameUtils.getFieldName(fieldKey), SystemUtils.LINE_SEPARATOR + SystemUtils.LINE_SEPARATOR + addData, getTranslator().getLanguage()).getText();
                                tmp = tmp + HTMLUtils.stripTags(HTMLUtils.rootTags, addDataText);
                                String addDataToolTip = getProject().getDbConfig().formatValue(SqlNameUtils.getTableName(fieldKey), SqlNameUtils.getFieldName(fieldKey),
                                                                                                       SystemUtils.LINE_SEPARATOR + SystemUtils.LINE_SEPARATOR + addData, getTranslator().getLanguage());
                                // The tooltip gets a newline and the formatted additional data
                                // only when that formatting produced something.
                                if (!addDataToolTip.isEmpty()) {
                                    toolTipVal = toolTipVal + "\n" + addDataToolTip;
                                }
                            }
                            // Re-encodes the combined plain text as one HTML value for LinkText.
                            plain = DataTypeBase.toHtmlValue(tmp, true);
                        } else {
                            plain = getProject().getDbConfig().getDataTypeFor(SqlNameUtils.getTableName(fieldKey), SqlNameUtils.getFieldName(fieldKey), text, getTranslator().getLanguage())
                                                .getText();
                            toolTipVal = getProject().getDbConfig().formatValue(SqlNameUtils.getTableName(fieldKey), SqlNameUtils.getFieldName(fieldKey), text, getTranslator().getLanguage());
                        }
                    }
                    // LinkText builds the cell control from the rendered text. If that text
                    // carries an attached value, the decoded value is attached, or else the raw
                    // text, for later use by the control.
                    AbstractGuiControl control = LinkText.createControl(plain);
                    if (DataTypeBase.hasAttachedValue(plain)) {
                        if (DataTypeBase.hasEncodedValue(plain)) {
                            control.setAttachedObject(DataTypeBase.decodeValue(plain));
                        } else {
                            control.setAttachedObject(text);
                        }
                    }
                    // Preisfelder nur bei aktiviertem Warenkorb anzeigen
                    if (!field.isPriceColumn() || basket.isEnabled()) {
                        // Copied into a final local because toolTipVal is reassigned above and so
                        // cannot be captured by the lambda. Price cells are skipped for disabled
                        // baskets exactly as buildColumns skips the price header.
                        final String toolTip = toolTipVal;
                        resultRow.addComponent(control, () -> toolTip);
                    }
                } else {
                    // Hier die für Abschnittspalten Lücken produzieren.
                    String fieldKeyNotUsed;
                    // Checks the key of the other entry type. buildColumns creates a column when
                    // either key is visible, so this row still needs a cell there. Example: a
                    // mechanic entry under a column whose only visible key is the catalog key gets
                    // an empty HTML label instead of no cell.
                    if (isMechanic) {
                        fieldKeyNotUsed = field.getKey().getSecondaryName();  //catalog key
                    } else {
                        fieldKeyNotUsed = field.getKey().getKeyName();   //mechanic key
                    }
                    if (isFieldVisible(fieldKeyNotUsed, field)) {
                        GuiLabel gl = new GuiLabel(DataTypeBase.toHtmlValue("", true));

                        // Uses the same price rule as the value cells, so the gap filler also
                        // disappears with the price column.
                        if (!field.isPriceColumn() || basket.isEnabled()) {
                            resultRow.addCell(gl);
                        }
                    }
                }
            }
            // Per-position total, formatted with the PREISE/P_PREIS datatype. It fills the extra
            // total column that buildColumns adds under the same two conditions.
            if (basket.isEnabled() && getConfig3().getBoolean("DATABASE/Bestellung/Gesamtpreis", false)) {
                // Gesamtpreis der Position
                String totalPrice = entry.getFixedFields().getFieldString(OrderFixedField.TOTAL);
                String plainTotalPrice = getProject().getDbConfig().getDataTypeFor("PREISE",
                                                                                      "P_PREIS",
                                                                                      totalPrice, getTranslator().getLanguage()).getText();
                resultRow.addCell(new GuiLabel(plainTotalPrice));
            }
            panel.table.addRow(resultRow);
            // Incremented per entry, so numbering follows the order of basket.getBasket().
            row += 1;
        }
        // The total strip is shown only for an enabled basket with the Gesamtpreis flag set; it
        // shows the basket's total text as returned.
        if (basket.isEnabled() && getConfig3().getBoolean("DATABASE/Bestellung/Gesamtpreis", false)) {
            // Panel mit Gesamtsumme einblenden
            panel.sumPanel.setVisible(true);
            panel.sumValueLabel.setText(basket.getTotalPrice());
        } else {
            panel.sumPanel.setVisible(false);
        }
        // Restores the previous selection only if that index still exists. Example: row 4 was
        // clicked and a delete left 4 rows (indices 0–3); 4 is not below 4, so nothing is
        // selected.
        if ((lastClickedRow != -1) && (lastClickedRow < panel.table.getRowCount())) {
            panel.table.selectRowAtIndex(lastClickedRow, true);
        }

        // Buttons aktualisieren
        updateButtonStates();

    }

    /**
     * Aktualisiert den Aktivierungszustand der Buttons und Menüeinträge.
     */
    private void updateButtonStates() {
        // A value below 0 is treated as no selection; moreThanOneRow counts all selected indices.
        int indexTable = panel.table.getSelectedRowIndex();
        boolean moreThanOneRow = panel.table.getSelectedRowIndices().length > 1;
        if (indexTable > -1) {
            // Kontextmenuupdate
            // Es soll nur eine Zeile sein, um Verwendung und Zusatzinformationen anzeigen zu können
            boolean recordFound = false;
            // Runs a catalog query on every selection change and fill, because related info and
            // usage need a KATALOG record for the entry.
            BasketItem item = ((BasketRow)panel.table.getRow(indexTable)).entry;
            if (findCatalogRecord(item) != null) {
                recordFound = true;
            }
            // Both entries require a found record and exactly one selected row, since
            // createRelatedInfo reads fields of that record.
            relatedInfoItem.setEnabled(recordFound && !moreThanOneRow);
            usageItem.setEnabled(recordFound && !moreThanOneRow);
        }
        // Delete and navigate accept several rows, while edit acts on one entry only.
        panel.deleteButton.setEnabled(indexTable >= 0);
        panel.editButton.setEnabled(indexTable >= 0 && !moreThanOneRow);
        panel.navigateButton.setEnabled(indexTable >= 0);
        deleteItem.setEnabled(indexTable >= 0);
        editItem.setEnabled(indexTable >= 0 && !moreThanOneRow);
    }

    /**
     * Looks up the entry's KATALOG row by K_VARI, K_VER and K_LFDNR from the item and fetches only
     * the four fields that createRelatedInfo reads. A null result is used by updateButtonStates as
     * "not found".
     */
    private EtkRecord findCatalogRecord(BasketItem item) {
        String[] catalogFields = {"K_SACH", "K_SVER", "K_MATNR", "K_MVER"};
        String[] keyFields = {"K_VARI", "K_VER", "K_LFDNR"};
        String[] keyValues = {item.getKVari(), item.getKVer(), item.getKLfdnr()};
        return getProject().getDatabase2().getFirstRecord("KATALOG", catalogFields, keyFields, keyValues);
    }

    /**
     * Every table selection change recomputes the enabled state of buttons and menu entries.
     */
    private void onTableSelection(ControlEvent event) {
        updateButtonStates();
    }


    /**
     * buildColumns turns selection on, and fillTable(null) turns it off.
     */
    public void setSelectionEnabled(boolean enable) {
        panel.table.setSelectionMode(enable ? TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION : TableSelectionMode.SELECTION_MODE_NONE);
    }


    /**
     * A column is needed when either its mechanic or its catalog key would be shown, which is the
     * union fillTable covers with values and gap cells.
     */
    private boolean hasVisibleValue(TypedColumn field) {
        return (isFieldVisible(field.getKey().getKeyName(), field)
                || isFieldVisible(field.getKey().getSecondaryName(), field));
    }


    /**
     * Returns without touching the current header when the part list has no fields. Otherwise it
     * builds a new model: the Nr. column, then the visible part-list columns, then the optional
     * total column.
     */
    public void buildColumns(OrderBasket basket) {

        if (basket.getPartList().getFields().isEmpty()) {
            return;
        }
        SortedTableModel model = new SortedTableModel();
        GuiLabel gl = new GuiLabel(Translator.translate("!!Nr."));
        model.addColumn(gl);
        String language = getProject().getDatabaseLanguage();
        // Column widths are configured in characters and converted to pixels with the header
        // font's average character width. Example: width 12 and an average of 7 give 84.
        int width = FontUtils.getAverageCharWidth(gl.getFont());
        for (int fieldNo = 0; fieldNo < basket.getPartList().getFields().size(); fieldNo++) {
            TypedColumn column = basket.getPartList().getField(fieldNo);
            if (hasVisibleValue(column)) {
                GuiLabel.HorizontalAlignment alignment = GuiLabel.HorizontalAlignment.LEFT;
                String label = "";
                boolean validFieldArea = true;
                // Price headers get a unit from the PREISE/P_PREIS definition and right alignment.
                // For a disabled basket the header is left out, matching the skipped price cells
                // in fillTable.
                if (column.isPriceColumn()) {
                    if (basket.isEnabled()) {
                        // Preisspalten korrekt übersetzen
                        label = getProject().getDbConfig().appendUnit("PREISE", "P_PREIS",
                                                                              column.getText().getText(language));
                        alignment = GuiLabel.HorizontalAlignment.RIGHT;
                    } else {
                        // Preisspalte nicht anzeigen
                        validFieldArea = false;
                    }
                } else {
                    label = column.getText().getText(language);
                    alignment = GuiLabel.HorizontalAlignment.LEFT;
                }
                if (validFieldArea) {
                    GuiLabel headerGL = new GuiLabel(label);
                    headerGL.setHorizontalAlignment2(alignment);
                    model.addLabelColumn(headerGL, column.getWidth() * width);
                }
                // The grow index is the field's part-list position plus one for the Nr. column;
                // example: fieldNo 2 sets column 3.
                if (column.isGrowColumn()) {
                    panel.table.setGrowColumn(fieldNo + 1);
                }
            }
        }
        // Label and width of the total column come from the field B_GESAMT in the
        // DATABASE/Zusatzfelder configuration, loaded fresh on each call.
        if (basket.isEnabled() && getConfig3().getBoolean("DATABASE/Bestellung/Gesamtpreis", false)) {
            // Spalte für die Anzeige der Gesamtsumme (B_GESAMT) anlegen
            PartlistFieldList additionalPartlistInfos = new PartlistFieldList();
            additionalPartlistInfos.load(getConfig3(), "DATABASE/Zusatzfelder");
            SingleFieldColumn singleFieldColumn = additionalPartlistInfos.findField("B_GESAMT", false);
            String label = getProject().getDbConfig().appendUnit("PREISE", "P_PREIS",
                                                                         singleFieldColumn.getText().getText(language));
            GuiLabel labelGL = new GuiLabel(label);
            labelGL.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            model.addLabelColumn(labelGL, singleFieldColumn.getWidth() * width);
        }

        // Enabling selection after setting the header undoes the SELECTION_MODE_NONE that
        // fillTable(null) sets.
        panel.table.setHeader(model);
        setSelectionEnabled(true);
    }

    /**
     * Only the basket is passed; the controller handles the new position itself.
     */
    private void onNew(ControlEvent event) {
        controller.onBasketUpdated(basket);
    }

    /**
     * Uses the selected row index; the edit button and menu entry are only enabled with one
     * selected row. A double-click also arrives here.
     */
    private void onEdit(ControlEvent event) {
        int indexTable = panel.table.getSelectedRowIndex();
        // Suche nach der row mit gleichem index

        BasketRow row = (BasketRow)panel.table.getRow(indexTable);
        controller.onEntryEdit(basket, row.entry, indexTable);
    }

    /**
     * Walks the selection from last to first, so that a removal made for a later row does not
     * shift the indices of rows still to be handled.
     */
    private void onDelete(ControlEvent event) {
        int[] indexTable = panel.table.getSelectedRowIndices();

        for (int i = indexTable.length - 1; i >= 0; i--) {
            // Suche nach der row mit gleichem index
            BasketRow row = (BasketRow)panel.table.getRow(indexTable[i]);
            controller.onEntryDeleted(basket, row.entry, indexTable[i]);
        }
    }

    /**
     * Also iterates in reverse order and reports each qualifying entry to the controller with its
     * row index.
     */
    private void onNavigate(ControlEvent event) {
        int[] indexTable = panel.table.getSelectedRowIndices();
        for (int i = indexTable.length - 1; i >= 0; i--) {
            // Suche nach der row mit gleichem index
            BasketRow row = (BasketRow)panel.table.getRow(indexTable[i]);
            // Only an entry with a parts-list path can be jumped to (a row from the search has none)
            if (controller.canDelete(basket, row.entry, indexTable[i])) {
                controller.onEntryAdded(basket, row.entry, indexTable[i]);
            }
        }
    }

    /**
     * The content panel is the control the surrounding form embeds.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return this.panel;
    }

    public Table getTable() {
        return this.panel.table;
    }

    public GuiToolBar getBasketToolbar() {
        return this.panel.toolbar;
    }

    /**
     * Acts on the first selected row and does nothing without a viewer form. The related-info
     * controller is built, forwarded and then disposed.
     */
    private void onRelatedInfo(ControlEvent event) {
        int[] indexTable = panel.table.getSelectedRowIndices();
        BasketItem item = ((BasketRow)panel.table.getRow(indexTable[0])).entry;
        if (getConnector().getViewerForm() != null) {
            RelatedInfoMainController rim = createRelatedInfo(item);
            getConnector().forwardRelatedInfo(rim);
            rim.dispose();
        }
    }

    /**
     * Same flow as onRelatedInfo, but the note is set to "/Usage", replacing the "/CommonInfo"
     * that createRelatedInfo sets.
     */
    private void onUsage(ControlEvent event) {
        int[] indexTable = panel.table.getSelectedRowIndices();
        BasketItem item = ((BasketRow)panel.table.getRow(indexTable[0])).entry;
        if (getConnector().getViewerForm() != null) {
            RelatedInfoMainController rim = createRelatedInfo(item);
            rim.getModel().setNote("/Usage");
            getConnector().forwardRelatedInfo(rim);
            rim.dispose();
        }
    }

    /**
     * Assembles the part-list context from two sources: the part and the current assembly come
     * from the catalog record (K_MATNR/K_MVER and K_SACH/K_SVER), and the parent assembly and the
     * entry id come from the item's keys. The record must exist, which the menu enablement checks.
     */
    private RelatedInfoMainController createRelatedInfo(BasketItem item) {
        RelatedInfoMainController rim = new RelatedInfoMainController(getConnector());
        EtkRecord record = findCatalogRecord(item);

        rim.getModel().setNote("/CommonInfo");

        PartId partId = new PartId(record.getField("K_MATNR").getAsString(), record.getField("K_MVER").getAsString());
        AssemblyId parentAssemblyId = new AssemblyId(item.getKVari(), item.getKVer());
        PartListEntryId currentPartListId = new PartListEntryId(item.getKVari(), item.getKVer(), item.getKLfdnr());
        AssemblyId currentAssemblyId = new AssemblyId(record.getField("K_SACH").getAsString(), record.getField("K_SVER").getAsString());
        rim.getModel().setPartListEntry(currentPartListId, currentAssemblyId, partId, parentAssemblyId);
        return rim;
    }

    private void onCopyCell(ControlEvent event) {
        // The control the context menu was opened on is taken from the event attribute, and its
        // cell position decides which cell is copied.
        AbstractGuiControl menuItem = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
        int[] cell = panel.table.getCellPosition(menuItem);
        TableClipboard.copyCell(panel.table, cell[1], cell[0]);
    }

    private void onCopyRow(ControlEvent event) {
        int[] rows = panel.table.getSelectedRowIndices();
        // With no selection an array holding -1 is passed instead of an empty array.
        if (rows.length == 0) {
            TableClipboard.copyRows(panel.table, new int[]{ -1 });
        } else {
            TableClipboard.copyRows(panel.table, rows);
        }
    }

    /**
     * Uses the same cell lookup as onCopyCell, but only the second index of the position.
     */
    private void onCopyColumn(ControlEvent event) {
        AbstractGuiControl menuItem = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
        int[] cell = panel.table.getCellPosition(menuItem);
        TableClipboard.copyColumn(panel.table, cell[1]);
    }

    private void onCopyAll(ControlEvent event) {
        TableClipboard.copyWholeTable(panel.table);
    }

    /**
     * Exports the table grid as displayed, so the hidden price and total columns are left out as
     * well.
     */
    private void onExcel(ControlEvent event) {
        ExcelExporter excel = new ExcelExporter();
        excel.exportGrid(panel.table);
    }


    /**
     * Builds the full control tree at a design resolution of 96; initialize depends on everything
     * created here.
     */
    protected void createPanel(Translator translator) {
        this.panel = new ContentPanel(translator);
        this.panel.setDesignResolution(96);

    }

    /**
     * Builds the toolbar (north), the scroll pane with the table, and the total strip (south),
     * which has its label and value on its east side. Its constructor also creates the outer
     * form's context-menu fields.
     */
    private class ContentPanel extends GuiPanel {

        private GuiToolBar toolbar;
        private ToolButton newButton;
        private ToolButton editButton;
        private ToolButton deleteButton;
        private ToolButton navigateButton;
        private ScrollPane scrollPane;
        private Table table;
        private GuiPanel sumPanel;
        private GuiPanel sumHelperPanel;
        private GuiLabel sumLabel;
        private GuiLabel sumValueLabel;

        private ContentPanel(Translator translator) {

            // Created first so that the finished menu can be attached to the table further down.
            contextMenu = new ContextMenu();
            contextMenu.setName("contextMenuTable");
            contextMenu.setDesignResolution(96);
            contextMenu.applyTranslator(translator);
            contextMenu.setScaleForResolution(true);
            relatedInfoItem = new MenuItem();
            relatedInfoItem.setName("menuItemRelatedInfo");
            relatedInfoItem.setDesignResolution(96);
            relatedInfoItem.applyTranslator(translator);
            relatedInfoItem.setScaleForResolution(true);
            relatedInfoItem.setText("!!Zusatzinformationen");
            relatedInfoItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onRelatedInfo(trefferEvent);
                }
            });
            contextMenu.addChild2(relatedInfoItem);
            usageItem = new MenuItem();
            usageItem.setName("menuitemUsage");
            usageItem.setDesignResolution(96);
            usageItem.applyTranslator(translator);
            usageItem.setScaleForResolution(true);
            usageItem.setMnemonicEnabled(true);
            usageItem.setText("!!Verwendung");
            usageItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onUsage(trefferEvent);
                }
            });
            contextMenu.addChild2(usageItem);
            excelItem = new MenuItem();
            excelItem.setName("menuItemExcel");
            excelItem.setDesignResolution(96);
            excelItem.applyTranslator(translator);
            excelItem.setScaleForResolution(true);
            excelItem.setMnemonicEnabled(true);
            excelItem.setText("!!Warenkorb in Excel öffnen...");
            excelItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onExcel(trefferEvent);
                }
            });
            contextMenu.addChild2(excelItem);
            contextSeparator = new GuiSeparator();
            contextSeparator.setName("separator");
            contextSeparator.setDesignResolution(96);
            contextSeparator.applyTranslator(translator);
            contextSeparator.setScaleForResolution(true);
            contextMenu.addChild2(contextSeparator);
            editItem = new MenuItem();
            editItem.setName("menuitemEdit");
            editItem.setDesignResolution(96);
            editItem.applyTranslator(translator);
            editItem.setScaleForResolution(true);
            editItem.setMnemonicEnabled(true);
            editItem.setText("!!Bearbeiten");
            editItem.setIcon(new ImageResource("imgApp_javaviewer_Edit"));
            editItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onEdit(trefferEvent);
                }
            });
            contextMenu.addChild2(editItem);

            copyItem = new MenuItem();
            copyItem.setName("menuItemCopy");
            copyItem.setDesignResolution(96);
            copyItem.applyTranslator(translator);
            copyItem.setScaleForResolution(true);
            copyItem.setText("!!Kopieren");
            copyItem.setIcon(new ImageResource("imgDesignToClipboard"));
            copyCellItem = new MenuItem();
            copyCellItem.setName("menuItemCopyCell");
            copyCellItem.setDesignResolution(96);
            copyCellItem.applyTranslator(translator);
            copyCellItem.setScaleForResolution(true);
            copyCellItem.setText("!!Zelle");
            copyItem.addChild2(copyCellItem);
            copyRowItem = new MenuItem();
            copyRowItem.setName("menuItemCopyRow");
            copyRowItem.setDesignResolution(96);
            copyRowItem.applyTranslator(translator);
            copyRowItem.setScaleForResolution(true);
            copyRowItem.setText("!!Zeile");
            copyItem.addChild2(copyRowItem);
            copyColumnItem = new MenuItem();
            copyColumnItem.setName("menuItemCopyCol");
            copyColumnItem.setDesignResolution(96);
            copyColumnItem.applyTranslator(translator);
            copyColumnItem.setScaleForResolution(true);
            copyColumnItem.setText("!!Spalte");
            copyItem.addChild2(copyColumnItem);
            copyAllItem = new MenuItem();
            copyAllItem.setName("menuItemCopyAll");
            copyAllItem.setDesignResolution(96);
            copyAllItem.applyTranslator(translator);
            copyAllItem.setScaleForResolution(true);
            copyAllItem.setText("!!Alles");
            copyItem.addChild2(copyAllItem);
            contextMenu.addChild2(copyItem);

            deleteItem = new MenuItem();
            deleteItem.setName("menuitemDelete");
            deleteItem.setDesignResolution(96);
            deleteItem.applyTranslator(translator);
            deleteItem.setScaleForResolution(true);
            deleteItem.setMnemonicEnabled(true);
            deleteItem.setText("!!Löschen");
            deleteItem.setIcon(new ImageResource("imgApp_javaviewer_Delete"));
            deleteItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onDelete(trefferEvent);
                }
            });
            contextMenu.addChild2(deleteItem);
            navigateItem = new MenuItem();
            navigateItem.setName("menuitemNavigate");
            navigateItem.setDesignResolution(96);
            navigateItem.applyTranslator(translator);
            navigateItem.setScaleForResolution(true);
            navigateItem.setMnemonicEnabled(true);
            navigateItem.setText("!!Gehe zu");
            navigateItem.setIcon(new ImageResource("imgDesignMessageDialogLink"));
            navigateItem.addEventListener(new BaseEventListener("menuItemEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onNavigate(trefferEvent);
                }
            });
            contextMenu.addChild2(navigateItem);
            contextMenu.setMenuName("contextMenuTable");
            // The panel is the menu's parent control, while the table shows the menu through
            // setContextMenu.
            contextMenu.setParentControl(this);
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            this.setLayout(new LayoutBorder());
            this.toolbar = new GuiToolBar();
            this.toolbar.setName("sb_toolbar");
            this.toolbar.setDesignResolution(96);
            this.toolbar.applyTranslator(translator);
            this.toolbar.setScaleForResolution(true);
            this.toolbar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
            this.toolbar.setButtonLayout(ToolButtonLayout.IMAGE_WEST);
            this.toolbar.setButtonStyle(ToolButtonStyle.SMALL);
            this.newButton = new ToolButton();
            this.newButton.setName("btn_new");
            this.newButton.setDesignResolution(96);
            this.newButton.applyTranslator(translator);
            this.newButton.setScaleForResolution(true);
            this.newButton.setBackgroundColor(new NamedColor("clTransparent"));
            this.newButton.setText("!!Neu");
            this.newButton.setGlyph(new ImageResource("imgApp_javaviewer_New"));
            this.newButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onNew(trefferEvent);
                }
            });
            // The toolbar buttons sit in grid row 0 at columns 0 to 3, in the order new, edit,
            // delete, navigate.
            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
            this.newButton.setConstraints(gridBagConstraintsData);
            this.toolbar.addChild2(this.newButton);
            this.editButton = new ToolButton();
            this.editButton.setName("btn_edit");
            this.editButton.setDesignResolution(96);
            this.editButton.applyTranslator(translator);
            this.editButton.setScaleForResolution(true);
            this.editButton.setBackgroundColor(new NamedColor("clTransparent"));
            this.editButton.setText("!!Bearbeiten");
            this.editButton.setGlyph(new ImageResource("imgApp_javaviewer_Edit"));
            this.editButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onEdit(trefferEvent);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
            this.editButton.setConstraints(gridBagConstraintsData);
            this.toolbar.addChild2(this.editButton);
            this.deleteButton = new ToolButton();
            this.deleteButton.setName("btn_delete");
            this.deleteButton.setDesignResolution(96);
            this.deleteButton.applyTranslator(translator);
            this.deleteButton.setScaleForResolution(true);
            this.deleteButton.setBackgroundColor(new NamedColor("clTransparent"));
            this.deleteButton.setText("!!Löschen");
            this.deleteButton.setGlyph(new ImageResource("imgApp_javaviewer_Delete"));
            this.deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onDelete(trefferEvent);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
            this.deleteButton.setConstraints(gridBagConstraintsData);
            this.toolbar.addChild2(this.deleteButton);
            this.navigateButton = new ToolButton();
            this.navigateButton.setName("btn_navigate");
            this.navigateButton.setDesignResolution(96);
            this.navigateButton.applyTranslator(translator);
            this.navigateButton.setScaleForResolution(true);
            this.navigateButton.setBackgroundColor(new NamedColor("clTransparent"));
            this.navigateButton.setText("!!Gehe zu");
            this.navigateButton.setGlyph(new ImageResource("imgDesignMessageDialogLink"));
            this.navigateButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onNavigate(trefferEvent);
                }
            });
            gridBagConstraintsData = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 100.0, "w", "v", 2, 2, 2, 2);
            this.navigateButton.setConstraints(gridBagConstraintsData);
            this.toolbar.addChild2(this.navigateButton);
            BorderConstraints borderConstraints = new BorderConstraints();
            borderConstraints.setPosition("north");
            this.toolbar.setConstraints(borderConstraints);
            this.addChild2(this.toolbar);
            this.scrollPane = new ScrollPane();
            this.scrollPane.setName("scrollpane");
            this.scrollPane.setDesignResolution(96);
            this.scrollPane.applyTranslator(translator);
            this.scrollPane.setScaleForResolution(true);
            this.table = new Table();
            this.table.setName("sbtable");
            this.table.setDesignResolution(96);
            this.table.applyTranslator(translator);
            this.table.setScaleForResolution(true);
            this.table.setBorderWidth(1);
            this.table.setContextMenu(contextMenu);
            // Drives updateButtonStates on every selection change.
            this.table.addEventListener(new BaseEventListener("tableSelectionEvent") {
                @Override
                public void handleEvent(ControlEvent trefferEvent) {
                    onTableSelection(trefferEvent);
                }
            });
            // The table and the scroll pane get BorderConstraints without a set position, unlike
            // the toolbar (north) and the total strip (south).
            BorderConstraints borderConstraints1 = new BorderConstraints();
            this.table.setConstraints(borderConstraints1);
            this.scrollPane.addChild2(this.table);
            BorderConstraints borderConstraints2 = new BorderConstraints();
            this.scrollPane.setConstraints(borderConstraints2);
            this.addChild2(this.scrollPane);
            this.sumPanel = new GuiPanel();
            this.sumPanel.setName("sbtable_additionalInfo");
            this.sumPanel.setDesignResolution(96);
            this.sumPanel.applyTranslator(translator);
            this.sumPanel.setScaleForResolution(true);
            this.sumPanel.setMinimumWidth(10);
            this.sumPanel.setMinimumHeight(20);
            // Hidden at start; fillTable shows or hides the strip on every call.
            this.sumPanel.setVisible(false);
            this.sumPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder1 = new LayoutBorder();
            this.sumPanel.setLayout(layoutBorder1);
            this.sumHelperPanel = new GuiPanel();
            this.sumHelperPanel.setName("panel_sumHelper");
            this.sumHelperPanel.setDesignResolution(96);
            this.sumHelperPanel.applyTranslator(translator);
            this.sumHelperPanel.setScaleForResolution(true);
            this.sumHelperPanel.setMinimumWidth(10);
            this.sumHelperPanel.setMinimumHeight(10);
            this.sumHelperPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag3 = new LayoutGridBag();
            this.sumHelperPanel.setLayout(layoutGridBag3);
            this.sumLabel = new GuiLabel();
            this.sumLabel.setName("label_sumAll");
            this.sumLabel.setDesignResolution(96);
            this.sumLabel.applyTranslator(translator);
            this.sumLabel.setScaleForResolution(true);
            this.sumLabel.setText("!!Gesamtsumme:");
            gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 0, 4);
            this.sumLabel.setConstraints(gridBagConstraintsData);
            this.sumHelperPanel.addChild2(this.sumLabel);
            this.sumValueLabel = new GuiLabel();
            this.sumValueLabel.setName("label_sum");
            this.sumValueLabel.setDesignResolution(96);
            this.sumValueLabel.applyTranslator(translator);
            this.sumValueLabel.setScaleForResolution(true);
            // Right-aligned like the price columns, so the total lines up with them.
            this.sumValueLabel.setHorizontalAlignment2(de.cyvelix.framework.modules.gui.controls.GuiLabel.HorizontalAlignment.RIGHT);
            gridBagConstraintsData = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 4);
            this.sumValueLabel.setConstraints(gridBagConstraintsData);
            this.sumHelperPanel.addChild2(this.sumValueLabel);
            BorderConstraints borderConstraints3 = new BorderConstraints();
            borderConstraints3.setPosition("east");
            this.sumHelperPanel.setConstraints(borderConstraints3);
            this.sumPanel.addChild2(this.sumHelperPanel);
            BorderConstraints borderConstraints4 = new BorderConstraints();
            borderConstraints4.setPosition("south");
            this.sumPanel.setConstraints(borderConstraints4);
            this.addChild2(this.sumPanel);
        }
    }
}
