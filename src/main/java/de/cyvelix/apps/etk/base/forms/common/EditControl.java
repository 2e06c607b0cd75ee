/*
 * Builds and wraps one input control for a database field, then gives the rest of the form a
 * single string-based way to read, write and lock it, whatever widget was chosen. The public
 * constructor turns the create mode into EditFlags and offers the EtkPluginApi the first chance to
 * supply a control. If the plugin supplies none, a few fixed table and field pairs are handled
 * next, then the column's field type picks the widget, and a single-line text field is the
 * fallback. The widget lives in the shared field control, and the accessors getText,
 * getStoredValue, setTextInternal, setReadOnly and getEnumItems dispatch on its runtime class
 * through instanceof chains, so the order of those branches decides which handler applies. Widget
 * choice also depends on the static forceSimpleMode and on the AppContext layout mode. The static
 * factories either fix a create mode for the constructor, or use the private constructor and build
 * the control directly.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.apps.etk.base.config.db.EtkDbTables;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumDatatype;
import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.order.model.header.OrderTypeList;
import de.cyvelix.apps.etk.base.order.model.header.ShippingModes;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ResponsiveTextArea;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.DateTimePanel;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.SearchDateTextField;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.TakePhotoButton;
import de.cyvelix.framework.modules.gui.responsive.components.checkbox.ResponsiveCheckBox;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.SQLUtils;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Kapselungsklasse für die verschiedenen Eingabe-Steuerelemente.
 * Anhand der Feldinformation wird das passende Steuerelement erzeugt und der Zugriff darauf vereinheitlicht.
 */
public class EditControl {
    /**
     * Static and public, so setting it makes isStandardLayout return true for every instance
     * created afterwards, whatever the AppContext layout says.
     */
    public static boolean forceSimpleMode = false;
    /**
     * The single widget this wrapper owns; each create method overwrites it, and setControlName,
     * applyMaxLength and the constructor's final calls dereference it, so a create path must leave
     * it non-null.
     */
    protected AbstractGuiControl control = null;
    /**
     * Only stored by setHint and returned by getHint; nothing else in this class reads it.
     */
    protected String hintText = "";
    /**
     * Derived from the create mode in the public constructor and passed to every EtkPluginApi
     * hook, so later changes to it are visible to later plugin calls.
     */
    protected EditFlags flags;
    /**
     * Holds table, field, language, mode, the initial value and the column definition; the create
     * methods read the initial value from here and the plugin hooks receive the whole object.
     */
    protected EditFieldContext context;
    /**
     * Set to true only when createTextControl builds a single-line GuiTextField or
     * GuiButtonTextField.
     */
    private boolean usesTextControl = false;
    /**
     * Holds the constructor's hideNullValueTextField argument; the feString branch and
     * createShippingControl use it to pick a multi-line text control over the default single-line
     * field.
     */
    private boolean allowNullValue = false;

    /**
     * Konstruktor mit bereits vorbereitetem Kontext und Flags
     */
    private EditControl(EditFieldContext cntx, EditFlags efg) {
        context = cntx;
        flags = efg;
    }

    /**
     * Konstruktor erzeugt ein passendes GuiControl für den Attributstyp
     */
    public EditControl(EtkProject project, String tableName, String fieldName, String dbLanguage, String fieldType,
                       String value, AbstractGuiControl parent, EditCreateMode mode, boolean hideNullValueTextField, boolean visible) {
        // A fresh context is filled from the arguments, so two instances never share one context.
        context = new EditFieldContext();

        context.project = project;
        context.tableName = tableName;
        context.fieldName = fieldName;
        context.dbLanguage = dbLanguage;
        context.fieldType = fieldType;
        context.createMode = mode;
        context.value = value;
        // context.database can be null for a field without a column definition; the null check
        // further down then skips the type switch and builds a plain text field.
        context.database = project.getColumnDef(tableName, fieldName);
        context.fieldLength = EtkDbTables.getEnumTokenSeparator(tableName, fieldName);
        allowNullValue = hideNullValueTextField;

        flags = new EditFlags();
        // hidden is true for the three search-like modes; it selects search date widgets and
        // dependent-value filtering for enums, and it switches readOnlyFlag to the configuration
        // value below.
        flags.hidden = ((mode == EditCreateMode.ecmSearch) || (mode == EditCreateMode.ecmFastSearch) || (mode == EditCreateMode.ecmTableColumnFilter));
        // required is false only for ecmFilter, ecmFastSearch and ecmTableColumnFilter; it reaches
        // setupControl as isGlobal, where only a true value allows the restricted list widgets.
        flags.required = !(mode == EditCreateMode.ecmFilter || mode == EditCreateMode.ecmFastSearch || mode == EditCreateMode.ecmTableColumnFilter);
        // searchable covers the three order dialog modes; together with allowNullValue it gives
        // string fields a text area, and it turns off createDefaultControl's multi-language
        // special case.
        flags.searchable = (mode == EditCreateMode.ecmBestDialog || mode == EditCreateMode.ecmBestAngaben || mode == EditCreateMode.ecmBestMengenDlg);
        // sortable is set only in ecmBestMengenDlg and reaches createDefaultControl as
        // chkEditSpecial, which produces a non-editable GuiButtonTextField.
        flags.sortable = (mode == EditCreateMode.ecmBestMengenDlg);
        // multiline is set only in ecmFilter; for boolean fields it replaces the check box with
        // the Yes/No combo, and it forces readOnlyFlag to true.
        flags.multiline = (mode == EditCreateMode.ecmFilter);
        // cached is set only in ecmEdit; the date creators receive it as fromHeader and clear the
        // widget before the value is loaded, and createTableFilterControl requires it to be false.
        flags.cached = (mode == EditCreateMode.ecmEdit);
        // im Suchmode aus der Konfiguration
        if (flags.hidden) {
            flags.readOnlyFlag = project.getProjectConfig().getBooleanValue("DATABASE/Suche/EnumIgnoreBlankText", false);
        } else if (flags.multiline) {
            flags.readOnlyFlag = true;
        } else {
            flags.readOnlyFlag = false;
        }
        // mandatory is set for ecmEdit and ecmTableColumnFilter; setupControl passes it to
        // setRawDisplay of the drop-down and config list widgets.
        flags.mandatory = (mode == EditCreateMode.ecmEdit) || (mode == EditCreateMode.ecmTableColumnFilter);
        // The caller's visible argument does not hide the widget (it is made visible below). It is
        // stored here, isEnumAllowed returns it, and for feEnum it decides between single and
        // multiple selection.
        flags.visibleFlag = visible;
        // Starts false; createEnumFilterControl sets it to true once it has built a filter widget,
        // and isFilterApplied reports it.
        flags.indexed = false;

        // A non-null widget from the plugin skips all built-in creation, but applyMaxLength,
        // naming, visibility and attaching to the parent below still apply to it.
        control = EtkPluginApi.createEditControl(context, flags);
        if (control == null) {
            // The fixed table and field pairs come before the field-type switch; the switch runs
            // only if they also leave control null.
            initSpecialField();
            if (control == null) {
                if (context.database != null) {
                    // Suche nach Control für den Datentyp und ggf. erzeugen.
                    switch (context.database.getType()) {
                        case feBoolean: {
                            // A two-state check box is used only when the mode is neither
                            // search-like nor ecmFilter; those modes get a combo with an empty
                            // entry, so the criterion can be left open.
                            createBooleanControl(!flags.hidden && !flags.multiline);
                            break;
                        }
                        case feString: {
                            // A string field gets a text area only in an order dialog mode with
                            // allowNullValue set; otherwise control stays null and the fallback
                            // below builds a single-line field.
                            if (flags.searchable && allowNullValue) {
                                createTextControl(true, false);
                            }
                            break;
                        }
                        case feMemo: {
                            // Memo fields are multi-line except in fast search and column filter
                            // modes, which get a single-line plain text field.
                            createTextControl((mode != EditCreateMode.ecmFastSearch && mode != EditCreateMode.ecmTableColumnFilter), false);
                            break;
                        }
                        case feDate: {
                            // hidden selects the search date field, and cached makes the combo
                            // field clear itself before the value is set.
                            createDateControl(flags.hidden, flags.cached);
                            break;
                        }
                        case feDateTime: {
                            createDateTimeControl(flags.hidden, flags.cached);
                            break;
                        }
                        case feInteger: {
                            createIntegerControl();
                            break;
                        }
                        case fePicture: {
                            createPictureControl();
                            break;
                        }
                        case feEnum: {
                            // For a plain enum, visibleFlag decides single or multiple selection
                            // and hidden decides dependent-value filtering; values are not
                            // translated.
                            setupControlWithDefaults(flags.visibleFlag, flags.readOnlyFlag, flags.hidden, flags.required, value, false, tableName, fieldName);
                            break;
                        }
                        case feSetOfEnum: {
                            // A set-of-enum always allows multiple selection and always filters
                            // dependent values, and its values are translated in every mode except
                            // ecmTableColumnFilter.
                            setupControlWithDefaults(true, flags.readOnlyFlag, true, flags.required, value, mode != EditCreateMode.ecmTableColumnFilter, tableName, fieldName);
                            break;
                        }
                        default: {
                            // Field types without their own case keep control null and reach the
                            // text fallback below.
                            break;
                        }
                    }

                    if (control == null) {
                        // sortSpecial is true only outside the search-like and order dialog modes,
                        // so only there does a multi-language column drop the sortable button
                        // field.
                        createDefaultControl(!flags.hidden && !flags.searchable, flags.sortable);
                    }
                } else {
                    // sortSpecial must be false here because createDefaultControl calls
                    // context.database.isMultiLanguage() when it is true, and database is null on
                    // this path.
                    createDefaultControl(false, flags.sortable);
                }
            }
        }

        // Runs after every creation path, plugin widgets included, because it needs the final
        // widget and column definition.
        applyMaxLength();
        setControlName(tableName, fieldName);
        // The widget is made visible and enabled regardless of the visible argument, which only
        // fed flags.visibleFlag.
        control.setVisible(true);
        control.setEnabled(true);

        // Without a parent the caller has to place getControl() itself.
        if (parent != null) {
            parent.addChild(control);
        }
    }

