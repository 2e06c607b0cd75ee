/*
 * Builds and runs a modal order-entry dialog for one basket item. initDialog decides which
 * part-list columns become labeled input fields, fills them and the two amount fields, and may add
 * a plugin-supplied side panel; showDialog or showDialogWithCallback then sizes and opens the
 * window. When OK or the search icon triggers checkPendingInput, a changed material number,
 * version or order number is looked up in the MAT table, and the outcome is kept in dialogState,
 * pendingEntry and oldValue until showStateMessage reports it. onOkClicked checks amount, price
 * format and mandatory fields before closing with OK, and saveOrderValues writes the entries and
 * the order amount back through the item's order model. initDialog must run before the dialog is
 * shown, and setIntegerQuantity must run before initDialog if the plugin hook is to see the
 * integer setting.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.datatypes.ArrayDataType;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceFormat;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.config.price.PriceConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.DataTypeEditControl;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.common.EditCreateMode;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.forms.common.LabeledEditField;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderDialogState;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.BorderPanelProvider;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

/**
 * One instance serves one basket item: initDialog fills the fields below, and the event handlers
 * and saveOrderValues read them back later.
 */
public class OrderInputForm extends BaseForm implements EtkDbConst, OrderConst {

    /**
     * Shared outcome of the last input check. createEditControl, checkPendingInput,
     * processEntryChange, the search listener and setDialogState write it; onOkClicked and
     * showStateMessage read it. Only dsOK and dsValid let OK go on to validation.
     */
    OrderDialogState dialogState;
    /**
     * Stays NONE until cancel or a successful OK sets it; close hands whatever value it holds to
     * the window.
     */
    private ModalResult modalResult = ModalResult.NONE;

    /**
     * Assigned in the constructor through createWindow, before any other method runs, so the rest
     * of the class uses it without null checks.
     */
    protected OrderInputWindow dialogWindow;
    /**
     * Copy of the basket's column list. The index of a column in this list is also the id of the
     * LabeledEditField created for it, which findById relies on in the mandatory, price and lookup
     * code.
     */
    PartlistViewList partList = new PartlistViewList();
    /**
     * Read from configuration by loadOrderSettings; all three stay false until createInputFields
     * has run.
     */
    boolean manualMatSearch, matchOriginEnabled, tableOnlyEntry;
    /**
     * Field whose lookup result still has to be reported; showStateMessage focuses it and then
     * resets it to null.
     */
    private LabeledEditField pendingEntry = null;
    /**
     * Text of the last looked-up field. processEntryChange searches again only when the current
     * text differs from it, so pressing OK twice on the same text does not repeat the database
     * lookup.
     */
    private String oldValue = "";
    boolean showOrderAmount = true;
    boolean writeAllFields = false;
    private OrderEntryTyp entryType;
    /**
     * Extra space wanted by the plugin panel. A height of 0 means applyBorderPanel never ran with
     * a panel, and showDialogWithCallback then ignores it.
     */
    private java.awt.Dimension preferredSize = new java.awt.Dimension(0, 0);
    /**
     * True when the plugin panel sits north or south, so its height, not its width, is added to
     * the dialog size.
     */
    private boolean verticalLayout;
    /**
     * Makes sure the search icon is attached to no more than one field, even if several qualifying
     * columns are visible.
     */
    private boolean searchButtonAdded = false;
    /**
     * Changed only through setIntegerQuantity, which keeps both amount fields' numeric type in
     * step with it.
     */
    private boolean integerQuantity;

    private EditEntryList entryList;


    /**
     * Builds the window and an empty entry list only; no input fields exist until initDialog is
     * called.
     */
    public OrderInputForm(FormConnector connector, BaseForm parent) {
        super(connector, parent);
        createWindow(null);
        initEntryList();
    }

    /**
     * Kernfunktion: Erzeugen der gesamten Oberflächenstruktur
     */
    public void initDialog(OrderBasket basket, BasketItem currentItem,
                           boolean allowMultiAmounts, boolean writeAllFields, String initialOrderAmount) {
        // Both flags are stored for later use by the save and input checks, and are also handed on
        // explicitly to createInputFields.
        this.showOrderAmount = allowMultiAmounts;
        this.writeAllFields = writeAllFields;
        // With a single amount the label drops its "new" wording and the whole old-amount group is
        // hidden.
        if (!allowMultiAmounts) {
            dialogWindow.orderAmountLabel.setText("!!Bestellmenge");
        }
        dialogWindow.oldAmountLabel.setVisible(allowMultiAmounts);
        dialogWindow.oldAmountField.setVisible(allowMultiAmounts);
        dialogWindow.oldAmountTypeLabel.setVisible(allowMultiAmounts);

        // The part list is copied, so visibility and header changes below do not alter the
        // basket's own list.
        partList.assign(basket.getPartList());
        // Sichtbarkeit aller Felder bestimmen, Preisspalten gesondert behandeln
        for (TypedColumn column : partList.getFields()) {
            if (column != null) {
                TableFieldKey entryItemKey = column.getColumn(currentItem.getEntryType()).getKey();
                column.setVisible(isFieldAllowed(entryItemKey.getName(), column)
                        && !isOriginField(entryItemKey.getTableName(), entryItemKey.getFieldName()));
                // Visible price columns keep their place only in an enabled basket; there the
                // price unit is appended to the default-language header text, while in a disabled
                // basket the column is hidden.
                if (column.isVisible() && column.isPriceColumn()) {
                    if (basket.isEnabled()) {
                        String defaultSprache = getProject().getConfig().getDefaultLanguage();
                        String color = getProject().getDbConfig().appendUnit("PREISE",
                                                               "P_PREIS",
                                                               column.getText().getText(defaultSprache));
                        // The header is rewritten only for the default language; other languages
                        // keep their text.
                        column.getText().setText(defaultSprache, color);
                    } else {
                        column.setVisible(false);
                    }
                }
            }
        }
        // With no columns at all, no entry fields are built and both amount fields keep the 0.0
        // set when the window was constructed.
        if (partList.size() > 0) {
            createInputFields(currentItem, initialOrderAmount, allowMultiAmounts, writeAllFields);
        }

        // Erweiterungen für zusätzliche Steuerelemente über die Schnittstelle EtkPluginApi.getBorderPanelConfig() erzeugen
        BorderPanelProvider.BorderPanelConfig borderPanelConfig = EtkPluginApi.getBorderPanelConfig(basket, currentItem, integerQuantity);
        applyBorderPanel(borderPanelConfig);
    }

