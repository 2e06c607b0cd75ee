/*
 * Builds and runs a modal responsive dialog where the user enters or edits one order line: the
 * configured partlist columns, an order quantity, an optional plugin control and an optional
 * article picture. loadEntry must run first. It loads the basket's column list, decides which
 * columns are visible, creates one labeled edit field per visible column in partItems keyed by
 * column index, and sets up the quantity field, the extra control and the picture. The dialog
 * framework then calls getContentControl, which lays the rows into detailsGrid and the picture
 * into contentPanel, and getDimension, which measures those laid-out panels. On OK, validateInput
 * runs the OrderInputValidator checks; saveEntries writes the edited values and the quantity back
 * into the basket item. With manual material search configured, a material number field gets
 * autocompletion and refills the other fields from the matching MAT record.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.datatypes.ArrayDataType;
import de.cyvelix.apps.etk.base.config.partlist.ColumnSettings;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.DataTypeEditControl;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.common.EditCreateMode;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.forms.common.LabeledEditField;
import de.cyvelix.apps.etk.base.misc.autocompletion.DBAutoCompletion;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.BorderPanelProvider;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ActionSource;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.TextAction;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bestelldialog<br>
 * Dynamisch (je nach Modulkonfiguration) generierte Eingabemaske für eine Bestellposition, die modal angezeigt wird.
 */
public class OrderInputDialog extends BaseForm implements EtkDbConst, OrderConst, ResponsiveDialogContent {

    /**
     * Inhalt des Dialogs
     */
    private GuiPanel rootControl;

    /**
     * Sits in the center of rootControl and holds contentPanel, so content larger than the dialog
     * can scroll; its resize events cap contentPanel's width.
     */
    private ScrollPane scrollPanel;

    /**
     * Z.B. Bestellmenge
     */
    private GuiPanel quantityRow;

    /**
     * Panel, das die Eingabefelder und das Bild enthält
     */
    private GuiPanel contentPanel;

    /**
     * Grid of label/control rows, cleared and refilled on each getContentControl call; its
     * laid-out size is what updateDialogDimension measures.
     */
    private GuiPanel detailsGrid;

    /**
     * Panel für das Bild des Artikels
     * {@link BorderPanelProvider.BorderPanelConfig#getControl()}
     */
    private GuiPanel imagePanel;

    /**
     * Zusätzliches Control aus {@link EtkPluginApi#getUserControl()}
     */
    private AbstractGuiControl extraDataControl;

    /**
     * Bild des Artikels
     * {@link BorderPanelProvider.BorderPanelConfig#getControl()}
     */
    private AbstractGuiControl pictureControl;

    /**
     * Liste der Eingabefelder (IDs werden mit den {@link TypedColumn}-indizes gefüllt).
     */
    private EditEntryList partItems;

    /**
     * Größe des Dialogs
     */
    private DialogDimension dialogDimension = new DialogDimension(new DimensionValue(700,
                                                                                     DialogDimension.DimensionUnit.PIXELS),
                                                                  new DimensionValue(70,
                                                                                     DialogDimension.DimensionUnit.PERCENTAGE));

    /**
     * Label für die Zusatzdaten
     */
    private GuiLabel extraDataLabel;

    /**
     * Label für die Mengeneinheit.
     */
    private GuiLabel unitLabel;

    /**
     * Created in initQuantityField only when the loaded column list is not empty, so it stays null
     * otherwise; validation, getQuantityText and the plugin callbacks read it, and showDialog
     * removes its change listeners once the dialog closes.
     */
    private NumberEditField quantityField;

    /**
     * Steuert, ob nur Ganzzahlen für die "Bestellmenge" erlaubt sind.
     * In der Regel soll hier nur der Wert "true" dazu verwendet werden, dass keine Nachkommazahlen eingegeben werden können.
     * In der DefaultImplementierung "false" wird die Eingabe von Nachkommastellen zugelassen.
     */
    private boolean integerQuantity;

    /**
     * Liegt das Model gerade im Warenkorb (true) oder in der Artikelliste (false) vor?
     */
    private boolean inBasket = false;

    /**
     * Darstellung der Bestellpositionen im Bestelldialog
     */
    private PartlistViewList partList = new PartlistViewList();

    /**
     * Entry type of the loaded basket item, set in createInputFields; it selects which
     * SingleFieldColumn of each TypedColumn the search, required marking and field clearing use.
     */
    private OrderEntryTyp entryType;

    /**
     * isComplete of the loaded entry; together with manualMatSearch it switches editable editors
     * to ecmBestMengenDlg, and it is handed to the validator.
     */
    private boolean hasBasketFlag;
    /**
     * Item being edited; kept for the plugin callbacks in buildDetailRows and onOkClicked.
     */
    private BasketItem basketEntry;
    /**
     * Read from config in loadFlags; when false, isMatSearchField is always false, so no search
     * field, autocompletion or record lookup is active.
     */
    private boolean manualMatSearch;
    /**
     * When true, a search text without a MAT record is rejected outright instead of asking the
     * user, and the other fields are cleared on every search change.
     */
    private boolean matInTableOnly;
    /**
     * Chooses the OK button text and the dialog title between saving an edited part and adding to
     * the basket.
     */
    private boolean saveMode;
    /**
     * Supplies every input check and collects the error texts; validateInput shows only the first
     * collected error.
     */
    private OrderInputValidator validator;
    /**
     * Appended by markRequired; styleRow removes every " *" from a label before styling, so labels
     * reused across layout rebuilds do not collect a second marker.
     */
    private final String requiredSuffix = " *";

    /**
     * Only stores mode and validator and builds the empty panel skeleton; fields and controls are
     * created later by loadEntry.
     */
    public OrderInputDialog(FormConnector aConnector, BaseForm parentForm, boolean saveMode, OrderInputValidator validator) {
        super(aConnector, parentForm);
        partItems = new EditEntryList();
        this.saveMode = saveMode;
        this.validator = validator;
        initComponents();
    }