    /**
     * Dimensionierung an Schriftart anpassen.
     */
    public static void applyResponsiveSize(AbstractGuiControl control) {
        // Has an effect only in RESPONSIVE layout, where it applies the shared font size and the
        // application's button height as minimum height; other layouts keep the widget's own
        // sizing.
        AppContext appCntx = AppContext.getInstance();
        if (appCntx.getLayoutMode() == DWLayoutMode.RESPONSIVE) {
            control.setFontSize(UiDefaults.getInstance().getSize());
            control.setMinimumHeight(appCntx.getButtonHeight());
        }
    }

    /**
     * Stil an Theme anpassen
     */
    public static void applyResponsiveTheme(AbstractGuiControl control, EditCreateMode createMode) {
        // ecmEdit gets the edit-specific description style and every other mode the general one;
        // outside RESPONSIVE layout nothing changes.
        if (AppContext.getInstance().getLayoutMode() == DWLayoutMode.RESPONSIVE) {
            control.assignThemeStyles((createMode == EditCreateMode.ecmEdit) ? ThemeKey.editControlDescriptionForEdit : ThemeKey.editControlDescription);
        }
    }

    public static boolean isStandardLayout() {
        // True when forced or when AppContext reports a desktop layout; in that case the selection
        // builders choose the Responsive and drop-down widget classes.
        return forceSimpleMode || !AppContext.getInstance().isNotDesktopLayout();
    }

    public static EditControl createControl(EtkProject project, String tableName, String fieldName, String dbLanguage, String fieldType,
                                            String value, AbstractGuiControl parent) {
        // With visible false, flags.visibleFlag is false, so a feEnum field in default mode gets a
        // single-selection widget.
        return new EditControl(project, tableName, fieldName, dbLanguage, fieldType, value, parent, EditCreateMode.ecmDefault, false, false);
    }

    public static EditControl createSearchControl(EtkProject project, String tableName, String fieldName, String dbLanguage, String fieldType,
                                                  String value, AbstractGuiControl parent, boolean visible) {
        // Search mode sets hidden, so dates get a SearchDateTextField, enums filter dependent
        // values and applyMaxLength does nothing.
        return new EditControl(project, tableName, fieldName, dbLanguage, fieldType, value, parent, EditCreateMode.ecmSearch, false, visible);
    }

    public static EditControl createThemedControl(String title, String iconName, String color, ThemeKey... themeKeys) {
        // Builds only a TakePhotoButton; there is no plugin hook, no naming and no parent, unlike
        // the public constructor.
        EditControl result = new EditControl(new EditFieldContext(), new EditFlags());
        result.createResponsiveControl(title, iconName, color, themeKeys);
        return result;
    }

    public static EditControl createFastSearchControl(EtkProject project, String tableName, String fieldName, String dbLanguage, String fieldType,
                                                      String value, AbstractGuiControl parent, boolean visible) {
        // Fast search is neither required nor limited in length, and memo fields stay single-line
        // in this mode.
        return new EditControl(project, tableName, fieldName, dbLanguage, fieldType, value, parent, EditCreateMode.ecmFastSearch, false, visible);
    }

    public static EditControl createColumnFilterControl(EtkProject project, String tableName, String fieldName, String dbLanguage, String fieldType,
                                                        String value, AbstractGuiControl parent, boolean visible) {
        // Column filter mode sets hidden and mandatory, clears required and cached, and makes
        // set-of-enum values untranslated.
        return new EditControl(project, tableName, fieldName, dbLanguage, fieldType, value, parent, EditCreateMode.ecmTableColumnFilter, false, visible);
    }

