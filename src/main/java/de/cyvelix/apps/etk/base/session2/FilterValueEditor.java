/*
 * Builds the edit control for one filter on a filter form, choosing the control from the filter's
 * art rather than from the column datatype. create stores the filter type, parent form and a
 * visibility flag in static fields and then constructs the editor. Every control-creation hook
 * inherited from EditControl is overridden to run applyFilterControl. That method builds a text
 * field with a values dialog, a combo box, a boolean combo or an enum control, and then hands the
 * control to plugins. getSelectedValues reads the chosen values back in the form each control kind
 * holds them.
 */
package de.cyvelix.apps.etk.base.session2;

import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumDatatype;
import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.filtervalues.FilterValuesDialog;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.CheckBoxComboBox;
import de.cyvelix.apps.etk.base.forms.common.CheckBoxDropDown;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.common.EditCreateMode;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.FilterArt;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterValueEditor extends EditControl {
    /**
     * Static and therefore shared by all editors. The hooks read parentForm and filterType while
     * the superclass constructor runs, so create must set them before constructing, and a later
     * create call replaces them.
     */
    private static FormConnector parentForm;
    private static EtkFilterTyp filterType;

    /**
     * Requires at least one filter item: the table name and the field name come from the first
     * item, the field being its from-value. visibleFlag is reset to true before constructing, so
     * only a BOOL filter built during this construction hides the control.
     */
    public static FilterValueEditor create(EtkProject prj, EtkFilterTyp filterType, FormConnector parentForm) {
        FilterValueEditor.filterType = filterType;
        FilterValueEditor.visibleFlag = true;
        FilterValueEditor.parentForm = parentForm;
        FilterValueEditor editControl = new FilterValueEditor(prj, filterType.getFilterItems().get(0).getTableName(),
                                                              filterType.getFilterItems().get(0).getFromValue(),
                                                              prj.getDatabaseLanguage(), Translator.getCurrentLanguage(), "",
                                                              null, EditCreateMode.ecmFilter, false);
        // createBoolControl setzt visibleFlag während des Konstruktors auf false, daher wird die Sichtbarkeit hier nachträglich gesetzt
        editControl.control.setVisible(visibleFlag);
        return editControl;
    }

    /**
     * Written by createBoolControl during construction and read back by create once the
     * constructor has returned.
     */
    private static boolean visibleFlag = true;

    public FilterValueEditor(EtkProject project, String tableName, String fieldName, String dbLanguage, String label, String hint, AbstractGuiControl parent, EditCreateMode mode, boolean isEnabled) {
        super(project, tableName, fieldName, dbLanguage, label, hint, parent, mode, false, isEnabled);
    }

    /**
     * Each overridden creation hook ignores its arguments and routes to applyFilterControl, so
     * whichever hook the superclass picks, the filter art decides the control.
     */
    @Override
    protected void createBooleanControl(boolean enabled) {
        applyFilterControl();
    }

    @Override
    protected void createTextControl(boolean editable, boolean multiline) {
        applyFilterControl();
    }

    @Override
    protected void createDefaultControl(boolean editable, boolean multiline) {
        applyFilterControl();
    }

    @Override
    protected void setupControlWithDefaults(boolean editable, boolean multiline, boolean multiSelectMode, boolean addLeerItemInDropDownMode, String value,
                                            boolean changeValueImmediate, String tableName, String fieldName) {
        applyFilterControl();
    }

    @Override
    protected void createDateControl(boolean editable, boolean multiline) {
        applyFilterControl();
    }

    @Override
    protected void createDateTimeControl(boolean editable, boolean multiline) {
        applyFilterControl();
    }


    /**
     * Treats the empty string and the translated placeholder texts shown for no value and for
     * several values as empty, so the date formatters leave them untouched.
     */
    private boolean isEmptyValue(String text) {
        return text.equals("") || text.equals(Translator.getInstance().translate("!!<Kein>"))
               || text.equals(Translator.getInstance().translate("!!Mehrere Werte"));
    }

    /**
     * Formats a raw stored date for display with the project's date format configuration in the
     * database language. Only DATE and DTDATE filters are formatted; other arts and empty values
     * come back unchanged.
     */
    private String formatDate(String text) {
        if (!isEmptyValue(text)) {
            switch (filterType.getArt()) {
                case DATE:
                case DTDATE:
                    text = DateFormatConfig.getInstance(context.project.getProjectConfig()).formatDate(context.dbLanguage, text);
                    break;
            }
        }
        return text;
    }

    /**
     * Works like formatDate for date-time values, applied only to DTDATETIME filters.
     */
    private String formatDateTime(String text) {
        if (!isEmptyValue(text)) {
            if (filterType.getArt() == FilterArt.DTDATETIME) {
                text = DateFormatConfig.getInstance(context.project.getProjectConfig()).formatDateTime(context.dbLanguage, text);
            }
        }
        return text;

    }


    /**
     * Builds a read-only text field whose button opens FilterValuesDialog on the filter's current
     * values. On OK the dialog's value list is attached to the control and an onChangeEvent is
     * fired; getSelectedValues later returns that attached list.
     */
    private void createTextControl() {
        GuiButtonTextField guiButtonTextField = new GuiButtonTextField();
        guiButtonTextField.setEditable(false);
        guiButtonTextField.setText6("...");
        // Captured in a local so the listener keeps this editor's filter type even if a later
        // create replaces the static field; parentForm, by contrast, is read from the static field
        // at the moment the button is pressed.
        final EtkFilterTyp currentFilterType = filterType;
        guiButtonTextField.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                FilterValuesDialog filterValuesDialog = new FilterValuesDialog(parentForm, null);
                filterValuesDialog.initFilter("", currentFilterType.getFilterValues(), currentFilterType);
                if (filterValuesDialog.showModal() == ModalResult.OK) {
                    control.setAttachedObject(filterValuesDialog.getFilterValues());
                    control.fireEvent2(new ControlEvent("onChangeEvent"));
                }
            }
        });

        // Default display text, which stays when there are no values or the single value is empty.
        guiButtonTextField.setText(Translator.getInstance().translate("!!<Kein>"));

        // Pre-values are added to the filter values first, so they count for the display below.
        // One pre-value and no set values shows that value; two or more values give the
        // several-values text.
        if (filterType.hasPreValues()) {
            filterType.addFilterValues(filterType.getPreValues());
        }
        if (filterType.getFilterValues().size() == 1) {
            if (!filterType.getFilterValues().get(0).isEmpty()) {
                switch (filterType.getArt()) {
                    case DATE:
                    case DTDATE:
                        guiButtonTextField.setText(formatDate(filterType.getFilterValues().get(0)));
                        break;
                    case DTDATETIME:
                        guiButtonTextField.setText(formatDateTime(filterType.getFilterValues().get(0)));
                        break;
                    default:
                        guiButtonTextField.setText(filterType.getFilterValues().get(0));
                        break;
                }
            }
        } else if (filterType.getFilterValues().size() > 1) {
            guiButtonTextField.setText(Translator.getInstance().translate("!!Mehrere Werte"));
        }

        control = guiButtonTextField;
    }

    /**
     * Non-combo filters get the dialog text field. Combo filters get a GuiComboBox outside a web
     * application and a ResponsiveComboBox inside one, and both are filled from the pre-values.
     */
    protected void createValueControl() {
        if (!filterType.isCombo() && !filterType.isComboLookup()) {
            createTextControl();
        } else {
            // combo
            if (!J2eeOutput.isWebApplication()) {
                // Swing verwendet noch das GuiComboBox
                GuiComboBox guiComboBox = new GuiComboBox<String>();
                // In this branch one of the two flags is always set, so the popup button is always
                // shown; only lookup combos accept typed text.
                guiComboBox.setPopupButtonVisible(filterType.isComboLookup() || filterType.isCombo());
                guiComboBox.setEditable(filterType.isComboLookup());
                switch (filterType.getArt()) {
                    case DATE:
                    case DTDATE:
                        // For date arts each item keeps the raw pre-value as its value and shows
                        // the formatted text, so selection and read-back work on stored values.
                        for (String prevalue : filterType.getPreValues()) {
                            guiComboBox.addValueItem(prevalue, formatDate(prevalue));
                        }
                        break;
                    case DTDATETIME:
                        for (String prevalue : filterType.getPreValues()) {
                            guiComboBox.addValueItem(prevalue, formatDateTime(prevalue));
                        }
                        break;
                    default:
                        guiComboBox.addItems(filterType.getPreValues());
                        break;
                }
                // Selects the first filter value if it is among the pre-values; for example,
                // pre-values [A, B] and filter value B give index 1. An unknown value gives -1 and
                // is shown as text only when the box accepts typed text.
                int selIndex = -1;
                if (filterType.getFilterValues().size() > 0) {
                    selIndex = filterType.getPreValues().indexOf(filterType.getFilterValues().get(0));
                    if (selIndex == -1) {
                        if (guiComboBox.isAllowedEnabled()) {
                            guiComboBox.setSelectedText(filterType.getFilterValues().get(0));
                        }
                    }
                }
                guiComboBox.setSelectedIndex(selIndex);
                control = guiComboBox;
            } else {
                // Web verwendet das ResponsiveComboBox
                ResponsiveComboBox comboBox = new ResponsiveComboBox<String>();
                // Filtering and keeping typed text are both tied to the lookup flag, which is what
                // lets setDisplayedText below show a value that is not in the list.
                comboBox.setFilterable(filterType.isComboLookup());
                comboBox.setKeepTypedText(filterType.isComboLookup());
                switch (filterType.getArt()) {
                    case DATE:
                    case DTDATE:
                        for (String prevalue : filterType.getPreValues()) {
                            comboBox.addItem(prevalue, formatDate(prevalue));
                        }
                        break;
                    case DTDATETIME:
                        for (String prevalue : filterType.getPreValues()) {
                            comboBox.addItem(prevalue, formatDateTime(prevalue));
                        }
                        break;
                    default:
                        comboBox.addAllTexts(filterType.getPreValues());
                        break;
                }
                int selIndex = -1;
                if (filterType.getFilterValues().size() > 0) {
                    selIndex = filterType.getPreValues().indexOf(filterType.getFilterValues().get(0));
                    if (selIndex == -1) {
                        if (comboBox.isTypedTextKept()) {
                            comboBox.setDisplayedText(filterType.getFilterValues().get(0));
                        }
                    }
                }
                comboBox.setSelectedIndex(selIndex);
                control = comboBox;
            }
        }
    }

    /**
     * Calls the superclass hook directly, because the override in this class would route back
     * through applyFilterControl and recurse. create then hides the control through visibleFlag.
     */
    protected void createBoolControl() {
        super.createBooleanControl(true);
        visibleFlag = false;
    }

    /**
     * Builds the superclass boolean combo and drops its first entry. It then selects value 1 when
     * the first filter value is exactly "1" and value 0 for any other value; with no filter values
     * the selection is left as the superclass set it.
     */
    protected void createDtBoolControl() {
        super.createBooleanControl(false);
        if (control instanceof ResponsiveComboBox) {
            ResponsiveComboBox comboBox = (ResponsiveComboBox)control;
            comboBox.removeItemAt(0);
            if (filterType.getFilterValues().size() > 0) {
                if (filterType.getFilterValues().get(0).equals("1")) {
                    comboBox.setSelectedValue("1");
                } else {
                    comboBox.setSelectedValue("0");
                }
            }
        } else {
            GuiComboBox<String> comboBox = (GuiComboBox<String>)control;
            comboBox.removeItemAt2(0);
            if (filterType.getFilterValues().size() > 0) {
                if (filterType.getFilterValues().get(0).equals("1")) {
                    comboBox.setSelectedValue("1");
                } else {
                    comboBox.setSelectedValue("0");
                }
            }
        }
    }

    //for enum and soe
    protected void fillEnumValues(boolean multiSelectMode) {
        // Builds the enum control through the superclass setup, which is called directly to avoid
        // recursing through the override here, with the first filter value as the preset value;
        // multiSelectMode is true for DTSOE.
        ConfigDataEntry columnDef = context.project.getColumnDef(context.tableName, context.fieldName);
        EnumDatatype enumDatatype = null;
        boolean enumListBox = false;
        // The column's enum list-box flag is switched off for the setup and restored afterwards,
        // so the change is limited to this call.
        if (columnDef.getDatatype() instanceof EnumDatatype) {
            enumDatatype = (EnumDatatype)columnDef.getDatatype();
            enumListBox = enumDatatype.getEnumListBox();
            enumDatatype.setEnumListBox(false);
        }
        if (filterType.getFilterValues().size() > 0) {
            context.value = filterType.getFilterValues().get(0);
        }
        super.setupControlWithDefaults(multiSelectMode, false, false, true, context.value, true, context.tableName, context.fieldName);
        if (enumDatatype != null) {
            enumDatatype.setEnumListBox(enumListBox);
        }
        // With several filter values on a checkbox control, each stored value is wrapped with
        // SoEnumList.wrapSoe, looked up among the item values, and its display text collected. For
        // example, values [A, B] lead to two lookups and to setSelectedTexts with their two texts;
        // getSelectedValues unwraps them again.
        if ((filterType.getFilterValues().size() > 1) && (control instanceof CheckBoxComboBox)) {
            CheckBoxComboBox checkBoxComboBox = (CheckBoxComboBox)control;
            String[] enumStrings = ArrayUtil.toStringArray(filterType.getFilterValues());
            String[] selectedStrings = new String[enumStrings.length];
            for (int i = 0; i < enumStrings.length; i++) {
                selectedStrings[i] = checkBoxComboBox.getItemAt(checkBoxComboBox.indexOfValue(SoEnumList.wrapSoe(enumStrings[i])));
            }
            checkBoxComboBox.setSelectedTexts(selectedStrings);
        }
        if ((filterType.getFilterValues().size() > 1) && (control instanceof CheckBoxDropDown)) {
            CheckBoxDropDown checkBoxDropDown = (CheckBoxDropDown)control;
            String[] enumStrings = ArrayUtil.toStringArray(filterType.getFilterValues());
            String[] selectedStrings = new String[enumStrings.length];
            for (int i = 0; i < enumStrings.length; i++) {
                selectedStrings[i] = checkBoxDropDown.getItemText(checkBoxDropDown.indexOfItem(SoEnumList.wrapSoe(enumStrings[i])));
            }
            checkBoxDropDown.setSelectedTexts(selectedStrings);
        }

    }

    /**
     * No-argument overloads used by applyFilterControl; both lead to createValueControl, which
     * formats date values according to the filter art.
     */
    protected void createDateControl() {
        createValueControl();
    }

    protected void createDateTimeControl() {
        createValueControl();
    }


    /**
     * Dispatches on the filter art, and arts not listed here create no control in this method. The
     * plugin visit runs afterwards for every art, with whatever control is current.
     */
    private void applyFilterControl() {
        switch (filterType.getArt()) {
            case DATE:
            case DTDATE:
                createDateControl();
                break;
            case DTDATETIME:
                createDateTimeControl();
                break;
            case NUMERISCH:
            case ALPHANUM:
                createValueControl();
                break;
            case BOOL:
                createBoolControl();
                break;
            case DTBOOL:
                createDtBoolControl();
                break;
            case DTENUM:
                fillEnumValues(false);
                break;
            case DTSOE:
                fillEnumValues(true);
                break;
        }
        EtkPluginApi.visitFilterControl(control, filterType);
    }

    /**
     * Always false for this editor, whatever control was built.
     */
    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Checkbox controls return the unwrapped values of all selected indices. The dialog text field
     * returns its attached list itself, not a copy. Every other control returns a one-element list
     * with the superclass text.
     */
    public List<String> getSelectedValues() {
        List<String> result = new ArrayList<>();
        if (control instanceof CheckBoxComboBox) {
            CheckBoxComboBox checkBoxComboBox = (CheckBoxComboBox)control;
            int[] indexes = ((CheckBoxComboBox)control).getSelectedIndices();
            for (int index : indexes) {
                result.add(SoEnumList.unwrapSoe(checkBoxComboBox.getValueAt2(index)));
            }
        } else if (control instanceof CheckBoxDropDown) {
            CheckBoxDropDown checkBoxDropDown = (CheckBoxDropDown)control;
            int[] indexes = ((CheckBoxDropDown)control).getSelectedIndices();
            for (int index : indexes) {
                result.add(SoEnumList.unwrapSoe(checkBoxDropDown.getItem2(index)));
            }
        } else if (control instanceof GuiButtonTextField) {
            result = (List<String>)control.getAttachedObject();
        } else {
            result.add(super.getText());
        }
        return result;
    }

}