    /**
     * Prüft, ob die Spalte sichtbar und das Feld freigegeben ist
     */
    private boolean isFieldAllowed(String field, TypedColumn column) {
        // Visibility is checked before the registry, so a column hidden by its configuration stays
        // hidden even when the registry allows the field.
        if (column.isVisible()) {
            if (RestrictionRegistry.getInstance().allowsColumn(field)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates one labeled control per visible column except the quantity and quantity-type
     * columns, which appear in the amount row instead, then places the controls and fills the
     * amount fields. Called only from initDialog, after column visibility has been decided.
     */
    private void createInputFields(BasketItem currentItem, String initialOrderAmount,
                                   boolean allowMultiAmounts, boolean writeAllFields) {
        // Stays false in this method, so the amount setup below always takes the
        // configuration-dependent branch.
        boolean forceNewAmount = false;

        // Standardfelder füllen
        if (partList.hasActiveGroup() && !currentItem.getFixedFields().getFieldString(OrderFixedField.ADD_DATA).isEmpty()) {
            dialogWindow.addDataLabel.setText(currentItem.getFixedFields().getFieldString(OrderFixedField.ADD_DATA));
            dialogWindow.addDataTitleLabel.setText(Translator.translate("!!Zusatzdaten"));
            dialogWindow.addDataPanel.setVisible(true);
        } else {
            dialogWindow.addDataPanel.setVisible(false);
        }

        int quantityFieldNo = partList.quantityFieldIndex();
        int quantityTypeFieldNo = partList.quantityTypeFieldIndex();

        // Must run before the loop, because createEditControl and the search-icon condition read
        // manualMatSearch, and checkPendingInput later reads tableOnlyEntry.
        loadOrderSettings();

        // Kept for lookupFieldText and BasketOrderUpdater, which need the column variant belonging
        // to this entry type.
        entryType = currentItem.getEntryType();

        // Both unit labels start hidden and become visible only if a quantity-type column exists.
        dialogWindow.amountTypeLabel.setVisible(false);
        dialogWindow.oldAmountTypeLabel.setVisible(false);

        for (int i = 0; i < partList.size(); i++) {
            // The unit text is the item's value in the quantity-type column, and its visibility
            // follows the old-amount label, which initDialog tied to allowMultiAmounts.
            if (i == quantityTypeFieldNo) {
                dialogWindow.amountTypeLabel.setText(currentItem.getValue(i));
                dialogWindow.oldAmountTypeLabel.setText(currentItem.getValue(i));
                boolean visible = dialogWindow.oldAmountLabel.isVisible();
                dialogWindow.amountTypeLabel.setVisible(visible);
                dialogWindow.oldAmountTypeLabel.setVisible(visible);
            }
            TypedColumn typedColumn = partList.getField(i);
            SingleFieldColumn fieldColumn = typedColumn.getColumn(currentItem.getEntryType());
            boolean isVisible = typedColumn.isVisible();
            // Quantity and quantity-type columns are skipped here, and invisible columns get no
            // control at all, so findById returns null for any of them.
            if ((i != quantityFieldNo)
                    && (i != quantityTypeFieldNo)
                    && isVisible) {
                final String tableFieldName = fieldColumn.getKey().getFieldName();
                final String tableName = fieldColumn.getKey().getTableName();
                boolean isFormatterField = false;
                // A column whose key has no field name gets no control.
                if (!tableFieldName.isEmpty()) {

                    // Editability is decided before the value is fetched because a read-only
                    // formatted field shows its display value instead of the stored one.
                    boolean isEditable = isEditableField(currentItem, writeAllFields, typedColumn, fieldColumn);

                    ConfigDataEntry eFields = getProject().getColumnDef(tableName,
                                                                              tableFieldName);
                    // A string column whose ArrayDataType has content is treated as a formatted
                    // field.
                    if (eFields.getFieldType() == EtkFieldType.feString
                            && (((ArrayDataType)eFields.getDataType()).hasContent())) {
                        isFormatterField = true;
                    }
                    String sprache = getProject().getViewerLanguage();
                    String fieldText = fieldColumn.getText().getText(sprache) + ":";

                    // The id i ties the entry back to its part-list column; the entry is added to
                    // entryList even if no control is attached below.
                    LabeledEditField entryField = new LabeledEditField(fieldText, i);
                    entryList.add(entryField);

                    // Wert des TextFelds hier besorgen
                    String value;
                    // Price values are shown grouped; read-only formatted fields show the cell's
                    // display value; all other columns show the stored value unchanged.
                    if (tableName.equals("PREISE") && tableFieldName.equals("P_PREIS")) {
                        value = getProject().getDbConfig().formatPriceGrouped(tableName,
                                                                 tableFieldName,
                                                                 currentItem.getValue(i),
                                                                 false);
                    } else if (isFormatterField && !isEditable) {
                        value = currentItem.getFieldCell(i).getDisplayValue();
                    } else {
                        value = currentItem.getValue(i);
                    }
                    // A non-empty suffix is appended to the field name as FIELD.suffix inside
                    // createEditControl.
                    String suffix = typedColumn.getSuffix(currentItem.getEntryType());

                    // isComplete is passed as tableEdit; in search mode an incomplete item makes
                    // createEditControl set dsNoData.
                    EditControl edit = createEditControl(value, currentItem.isComplete(), suffix,
                                                         tableName, tableFieldName, sprache, allowMultiAmounts,
                                                         isEditable);
                    if (edit != null) {
                        entryField.setEditField(edit);

                        // Every entry control gets the same width of 250.
                        entryField.getEditField().setWidth(250);

                        // Only editable controls get this rule: with writeAllFields the column
                        // must not forbid manual edits, otherwise the row must be enabled.
                        // Example: writeAllFields false and row enabled gives an enabled control;
                        // writeAllFields true with noManEdit gives a disabled one. Read-only
                        // controls keep their default state.
                        if (isEditable) {
                            edit.getControl().setEnabled((writeAllFields && !typedColumn.isNoManEdit())
                                                                 || (fieldColumn.isRowEnabled() && !writeAllFields));
                        }
                        // Visibility follows the single-field column, and layoutInputFields leaves
                        // invisible controls off the panel.
                        edit.getControl().setVisible(fieldColumn.isVisible());

                        // Für MatNr/VersKz bzw. Bestellnummer einmalig eine Suchfunktion anbieten
                        if (!searchButtonAdded && manualMatSearch && writeAllFields && !fieldColumn.isUsageField()
                                    && ((tableName.equals("MAT") && tableFieldName.equals("M_MATNR"))
                                                || (tableName.equals("MAT") && tableFieldName.equals("M_VER"))
                                                || (tableName.equals("MAT") && tableFieldName.equals("M_BESTNR"))
                                                || (tableName.equals("KATALOG") && tableFieldName.equals("K_MATNR"))
                                                || (tableName.equals("KATALOG") && tableFieldName.equals("K_MVER")))
                        ) {
                            searchButtonAdded = true;
                            // Edit mode, tooltip, search icon and an empty placeholder turn this
                            // control into the search entry point that the listener below reacts
                            // to.
                            edit.setEditMode(true);
                            edit.getControl().setTooltip("!!Suchen");
                            edit.setIcon(DefaultImages.SEARCH_12.resolveIcon());
                            edit.setPlaceholder("");
                            edit.addListener(new BaseEventListener("actionPerformedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    // true enables partner handling in clearOtherEntries and is
                                    // passed on to BasketOrderUpdater.
                                    checkPendingInput(true);
                                    // A search click that finds nothing to report and leaves no
                                    // mandatory field empty sets dsOK. OK then validates the
                                    // input and closes.
                                    if (!showStateMessage()) {
                                        if (findMandatoryEmptyControl() == null) {
                                            dialogState = OrderDialogState.dsOK;
                                        }
                                    }
                                }
                            });
                        }

                    }
                }
            }
        }

        // Erzeuge Layout und setze Felder aufs Formular
        layoutInputFields();

        // Mengen und Einheiten setzen
        dialogWindow.oldAmountField.setValue(new Decimal(currentItem.getQuantity()));
        // Defaults used when the item has no quantity or no initial order amount was given.
        Decimal editAmount = new Decimal(0);
        Decimal orderAmount = new Decimal(1);

        if (StringUtil.isNotEmpty(currentItem.getQuantity())) {
            editAmount = new Decimal(currentItem.getQuantity());
        }
        if (StringUtil.isNotEmpty(initialOrderAmount)) {
            orderAmount = new Decimal(initialOrderAmount);
        }

        if (forceNewAmount) {
            dialogWindow.orderAmountField.setValue(orderAmount);
        } else {
            // With InitialQuantityEmpty set, the new amount starts empty and the field is allowed
            // to hold no value, so the user must type one.
            if (getProject().getConfig().getBoolean("Plugin/VMI/Basket/InitialQuantityEmpty", false)) {
                dialogWindow.orderAmountField.setNullIfEmpty(true);
                dialogWindow.orderAmountField.setValue((Decimal)null);
            } else {
                // Otherwise the new amount is stored quantity plus initial amount: stored "3" and
                // initial "2" give 5; both empty give 0 + 1 = 1.
                editAmount = new Decimal(editAmount).add(orderAmount);
                dialogWindow.orderAmountField.setValue(editAmount);
            }
        }
        // Editierbarkeit des Mengenfelds setzen
        if (partList.hasQuantityField()) {
            dialogWindow.orderAmountField.setEnabled(partList.getField(quantityFieldNo).isRowEnabled());
        }
    }

    /**
     * Editierbarkeitsflag abhängig von der Übergebenen Information setzen
     */
    private boolean isEditableField(BasketItem currentItem, boolean writeAllFields, TypedColumn tableColumn, SingleFieldColumn fieldColumn) {
        // Each rule below may override the previous one: writeAllFields starts as editable; a
        // complete item with noManEdit becomes read-only; an incomplete item with an enabled row
        // becomes editable; a column with an empty key name is always read-only. Example:
        // writeAllFields false, incomplete item, enabled row gives true; the same column on a
        // complete item gives false.
        boolean isEditable = false;

        if (writeAllFields) {
            isEditable = true;
        }

        if (currentItem.isComplete()) {
            if (tableColumn.isNoManEdit()) {
                isEditable = false;
            }
        } else {
            if (tableColumn.isRowEnabled()) {
                isEditable = true;
            }
        }

        // ohne Feldnamen nicht editierbar
        if (fieldColumn.getKey().getName().isEmpty()) {
            isEditable = false;
        }
        return isEditable;
    }

    private EditControl createEditControl(String value, boolean tableEdit, String suffix, String tableName, String fieldName,
                                          String sprache, boolean allowMultiAmounts, boolean isEditable) {
        // Suffix example: field name and suffix "X" give "NAME.X"; an empty suffix leaves the name
        // unchanged.
        String fullName = fieldName;
        if (!suffix.isEmpty()) {
            fullName = fieldName + "." + suffix;
        }
        EditControl edit;
        // Read-only columns get a DataTypeEditControl, which saveOrderValues writes back only when
        // writeAllFields is set.
        if (!isEditable) {
            edit = new DataTypeEditControl(getProject(), tableName, fullName,
                                                       getProject().getDatabaseLanguage(), sprache, value,
                                                       null,
                                                       EditCreateMode.ecmBestDialog, false);
        } else {
            EditCreateMode controlMode = EditCreateMode.ecmBestDialog;
            // When multiple amounts and manual search are both enabled, editable controls use the
            // quantity-dialog create mode.
            if (allowMultiAmounts && manualMatSearch) {
                if (!tableEdit) {
                    // An incomplete item in that mode marks the dialog dsNoData, so OK shows the
                    // missing-input message until a lookup sets another state.
                    dialogState = OrderDialogState.dsNoData;
                }
                controlMode = EditCreateMode.ecmBestMengenDlg;
            }
            edit = new EditControl(getProject(), tableName, fullName,
                                               getProject().getDatabaseLanguage(), sprache, value,
                                               null,
                                               controlMode, false, false);
        }
        return edit;
    }

    /**
     * Layout der Anwendergrenzfläche erzeugen
     */
    private void layoutInputFields() {
        // Row i is the entry's position in entryList, so rows whose control is invisible stay
        // empty instead of being compacted. Labels go in column 0 anchored east, controls in
        // column 1 anchored west with horizontal fill and all extra width.
        for (int i = 0; i < entryList.size(); i++) {
            LabeledEditField entryField = entryList.get(i);
            AbstractGuiControl edit = entryField.getEditField().getControl();
            if (edit.isVisible()) {
                GridBagConstraintsData ctrl = new GridBagConstraintsData(0, i, 1, 1,
                                                                         -1.0, -1.0, "e", "n",
                                                                         4, 8,
                                                                         4, 4);

                entryField.getLabel().setConstraints(ctrl);

                ctrl = new GridBagConstraintsData(1, i, 1, 1,
                                                  1.0, -1.0, "w", "h",
                                                  4, 8,
                                                  4, 8);
                edit.setConstraints(ctrl);
                // Label and control are added together, so a hidden control also hides its label
                // from the panel.
                dialogWindow.mainDataPanel.addChild(entryField.getLabel());
                dialogWindow.mainDataPanel.addChild(edit);
            }
        }
    }

    private void loadOrderSettings() {
        // The two configuration flags default to false when their keys are missing;
        // matchOriginEnabled comes from the price configuration.
        manualMatSearch = getProject().getConfig()
                .getBoolean("DATABASE/Bestellung/ManuelleEingabeMatSuche", false);
        matchOriginEnabled = PriceConfig.isPriceWithWkz(getProject().getProjectConfig());
        tableOnlyEntry = getProject().getConfig()
                .getBoolean("DATABASE/Bestellung/ManOrderMatInTableOnly", false);
    }

    /**
     * Gibt die eingegebene Menge zurück
     */
    public String getOrderAmountText() {
        String result;

        Decimal orderAmount = dialogWindow.orderAmountField.getDecimalValue();
        // Integer mode always rounds up: 2.3 gives "3" and 2.0 gives "2".
        if (integerQuantity) {
            result = Integer.toString((int)Math.ceil(orderAmount.doubleValue()));
        } else {
            // Whole decimal values drop the fraction, 4.0 gives "4"; a fractional value such as
            // 2.5 is returned as the field's own text.
            if (orderAmount.intValue() == orderAmount.doubleValue()) {
                result = Integer.toString((int)orderAmount.doubleValue());
            } else {
                result = dialogWindow.orderAmountField.getText4();
            }
        }
        return result;
    }

    /**
     * Eingegebene Werte in das aktuelle Orderobjekt übernehmen
     */
    void saveOrderValues(BasketItem currentItem) {
        for (LabeledEditField entryField : entryList) {
            // DataTypeEditControl entries are the read-only ones created for non-editable columns.
            boolean isNoDataTypeEditField = !(entryField.getEditField() instanceof DataTypeEditControl);
            String editText = entryField.getEditField().getText();
            // A non-empty hint replaces the typed text as the value to store.
            if (!StringUtil.allEmpty(entryField.getEditField().getHint())) {
                editText = entryField.getEditField().getHint();
            }
            // The target column comes from parsing the control's filter SQL, not from partList, so
            // table, schema and catalog here are whatever that parse returns.
            SqlNameUtils.SqlColumnRef columnRef =
                    SqlNameUtils.parseColumnRef(entryField.getEditField().buildFilterSql());
            // isEditField marks the BESTELL / B_QUANTITY column, which is left out of the
            // per-field writes when not all fields are written.
            boolean isEditField = columnRef.table.contentEquals("BESTELL") && columnRef.schema.contentEquals("B_QUANTITY");
            // With writeAllFields every entry is stored, read-only ones included; otherwise only
            // entries with a control that are neither DataTypeEditControl nor the marked quantity
            // column are stored.
            if (writeAllFields) {
                //komplette Daten abspeichern
                currentItem.getOrderModel()
                        .setValue(currentItem, columnRef.table, columnRef.schema, columnRef.catalog, editText);
            } else {
                // Nur Werte ändern.
                if ((entryField.getEditField().getControl() != null) && isNoDataTypeEditField && !isEditField) {
                    //in diesem Fall Werte einzeln in der aktuellen Order ändern
                    currentItem.getOrderModel()
                            .setValue(currentItem, columnRef.table, columnRef.schema, columnRef.catalog, editText);
                }
            }
        }

        // The order amount is stored last under BESTELL / K_MENGE, after all entry values, in both
        // branches.
        String amount = getOrderAmountText();
        currentItem.getOrderModel().setValue(currentItem, "BESTELL", "K_MENGE", "", amount);
    }

    private void onCancelClicked(ControlEvent event) {
        // Window closing and both the cancel and close buttons end here with CANCEL.
        modalResult = ModalResult.CANCEL;
        close();
    }

    @Override
    public void close() {
        // Hiding does not pick a result; callers set modalResult first, otherwise NONE is passed
        // on.
        dialogWindow.setVisible(false);
        dialogWindow.setModalResult(modalResult);
    }

    /**
     * Menge, Preise und Pflichtfelder prüfen und den Dialog bei Erfolg schließen
     */
    private void onOkClicked(ControlEvent event) {
        // Pending edits are processed first, without partner handling, so a changed material field
        // is looked up before dialogState is examined.
        checkPendingInput(false);

        // Only dsOK and dsValid run validation; the three error states only repeat their message,
        // and any other state does nothing, leaving the dialog open.
        switch (dialogState) {
            case dsOK:
            case dsValid:
                OrderInputErrorType error = OrderInputErrorType.NO_ERR;

                // Mengenfeld prüfen
                boolean isOrderZeroAllowed = getProject().getConfig().getBoolean("Plugin/VMI/Basket/Menge0", false);
                Decimal amount = EtkPluginApi.transformOrderInput(dialogWindow.orderAmountField
                                                                           .getDecimalValue());
                if (amount != null) {
                    double value = amount.doubleValue();
                    if ((value < 0) || ((value == 0) && !isOrderZeroAllowed) || (value > 9999999)) {
                        error = OrderInputErrorType.AMOUNT_ERR;
                    }
                } else {
                    error = OrderInputErrorType.AMOUNT_ERR;
                }

                // Plugins die Möglichkeit geben, Fehlerzustand zu setzen
                error = EtkPluginApi.validateOrderInput(amount, error);


                // Preisfeld prüfen
                AbstractGuiControl editControl = findPriceErrorControl();
                if ((editControl != null) && (error == OrderInputErrorType.NO_ERR)) {
                    error = OrderInputErrorType.PRICE_ERR;
                }

                // Pflichtfelder prüfen
                AbstractGuiControl mandatoryControl = findMandatoryEmptyControl();
                if ((mandatoryControl != null) && (error == OrderInputErrorType.NO_ERR)) {
                    error = OrderInputErrorType.MUSTFIELDS_ERR;
                }

                // Every error focuses the offending control and shows an info message; only NO_ERR
                // closes the dialog with OK.
                switch (error) {
                    case NO_ERR:
                        modalResult = ModalResult.OK;
                        close();
                        break;
                    case AMOUNT_ERR:
                        dialogWindow.orderAmountField.getOwnerWindow().setFocusedControl(dialogWindow.orderAmountField, true);
                        MessageDialogs
                                .showInfo(Translator.translate(OrderInputErrorType.AMOUNT_ERR.getMessage()));
                        break;
                    case PRICE_ERR:
                        editControl.getOwnerWindow().setFocusedControl(editControl, true);
                        MessageDialogs
                                .showInfo(Translator.translate(OrderInputErrorType.PRICE_ERR.getMessage()));
                        break;
                    case MUSTFIELDS_ERR:
                        mandatoryControl.getOwnerWindow().setFocusedControl(mandatoryControl, true);
                        MessageDialogs
                                .showInfo(Translator.translate(OrderInputErrorType.MUSTFIELDS_ERR.getMessage()));
                        break;
                }
                // Both outcomes leave dsOK, so a further OK click validates again without
                // requiring a new lookup.
                dialogState = OrderDialogState.dsOK;
                break;
            case dsNoOrder:
            case dsNoData:
            case dsNoMat:
                // The message is shown again; the state stays as it is until a new lookup changes
                // it.
                showStateMessage();
                break;
        }
    }

    /**
     * Prüfen, ob alle Pflichtfelder gefüllt sind
     *
     * @return das erste unvollständig gefüllte Control, oder null
     */
    private AbstractGuiControl findMandatoryEmptyControl() {
        AbstractGuiControl editControl;
        // Walks columns in part-list order and returns the first visible mandatory one whose
        // control is editable, enabled and empty. Columns without an entry, such as the quantity
        // columns, are skipped.
        for (int i = 0; i < partList.size(); i++) {
            if (partList.getField(i).isVisible() && partList.getField(i).isMandatory()) {
                LabeledEditField entry = entryList.findById(i);
                if (entry != null) {
                    if (entry.getEditField()
                            .getControl().isEditable()) {
                        editControl = entry.getEditField().getControl();
                        if (editControl != null) {
                            if (entry.getEditField().getText().isEmpty() && editControl.isEnabled()) {
                                return editControl;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prüfen, ob der Preis ein gültiges Format besitzt
     *
     * @return das Control, in dem ein ungültiger Preis enthalten ist, oder <code>null</code>
     */
    private AbstractGuiControl findPriceErrorControl() {
        AbstractGuiControl editControl;
        // Same walk as the mandatory check, but over visible price columns, returning the first
        // enabled editable control whose text fails isPlausibleDecimal.
        for (int i = 0; i < partList.size(); i++) {
            if (partList.getField(i).isVisible() && partList.getField(i).isPriceColumn()) {
                LabeledEditField entry = entryList.findById(i);
                if (entry != null) {
                    if (entry.getEditField().getControl().isEditable()) {
                        editControl = entry.getEditField().getControl();
                        if (editControl != null) {
                            if (!isPlausibleDecimal(entry.getEditField().getText()) && editControl.isEnabled()) {
                                return editControl;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prüft, ob <code>valueStr</code> als Dezimalzahl geeignet ist
     */
    private boolean isPlausibleDecimal(String valueStr) {
        // Accepts at most one decimal separator and at most five characters after it; other
        // characters are not checked. If the separator is ',', "12,34" passes, "1,2,3" and
        // "12,345678" fail, and an empty string passes.
        boolean isOk = true;
        int valLen = valueStr.length();
        PriceFormat priceFormat = new PriceFormat();
        char decimalChar = priceFormat.getDecimalChar();
        //zunächst prüfen, ob nur 1 dezimaltrennzeichen vorhanden ist
        if (StringUtil.countChar(valueStr, decimalChar) > 1) {
            isOk = false;
        }
        if (isOk) {
            // höchstens 5 Stellen nach Trennzeichen
            if (valueStr.lastIndexOf(decimalChar) > -1) {
                if ((valLen - valueStr.lastIndexOf(decimalChar) - 1) > 5) {
                    isOk = false;
                }
            }
        }
        return isOk;
    }

    /**
     * Inhalt der Textfelder auf Änderungen überprüfen und ggf. weiterverarbeiten
     */
    private boolean checkPendingInput(boolean checkPartner) {
        // Only the first entry that is in checked state and has text is processed, after which the
        // method returns true. A checked but empty entry under tableOnlyEntry sets dsNoData and
        // the scan continues; false means nothing was processed.
        for (LabeledEditField entryField : entryList) {
            if (entryField.getEditField().getControl() != null) {
                // Veränderung des Feldinhalts prüfen
                if (entryField.getEditField().isCheckedState()) {
                    if (!entryField.getEditField().getText().isEmpty()) {
                        // Eingabe überprüfen
                        processEntryChange(entryField, checkPartner);
                        return true;
                    } else if (tableOnlyEntry) {
                        dialogState = OrderDialogState.dsNoData;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Prüft geänderte Daten auf Richtigkeit
     */
    private void processEntryChange(LabeledEditField changedInput, boolean checkPartner) {
        // Drops any earlier pending field so showStateMessage only reports the result of this
        // change.
        pendingEntry = null;
        // Under tableOnlyEntry the state is left for the lookup below to set; otherwise the dialog
        // is marked dsOK before any lookup.
        if (tableOnlyEntry) {
            clearOtherEntries(changedInput, checkPartner);
            //marke für nichtbenutze Daten setzen
            oldValue = "$$$-1234"; // irgendwas Sinnfreies
        } else {
            dialogState = OrderDialogState.dsOK;
        }

        int changedInputIndex = changedInput.getIndex();
        // Entries created in createInputFields always carry their column index, which is never
        // negative.
        if (changedInputIndex > -1) {
            //Veränderung in wenigstens einem Feld der Stückliste
            String matNrVal = "";
            String versVal = "";
            String bestVal = "";

            boolean valChanged = false;

            // Only one of the three values is filled, from whichever MAT or KATALOG field changed;
            // the empty ones steer the search choice below. Any other column leaves valChanged
            // false and triggers no lookup.
            if (changedInput.getEditField()
                    .getTableName().equals("MAT")) {
                if (changedInput.getEditField()
                        .getFieldName().equals("M_MATNR")) {
                    matNrVal = changedInput.getEditField()
                            .getText();
                    if (!matNrVal.equals(oldValue)) {
                        valChanged = true;
                    }
                }
                if (changedInput.getEditField()
                        .getFieldName().equals("M_BESTNR")) {
                    bestVal = changedInput.getEditField()
                            .getText();
                    if (!bestVal.equals(oldValue)) {
                        valChanged = true;
                    }
                }
                if (changedInput.getEditField()
                        .getFieldName().equals("M_VER")) {
                    versVal = changedInput.getEditField()
                            .getText();
                    if (!versVal.equals(oldValue)) {
                        valChanged = true;
                    }
                }
            }
            if (changedInput.getEditField()
                    .getTableName().equals("KATALOG")) {
                if (changedInput.getEditField()
                        .getFieldName().equals("K_MATNR")) {
                    matNrVal = changedInput.getEditField()
                            .getText();
                    if (!matNrVal.equals(oldValue)) {
                        valChanged = true;
                    }
                }
                if (changedInput.getEditField()
                        .getFieldName().equals("K_MVER")) {
                    versVal = changedInput.getEditField()
                            .getText();
                    if (!versVal.equals(oldValue)) {
                        valChanged = true;
                    }
                }
            }

            if (valChanged) {
                // Eingabe überprüfen
                if ((changedInput.getEditField() != null) && !changedInput.getEditField()
                        .getText().isEmpty()) {
                    EtkRecord record = null;
                    // In MAT recherchieren
                    // ggf. Wert für Vers.Kz besorgen, wenn nicht aktuelles Feld

                    String[] searchFields;
                    String[] searchValues;

                    // An order number searches M_BESTNR alone. Otherwise the missing half of the
                    // number/version pair is read from the MAT form fields: a changed version
                    // takes the number from M_MATNR, a changed number takes the version from
                    // M_VER, and both are searched together.
                    if (!bestVal.isEmpty()) {
                        searchFields = new String[]{ "M_BESTNR" };
                        searchValues = new String[]{ bestVal };
                    } else {
                        if (matNrVal.isEmpty()) {
                            // Belegung des MatNr-Feldes besorgen
                            matNrVal = lookupFieldText("MAT", "M_MATNR");
                        } else {
                            // Belegung des M_VER-Feldes besorgen
                            versVal = lookupFieldText("MAT", "M_VER");
                        }

                        searchFields = new String[]{ "M_MATNR", "M_VER" };
                        searchValues = new String[]{ matNrVal, versVal };
                    }
                    // Only the first matching MAT record is considered.
                    record = getProject().getDatabase2()
                            .getFirstRecord("MAT", searchFields, searchValues);
                    // A record with no fields counts as not found. Found with M_BESTFLAG set gives
                    // dsValid and copies the record into the form; found but not orderable gives
                    // dsNoOrder; otherwise dsNoMat.
                    if ((record != null) && (record.getFieldCount() != 0)) {
                        if (record.getField("M_BESTFLAG").getAsBoolean()) {
                            // das Teil ist bestellbar
                            setPendingState(changedInput, OrderDialogState.dsValid);
                            // jetzt Änderungen auf die Oberfläche anwenden
                            if (StringUtil.allEmpty(matNrVal)) {
                                matNrVal = bestVal;
                            }
                            BasketOrderUpdater.updateFromRecord(getProject(), record, partList, entryList, entryType, checkPartner, matNrVal,
                                                                versVal);
                        } else {
                            // das Teil ist nicht bestellbar
                            setPendingState(changedInput, OrderDialogState.dsNoOrder);
                        }
                    } else {
                        // das Teil wurde nicht gefunden!
                        setPendingState(changedInput, OrderDialogState.dsNoMat);
                    }
                }
            }
        }
    }

    private String lookupFieldText(String tableName, String fieldName) {
        // Finds the single-field column for the current entry type, then the entry with that
        // column's index. Returns "" when the column is missing, is a usage field, or has no
        // entry.
        SingleFieldColumn fieldColumn = partList.fieldListFor(entryType)
                .findTableField(tableName, fieldName);
        int id = partList.indexOf(fieldColumn);

        if ((fieldColumn != null) && !fieldColumn.isUsageField()) {
            LabeledEditField entryField = entryList.findById(id);
            if (entryField != null) {
                return entryField.getEditField()
                        .getText();
            }
        }
        return "";
    }


    /**
     * leere andere Eingabefelder zurücksetzen
     */
    private void clearOtherEntries(LabeledEditField changedInput, boolean checkPartner) {
        // Acts only when checkPartner is true, and then sets other entries whose text is already
        // empty to ""; the changed entry itself is skipped.
        for (LabeledEditField entryField : entryList) {
            if (entryField.getEditField() != null) {
                if (changedInput != entryField) {
                    if (entryField.getEditField()
                            .getText().isEmpty() && checkPartner
                    ) {
                        entryField.getEditField().setText("");
                    }
                }
            }
        }
    }

    private void setPendingState(LabeledEditField pendingInput, OrderDialogState state) {
        // den gemeinsamen Status setzen, der Rest wird in showStateMessage erledigt
        pendingEntry = pendingInput;
        dialogState = state;
        if (pendingEntry != null) {
            oldValue = pendingInput.getEditField().getText();
        }
    }

    /**
     * fehlerabhängig Infos ausgeben und ggf. auf fehlerhaftes Feld positionieren
     *
     * @return true, wenn eine Meldung angezeigt wurde
     */
    private boolean showStateMessage() {
        // Returns true only for the three error states; any other state clears pendingEntry so no
        // field is focused.
        boolean showed = false;
        switch (dialogState) {
            case dsNoMat: {
                MessageDialogs.show(Translator.translate(OrderInputErrorType.NO_MAT_FOUND_ERROR.getMessage()),
                                                 MessageDialogIcon.ERROR, MessageDialogButtons.OK);
                showed = true;
            }
            break;
            case dsNoOrder: {
                MessageDialogs.show(Translator.translate("!!Für Materialnummer/Bestellnummer wurde ein Teil gefunden.")
                                            + "\n" + Translator.translate("!!Dieses kann jedoch nicht bestellt werden."),
                                    MessageDialogIcon.ERROR, MessageDialogButtons.OK);
                // Because oldText is read after this assignment, the field is emptied below: a
                // number that cannot be ordered is removed from the input, and entering it again
                // triggers a new lookup.
                oldValue = "";
                showed = true;
            }
            break;
            case dsNoData: {
                MessageDialogs.show(Translator
                                                  .translate(OrderInputErrorType.NO_MAT_INPUT_ERROR
                                                                     .getMessage()),
                                                 MessageDialogIcon.ERROR, MessageDialogButtons.OK);
                showed = true;
            }
            break;
            default: { // alle validen Meldungen werden ignoriert
                pendingEntry = null;
            }
            break;
        }

        // Cursor positionieren
        if (pendingEntry != null) {
            String oldText = oldValue;
            GuiWindow owner = pendingEntry.getEditField().getControl().getOwnerWindow();
            if (owner != null) {
                owner.setFocusedControl(pendingEntry.getEditField().getControl(), true);
            }

            if (dialogState.equals(OrderDialogState.dsNoOrder)) {
                pendingEntry.getEditField().setText(oldText);
            }

            pendingEntry = null;
        }
        return showed;
    }

    public void setDialogState(OrderDialogState dialogState) {
        this.dialogState = dialogState;
    }

    private boolean isOriginField(String tableName, String fieldName) {
        // True only when OriginUsed is on and the column matches both the table and field parsed
        // from OriginTargetFields; initDialog hides such a column.
        if (getConfig3().getBoolean("DATABASE/Bestellung/OriginUsed", false)) {
            String originFields = getConfig3().getString("DATABASE/Bestellung/OriginTargetFields", "");
            return tableName.equals(SqlNameUtils.getOriginTable(originFields))
                    && fieldName.equals(SqlNameUtils.getOriginField(originFields));
        }
        return false;
    }

    private void initEntryList() {
        entryList = new EditEntryList();
    }

    /**
     * Erweiterungen für zusätzliche Steuerelemente über die Schnittstelle {@link EtkPluginApi} erzeugen.
     */
    private void applyBorderPanel(BorderPanelProvider.BorderPanelConfig borderPanelConfig) {
        // Without a plugin config the dialog keeps its plain layout and preferredSize stays 0 by
        // 0.
        if (borderPanelConfig == null) {
            return;
        }

        AbstractGuiControl borderPanel = borderPanelConfig.getControl();

        this.verticalLayout = borderPanelConfig.getPosition() == DWBorderPosition.NORTH
                || borderPanelConfig.getPosition() == DWBorderPosition.SOUTH;

        // Sizes include fixed margins. Example: fields 300 wide and a window 400 high give a base
        // of 324 by 450; a 200 by 150 panel becomes 236 by 186. North or south then wants 324 by
        // 636, east or west 560 by 450.
        int basePanelWidth = dialogWindow.mainDataPanel.getLayoutWidth() + 24;
        int basePanelHeight = dialogWindow.getHeight() + 50;

        int borderPanelWidth = borderPanel.getLayoutWidth() + 36;
        int borderPanelHeight = borderPanel.getLayoutHeight() + 36;

        // Größe prüfen und ggf. Fenster vergrößern
        this.preferredSize = new java.awt.Dimension(verticalLayout ? Math.max(borderPanelWidth, basePanelWidth) : basePanelWidth + borderPanelWidth,
                                                    verticalLayout ? basePanelHeight + borderPanelHeight : Math.max(borderPanelHeight, basePanelHeight));


        // A panel that is not already a scroll pane is wrapped in one.
        if (!borderPanel.isType("scrollpane")) {
            ScrollPane scrollPane = new ScrollPane();
            scrollPane.addChild(borderPanel);
            borderPanel = scrollPane;
        }

        // Dockingpanel erzeugen
        if (borderPanelConfig.isVisible()) {
            DockingPanel dockingPanel = new DockingPanel(borderPanel, borderPanelConfig.getShowText(), borderPanelConfig.getHideText());
            dockingPanel.setFill(true);
            dockingPanel.setBackgroundColor(dialogWindow.mainDataPanel.getBackgroundColor());
            dockingPanel.setDockPos(borderPanelConfig.getPosition());
            borderPanel = dockingPanel;
        }

        // Splitpane mit Zusatzpanel und fieldsPanel erzeugen
        GuiSplitPane splitPane = new GuiSplitPane();
        splitPane.setConstraints(new BorderConstraints("center"));

        // The data panel's previous content is replaced by the split pane, which then takes
        // fieldsPanel as one of its two children.
        dialogWindow.dataPanel.removeAllChildren();
        dialogWindow.dataPanel.addChild(splitPane);

        splitPane.setHorizontal(!verticalLayout);
        // South and east put the fields first; north, west and any other position put the plugin
        // panel first.
        if ((borderPanelConfig.getPosition() == DWBorderPosition.SOUTH) || (borderPanelConfig.getPosition() == DWBorderPosition.EAST)) {
            splitPane.addChild(dialogWindow.fieldsPanel);
            splitPane.addChild(borderPanel);
        } else {
            splitPane.addChild(borderPanel);
            splitPane.addChild(dialogWindow.fieldsPanel);

        }
        // Trennstelle abhängig von der Position des Zusatzpanels
        int preferredSize = computeSplitPosition(borderPanelConfig.getPosition(), basePanelWidth, borderPanelWidth, borderPanelHeight);
        splitPane.setDividerPosition(preferredSize);
    }

    private int computeSplitPosition(DWBorderPosition position, int basePanelWidth, int borderPanelWidth, int borderPanelHeight) {
        // South puts the divider below the fields at their layout height plus 80; north after the
        // plugin panel's height; west after its width; any other position at the fields' layout
        // width, since basePanelWidth already adds 24.
        if (position == DWBorderPosition.SOUTH) {
            return dialogWindow.mainDataPanel.getLayoutHeight() + 80;
        } else if (position == DWBorderPosition.NORTH) {
            return borderPanelHeight;
        } else if (position == DWBorderPosition.WEST) {
            return borderPanelWidth;
        } else {
            return basePanelWidth - 24;
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        return dialogWindow;
    }

    public ModalResult showDialog() {
        // Opens without an owner form and therefore returns modalResult as it is right after the
        // window is made visible.
        return showDialogWithCallback(null);
    }

    public ModalResult showDialogWithCallback(OrderFormAccess callForm) {
        // pack runs first so the window's height and width reflect its content before extra space
        // is added.
        dialogWindow.pack();

        // Starting size is the packed height plus 50 and the larger of the packed width and the
        // fields' width plus 24.
        int preferredHeight = dialogWindow.getHeight() + 50;
        int preferredWidth = Math.max(dialogWindow.getWidth(), dialogWindow.mainDataPanel.getLayoutWidth() + 24);

        // Plugin space is added in the panel's direction: to the height for north and south, to
        // the width for east and west.
        if (preferredSize.height > 0) {
            if (verticalLayout) {
                preferredHeight = preferredHeight + preferredSize.height;
                preferredWidth = Math.max(preferredWidth, preferredSize.width);
            } else {
                preferredHeight = Math.max(preferredHeight, preferredSize.height);
                preferredWidth = preferredWidth + preferredSize.width;
            }
        }

        // If the old amount's text is wider than its field, both amount fields get that width as
        // minimum, and the window grows by the difference once per visible amount field. Example:
        // text 80 wide in a 60 wide field with both fields visible adds 40.
        GuiSize textSize = FontUtils.measure(dialogWindow.oldAmountField
                                                     .getFont(),
                                             dialogWindow.oldAmountField
                                                     .getDecimalValue()
                                                     .toString());
        if (textSize.getWidth() > dialogWindow.oldAmountField.getLayoutWidth()) {
            int delta = textSize.getWidth() - dialogWindow.oldAmountField.getLayoutWidth();
            // beide Felder, damit einheitliche Darstellung gegeben ist
            dialogWindow.oldAmountField.setMinimumWidth(textSize.getWidth());
            dialogWindow.orderAmountField.setMinimumWidth(textSize.getWidth());
            int width = dialogWindow.getWidth();
            if (dialogWindow.oldAmountField.isVisible()) {
                width += delta;
            }
            if (dialogWindow.orderAmountField.isVisible()) {
                width += delta;
            }
            preferredWidth = Math.max(preferredWidth, width);
        }

        // Both dimensions are capped at 70 percent of the screen.
        dialogWindow.setHeight(Math.min(preferredHeight, (int)(0.7 * FrameworkUtils
                                                                .getScreenSize().getHeight())));
        dialogWindow.setWidth(Math.min(preferredWidth, (int)(0.7 * FrameworkUtils
                                                              .getScreenSize().getWidth())));
        // With a caller form the result of showModalOn is returned; without one the window is made
        // visible and the current modalResult is returned.
        if (callForm != null) {
            return dialogWindow.showModalOn(callForm.getWindow());
        } else {
            dialogWindow.setVisible(true);
            return modalResult;
        }
    }

    public void setIntegerQuantity(boolean integerQuantity) {
        // Returns early when the value does not change, so the fields' formats are reset only on a
        // real switch.
        if (this.integerQuantity == integerQuantity) {
            return;
        }
        this.integerQuantity = integerQuantity;

        // Integer mode sets both amount fields to INT; decimal mode switches them to DOUBLE with
        // up to four optional fraction digits, one more than the three set at construction.
        if (integerQuantity) {
            dialogWindow.orderAmountField.setNumericType(NumberFormatConfiguration.NumericType.INT);
            dialogWindow.oldAmountField.setNumericType(NumberFormatConfiguration.NumericType.INT);
        } else {
            dialogWindow.orderAmountField.setNumericType(NumberFormatConfiguration.NumericType.DOUBLE);
            dialogWindow.oldAmountField.setNumericType(NumberFormatConfiguration.NumericType.DOUBLE);

            dialogWindow.orderAmountField.setFractionsOptional(true);
            dialogWindow.oldAmountField.setFractionsOptional(true);

            dialogWindow.orderAmountField.setFractionDigits(4);
            dialogWindow.oldAmountField.setFractionDigits(4);
        }
    }

    /**
     * Called from the constructor before initEntryList, with a null translator there; an override
     * must assign dialogWindow, because every other method uses it.
     */
    protected void createWindow(Translator translator) {
        dialogWindow = new OrderInputWindow(translator);
        dialogWindow.setDesignResolution(96);
    }

    /**
     * Fixed layout: the title bar north, the data panel holding fieldsPanel (the scrolling
     * mainDataPanel plus the additional-data panel south), and a south panel with the amount row
     * above the buttons.
     */
    private class OrderInputWindow extends GuiWindow {

        private GuiPanel mainPanel;
        private GuiButtonPanel buttonPanel;
        private GuiPanel lowerPanel;
        private GuiPanel amountPanel;
        private GuiLabel orderAmountLabel;
        private NumberEditField orderAmountField;
        private GuiLabel amountTypeLabel;
        private GuiLabel oldAmountLabel;
        private NumberEditField oldAmountField;
        private GuiLabel oldAmountTypeLabel;
        private GuiSeparator separator;
        private GuiPanel dataPanel;
        private GuiPanel fieldsPanel;
        private GuiPanel addDataPanel;
        private GuiLabel addDataTitleLabel;
        private GuiLabel addDataLabel;
        private ScrollPane scrollPane;
        private GuiPanel mainDataPanel;
        private GuiTitledPanel titleBar;

        private OrderInputWindow(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            setName("OrderInputDialog");
            // Closing the window counts as cancel.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            setWidth(500);
            setHeight(400);
            setTitle("!!Bestellangaben");
            setLayout(new LayoutBorder());
            mainPanel = new GuiPanel();
            mainPanel.setName("panel_0");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(40);
            mainPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder2 = new LayoutBorder();
            mainPanel.setLayout(layoutBorder2);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel_buttons");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumHeight(40);
            // OK runs the validation in onOkClicked; cancel and close both lead to
            // onCancelClicked.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOkClicked(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCloseActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            BorderConstraints borderConstraints3 = new BorderConstraints();
            borderConstraints3.setPosition("south");
            buttonPanel.setConstraints(borderConstraints3);
            mainPanel.addChild(buttonPanel);
            lowerPanel = new GuiPanel();
            lowerPanel.setName("panel_1");
            lowerPanel.setDesignResolution(96);
            lowerPanel.applyTranslator(translator);
            lowerPanel.setScaleForResolution(true);
            lowerPanel.setMinimumWidth(10);
            lowerPanel.setMinimumHeight(10);
            lowerPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder4 = new LayoutBorder();
            lowerPanel.setLayout(layoutBorder4);
            amountPanel = new GuiPanel();
            amountPanel.setName("panel_mengendaten");
            amountPanel.setDesignResolution(96);
            amountPanel.applyTranslator(translator);
            amountPanel.setScaleForResolution(true);
            amountPanel.setMinimumWidth(10);
            amountPanel.setMinimumHeight(40);
            amountPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag5 = new LayoutGridBag();
            layoutGridBag5.setCentered(false);
            amountPanel.setLayout(layoutGridBag5);
            orderAmountLabel = new GuiLabel();
            orderAmountLabel.setName("label_orderamount");
            orderAmountLabel.setDesignResolution(96);
            orderAmountLabel.applyTranslator(translator);
            orderAmountLabel.setScaleForResolution(true);
            orderAmountLabel.setText("!!Neue Bestellmenge");
            // Amount row in grid row 1: new amount label, field and unit in columns 0 to 2, old
            // amount label, field and unit in columns 3 to 5.
            GridBagConstraintsData gridBagConstraints3 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "n", 8, 8, 8, 0);
            orderAmountLabel.setConstraints(gridBagConstraints3);
            amountPanel.addChild(orderAmountLabel);
            orderAmountField = new NumberEditField();
            orderAmountField.setName("numberedittextfield_orderamount");
            orderAmountField.setDesignResolution(96);
            orderAmountField.applyTranslator(translator);
            orderAmountField.setScaleForResolution(true);
            orderAmountField.setMinimumWidth(40);
            orderAmountField.setMinimumHeight(10);
            // Start value 0.0 with up to three optional fraction digits and ',' as separator;
            // setIntegerQuantity may change type and digits later.
            orderAmountField.setValue(new Decimal("0.0"));
            orderAmountField.setNumericType(NumberFormatConfiguration.NumericType.DOUBLE);
            orderAmountField.setIntegerDigits(-1);
            orderAmountField.setFractionDigits(3);
            orderAmountField.setFractionsOptional(true);
            orderAmountField.setDecimalSeparator(',');
            GridBagConstraintsData gridBagConstraints4 = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c", "n", 8, 4, 8, 0);
            orderAmountField.setConstraints(gridBagConstraints4);
            amountPanel.addChild(orderAmountField);
            amountTypeLabel = new GuiLabel();
            amountTypeLabel.setName("label_amounttype");
            amountTypeLabel.setDesignResolution(96);
            amountTypeLabel.applyTranslator(translator);
            amountTypeLabel.setScaleForResolution(true);
            amountTypeLabel.setText("Neue Art");
            GridBagConstraintsData gridBagConstraints5 = new GridBagConstraintsData(2, 1, 1, 1, 0.0, 0.0, "c", "n", 8, 8, 8, 0);
            amountTypeLabel.setConstraints(gridBagConstraints5);
            amountPanel.addChild(amountTypeLabel);
            oldAmountLabel = new GuiLabel();
            oldAmountLabel.setName("label_oldAmount");
            oldAmountLabel.setDesignResolution(96);
            oldAmountLabel.applyTranslator(translator);
            oldAmountLabel.setScaleForResolution(true);
            oldAmountLabel.setText("!!Alte Bestellmenge");
            GridBagConstraintsData gridBagConstraints6 = new GridBagConstraintsData(3, 1, 1, 1, 0.0, 0.0, "c", "n", 8, 32, 8, 0);
            oldAmountLabel.setConstraints(gridBagConstraints6);
            amountPanel.addChild(oldAmountLabel);
            oldAmountField = new NumberEditField();
            oldAmountField.setName("textfield_oldamount");
            oldAmountField.setDesignResolution(96);
            oldAmountField.applyTranslator(translator);
            oldAmountField.setScaleForResolution(true);
            oldAmountField.setMinimumWidth(40);
            oldAmountField.setMinimumHeight(10);
            // The old amount is display-only and is never read back by the save.
            oldAmountField.setEnabled(false);
            oldAmountField.setValue(new Decimal("0.0"));
            oldAmountField.setNumericType(NumberFormatConfiguration.NumericType.DOUBLE);
            oldAmountField.setIntegerDigits(-1);
            oldAmountField.setFractionDigits(3);
            oldAmountField.setFractionsOptional(true);
            oldAmountField.setDecimalSeparator(',');
            GridBagConstraintsData gridBagConstraints7 = new GridBagConstraintsData(4, 1, 1, 1, 0.0, 0.0, "c", "n", 8, 4, 8, 0);
            oldAmountField.setConstraints(gridBagConstraints7);
            amountPanel.addChild(oldAmountField);
            oldAmountTypeLabel = new GuiLabel();
            oldAmountTypeLabel.setName("label_oldamounttype");
            oldAmountTypeLabel.setDesignResolution(96);
            oldAmountTypeLabel.applyTranslator(translator);
            oldAmountTypeLabel.setScaleForResolution(true);
            oldAmountTypeLabel.setText("Alte Art");
            GridBagConstraintsData gridBagConstraints8 = new GridBagConstraintsData(5, 1, 1, 1, 0.0, 0.0, "c", "n", 8, 8, 8, 8);
            oldAmountTypeLabel.setConstraints(gridBagConstraints8);
            amountPanel.addChild(oldAmountTypeLabel);
            BorderConstraints borderConstraints9 = new BorderConstraints();
            amountPanel.setConstraints(borderConstraints9);
            lowerPanel.addChild(amountPanel);
            separator = new GuiSeparator();
            separator.setName("separator_0");
            separator.setDesignResolution(96);
            separator.applyTranslator(translator);
            separator.setScaleForResolution(true);
            BorderConstraints borderConstraints11 = new BorderConstraints();
            borderConstraints11.setPosition("north");
            separator.setConstraints(borderConstraints11);
            lowerPanel.addChild(separator);
            BorderConstraints borderConstraints13 = new BorderConstraints();
            lowerPanel.setConstraints(borderConstraints13);
            mainPanel.addChild(lowerPanel);
            BorderConstraints borderConstraints15 = new BorderConstraints();
            borderConstraints15.setPosition("south");
            mainPanel.setConstraints(borderConstraints15);
            addChild(mainPanel);
            // dataPanel is cleared and refilled with a split pane when a plugin panel is applied.
            dataPanel = new GuiPanel();
            dataPanel.setName("panel_data");
            dataPanel.setDesignResolution(96);
            dataPanel.applyTranslator(translator);
            dataPanel.setScaleForResolution(true);
            dataPanel.setMinimumWidth(300);
            dataPanel.setMinimumHeight(200);
            dataPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder17 = new LayoutBorder();
            dataPanel.setLayout(layoutBorder17);
            fieldsPanel = new GuiPanel();
            fieldsPanel.setName("panel_Fields");
            fieldsPanel.setDesignResolution(96);
            fieldsPanel.applyTranslator(translator);
            fieldsPanel.setScaleForResolution(true);
            fieldsPanel.setMinimumWidth(50);
            fieldsPanel.setMinimumHeight(10);
            fieldsPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder19 = new LayoutBorder();
            fieldsPanel.setLayout(layoutBorder19);
            addDataPanel = new GuiPanel();
            addDataPanel.setName("panel_AddData");
            addDataPanel.setDesignResolution(96);
            addDataPanel.applyTranslator(translator);
            addDataPanel.setScaleForResolution(true);
            addDataPanel.setMinimumWidth(10);
            addDataPanel.setMinimumHeight(40);
            addDataPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag21 = new LayoutGridBag();
            addDataPanel.setLayout(layoutGridBag21);
            addDataTitleLabel = new GuiLabel();
            addDataTitleLabel.setName("label_aData");
            addDataTitleLabel.setDesignResolution(96);
            addDataTitleLabel.applyTranslator(translator);
            addDataTitleLabel.setScaleForResolution(true);
            addDataTitleLabel.setText("!!Zusatzdaten");
            GridBagConstraintsData gridBagConstraints11 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 8, 0, 0);
            addDataTitleLabel.setConstraints(gridBagConstraints11);
            addDataPanel.addChild(addDataTitleLabel);
            addDataLabel = new GuiLabel();
            addDataLabel.setName("label_add_data");
            addDataLabel.setDesignResolution(96);
            addDataLabel.applyTranslator(translator);
            addDataLabel.setScaleForResolution(true);
            addDataLabel.setText("Zusatzdaten");
            // The additional-data text takes the extra width of its row.
            GridBagConstraintsData gridBagConstraints12 = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 8, 0, 0);
            addDataLabel.setConstraints(gridBagConstraints12);
            addDataPanel.addChild(addDataLabel);
            BorderConstraints borderConstraints14 = new BorderConstraints();
            borderConstraints14.setPosition("south");
            addDataPanel.setConstraints(borderConstraints14);
            fieldsPanel.addChild(addDataPanel);
            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane_0");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            // mainDataPanel receives the entry rows from layoutInputFields, and its layout width
            // feeds both applyBorderPanel and the dialog sizing.
            mainDataPanel = new GuiPanel();
            mainDataPanel.setName("panel_mainData");
            mainDataPanel.setDesignResolution(96);
            mainDataPanel.applyTranslator(translator);
            mainDataPanel.setScaleForResolution(true);
            mainDataPanel.setMinimumWidth(10);
            mainDataPanel.setMinimumHeight(10);
            mainDataPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag layoutGridBag23 = new LayoutGridBag();
            layoutGridBag23.setCentered(false);
            mainDataPanel.setLayout(layoutGridBag23);
            BorderConstraints borderConstraints16 = new BorderConstraints();
            mainDataPanel.setConstraints(borderConstraints16);
            scrollPane.addChild(mainDataPanel);
            BorderConstraints borderConstraints18 = new BorderConstraints();
            scrollPane.setConstraints(borderConstraints18);
            fieldsPanel.addChild(scrollPane);
            BorderConstraints borderConstraints20 = new BorderConstraints();
            fieldsPanel.setConstraints(borderConstraints20);
            dataPanel.addChild(fieldsPanel);
            BorderConstraints borderConstraints22 = new BorderConstraints();
            dataPanel.setConstraints(borderConstraints22);
            addChild(dataPanel);
            titleBar = new GuiTitledPanel();
            titleBar.setName("title");
            titleBar.setDesignResolution(96);
            titleBar.applyTranslator(translator);
            titleBar.setScaleForResolution(true);
            titleBar.setMinimumWidth(10);
            titleBar.setMinimumHeight(50);
            titleBar.setTitle("!!Bestellfelder und Bestellmenge bearbeiten...");
            BorderConstraints borderConstraints24 = new BorderConstraints();
            borderConstraints24.setPosition("north");
            titleBar.setConstraints(borderConstraints24);
            addChild(titleBar);
        }
    }
}