    public static AbstractGuiControl createTableFilterControl(EditFieldContext cntx, EditFlags flgs) {
        // Builds a widget only for a non-cached, hidden column filter on an feEnum column and
        // returns null otherwise, so the caller can fall back; when the first three conditions
        // hold, cntx.database must be non-null.
        if (!flgs.cached && flgs.hidden && cntx.createMode == EditCreateMode.ecmTableColumnFilter) {
            if (cntx.database.getType() == EtkFieldType.feEnum) {
                return createEnumFilterControl(cntx, flgs);
            }
        }
        return null;
    }

    public static AbstractGuiControl createEnumFilterControl(EditFieldContext cntx, EditFlags flgs) {
        EditControl control = new EditControl(cntx, flgs);
        // Multiple selection with dependent-value filtering, untranslated values and isEditField
        // false, so the widget is built non-checkable; required becomes isGlobal and readOnlyFlag
        // becomes skipEmpty.
        control.setupControl(true, flgs.readOnlyFlag, true, flgs.required, cntx.value, false, false,
                             cntx.tableName, cntx.fieldName);
        AbstractGuiControl guiControl = control.getControl();
        if (guiControl != null) {
            if (guiControl instanceof CheckBoxComboBox) {
                CheckBoxComboBox comboBox = (CheckBoxComboBox)guiControl;
                // An empty first key is replaced by SoEnumList.wrapSoe(" "), and the initial value
                // is selected again afterwards, because the selection was made before the
                // replacement.
                if (!comboBox.getValueKeys().isEmpty()) {
                    if (comboBox.getValueKeys().get(0).isEmpty()) {
                        comboBox.getValueKeys().set(0, SoEnumList.wrapSoe(" "));
                        comboBox.setSelectedValue(cntx.value);
                    }
                }
                if (!comboBox.getValueKeys().isEmpty()) {
                    // Visible rows follow the key count up to 15, e.g. 4 keys show 4 rows and 40
                    // keys show 15.
                    comboBox.setMaxRowCount(Math.min(comboBox.getValueKeys().size(), 15)); // maximal 15 Zeilen
                }
            } else if (guiControl instanceof CheckBoxDropDown) {
                // Same handling as the combo branch, using getItems2 as the key list.
                CheckBoxDropDown dropDown = (CheckBoxDropDown)guiControl;
                if (!dropDown.getItems2().isEmpty()) {
                    if (dropDown.getItems2().get(0).isEmpty()) {
                        dropDown.getItems2().set(0, SoEnumList.wrapSoe(" "));
                        dropDown.setSelectedValue(cntx.value);
                    }
                }
                if (!dropDown.getItems2().isEmpty()) {
                    dropDown.setMaxRowCount(Math.min(dropDown.getItems2().size(), 15)); // maximal 15 Zeilen
                }

            }
            // The caller's flags object is changed: after a widget is built, isEnumAllowed and
            // isFilterApplied of an instance sharing these flags return true; with a null widget
            // the flags stay as they were.
            flgs.visibleFlag = true;
            flgs.indexed = true;
        }
        return guiControl;
    }

    public AbstractGuiControl getControl() {
        return control;
    }

    public void setControl(AbstractGuiControl ctrl) {
        // Replaces the widget without naming it or registering events; later accessors dispatch on
        // the class of the new widget.
        control = ctrl;
    }

    public boolean isEnumAllowed() {
        // Returns flags.visibleFlag, which the constructor took from the visible argument.
        return flags.visibleFlag;
    }

    public boolean isFilterApplied() {
        return flags.indexed;
    }

    public String getInitialValue() {
        // The value given at construction; setText does not update it.
        return context.value;
    }

    public EditFieldContext getContext() {
        return context;
    }

    public EditFlags getFlags() {
        return flags;
    }

    protected void setControlName(String tableName, String fieldName) {
        // Produces names such as "BEST_H.B_ART"; setupControl calls it again because it replaces
        // the widget.
        control.setName(tableName + "." + fieldName);
    }

    /**
     * Markieren, ob das Steuerelement für ein Mehrsprachigkeitsfeld verwendet wird
     */
    public void setUsageField(boolean multilanguage) {
        // The flag is read only by buildFilterSql when it qualifies the column name.
        context.multiLanguage = multilanguage;
    }

    private boolean isBestDateField() {
        // Requires a non-null tableName and fieldName; it matches the two BEST_H date fields.
        return context.tableName.equals("BEST_H")
                && (context.fieldName.equals("B_DATUM") || context.fieldName.equals("B_BDATUM"));
    }

    protected void initSpecialField() {
        // The branches are exclusive and the first match wins; an unmatched field leaves control
        // null for the type switch.
        if (isBestDateField()) {
            // These date fields take search and clearing from the create mode itself rather than
            // from flags.hidden and flags.cached.
            createDateControl(context.createMode.isSearch(), context.createMode.isClearMode());
        } else if (context.tableName.equals("BEST_H") && context.fieldName.equals("B_ART")) {
            createOrderHeaderControl();
        } else if (context.tableName.equals("BEST_H") && context.fieldName.equals("B_VERSAND")) {
            createShippingControl();
        } else if (context.tableName.equals("DOKU") && context.fieldName.equals("$$FULLTEXTFIELD$$")) {
            createFullTextControl();
        }
    }

    private void createOrderHeaderControl() {
        // Both layouts fill the same list: each item's value is the entry number as a string and
        // its text is in the viewer language. The selection comes from the entries' checked
        // markers, not from context.value.
        if (isStandardLayout()) {
            ResponsiveComboBox comboBox = new ResponsiveComboBox<String>();
            OrderTypeList typeList = new OrderTypeList();
            typeList.load(context.project.getProjectConfig());
            // Each entry adds exactly one item, so index i matches its entry; with entries 5 and 7
            // where 7 is checked, index 1 is selected, and if several are checked the last one
            // stays selected.
            for (int i = 0; i < typeList.getOrderTypes().size(); i++) {
                OrderTypeList.OrderTypeEntry entry = typeList.getOrderTypes().get(i);
                comboBox.addItem(String.valueOf(entry.number), entry.texts.getText(context.project.getViewerLanguage()));
                if (entry.checked) {
                    comboBox.setSelectedIndex(i);
                }
            }
            control = comboBox;
        } else {
            GuiComboBox comboBox = new GuiComboBox();
            OrderTypeList typeList = new OrderTypeList();
            typeList.load(context.project.getProjectConfig());
            for (int i = 0; i < typeList.getOrderTypes().size(); i++) {
                OrderTypeList.OrderTypeEntry entry = typeList.getOrderTypes().get(i);
                comboBox.addValueItem(String.valueOf(entry.number), entry.texts.getText(context.project.getViewerLanguage()));
                if (entry.checked) {
                    comboBox.setSelectedIndex(i);
                }
            }
            control = comboBox;
        }
    }