    /**
     * Creates the fixed panel tree: rootControl with scrollPanel in the center and quantityRow in
     * the south, contentPanel inside the scroll pane. detailsGrid and imagePanel are created here
     * but are attached to contentPanel only by buildLayout and layoutImage.
     */
    private void initComponents() {
        rootControl = new GuiPanel(new LayoutBorder());

        // Panel um ein scrollen bei zu kleinen Dialogen zu ermöglichen.
        scrollPanel = new ScrollPane();
        rootControl.addCenter(scrollPanel);

        quantityRow = new GuiPanel(new LayoutGridBag());
        rootControl.addSouth(quantityRow);

        contentPanel = new GuiPanel(new LayoutGridBag(false));
        scrollPanel.addChild(contentPanel);

        detailsGrid = new GuiPanel(new LayoutGridBag(false));
        detailsGrid.setPaddingTop(AppContext.getInstance().getSmallPadding());

        // Panel für das Bild
        imagePanel = new GuiPanel(new LayoutBorder());

        // volle Breite in den contentPanel setzen, wenn sich die Breite vom scrollPanel ändert
        scrollPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // "newWidth" carries the scroll pane's new width; capping contentPanel to it keeps
                // the content no wider than the visible area, e.g. a pane shrunk to 500 px limits
                // the content to 500 px.
                int newWidth = event.getIntAttribute("newWidth");
                contentPanel.setMaximumWidth(newWidth);
            }
        });
    }

    /**
     * Component für die Darstellung des Dialogs liefern
     *
     * @return
     */
    @Override
    public AbstractGuiControl getComponent() {
        // Returns the same root panel that getContentControl fills.
        return rootControl;
    }

    /**
     * Liefert die Buttons des Dialogs
     *
     * @param parent
     * @return
     */
    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow parent) {
        // Supplies a single highlighted south button; its action runs onOkClicked, which sets
        // ModalResult.OK only when validation passes, so invalid input keeps the dialog open.
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<>();
        // saveMode picks the button label: save for an edited part, add-to-basket otherwise.
        String title = saveMode ? "!!Speichern" : "!!In den Warenkorb";
        String id = "orderButton";
        ActionItem okAction = new ActionItem(id, new TextAction(title) {
            @Override
            public void execute(ActionContext source, ControlEvent detailsEvent) {
                onOkClicked();
            }
        });
        buttons.add(new ResponsiveDialogButtonInfo(okAction, ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        return buttons;
    }

    /**
     * Erzeugt den Inhalt des Dialogs
     *
     * @return
     */
    @Override
    public GuiPanel getContentControl() {
        // Both panels are emptied first, so calling this method again rebuilds the rows instead of
        // appending them a second time.
        contentPanel.removeAllChildren();
        quantityRow.removeAllChildren();
        // The details grid is added to contentPanel before the picture; the picture's grid
        // constraints then place it beside the details (compact) or below them (standard).
        buildLayout();

        layoutImage();

        // Compact layout puts the quantity row into the details grid (see buildDetailRows) and
        // allows horizontal scrolling; standard layout keeps the quantity in the separate south
        // panel with side padding and one light gray border side.
        if (isCompactLayout()) {
            // Compact
            contentPanel.setPaddingAll(0);
            scrollPanel.setHorizontalScrollEnabled(true);
        } else {
            // Standard
            int padding = AppContext.getInstance().getLargePadding();
            contentPanel.setPaddingSides(padding, padding, 0, 0);
            quantityRow.setPaddingSides(padding, padding, 0, 0);
            quantityRow.setBorderSides(0, 1, 0, 0);
            quantityRow.setBorderColor(DesignColor.ltGray);
            scrollPanel.setHorizontalScrollEnabled(false);
        }
        return rootControl;
    }


    /**
     * Liefert den Titel des zukünftigen Dialogs
     *
     * @return
     */
    @Override
    public String getTitle() {
        // Title follows the same saveMode choice as the OK button: edit part versus order part.
        if (saveMode)
            return Translator.translate("!!Teil bearbeiten");
        else
            return Translator.translate("!!Teil bestellen");
    }

    @Override
    public boolean isCancelable() {
        // The dialog can always be cancelled; only the OK path runs validation.
        return true;
    }

    /**
     * Passt die {@link #dialogDimension} an die Größe der Komponenten im Dialog an, höchstens an 90% der Bildschirmgröße.
     */
    private void updateDialogDimension() {
        // Width is the details grid width plus three gaps plus the picture width (its own width
        // plus two gaps); height is the taller of details and picture plus a reserve of four gaps
        // and two button heights. Both are then capped at 90% of the screen.
        int gap = AppContext.getInstance().getSpacing();

        int controlHeight = AppContext.getInstance().getButtonHeight();
        // Reads laid-out sizes, so it relies on getContentControl having filled detailsGrid and
        // imagePanel beforehand.
        int rootPanelHeight = detailsGrid.getLayoutHeight();

        int imagePanelHeight = 0;
        int scrollAreaHeight = gap * 4 + controlHeight * 2;
        int imagePanelWidth = 0;

        if (pictureControl != null) {
            // A ScrollPane picture with content is measured by its first child; in standard layout
            // layoutImage has already replaced such a pane by its child, so this branch matters
            // mainly for compact layout.
            if (pictureControl instanceof ScrollPane && !pictureControl.getChildren().isEmpty()) {
                imagePanelWidth = pictureControl.getChildren().get(0).getLayoutWidth() + 2 * gap;
                imagePanelHeight = pictureControl.getChildren().get(0).getLayoutHeight();
            } else {
                imagePanelWidth = pictureControl.getLayoutWidth() + 2 * gap;
                imagePanelHeight = pictureControl.getLayoutHeight();
            }
        }
        // Example: gap 8, button height 32, details 400x300, picture 200x250: picture width 216, w
        // = 400 + 24 + 216 = 640; reserve = 32 + 64 = 96, h = max(396, 346) = 396.
        int w = detailsGrid.getLayoutWidth() + 3 * gap + imagePanelWidth;
        int h = Math.max(rootPanelHeight + scrollAreaHeight, imagePanelHeight + scrollAreaHeight);
        // With a 1280x720 screen the caps are 1152 and 648, so a computed height of 700 becomes
        // 648 while a width of 640 stays.
        final double THRESHOLD = 0.9;
        if (FrameworkUtils.getScreenSize().getWidth() * THRESHOLD < w) {
            w = (int)(FrameworkUtils.getScreenSize().getWidth() * THRESHOLD);
        }
        if (FrameworkUtils.getScreenSize().getHeight() * THRESHOLD < h) {
            h = (int)(FrameworkUtils.getScreenSize().getHeight() * THRESHOLD);
        }
        dialogDimension = new DialogDimension(new DimensionValue(w, DialogDimension.DimensionUnit.PIXELS),
                                              new DimensionValue(h, DialogDimension.DimensionUnit.PIXELS));
    }

    @Override
    public DialogDimension getDimension() {
        // Recomputed on every call, so the 700 px / 70% start value is replaced as soon as the
        // framework asks for the size.
        updateDialogDimension();
        return dialogDimension;
    }

    /**
     * Zeigt den modalen Dialog an und gibt als Rückgabewert {@link de.cyvelix.framework.modules.gui.dialogs.ModalResult} aus
     *
     * @return
     */
    public ModalResult showDialog() {
        // showModal blocks until the dialog closes; afterwards the quantity change listeners added
        // in buildDetailRows are removed, so the plugin update no longer fires for this dialog.
        ResponsiveDialog dialog = new ResponsiveDialog(this);
        dialog.setName(OrderInputDialog.class.getSimpleName());
        ModalResult modalResult = dialog.showModal();
        if (quantityField != null) {
            quantityField.removeEventListeners("onChangeEvent");
        }
        return modalResult;
    }

    /**
     * Setter für {@link #integerQuantity}
     *
     * @param integerQuantity
     */
    public void setIntegerQuantity(boolean integerQuantity) {
        // Only takes effect for the quantity field if set before loadEntry, because
        // initQuantityField reads the flag once when it creates the field; loadEntry also passes
        // it to the plugin, while getQuantityText reads it at call time.
        if (this.integerQuantity == integerQuantity) {
            return;
        }
        this.integerQuantity = integerQuantity;
    }

    /**
     * Lädt den Bestelldialog
     *
     * @param orderBasket     Bestellmodel
     * @param basketEntry     Zu bestellendes Element
     * @param inBasket        Liegt das Materialobjekt im Warenkorb vor (true) oder in der Artikelliste (false) ?
     * @param defaultQuantity Ohne Vorgabe wird 1 als Bestellmenge eingetragen
     */
    public void loadEntry(OrderBasket orderBasket, BasketItem basketEntry, boolean inBasket, String defaultQuantity) {
        this.basketEntry = basketEntry;
        this.inBasket = inBasket;
        // Captured before createInputFields because createEditor reads it to choose the editor
        // mode.
        hasBasketFlag = basketEntry.isComplete();

        // Loads the basket's column settings into the dialog's own PartlistViewList; visibility is
        // then decided on the columns of partList.
        partList.assign(orderBasket.getPartList());
        updateFieldVisibility(orderBasket, basketEntry);
        // With no columns, quantityField stays null and the plugin callback with the edit list is
        // skipped.
        if (partList.size() > 0) {   // Ohne Spalten keine Eingabe
            createInputFields(basketEntry, inBasket);

            // The extra data row exists only when the list has an active group and the entry's
            // ADD_DATA fixed field is not empty; buildDetailRows adds the "Zusatzdaten" row only
            // when extraDataLabel is set.
            if (partList.hasActiveGroup()) {
                if (!basketEntry.getFixedFields().getFieldString(OrderFixedField.ADD_DATA).isEmpty()) {
                    extraDataLabel = new GuiLabel(basketEntry.getFixedFields().getFieldString(OrderFixedField.ADD_DATA));
                }
            }
            // Runs after createInputFields, so unitLabel from the unit column is ready for
            // buildQuantityPanel.
            initQuantityField(basketEntry, defaultQuantity);

            // The plugin receives the entry together with the freshly built edit field list.
            EtkPluginApi.onOrderDialogClosed(basketEntry, partItems);
        }

        // Fetched whether or not columns exist; null means buildDetailRows adds no plugin row.
        extraDataControl = EtkPluginApi.getOrderItemControl();

        // A null config leaves pictureControl as it was, and layoutImage then lays out no picture
        // if it is still null.
        BorderPanelProvider.BorderPanelConfig borderPanelConfig = EtkPluginApi.getBorderPanelConfig(orderBasket, basketEntry, integerQuantity);
        if (borderPanelConfig != null) {
            pictureControl = borderPanelConfig.getControl();
        }
    }

    /**
     * For each non-null column, visibility stays true only if the column was already visible, the
     * RestrictionRegistry lets its key name through and it is not the configured origin/target
     * field. Visible price columns get the price unit appended to their default-language caption
     * when the order model is enabled, and are hidden when it is not.
     */
    private void updateFieldVisibility(OrderBasket orderModel, BasketItem basketEntry) {
        for (TypedColumn tc : partList.getFields()) {
            if (tc != null) {
                // The key of the entry-type specific column is used: its name for the restriction
                // check, table and field for the origin/target check.
                TableFieldKey key = tc.getColumn(basketEntry.getEntryType()).getKey();

                tc.setVisible(isFieldVisible(key.getName(), tc) && !isOriginTargetField(key.getTableName(), key.getFieldName()));
                if (tc.isVisible() && tc.isPriceColumn()) {
                    if (orderModel.isEnabled()) {
                        // Only the caption text of the project's default language is changed;
                        // other languages keep their caption.
                        String defaultStr = getProject().getConfig().getDefaultLanguage();
                        tc.getText().setText(defaultStr,
                                             getProject().getDbConfig().appendUnit("PREISE",
                                                                                                "P_PREIS",
                                                                                                tc.getText().getText(defaultStr)));
                    } else {
                        tc.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * A column already hidden in its settings stays hidden; otherwise the RestrictionRegistry
     * decides by field name.
     */
    private boolean isFieldVisible(String fieldName, TypedColumn tc) {
        return tc.isVisible() && RestrictionRegistry.getInstance().filterEntries(fieldName, getProject());
    }

    /**
     * Prüft, ob das Feld ein Herkunfts- oder Zielfeld aus Veredelungen ist, welches im Bestellmodal nicht angezeigt werden soll
     *
     * @param tableName
     * @param fieldName
     * @return
     */
    private boolean isOriginTargetField(String tableName, String fieldName) {
        // Active only when OriginUsed is set; OriginTargetFields holds one qualified name that
        // SqlNameUtils splits into table and field, and only a match on both hides the column.
        if (getConfig3().getBoolean("DATABASE/Bestellung/OriginUsed", false)) {
            String originTargetFields = getConfig3().getString("DATABASE/Bestellung/OriginTargetFields", "");
            return tableName.equals(SqlNameUtils.getTableName(originTargetFields))
                   && fieldName.equals(SqlNameUtils.getFieldName(originTargetFields));
        }
        return false;
    }

    /**
     * Erstellt für jedes neue Model neue Editierfelder und Labels
     *
     * @param basketEntry
     * @param inBasket
     */
    private void createInputFields(BasketItem basketEntry, boolean inBasket) {
        // The quantity and unit columns never get an edit field: the quantity is handled by
        // quantityField and a unit value becomes unitLabel.
        int quantityFieldIndex = partList.quantityFieldIndex();
        int quantityTypeFieldIndex = partList.quantityTypeFieldIndex();

        // Must run before the loop because isMatSearchField and createEditor read manualMatSearch
        // and the validator later reads matInTableOnly.
        loadFlags();

        entryType = basketEntry.getEntryType();
        // Makes sure only the first matching search field gets autocompletion and a change
        // listener.
        boolean matSearchCloseHandeld = false;
        for (int i = 0; i < partList.size(); i++) {
            // A unit column with a value becomes the dynamic unit label; a unit column without a
            // value falls through to the next check and is skipped as well.
            if (i == quantityTypeFieldIndex && !basketEntry.getValue(i).equals("")) {
                // für die Registrierung eines dynamischen Labels (Einheit)
                unitLabel = new GuiLabel(basketEntry.getValue(i));
                continue;
            }
            if (i == quantityFieldIndex || i == quantityTypeFieldIndex) {
                // ignoriere Menge und Mengeneinheit
                continue;
            }

            TypedColumn tc = partList.getField(i);
            SingleFieldColumn column = tc.getColumn(basketEntry.getEntryType());
            String fieldName = column.getKey().getFieldName();
            String tableName = column.getKey().getTableName();

            // Hidden columns and columns without a field name get no entry, so partItems holds
            // only visible named columns and its IDs can have gaps; findById then returns null for
            // skipped indices.
            if (!tc.isVisible() || fieldName.isEmpty()) {
                continue;
            }
            // Decided before the config lookup because it chooses between a display-only and an
            // editable editor.
            boolean fieldEditable = isFieldEditable(basketEntry, inBasket, tc, column);

            // ConfigEntry für diese Spalte holen
            ConfigDataEntry configEntry = this.getProject().getColumnDef(tableName, fieldName);
            // Only string fields can be multi-line; the column's row height decides, as in BasketOrderForm.
            boolean isMultiLine = configEntry.getFieldType() == EtkFieldType.feString &&
                                  column.getHeightInRows() > 1;


            //Anzuzeigenden text in der aktuellen Sprache
            String language = this.getTranslator().getLanguage();
            // Caption in the translator's current language, which is also passed to the editor.
            String columnTitle = column.getText().getText(language);
            // The column index i is the entry's ID, which findById later uses to map an edit field
            // back to its partList column.
            LabeledEditField labeledEditField = new LabeledEditField(columnTitle, i);
            partItems.add(labeledEditField);
            String editTextValue;
            // Übersetzte Texte für "P_PREIS" verwenden
            if (tableName.equals("PREISE") && fieldName.equals("P_PREIS")) {
                editTextValue = getProject().getDbConfig().formatPriceGrouped(tableName,
                                                                             fieldName,
                                                                             basketEntry.getValue(i), false);
            } else {
                editTextValue = basketEntry.getValue(i);
            }

            // The entry-type suffix, if any, is appended to the field name by createEditor as
            // "field.suffix".
            EditControl editControl = createEditor(editTextValue, tc.getSuffix(basketEntry.getEntryType()), tableName, fieldName, language, fieldEditable);
            // A column without an editor is left with its entry but nothing is attached to it.
            if (editControl == null) {
                continue;
            }

            labeledEditField.setEditField(editControl);

            // Nur bearbeitbare Felder werden gesperrt oder freigegeben
            if (fieldEditable) {
                // Enabled when in the basket and the column allows manual edits, or when outside
                // the basket and the column's row is enabled; e.g. an item from the partlist with
                // a disabled row shows a disabled field.
                editControl.getControl().setEnabled((inBasket && !tc.isNoManEdit()) || (column.isRowEnabled() && !inBasket));
            }
            // Visibility here comes from the entry-type column, separate from the TypedColumn
            // visibility checked above.
            editControl.getControl().setVisible(column.isVisible());

            // Only in the basket with manual search configured; every GuiTextField child of that
            // editor gets autocompletion and a listener.
            if (manualMatSearch && inBasket && !matSearchCloseHandeld && isMatSearchField(column, tableName, fieldName)) {
                matSearchCloseHandeld = true;
                for (AbstractGuiControl ctrl : editControl.getControl().getChildren()) {
                    if (ctrl instanceof GuiTextField) {
                        GuiTextField edit = (GuiTextField)ctrl;

                        // Filter, damit nur bestellbare Materialien vorgeschlagen werden
                        String matTable = SqlNameUtils.makeFullName(tableName, "M_BESTFLAG");
                        DBAutoCompletion.SearchFilter filter = new DBAutoCompletion.SearchFilter(new String[]{ matTable },
                                                                                                 new String[]{ "1" },
                                                                                                 new boolean[]{ true });
                        // Autocompletion searches the search field's own table and field in the
                        // database language.
                        edit.onViewerAttached(new DBAutoCompletion(getProject(),
                                                                    getProject().getDatabaseLanguage(),
                                                                    tableName,
                                                                    fieldName,
                                                                    false,
                                                                    true,
                                                                    filter));
                        edit.addEventListener(new BaseEventListener("onChangeEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                // The field's events are paused while the record is matched and
                                // other fields are refilled; finally turns them back on even if
                                // the update throws.
                                edit.deactivateEvents();
                                try {
                                    onMatchedPartChanged();
                                } finally {
                                    edit.activateEvents();
                                }
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * Rules apply in order: in the basket a field starts editable; a complete entry with a
     * no-manual-edit column becomes read-only, otherwise an enabled row makes it editable; an
     * empty key name always ends read-only. Example: outside the basket, incomplete entry, enabled
     * row gives true; in the basket, complete entry, no-manual-edit column gives false.
     */
    private boolean isFieldEditable(BasketItem basketEntry, boolean inBasket, TypedColumn tc, SingleFieldColumn column) {
        boolean fieldEditable = false;       // Ist das Feld in der Dialog-Maske änderbar?
        if (inBasket) {
            // Editieren
            fieldEditable = true;
        }
        if ((basketEntry.isComplete()) && (tc.isNoManEdit())) {
            // Orderflag komplett
            fieldEditable = false;
        } else if (tc.isRowEnabled()) {
            fieldEditable = true;
        }
        if (column.getKey().getName().isEmpty()) {
            fieldEditable = false;
        }
        return fieldEditable;
    }

    /**
     * Configures and fills the quantity field; called from loadEntry after the input fields exist.
     */
    void initQuantityField(BasketItem basketEntry, String defaultQuantity) {
        quantityField = new NumberEditField();
        // The plugin's width for "orderInputQuantity" limits the input length only when it is
        // positive.
        int length = EtkPluginApi.getColumnWidth("orderInputQuantity");
        if (length > 0) {
            quantityField.setMaxLength(length);
        }
        // Integer mode allows whole numbers only; otherwise up to four optional fraction digits
        // are accepted.
        if (integerQuantity) {
            quantityField.setNumericType(NumberFormatConfiguration.NumericType.INT);
        } else {
            quantityField.setNumericType(NumberFormatConfiguration.NumericType.DOUBLE);
            quantityField.setFractionsOptional(true);
            quantityField.setFractionDigits(4);
        }

        // Start value is the entry's current quantity (0 if it is not a decimal) plus the default
        // quantity (1 if it is not a decimal); e.g. entry "2" and default "1.5" give 3.5.
        Decimal bestand = new Decimal(0);
        Decimal menge = new Decimal(1);

        if( StringUtil.isDecimal( basketEntry.getQuantity() ) ) {
            bestand = new Decimal( basketEntry.getQuantity() );
        }
        if( StringUtil.isDecimal( defaultQuantity ) ) {
            menge = new Decimal( defaultQuantity );
        }


        // With this config flag the field starts empty with a null value instead of the sum above.
        if (getProject().getConfig().getBoolean("Plugin/VMI/Basket/InitialQuantityEmpty", false)) {
            quantityField.setNullIfEmpty(true);
            quantityField.setValue((Decimal)null);
        } else {
            Decimal nMenge = new Decimal(bestand).add(menge);
            quantityField.setValue(nMenge);
        }

        // With a quantity column, the field is enabled only when that column's row is enabled;
        // without one it keeps its default enablement.
        if (partList.hasQuantityField()) {
            int nIndex = partList.quantityFieldIndex();
            quantityField.setEnabled( partList.getField( nIndex ).isRowEnabled());
        }
    }

    /**
     * Compact layout gives the details grid horizontal weight 1 only when there is no picture, so
     * a picture takes the spare width; standard layout gives it all the horizontal weight and no
     * vertical weight.
     */
    private void buildLayout() {
        detailsGrid.removeAllChildren();

        if (isCompactLayout()) {
            int weightx = pictureControl == null ? 1 : 0;
            detailsGrid.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, weightx,
                                                                  100d,
                                                                  "n",
                                                                  "b",
                                                                  0, 0, 0, 0));
        } else {
            detailsGrid.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 100d,
                                                                  0d,
                                                                  "n",
                                                                  "b",
                                                                  0, 0, 0, 0));
        }

        // Rows follow partItems order, i.e. column order, and only fields whose input control is
        // visible get a row.
        for (LabeledEditField labeledEditField : partItems) {
            if (labeledEditField.getInputControl().isVisible()) {
                addRow(labeledEditField.getLabel(), labeledEditField.getEditField().getControl());
            }
        }

        // Runs after the rows are added because styleRow strips the required marker from every
        // label it styles.
        markRequiredLabels();

        // Extra data, quantity and plugin rows always come after the column rows.
        buildDetailRows();

        contentPanel.addChild(detailsGrid);
        // Theme styles of the whole grid are reset after each rebuild.
        ThemeManager.getInstance().resetStyles(detailsGrid);
    }

    /**
     * Adds the rows that do not come from partList columns: extra data, order quantity and the
     * plugin control. It reads quantityField without a null check, so it expects loadEntry to have
     * created it.
     */
    private void buildDetailRows() {
        // Zusätzliche Daten Label immer als logisches erstes hinzufügen.
        addLabeledRowIfPresent(new GuiLabel(Translator.translate("!!Zusatzdaten")), extraDataLabel);

        // A new quantity label is created on every rebuild, so a required marker from a previous
        // build is not carried over.
        GuiLabel descriptionControl = new GuiLabel(Translator.translate("!!Bestellmenge"));
        styleRow(descriptionControl, quantityField);

        GuiPanel quantityPanel = buildQuantityPanel();

        // Compact layout puts label and quantity into the details grid; standard layout stacks
        // them in quantityRow, label at row 0 and field panel at row 1.
        if (isCompactLayout()) {
            addRow(descriptionControl, quantityPanel);
        } else {
            quantityRow.addWithGridSpec(descriptionControl, 0, 0, 1, 1, 1d, 0d, "w", "h", 0, 0, 0, 0);
            quantityRow.addWithGridSpec(quantityPanel, 0, 1, 1, 1, 1d, 0d, "c", "h", AppContext.getInstance().getSmallPadding(), 0, 2, 0);
        }

        // The quantity is marked required only when the field can be enabled and the validator
        // does not allow a zero quantity.
        if (quantityField.isAllowedEnabled() && !validator.isZeroQuantityAllowed(getProject())) {
            markRequired(descriptionControl);
        }


        // The plugin control gets its own row and is updated once with the current quantity, then
        // again on each change after a 300 ms debounce; an empty field is passed as 0.0.
        if (extraDataControl != null) {
            GuiLabel descriptionControlFilter = new GuiLabel(EtkPluginApi.getOrderItemTitle());
            styleRow(descriptionControlFilter, extraDataControl);
            extraDataControl.setPaddingTop(6);
            addRow(descriptionControlFilter, extraDataControl);

            // The connector must be a DefaultOrderForm here; any other connector makes the cast
            // throw a ClassCastException.
            Order order = ((DefaultOrderForm)getConnector()).getBasket();
            EtkPluginApi.updateOrderItemControls(order, basketEntry, extraDataControl,
                                           quantityField.getDecimalValue() == null ? 0d : quantityField.getDecimalValue().doubleValue());
            quantityField.setDebounce(300);
            quantityField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    EtkPluginApi.updateOrderItemControls(order, basketEntry, extraDataControl,
                                                   quantityField.getDecimalValue() == null ? 0d : quantityField.getDecimalValue().doubleValue());
                }
            });
        }
    }

    /**
     * The quantity field in column 0 takes the spare width; the unit label goes in column 1 only
     * when the unit column had a value.
     */
    private GuiPanel buildQuantityPanel() {
        GuiPanel quantityPanel = new GuiPanel(new LayoutGridBag(false));
        quantityPanel.addWithGridSpec(quantityField, 0, 0, 1, 1, 1d, 0d, "w", "h", 0, 0, 0, 0);
        if (unitLabel != null) {
            quantityPanel.addWithGridSpec(unitLabel, 1, 0, 1, 1, 0d, 0d, "e", "n", 0, AppContext.getInstance().getSmallPadding(), 2, AppContext.getInstance().getSmallPadding());
        }
        return quantityPanel;
    }

    /**
     * Adds a description-styled row only when the control exists, as used for the optional extra
     * data label.
     */
    private void addLabeledRowIfPresent(GuiLabel label, AbstractGuiControl control) {
        if (control != null) {
            label.addThemeStyles(ThemeKey.editControlDescription);
            addRow(label, control);
        }
    }

    public boolean isCompactLayout() {
        // Read at call time; the layout methods call it repeatedly, so the mode is the one current
        // when each call is made.
        return AppContext.getInstance().isCompact();
    }

    /**
     * Compact layout puts label and control side by side, two children per row, so the row is the
     * child count halved; standard layout stacks them, so the label takes the next free row and
     * the control the one below. Example: with 4 children, standard puts the label at y=4 and the
     * control at y=5, compact puts both at y=2 in columns 0 and 1.
     */
    private void addRow(GuiLabel label, AbstractGuiControl control) {
        styleRow(label, control);

        int gridY = 0;
        if (detailsGrid.getChildren() != null) {
            gridY = isCompactLayout() ? detailsGrid.getChildren().size() / 2 : detailsGrid.getChildren().size();
        }

        int controlPositionY = isCompactLayout() ? gridY : gridY + 1;
        int labelWidth = isCompactLayout() ? 0 : 1;
        int controlPositionX = isCompactLayout() ? 1 : 0;
        // The label column gets horizontal weight only in standard layout, where label and control
        // share column 0.
        detailsGrid.addWithGridSpec(label, 0, gridY, 1, 1, labelWidth, 0, "w", "b", 0, 0, 0, 0);
        detailsGrid.addWithGridSpec(control, controlPositionX, controlPositionY, 1, 1, 1d, 0d, "w", "b", 0, 0, 8, 0);
    }

    /**
     * Removes any required marker, applies the theme styles, aligns the extra data caption to the
     * top, pads responsive components, keeps label controls from overflowing, then derives the
     * placeholder from the cleaned label text.
     */
    private void styleRow(GuiLabel label, AbstractGuiControl control) {
        // Stripping first also keeps the marker out of the placeholder text built below.
        label.setText(label.getText().replace(" *", ""));
        label.addThemeStyles(ThemeKey.OrderInputEditControlDescription);
        control.addThemeStyles(ThemeKey.orderEditcontrolControl);
        if (control == extraDataLabel) {
            label.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.TOP);
        }
        if (control instanceof ResponsiveComponent) {
            control.setPaddingTop(10);
        }
        if (control instanceof GuiLabel) {
            ((GuiLabel)control).setOverflowHidden(true);
        }
        setPlaceholders(label, control);
    }

    /**
     * Each matching control type gets the "%1 eingeben" text with the label's caption;
     * GuiButtonTextField gets it through setText6 and text areas also wrap lines. The checks are
     * independent, so a control matching several types gets each.
     */
    private void setPlaceholders(GuiLabel label, AbstractGuiControl control) {
        if (control instanceof GuiTextField) {
            ((GuiTextField)control).setPlaceHolderText(Translator.translate("!!%1 eingeben", label.getText()));
        }
        if (control instanceof NumberEditField) {
            ((NumberEditField)control).setPlaceHolderText(Translator.translate("!!%1 eingeben", label.getText()));
        }
        if (control instanceof GuiButtonTextField) {
            ((GuiButtonTextField)control).setText6(Translator.translate("!!%1 eingeben", label.getText()));
        }
        if (control instanceof GuiTextArea) {
            ((GuiTextArea)control).setLineWrap(true);
            ((GuiTextArea)control).setPlaceHolderText(Translator.translate("!!%1 eingeben", label.getText()));
        }
    }

    private void loadFlags() {
        // Reread on every createInputFields, so config changes take effect with the next loaded
        // entry.
        manualMatSearch = getProject().getConfig().getBoolean("DATABASE/Bestellung/ManuelleEingabeMatSuche", false);
        //nur Materialien, die auch in der Materialientabelle vorhanden sind.
        matInTableOnly = getProject().getConfig().getBoolean("DATABASE/Bestellung/ManOrderMatInTableOnly", false);
    }

    /**
     * A non-empty suffix turns the field name into "field.suffix". Read-only fields become a
     * DataTypeEditControl; registerCloseHandler rejects that type, so display-only fields are
     * never saved outside the basket, marked required or used as search fields. Editable fields
     * become an EditControl.
     */
    private EditControl createEditor(String content, String suffix, String tableName, String fieldName, String language, boolean fieldEditable) {
        String editFieldName = fieldName;
        if (!suffix.isEmpty()) {
            editFieldName = editFieldName + "." + suffix;
        }
        EditControl editControl;
        if (!fieldEditable) {
            // nicht änderbare Felder nur anzeigen
            if (StringUtil.allEmpty(content)) {
                // An empty read-only value is shown as "-"; getFieldText treats a non-editable "-"
                // as empty again.
                content = "-";
            }
            editControl = new DataTypeEditControl(getProject(), tableName,
                                                  editFieldName,
                                                  getProject().getDatabaseLanguage(), language,
                                                  content, null,
                                                  EditCreateMode.ecmBestDialog, false);
        } else {
            EditCreateMode editCreateOption = EditCreateMode.ecmBestDialog;
            if (hasBasketFlag && manualMatSearch) {
                // A complete entry with manual search configured gets the ecmBestMengenDlg editor
                // mode instead of ecmBestDialog.
                editCreateOption = EditCreateMode.ecmBestMengenDlg;
            }
            editControl = new EditControl(getProject(), tableName,
                                          editFieldName,
                                          getProject().getDatabaseLanguage(), language,
                                          content, null,
                                          editCreateOption, false, false);
        }
        return editControl;
    }

    /**
     * Writes every input back into the basket item: a non-empty hint wins over the visible text,
     * and the column reference parsed from the field's filter SQL is passed on as table, schema
     * and catalog. In the basket every field is written; outside the basket only editable,
     * enabled, non-display fields are, and the BESTELL.B_QUANTITY column is skipped.
     */
    void saveEntries(BasketItem basketEntry, BasketItem partlistEntry) {
        for (LabeledEditField ie : partItems) {
            String text = ie.getEditField().getText();
            if (!StringUtil.allEmpty(ie.getEditField().getHint())) {
                text = ie.getEditField().getHint();
            }

            SqlNameUtils.SqlColumnRef ref = SqlNameUtils.parseColumnRef(ie.getEditField().buildFilterSql());
            // Marks the quantity column, which is never written from an edit field outside the
            // basket.
            boolean mengeFieldFound = ref.table.contentEquals("BESTELL") && ref.schema.contentEquals("B_QUANTITY");

            if (inBasket) {
                basketEntry.getOrderModel().setValue(basketEntry, ref.table, ref.schema, ref.catalog, text);
            } else if ((ie.getEditField().getControl() != null) && registerCloseHandler(ie) && !mengeFieldFound) {
                basketEntry.getOrderModel().setValue(basketEntry, ref.table, ref.schema, ref.catalog, text);
            }
        }

        // The quantity from quantityField is always written to BESTELL.K_MENGE, whether or not the
        // item is in the basket.
        basketEntry.getOrderModel().setValue(basketEntry, "BESTELL", "K_MENGE", "", getQuantityText());
        // Runs last, so the partlist entry receives the final values including the quantity.
        partlistEntry.copyFrom(basketEntry);
    }

    /**
     * Integer mode rounds up: 2.1 gives "3". Decimal mode writes whole values without fraction,
     * e.g. 4.0000 gives "4", and otherwise uses the field's own text from getText4. It expects a
     * non-null decimal value, since doubleValue is called on it.
     */
    public String getQuantityText() {
        String resultString;
        Decimal quantity = quantityField.getDecimalValue();

        if (integerQuantity) {
            // keine Nachkommazahlen, aufrunden!
            int result = (int)Math.ceil(quantity.doubleValue());
            resultString = Integer.toString(result);
        } else {
            if (quantity.intValue() == quantity.doubleValue()) {
                resultString = Integer.toString((int)quantity.doubleValue());
            } else {
                resultString = quantityField.getText4();
            }
        }
        return resultString;
    }

    private void layoutImage() {
        // Without a picture nothing is added, and contentPanel holds only the details grid.
        if (pictureControl == null) {
            return;
        }
        imagePanel.removeAllChildren();

        // Compact layout puts the picture in grid column 1 beside the details and wraps it in a
        // ScrollPane unless it already is one, in which case both scroll directions are enabled.
        if (isCompactLayout()) {
            imagePanel.setPaddingSides(AppContext.getInstance().getSpacing(), 0,
                                       AppContext.getInstance().getSmallPadding(), 0);
            imagePanel.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 100d,
                                                                 100d,
                                                                 "n",
                                                                 "b",
                                                                 0, 0, 0, 0));
            if (!(pictureControl instanceof ScrollPane)) {
                ScrollPane scrollPane = new ScrollPane();
                scrollPane.addChild(pictureControl);
                imagePanel.addCenter(scrollPane);
            } else {
                ((ScrollPane)pictureControl).setVerticalScrollEnabled(true);
                ((ScrollPane)pictureControl).setHorizontalScrollEnabled(true);
                imagePanel.addCenter(pictureControl);
            }
        } else {
            // Standard layout puts the picture in grid row 1 below the details, with no horizontal
            // weight.
            imagePanel.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 0d,
                                                                 100d,
                                                                 "n",
                                                                 "b",
                                                                 0, 0, 0, 0));
            imagePanel.setPaddingSides(0, 0, AppContext.getInstance().getSpacing(), 0);

            // wenn ein scrollPanel übergeben wird, wird nur dessen Inhalt verwendet
            if (pictureControl instanceof ScrollPane && !pictureControl.getChildren().isEmpty()) {
                // Reassigning pictureControl is lasting: later rebuilds and updateDialogDimension
                // work with the inner child, and a later compact rebuild wraps that child in a new
                // ScrollPane.
                pictureControl = pictureControl.getChildren().get(0);
                pictureControl.setPaddingAll(0);
                imagePanel.addCenter(pictureControl);
            } else {
                imagePanel.addCenter(pictureControl);
            }
        }
        contentPanel.addChild(imagePanel);
    }


    private void onOkClicked() {
        // Styles from an earlier attempt are cleared before validation runs again.
        resetFieldStyles();
        // Eingabe überprüfen
        if (validateInput()) {
            // A non-zero plugin result replaces the entered quantity; a zero result keeps the
            // user's value.
            Decimal result = EtkPluginApi.getOrderDialogResult(basketEntry, partItems);
            if (!result.equals(Decimal.ZERO)) {
                quantityField.setValue(result);
            }
            // Setting the modal result closes the dialog with OK; on failed validation the error
            // is shown and the dialog stays open.
            rootControl.getOwnerWindow().setModalResult(ModalResult.OK);
        }
    }

    /**
     * Each validator check runs even after an earlier one fails, so all errors are collected, but
     * only the first one is shown. A non-empty search text is looked up first and may ask the
     * user; with empty text the record stays null and recordFound false, yet validateTextField is
     * still called.
     */
    boolean validateInput() {
        LabeledEditField searchField = findSearchField();

        boolean recordFound = false;
        EtkRecord record = null;

        boolean validator_return = true;
        if (searchField != null) {
            String searchText = searchField.getText();
            if (!searchText.isEmpty()) {
                record = findRecord(searchField);
                recordFound = checkRecordFound(record);
            }

            if (!validator.validateTextField(searchField, record, recordFound, matInTableOnly, hasBasketFlag, manualMatSearch)) {
                validator_return = false;
            }
        }
        if (!validator.validateMandatoryFields(partList, partItems)) {
            validator_return = false;
        }
        if (!validator.validatePrices(partList, partItems)) {
            validator_return = false;
        }
        if (!validator.validateDates(partList, partItems)) {
            validator_return = false;
        }
        if (!validator.validateAmount(getProject(), quantityField)) {
            validator_return = false;
        }

        // Errors are taken from the validator, so the next validation starts with an empty list.
        List<String> errors = validator.takeErrors();
        if (!errors.isEmpty()) {
            showError(errors.get(0));
        }

        return validator_return;
    }

    /**
     * A record with fields counts as found; otherwise matInTableOnly shows an error and returns
     * false, and without it the user may accept the unknown material by answering yes.
     */
    private boolean checkRecordFound(EtkRecord record) {
        if (record != null && record.getFieldCount() != 0) {
            return true;
        }
        if (matInTableOnly) {
            showNoMatError();
            return false;
        }
        return ModalResult.YES == askNoMatFound();
    }

    ModalResult askNoMatFound() {
        // The two translated message parts are joined with a newline into one yes/no question.
        return MessageDialogs.showYesNo(Translator.translate(OrderInputErrorType.NO_MAT_FOUND_ERROR_RESPONSIVE_PART1.getMessage()) + "\n" + Translator.translate(OrderInputErrorType.NO_MAT_FOUND_ERROR_RESPONSIVE_PART2.getMessage()));
    }

    /**
     * Es wurde kein Material gefunden, aber nur Materialien aus der Materialtabelle sind zulässig
     */
    private void showNoMatError() {
        // Used only when matInTableOnly forbids materials that are not in the MAT table.
        MessageDialogs.show(Translator.translate(OrderInputErrorType.NO_MAT_FOUND_ERROR.getMessage()),
                            MessageDialogIcon.ERROR,
                            MessageDialogButtons.OK);
    }

    /**
     * Clears theme styles on every edit control, the quantity field and the unit and extra data
     * labels before a new check or search.
     */
    private void resetFieldStyles() {
        for (LabeledEditField ie : partItems) {
            ThemeManager.getInstance().resetStyles(ie.getEditField().getControl());
        }
        ThemeManager.getInstance().resetStyles(quantityField);
        if (unitLabel != null) {
            ThemeManager.getInstance().resetStyles(unitLabel);
        }
        if (extraDataLabel != null) {
            ThemeManager.getInstance().resetStyles(extraDataLabel);
        }
    }

    /**
     * Returns the current text of the edit field for a table/field column, or "" when the column
     * is absent, is a usage field, has no edit entry for its index or is a read-only field showing
     * "-".
     */
    private String getFieldText(String tableName, String fieldName) {
        TypedColumn tc = partList.findField(tableName, fieldName, false);
        int partsFieldIndex = partList.indexOf((ColumnSettings)tc);
        if (tc == null || tc.isUsageField()) {
            return "";
        }
        LabeledEditField li = partItems.findById(partsFieldIndex);
        if (li != null) {
            if (!li.getEditField().getControl().isEditable() && li.getEditField().getText().equals("-")) {
                return "";
            }
            return li.getEditField().getText();
        }
        return "";
    }

    /**
     * Mandatory columns and material search columns get the marker, but only when their entry
     * exists, is editable and enabled, and is not display-only; registerCloseHandler's null check
     * covers indices without an entry.
     */
    private void markRequiredLabels() {
        for (int i = 0; i < partList.size(); i++) {
            TypedColumn tc = partList.getField(i);
            SingleFieldColumn column = tc.getColumn(entryType);

            if (!column.isMandatory() && !isMatSearchField(column, column.getKey().getTableName(), column.getKey().getFieldName())) {
                continue;
            }

            LabeledEditField li = partItems.findById(i);
            if (registerCloseHandler(li)) {
                markRequired(li.getLabel());
            }
        }
    }

    private void markRequired(GuiLabel controlLabel) {
        // Appends the suffix; styleRow's replace removes every occurrence, so a rebuild starts
        // from a clean caption.
        controlLabel.setText(controlLabel.getText() + requiredSuffix);
    }

    /**
     * Error Dialog anzeigen
     *
     * @param errorText Der anzuzeigende Text
     */
    private void showError(String errorText) {
        // The error text is translated here, so callers pass the untranslated key.
        MessageDialogs.show(Translator.translate(errorText), MessageDialogIcon.ERROR,
                            MessageDialogButtons.OK);
    }

    /**
     * Prüft, ob das Feld ein Suchfeld für die manuelle Materialsuche ist
     *
     * @param column
     * @param tableName
     * @param fieldName
     * @return
     */
    private boolean isMatSearchField(SingleFieldColumn column, String tableName, String fieldName) {
        // Five table/field pairs identify a material search field; usage columns never qualify,
        // and neither does anything when manual search is off.
        boolean isMATNR = false;
        if (manualMatSearch && !column.isUsageField()) {
            isMATNR =
                    (tableName.equals("MAT") && fieldName.equals("M_MATNR")) ||
                    (tableName.equals("MAT") && fieldName.equals("M_VER")) ||
                    (tableName.equals("MAT") && fieldName.equals("M_BESTNR")) ||
                    (tableName.equals("KATALOG") && fieldName.equals("K_MATNR")) ||
                    (tableName.equals("KATALOG") && fieldName.equals("K_MVER"));
        }
        return isMATNR;
    }

    /**
     * Returns true only for a non-null entry whose control is editable and enabled and which is
     * not a DataTypeEditControl; saveEntries, markRequiredLabels and findSearchField all use it.
     */
    private boolean registerCloseHandler(LabeledEditField li) {
        // nur änderbare, aktive Felder, die keine reinen Anzeigefelder sind
        return (li != null && li.getEditField().getControl().isEditable() && li.getEditField().getControl().isEnabled())
               && !(li.getEditField() instanceof DataTypeEditControl);

    }

    /**
     * Runs when the search field changes. With matInTableOnly the other MAT and PREISE fields are
     * cleared first; without a matching record they are cleared and nothing else happens. A match
     * whose M_BESTFLAG is true clears them again and BasketOrderUpdater fills the fields from the
     * record using its material number and version; an unorderable match leaves the fields as they
     * are.
     */
    private void onMatchedPartChanged() {
        resetFieldStyles();
        LabeledEditField searchField = findSearchField();
        if (searchField == null) {
            return;
        }
        if (matInTableOnly) {
            clearOtherFields(searchField);
        }
        EtkRecord rec = findRecord(searchField);
        if (rec == null || rec.getFieldCount() == 0) {
            clearOtherFields(searchField);
            return;
        }

        if (rec.getField("M_BESTFLAG").getAsBoolean()) {
            clearOtherFields(findSearchField());

            BasketOrderUpdater.updateFromRecord(getProject(), rec, partList, partItems, entryType, true,
                                                getMatNr(rec),
                                                getVer(rec));
        }
    }


    /**
     * Sucht zum Inhalt des Suchfelds den passenden Materialdatensatz
     */
    EtkRecord findRecord(LabeledEditField searchField) {
        // Null or empty search text yields no lookup.
        if (searchField == null || searchField.getEditField().getText().isEmpty()) {
            return null;
        }
        // Only fields with a non-negative index are looked up; the branches below decide whether
        // the search text is a material number, version or order number.
        if (searchField.getIndex() > -1) {
            String cDwBestellnummer = "";
            String cDwBestellversion = "";
            String cDwBestellbestnr = "";
            if (searchField.getEditField().getTableName().equals("MAT")) {
                if (searchField.getEditField().getFieldName().equals("M_MATNR")) {
                    cDwBestellnummer = searchField.getEditField().getText();
                }
                if (searchField.getEditField().getFieldName().equals("M_BESTNR")) {
                    cDwBestellbestnr = searchField.getEditField().getText();
                }
                if (searchField.getEditField().getFieldName().equals("M_VER")) {
                    cDwBestellversion = searchField.getEditField().getText();
                }
            }
            if (searchField.getEditField().getTableName().equals("KATALOG")) {
                if (searchField.getEditField().getFieldName().equals("K_MATNR")) {
                    cDwBestellnummer = searchField.getEditField().getText();
                }
                if (searchField.getEditField().getFieldName().equals("K_MVER")) {
                    cDwBestellversion = searchField.getEditField().getText();
                }
            }

            if (searchField.getEditField() != null) {
                String[] tableFilterFields;
                String[] tableFilterContents;
                // An order number searches MAT by M_BESTNR alone. Otherwise a missing material
                // number is taken from the MAT.M_MATNR column, and a known one takes its version
                // from MAT.M_VER. Example: search field KATALOG.K_MATNR holds "4711" and the
                // MAT.M_VER column shows "A", so MAT is searched with M_MATNR "4711" and M_VER
                // "A".
                if (!cDwBestellbestnr.isEmpty()) {
                    tableFilterFields = new String[]{ "M_BESTNR" };
                    tableFilterContents = new String[]{ cDwBestellbestnr };
                } else {
                    if (cDwBestellnummer.isEmpty()) {
                        cDwBestellnummer = getFieldText("MAT", "M_MATNR");
                    } else {
                        cDwBestellversion = getFieldText("MAT", "M_VER");
                    }
                    tableFilterFields = new String[]{ "M_MATNR", "M_VER" };
                    tableFilterContents = new String[]{ cDwBestellnummer, cDwBestellversion };
                }

                // Only the first matching MAT record is returned.
                return getProject().getDatabase2().getFirstRecord("MAT", tableFilterFields, tableFilterContents);
            }
        }
        return null;
    }

    /**
     * Gibt das freie Eingabefeld der MatSuche zurück, falls dieses existiert.
     *
     * @return
     */
    LabeledEditField findSearchField() {
        // Gibt, soweit vorhanden das freie Eingabefeld der Matsuche zurück, ansonsten null
        Iterator i = partItems.iterator();
        // Walks partItems in column order and returns the first entry that is a material search
        // field, visible, editable and enabled; returns null when manual search is off.
        while (i.hasNext()) {

            LabeledEditField li = (LabeledEditField)i.next();
            AbstractGuiControl searchControl = li.getInputControl();
            SingleFieldColumn column = partList.getField(li.getIndex()).getColumn(entryType);
            if ((searchControl != null) && isMatSearchField(column, li.getEditField().getTableName(), li.getEditField().getFieldName()) && searchControl.isVisible() && registerCloseHandler(li)) {
                return li;
            }
        }
        return null;
    }

    /**
     * Leert die Felder der Materialtabelle (außer dem Suchfeld) und der Preistabelle
     *
     * @param matSearchField Feld, welches die MatNr enthält
     */
    private void clearOtherFields(LabeledEditField matSearchField) {
        // Empties every MAT field except the search field, matched by reference, and every PREISE
        // field; columns without an edit entry are skipped.
        for (int i = 0; i < partList.size(); i++) {
            SingleFieldColumn column = partList.getField(i).getColumn(entryType);
            String tableName = column.getKey().getTableName();

            LabeledEditField li = partItems.findById(i);
            if (li == null) {
                continue;
            }


            if (tableName.equals("MAT") && li.getEditField() != null) {
                // das Suchfeld selbst bleibt erhalten
                if (matSearchField != li) {
                    li.getEditField().setText("");
                }
            }
            if (tableName.equals("PREISE")) {
                li.getEditField().setText("");
            }
        }
    }

    /**
     * Liefert die Materialnummer des Datensatzes
     *
     * @return
     */
    private String getMatNr(EtkRecord mat) {
        // Empty text for a null record; used with getVer to hand material number and version to
        // BasketOrderUpdater.
        return mat != null ? mat.getField("M_MATNR").getAsString() : "";
    }

    private String getVer(EtkRecord mat) {
        // Reads the version from M_VER of the matched record, or empty text when there is none.
        return mat != null ? mat.getField("M_VER").getAsString() : "";
    }

}