    private void createShippingControl() {
        // Shipping that allows editing gets free text (multi-line only with allowNullValue);
        // otherwise a fixed list of mode names in the viewer language is offered.
        ShippingModes shippingModes = new ShippingModes();
        shippingModes.load(context.project.getProjectConfig());
        if (shippingModes.isShippingWithEdit()) {
            if (allowNullValue) {
                createTextControl(true, false);
            } else {
                createDefaultControl(false, false);
            }
        } else {
            if (isStandardLayout()) {
                ResponsiveComboBox comboBox = new ResponsiveComboBox<String>();
                // The names are copied into a new ArrayList, so inserting the empty entry at index
                // 0 leaves the list returned by ShippingModes unchanged.
                List<String> shippingNames = new ArrayList<>(shippingModes.getShippingModes(context.project.getViewerLanguage()));
                shippingNames.add(0, ""); // we want a leading empty entry
                comboBox.addAllTexts(shippingNames);
                control = comboBox;
            } else {
                GuiComboBox comboBox = new GuiComboBox();
                List<String> shippingNames = new ArrayList<>(shippingModes.getShippingModes(context.project.getViewerLanguage()));
                shippingNames.add(0, ""); // we want a leading empty entry
                comboBox.addItems(shippingNames);
                control = comboBox;
            }
        }
    }

    /**
     * Hilfetext für die Freitextsuche.
     */
    private String buildWildcardHelp() {
        // Each help line is translated on its own and indented by four spaces, and the result is
        // wrapped in html with a bold, translated heading so the tooltip shows it formatted.
        StringBuilder text = new StringBuilder();
        text.append("    " + Translator.translate("!!*,? Platzhalter (Bsp.: *schraube)") + "\n");
        text.append("    " + Translator.translate("!!+   Und-Verknüpfung (Bsp.: +Wartung +Motor)") + "\n");
        text.append("    " + Translator.translate("!!-   Wort nicht enthalten (Bsp.: Motor -Elektro)") + "\n");
        text.append("    " + Translator.translate("!!~   Ähnliches Wort (Bsp.: Service~)") + "\n");
        text.append("    " + Translator.translate("!!\" \" Wortgruppen bilden (Bsp.: " + "\"Motor mit Vergaser\")"));
        return "<html><b>" + Translator.translate("!!Folgende Steuerzeichen sind möglich:") + "</b>\n" + text.toString() + "</html>";
    }

    /**
     * Freitext-Eingabefeld für die Freitextsuche
     */
    private void createFullTextControl() {
        // The field is editable with an empty placeholder, uses the same search icon for both
        // button states, has its button disabled and shows the wildcard help as tooltip.
        GuiButtonTextField guiButtonTextField = new GuiButtonTextField();
        guiButtonTextField.setEditable(true);
        guiButtonTextField.setText6("");
        guiButtonTextField.setButtonIcon(DefaultImages.SEARCH.resolveIcon());
        guiButtonTextField.setAltButtonIcon(DefaultImages.SEARCH.resolveIcon());
        guiButtonTextField.setButtonEnabled(false);
        guiButtonTextField.setTooltip(buildWildcardHelp());
        control = guiButtonTextField;
    }

    protected void createBooleanControl(boolean checkBox) {
        if (checkBox) {
            // Non-desktop layouts get a plain CheckBox and desktop gets a ResponsiveCheckBox; both
            // are preset from context.value through SQLUtils.toBoolean.
            if (AppContext.getInstance().isNotDesktopLayout()) {
                CheckBox box = new CheckBox();
                applyResponsiveSize(box);
                // A stored value is shown as checked only when SQLUtils reads it as true.
                box.setSelected(SQLUtils.toBoolean(context.value));
                control = box;
            } else {
                // A null selection is allowed only in ecmBestAngaben.
                boolean enableNullSelect = context.createMode == EditCreateMode.ecmBestAngaben;
                ResponsiveCheckBox box = new ResponsiveCheckBox(false, enableNullSelect);
                applyResponsiveSize(box);
                box.setSelected(SQLUtils.toBoolean(context.value));
                control = box;
            }
        } else {
            if (isStandardLayout()) {
                // The combo offers an empty entry plus "1" and "0" with translated labels, so the
                // criterion can be left unset.
                ResponsiveComboBox box = new ResponsiveComboBox<String>();
                applyResponsiveSize(box);
                box.setShowImages(true);
                box.addText(""); // Leerwert einfügen
                box.addItemWithImage("1", Translator.translate("!!Ja"), DesignImage.BoolTrue.resolveIcon());
                box.addItemWithImage("0", Translator.translate("!!Nein"), DesignImage.BoolFalse.resolveIcon());
                // Index 0 is the empty entry; a stored "1" selects index 1 and "0" index 2, while
                // a negative result for an unknown value is clamped to 0 by Math.max.
                int curIdx = 0;

                if (context.value != null) {
                    curIdx = box.indexOfItem(context.value);
                }
                box.setSelectedIndex(Math.max(0, curIdx));

                // Marks the combo as holding a boolean value, as the GuiComboBox branch below also
                // does.
                box.setDataType("boolean");
                control = box;
            } else {
                GuiComboBox box = new GuiComboBox();
                applyResponsiveSize(box);
                box.addTextItem(""); // Leerwert einfügen
                box.addValueItem("1", Translator.translate("!!Ja"));
                box.addValueItem("0", Translator.translate("!!Nein"));
                int curIdx = 0;

                if (context.value != null) {
                    curIdx = box.indexOfValue(context.value);
                }
                box.setSelectedIndex(Math.max(0, curIdx));

                box.setDataType("boolean");
                control = box;
            }
        }
    }

    protected void createDefaultControl(boolean sortSpecial, boolean chkEditSpecial) {
        // When sortSpecial is true, context.database must be non-null; a multi-language column
        // then gets a plain field and chkEditSpecial is ignored.
        if (sortSpecial && context.database.isMultiLanguage()) {
            createTextControl(false, false);
        } else {
            createTextControl(false, chkEditSpecial);
        }
    }

    protected void createTextControl(boolean multiline, boolean chkEditSpecial) {
        // Multi-line widgets are not flagged in usesTextControl; non-desktop layouts get
        // ResponsiveTextArea and desktop gets GuiTextArea.
        if (multiline) {
            if (AppContext.getInstance().isNotDesktopLayout()) {
                ResponsiveTextArea textArea = new ResponsiveTextArea();
                applyResponsiveSize(textArea);
                textArea.setText(context.value);
                control = textArea;
            } else {
                GuiTextArea textArea = new GuiTextArea();
                applyResponsiveSize(textArea);
                textArea.setText(context.value);
                control = textArea;
            }
        } else {
            // The button variant is made non-editable; setEditMode, setIcon, setPlaceholder,
            // addListener and isCheckedState act only on this widget class.
            if (chkEditSpecial) {
                GuiButtonTextField textField = new GuiButtonTextField();
                applyResponsiveSize(textField);
                textField.setEditable(false);
                textField.setText(context.value);
                usesTextControl = true;
                control = textField;
            } else {
                GuiTextField textField = new GuiTextField();
                applyResponsiveSize(textField);
                textField.setText(context.value);
                usesTextControl = true;
                control = textField;
            }
        }
    }

    protected void createIntegerControl() {
        // Empty input yields null, so an empty field reads back as no number rather than zero.
        NumberEditField numberEditField = new NumberEditField();
        applyResponsiveSize(numberEditField);
        numberEditField.setNullIfEmpty(true);
        // Text that StringUtil.allEmpty treats as empty sets a null Decimal; other text such as
        // "42" is parsed by the Decimal constructor, so non-numeric text fails there.
        if (StringUtil.allEmpty(context.value)) {
            numberEditField.setDecimalValue((Decimal)null);
        } else {
            numberEditField.setDecimalValue(new Decimal(context.value));
        }
        control = numberEditField;
    }

    protected void createPictureControl() {
    }

    /**
     * Kann durch Ableitungen überschrieben werden, um Events, die auf dem internen Control ausgelöst werden, abzufangen.
     */
    protected void onEventFired(ControlEvent event) {
        // do nothing
    }

    /**
     * Erzeugt einen Listener an das Notify Event eines internen Controls und setzt dessen Event um.
     */
    private void registerEvent(AbstractGuiControl restrain, final String value) {
        // The string names the event to listen for, and every listener forwards to onEventFired,
        // so a subclass sees all registered event kinds through that one method.
        restrain.addEventListener(new BaseEventListener(value) {
            @Override
            public void handleEvent(ControlEvent when) {
                onEventFired(when);
            }
        });
    }

    private boolean isEnumRestricted() {
        // Requires context.database to be non-null outside standard layout; the list-box setting
        // is read only for an EnumDatatype.
        if (isStandardLayout()) {
            return false;
        }
        if (context.database.getDatatype() instanceof EnumDatatype) {
            return ((EnumDatatype)context.database.getDatatype()).getEnumListBox();
        }
        return false;
    }

    protected void createResponsiveControl(String title, String iconName, String color, ThemeKey... themeKeys) {
        // Replaces any previous widget; the themed factory calls it right after the private
        // constructor.
        control = new TakePhotoButton(title, iconName, color, themeKeys);
    }

    /**
     * Builds a selection control for enum fields.
     */
    protected void setupControl(boolean supportMultiSelection, boolean skipEmpty, boolean filterDependantValuesOnly, boolean isGlobal,
                                String value, boolean translateValues, boolean isEditField, String tableName, String fieldName) {
        // Four widget choices: a restricted CheckBoxList or SingleSelectList, else
        // CheckBoxDropDown or ConfigValueList in standard layout, else CheckBoxComboBox or
        // ValueComboBox.
        if (supportMultiSelection) {
            // A restricted list needs isGlobal, a non-standard layout and an enum datatype whose
            // list-box setting is true.
            if (isGlobal && isEnumRestricted()) {
                CheckBoxList checkBoxList = new CheckBoxList();
                applyResponsiveSize(checkBoxList);
                checkBoxList.setTranslateValues(translateValues);
                control = checkBoxList;
            } else {
                if (isStandardLayout()) {
                    CheckBoxDropDown checkBoxDropDown = new CheckBoxDropDown();
                    // Raw display follows flags.mandatory, so edit and column filter modes get it.
                    checkBoxDropDown.setRawDisplay(flags.mandatory);
                    applyResponsiveSize(checkBoxDropDown);
                    checkBoxDropDown.setShowImages(true);
                    checkBoxDropDown.setTranslateValues(translateValues);
                    // The drop-down always includes an empty entry; createEnumFilterControl later
                    // replaces an empty first item with a wrapped blank.
                    checkBoxDropDown.setIncludeEmpty(true);
                    // isEditField is true through setupControlWithDefaults and false through
                    // createEnumFilterControl.
                    checkBoxDropDown.setCheckable(isEditField);
                    control = checkBoxDropDown;
                } else {
                    CheckBoxComboBox checkBoxComboBox = new CheckBoxComboBox();
                    applyResponsiveSize(checkBoxComboBox);
                    checkBoxComboBox.setTranslateValues(translateValues);
                    // Only the combo variant translates its values while loading.
                    checkBoxComboBox.setTranslateOnLoad(true);
                    checkBoxComboBox.setCheckable(isEditField);
                    control = checkBoxComboBox;
                }
            }
        } else {
            if (isGlobal && isEnumRestricted()) {
                control = new SingleSelectList();
                applyResponsiveSize(control);
            } else {
                if (isStandardLayout()) {
                    ConfigValueList configValueList = new ConfigValueList();
                    configValueList.setShowImages(true);
                    configValueList.setRawDisplay(flags.mandatory);
                    control = configValueList;
                    applyResponsiveSize(control);
                } else {
                    control = new ValueComboBox();
                    applyResponsiveSize(control);
                }
            }
        }

        // Outside non-desktop layouts, a ResponsiveComboBox-based widget has the action of its
        // drop-down button cleared.
        if (!AppContext.getInstance().isNotDesktopLayout() && control instanceof ResponsiveComboBox) {
            ((ResponsiveComboBox)control).getDropDownButton().setAction(null);
        }
        // Each of the widgets built above must implement ValueControl, as this cast requires.
        ValueControl valueControl = (ValueControl)control;
        valueControl.setSkipEmpty(skipEmpty);
        // Names the new widget, because the call in the constructor has not run yet on this path.
        setControlName(tableName, fieldName);

        // Options come from context's table and field, not from the tableName and fieldName
        // arguments, which only name the widget; loading comes before setSelectedValue so the
        // value can be matched against the loaded entries.
        valueControl.loadFromProject(context.project, context.tableName, context.fieldName, context.dbLanguage, filterDependantValuesOnly);
        valueControl.setSelectedValue(value);

        // Mouse, change and key events of the value widget all reach onEventFired.
        registerEvent(control, "mouseEnteredEvent");
        registerEvent(control, "mouseExitedEvent");
        registerEvent(control, "onChangeEvent");
        registerEvent(control, "keyTypedEvent");
        registerEvent(control, "keyPressedEvent");
    }

    protected void setupControlWithDefaults(boolean supportMultiSelection, boolean skipEmpty, boolean filterDependantValuesOnly, boolean isGlobal,
                                            String value, boolean translateValues, String tableName, String fieldName) {
        // Same as setupControl, with isEditField true, so the drop-down and combo widgets are
        // built checkable.
        setupControl(supportMultiSelection, skipEmpty, filterDependantValuesOnly, isGlobal, value, translateValues, true, tableName, fieldName);
    }

    protected void createDateControl(boolean searchMode, boolean fromHeader) {
        // Search mode uses a masked text field that accepts the date patterns of all database
        // languages; other modes use the configuration-bound combo field.
        if (searchMode) {
            SearchDateTextField searchField = new SearchDateTextField();
            applyResponsiveSize(searchField);
            searchField.setLanguage(context.dbLanguage);
            DateFormatConfig dbLanguageFormat = DateFormatConfig.getInstance((context.project.getProjectConfig()));
            String datePattern = dbLanguageFormat.getDatePattern(context.dbLanguage);
            // The separator is taken from the month pattern of the dbLanguage date pattern and
            // drives both the field's separator and its placeholder character.
            String separator = dbLanguageFormat.extractSeparator(DateUtils.toMonthPattern(datePattern));
            searchField.setSeparator(separator);
            searchField.setFormatProperties(dbLanguageFormat.getDatePatterns(context.project.getProjectConfig().getDatabaseLanguages()));
            // The placeholder always differs from the separator: a "-" separator gets '_' and any
            // other separator gets '-'.
            if (separator.equals("-")) {
                searchField.setPlaceHolder('_');
            } else {
                searchField.setPlaceHolder('-');
            }
            control = searchField;
        } else {
            ConfigBoundComboField dateField = new ConfigBoundComboField();
            applyResponsiveSize(dateField);
            dateField.setConfigValues(context.project.getProjectConfig(), context.tableName, context.fieldName, context.dbLanguage);
            // fromHeader clears the field before the value is applied, so with an empty value it
            // stays empty.
            if (fromHeader) {
                dateField.clear();
            }
            // context.value must be non-null here; an empty value leaves the field as
            // setConfigValues and clear left it.
            if (!context.value.isEmpty()) {
                dateField.setDate(context.value);
            }

            registerEvent(dateField, "mouseEnteredEvent");
            registerEvent(dateField, "mouseExitedEvent");
            registerEvent(dateField, "onChangeEvent");
            registerEvent(dateField, "keyTypedEvent");
            registerEvent(dateField, "keyPressedEvent");
            control = dateField;
        }
    }

    protected void createDateTimeControl(boolean searchMode, boolean fromHeader) {
        // Date-time fields have no separate search widget; search mode and fromHeader both just
        // clear the panel.
        ConfigBoundFormattedField dateTimePanel = new ConfigBoundFormattedField();
        applyResponsiveSize(dateTimePanel);
        dateTimePanel.setConfigValues(context.project.getProjectConfig(), context.tableName, context.fieldName, context.dbLanguage);
        if (searchMode || fromHeader) {
            dateTimePanel.clear();
        }
        // Same rule as createDateControl: context.value must be non-null, and only a non-empty
        // value is applied.
        if (!context.value.isEmpty()) {
            dateTimePanel.setDateTime(context.value);
        }
        registerEvent(dateTimePanel, "mouseEnteredEvent");
        registerEvent(dateTimePanel, "mouseExitedEvent");
        registerEvent(dateTimePanel, "onChangeEvent");
        registerEvent(dateTimePanel, "keyTypedEvent");
        registerEvent(dateTimePanel, "keyPressedEvent");
        control = dateTimePanel;
    }

    private void applyMaxLength() {
        // The four search and filter modes skip length handling entirely.
        if ((context.createMode != EditCreateMode.ecmFastSearch) && (context.createMode != EditCreateMode.ecmSearch)
                && (context.createMode != EditCreateMode.ecmFilter) && (context.createMode != EditCreateMode.ecmTableColumnFilter)) {
            ConfigDataEntry colDef = context.project.getColumnDef(context.tableName, context.fieldName);

            if ((context.createMode == EditCreateMode.ecmBestDialog) || (context.createMode == EditCreateMode.ecmBestMengenDlg)) {
                // Order dialog modes always use the SBDETAIL.B_VALUE definition in place of the
                // field's own.
                colDef = context.project.getColumnDef("SBDETAIL", "B_VALUE");
            } else if (colDef != null) {
                if (colDef.isMultiLanguage()) {
                    // Multi-language columns take their length from SPRACHE.S_BENENN.
                    colDef = context.project.getColumnDef("SPRACHE", "S_BENENN");
                }
            }
            if (colDef != null) {
                // Memo columns pass 0; other columns pass the definition's length.
                if (colDef.getType() == EtkFieldType.feMemo) {
                    setMaxLength(0);
                } else {
                    setMaxLength(colDef.getLength());
                }

            }
        }
    }

    public void setWidth(int width) {
        // Sets the minimum width only; without a widget nothing happens.
        if (control != null) {
            control.setMinimumWidth(width);
        }
    }


    private void setMaxLength(int determineDatabaseLength) {

    }

    /**
     * Liefert den Inhalt des Formularfeldes, welcher für die Speicherung verwendet wird
     */
    public String getStoredValue() {
        // The search date field is read through getCurrentValue here but through getValue in
        // getText.
        if (control instanceof SearchDateTextField) {
            String result = ((SearchDateTextField)control).getCurrentValue();
            return result;
        } else if (control instanceof CheckBoxDropDown) {
            // Multiple selections are joined with commas, e.g. texts A and B are stored as "A,B";
            // every other widget stores what getText returns.
            return StringUtil.joinWith(",", ((CheckBoxDropDown)control).getSelectedTexts());
        } else if (control instanceof CheckBoxComboBox) {
            return StringUtil.joinWith(",", ((CheckBoxComboBox)control).getSelectedTexts());
        } else {
            return getText();
        }
    }

    /**
     * Rückgabe des Textes, welcher im Formular sichtbar ist
     */

    public String getText() {
        // A non-null plugin result wins over any widget-specific reading.
        String pluginText = EtkPluginApi.getTooltip(control, context, flags);
        if (pluginText != null) {
            return pluginText;
        }

        else if (control instanceof GuiTextField || control instanceof GuiTextArea || control instanceof ResponsiveTextArea || control instanceof GuiButtonTextField) {
            return control.getText();
        } else if (control instanceof SearchDateTextField) {
            String result = ((SearchDateTextField)control).getValue();
            // A date made only of '?' placeholders, e.g. "????", counts as empty.
            if (StringUtil.consistsOnlyOf(result, '?')) {
                return "";
            }
            return result;
        } else if (control instanceof NumberEditField) {
            String result = ((NumberEditField)control).getText4();
            return result;
        } else if (control instanceof CalendarField) {
            // Non-desktop layouts read the formatted date and desktop reads the raw input text.
            if (AppContext.getInstance().isNotDesktopLayout()) {
                return ((CalendarField)control).getFormattedDate();
            } else {
                return ((CalendarField)control).getInputText();
            }
        } else if (control instanceof DateTimePanel) {
            return ((DateTimePanel)control).getFormattedValue();
        } else if (control instanceof ValueControl) {
            // ValueControl is tested before the combo classes, so an enum widget that is also a
            // combo box is read through getSelectedValue here.
            return ((ValueControl)control).getSelectedValue();
        } else if (control instanceof GuiComboBox) {
            GuiComboBox comboBox = (GuiComboBox)control;
            // The selected value wins; without one, typed text counts only when isAllowedEnabled
            // is true, otherwise the result is "".
            if (comboBox.getSelectedValue() != null) {
                return comboBox.getSelectedValue().toString();
            } else if (comboBox.isAllowedEnabled()) {
                return comboBox.getSelectedText();
            }
            return "";
        } else if (control instanceof ResponsiveComboBox) {
            ResponsiveComboBox comboBox = (ResponsiveComboBox)control;
            if (comboBox.getSelectedValue() != null) {
                return comboBox.getSelectedValue().toString();
            } else if (comboBox.isTypedTextKept()) {
                return comboBox.getSelectedText();
            } else {
                return "";
            }
        } else if (control instanceof CheckBox) {
            // Check boxes read as "1" or "0", matching the values the boolean combo uses.
            boolean checked = ((CheckBox)control).isSelected();
            return checked ? "1" : "0";
        } else if (control instanceof ResponsiveCheckBox) {
            boolean checked = ((ResponsiveCheckBox)control).isSelected();
            return checked ? "1" : "0";
        } else {
            // Widgets not listed above, such as TakePhotoButton, read as "".
            return "";
        }
    }

    /**
     * Liefert den Wert, welcher im GUI Control editiert werden kann
     *
     * @return Wert zum Editieren
     */
    public String getEditValue() {
        // Date widgets give their editable display or masked text; everything else gives getText.
        if (control instanceof CalendarField) {
            return ((CalendarField)control).getDisplayValue();
        } else if (control instanceof DateTimePanel) {
            return ((DateTimePanel)control).getMaskedValue();
        } else {
            return getText();
        }
    }

    public void setHint(String text) {
        hintText = text;
    }

    public String getHint() {
        return hintText;
    }

    public void setText(String newVal) {
        // Listeners stay active, so setting text programmatically fires their events.
        setTextInternal(newVal, true);
    }

    public void setTextInternal(String newVal, boolean keepEvents) {
        // When the plugin reports the text as handled, the method returns before events are
        // deactivated, so nothing needs to be re-activated.
        if (EtkPluginApi.onTextChanged(control, context, flags, newVal, keepEvents)) {
            return;
        }
        // Events are off only for the assignment, and the finally block turns them back on even if
        // a setter throws, for example on a non-numeric Decimal.
        if (!keepEvents) {
            control.deactivateEvents();
        }
        try {
            if (control instanceof GuiTextField) {
                ((GuiTextField)control).setText(newVal);
            } else if (control instanceof GuiTextArea) {
                ((GuiTextArea)control).setText(newVal);
            } else if (control instanceof ResponsiveTextArea) {
                ((ResponsiveTextArea)control).setText(newVal);
            } else if (control instanceof GuiButtonTextField) {
                ((GuiButtonTextField)control).setText(newVal);
            } else if (control instanceof SearchDateTextField) {
                ((SearchDateTextField)control).setValue(newVal);
            } else if (control instanceof CalendarField) {
                // newVal must be non-null here; an empty value clears the calendar instead of
                // parsing it.
                if (newVal.isEmpty()) {
                    ((CalendarField)control).clear();
                } else {
                    ((CalendarField)control).setDate(newVal);
                }
            } else if (control instanceof DateTimePanel) {
                if (newVal.isEmpty()) {
                    ((DateTimePanel)control).clear();
                } else {
                    ((DateTimePanel)control).setDateTime(newVal);
                }
            } else if (control instanceof NumberEditField) {
                // An empty value gives a null Decimal, matching createIntegerControl.
                if (newVal.isEmpty()) {
                    ((NumberEditField)control).setDecimalValue((Decimal)null);
                } else {
                    ((NumberEditField)control).setDecimalValue(new Decimal(newVal));
                }
            } else if (control instanceof ValueControl) {
                ((ValueControl)control).setSelectedValue(newVal);
            } else if (control instanceof GuiComboBox) {
                GuiComboBox comboBox = (GuiComboBox)control;
                // A matching value is selected; for an empty value Math.min(0, count - 1) gives 0
                // with 3 items and -1 with none, and a non-empty unknown value leaves the
                // selection unchanged.
                int valueIdx = comboBox.indexOfValue(newVal);
                if (valueIdx >= 0) {
                    comboBox.setSelectedIndex(valueIdx);
                } else if (newVal.isEmpty()) {
                    comboBox.setSelectedIndex(Math.min(0, comboBox.getItemCount() - 1));
                }
            } else if (control instanceof ResponsiveComboBox) {
                ResponsiveComboBox comboBox = (ResponsiveComboBox)control;
                // The empty-entry fallback runs only when selectValue reports no match and the
                // value is empty.
                if (!comboBox.selectValue(newVal) && newVal.isEmpty()) {
                    comboBox.setSelectedIndex(Math.min(0, comboBox.getItemCount() - 1));
                }
            } else if (control instanceof CheckBox) {
                // Only "1" checks the box; "0", "true" or "" all uncheck it.
                boolean checked = newVal.equals("1");
                ((CheckBox)control).setSelected(checked);
            } else if (control instanceof ResponsiveCheckBox) {
                boolean checked = newVal.equals("1");
                ((ResponsiveCheckBox)control).setSelected(checked);
            } else if (control instanceof GuiLabel) {
                ((GuiLabel)control).setText(newVal);
            } else if (control instanceof TakePhotoButton) {
                ((TakePhotoButton)control).setPhoto(null);
            }
        } finally {
            if (!keepEvents) {
                // Runs in finally, so events return to their active state in every case.
                control.activateEvents();
            }
        }
    }

    public String getPluginText() {
        // Gives the plugin text that getText would prefer, or null when the plugin supplies none.
        return EtkPluginApi.getTooltip(control, context, flags);
    }

    public void writeAttributes(DBDataObjectAttributes attr) {
        // Writing attributes is left entirely to the plugin; the widget's value is not written
        // here.
        EtkPluginApi.onAttributesApplied(control, context, flags, attr);
    }

    public EtkMultiSprache getMultiLanguage() {
        // The multilingual value comes only from the plugin hook.
        return EtkPluginApi.getDisplayName(control, context, flags);
    }


    /**
     * Fordert vom Steuerelement eine Liste an gespeicherten Daten an.
     * Wenn das Steuerelement keine DataArrayProvider unterstützt wird ein Auswahl-Textfeld vorausgesetzt.
     */
    public EtkDataArray getDataArray() {
        // Widgets that implement DataArrayProvider supply their own array; otherwise the text is
        // split at "|", so "A|B" becomes A and B.
        if (control instanceof DataArrayProvider) {
            DataArrayProvider list = (DataArrayProvider)control;
            return list.getDataArray();
        } else {
            EtkDataArray result = new EtkDataArray();
            result.add(StringUtil.splitTokens(getText(), "|", false));
            return result;
        }
    }

    /**
     * Setzt die Liste an gespeicherten Daten des Steuerelements.
     * Wenn das Steuerelement keine DataArrayProvider unterstützt wird ein Auswahl-Textfeld vorausgesetzt.
     */
    public void setDataArray(EtkDataArray values) {
        if (control instanceof DataArrayProvider) {
            DataArrayProvider list = (DataArrayProvider)control;
            list.isValidArray(values);
        } else if (values != null) {
            // Joins the array with "|", the separator getDataArray splits on, so entries A and B
            // become "A|B"; null clears the field.
            setText(values.getArrayAsString("|"));
        } else {
            setText("");
        }
    }

    /**
     * Setzt das interne Control in den Mode "Read Only" oder deaktiviert es ganz.
     */
    public void setReadOnly(boolean readOnly) {
        // A true result means the plugin handled the toggle, and the built-in handling is skipped.
        if (EtkPluginApi.canToggle(control, context, flags, readOnly)) {
            return;
        }
        // Text, date, GuiComboBox and SingleSelectList widgets are marked for background color;
        // ResponsiveComboBox and the check boxes are only enabled or disabled.
        boolean needsBackgroundColor = false;
        if (control instanceof GuiTextField) {
            ((GuiTextField)control).setEditable(!readOnly);
            needsBackgroundColor = true;
        } else if (control instanceof GuiTextArea) {
            ((GuiTextArea)control).setEditable(!readOnly);
            needsBackgroundColor = true;
        } else if (control instanceof ResponsiveTextArea) {
            ((ResponsiveTextArea)control).setEditable(!readOnly);
            needsBackgroundColor = true;
        } else if (control instanceof GuiButtonTextField) {
            ((GuiButtonTextField)control).setEditable(!readOnly);
            needsBackgroundColor = true;
        } else if (control instanceof CalendarField) {
            ((CalendarField)control).setEditable(!readOnly);
            needsBackgroundColor = true;
        } else if (control instanceof DateTimePanel) {
            ((DateTimePanel)control).setEditable(!readOnly);
            needsBackgroundColor = true;
        } else if (control instanceof GuiComboBox) {
            control.setEnabled(!readOnly);
            needsBackgroundColor = true;
        } else if (control instanceof ResponsiveComboBox) {
            control.setEnabled(!readOnly);
        } else if (control instanceof CheckBox) {
            control.setEnabled(!readOnly);
        } else if (control instanceof ResponsiveCheckBox) {
            control.setEnabled(!readOnly);
        } else if (control instanceof SingleSelectList) {
            control.setEnabled(!readOnly);
            needsBackgroundColor = true;
        } else {
            // Widgets not listed above are toggled only when the global abstractEnabledCheck is
            // set.
            if (AbstractGuiControl.abstractEnabledCheck) {
                control.setEnabled(!readOnly);
            }
        }
        // The background reflects read-only state only when abstractEnabledCheck is off: the
        // general background when read-only and the default color otherwise.
        if (!AbstractGuiControl.abstractEnabledCheck && needsBackgroundColor) {
            if (readOnly) {
                control.setBackgroundColor(DesignColor.generalBackground.resolveColor());
            } else {
                control.setBackgroundColor(DesignColor.defaultColor.resolveColor());
            }
        }
    }

    /**
     * Wird der Wert in diesem Control bearbeitet? Unterklassen, die den Wert nur anzeigen (DataTypeEditControl) oder
     * nur zur Auswahl anbieten (FilterValueEditor), liefern false.
     */
    public boolean isEditable() {
        // Always true here; subclasses return false to mark a display-only or selection-only use.
        return true;
    }

    public boolean isCheckedState() {
        // Only the button text field has a checked state; every other widget reports false.
        if (control instanceof GuiButtonTextField) {
            return ((GuiButtonTextField)control).isChecked();
        }
        return false;
    }

    /**
     * Setzt das interne Control in den Mode "Edit-mode".
     */
    public void setEditMode(boolean editMode) {
        // Acts only on the button text field; other widgets are left unchanged.
        if (control instanceof GuiButtonTextField) {
            ((GuiButtonTextField)control).setEditable(editMode);
        }
    }

    /**
     * Setzt das Icon des Button-Textfelds
     */
    public void setIcon(ImageResource2 style) {
        // Sets only the main button icon; the alternate icon set at creation stays.
        if (control instanceof GuiButtonTextField) {
            ((GuiButtonTextField)control).setButtonIcon(style);
        }
    }


    public void setPlaceholder(String prompt) {
        // For the button text field, setText6 holds the placeholder, as createFullTextControl uses
        // it with an empty string.
        if (control instanceof GuiButtonTextField) {
            ((GuiButtonTextField)control).setText6(prompt);
        }
    }


    public void addListener(BaseEventListener listen) {
        // The listener is attached to the button rather than the text, and only for the button
        // text field.
        if (control instanceof GuiButtonTextField) {
            ((GuiButtonTextField)control).addButtonListener(listen);
        }
    }

    /**
     * Liefert SQL, der dem aktuellen Feldtyp entspricht
     */
    public String buildFilterSql() {
        // The qualified name depends on the multiLanguage mark set through setUsageField.
        return SqlNameUtils.buildQualifiedName(context.tableName, context.fieldName, context.multiLanguage);
    }

    public String getTableName() {
        return this.context.tableName;
    }

    public String getFieldName() {
        return this.context.fieldName;
    }

    public ConfigDataEntry getField() {
        return this.context.database;
    }

    public String getFieldLabel() {
        // The label comes from the definition's texts looked up by context.fieldType, or from the
        // display name when there are no texts, and falls back to the field name, e.g. "B_ART",
        // when either gives an empty string.
        String result = "";
        if (context.database != null) {
            if (!context.database.getTexts().isEmpty()) {
                result = context.database.getTexts().getText(context.fieldType);
            } else {
                result = context.database.getDisplayName();
            }
        }
        if (result.isEmpty()) {
            result = getFieldName();
        }
        return result;
    }

    /**
     * Liefert bei einem Enum Feld die darstellbaren Werte
     */
    public List<String> getEnumItems(String fieldSeparator) {
        // Without a column definition the current text is the single entry. Enum and set-of-enum
        // columns return formatted values only from the three multi-selection widgets, and every
        // other case returns an empty list.
        List<String> result = new ArrayList<String>();
        if (context.database == null) {
            result.add(getText());
            return result;
        }
        if (context.database.getType() == EtkFieldType.feEnum || context.database.getType() == EtkFieldType.feSetOfEnum) {
            if (control instanceof CheckBoxList) {
                result = ((CheckBoxList)control).getFormattedValues(fieldSeparator);
            } else if (control instanceof CheckBoxComboBox) {
                result = ((CheckBoxComboBox)control).getFormattedValues(fieldSeparator);
            } else if (control instanceof CheckBoxDropDown) {
                result = ((CheckBoxDropDown)control).getFormattedValues(fieldSeparator);
            }
        }
        return result;
    }

    public boolean isValid() {
        // The base class accepts any input; subclasses can override this to check the value.
        return true;
    }
}
