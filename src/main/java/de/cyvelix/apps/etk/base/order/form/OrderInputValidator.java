/*
 * Checks order form input and collects error messages across calls. Each check marks a failing
 * control with the error border colour, may append a message and returns false; callers later
 * fetch and reset the messages with takeErrors. The list-based checks pair column i of the
 * PartlistViewList with entry i of the EditEntryList, so both must be in the same order.
 * validateTextField also remembers the last checked text so that the same input is not checked
 * again.
 */
package de.cyvelix.apps.etk.base.order.form;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceFormat;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.forms.common.DataTypeEditControl;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.forms.common.LabeledEditField;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.math.Decimal;

import java.util.ArrayList;
import java.util.List;

public class OrderInputValidator {

    /**
     * Accumulates messages until takeErrors; repeating a failing check adds the message again.
     */
    private List<String> errorMessages = new ArrayList<>();
    /**
     * Text of the last material or order number input that was checked; equal text is treated as
     * valid without rechecking, and it is reset to empty whenever that input must be checked
     * again.
     */
    private String lastInvalidText = "";

    /**
     * Prüft Mat.-Nr./BestellNr.-Eingabe auf Gültigkeit
     *
     * @param eit {@link LabeledEditField}
     * @param ds  {@link EtkRecord}
     */
    boolean validateTextField(LabeledEditField eit, EtkRecord ds, boolean buttonEnabled,
                              boolean isMaterialRequired,
                              boolean isValidMatNo,
                              boolean materialRequiredIfCatalogue) {
        // A null field counts as valid.
        if (eit != null) {
            // ungültig, wenn kein Wert darin und ein Materialcode oder eine BestellNr. erforderlich ist
            if (eit.getText().isEmpty()) {
                // Empty input fails only when the field is mandatory; otherwise empty is accepted
                // without touching the cached text.
                if (isMandatory(isMaterialRequired, isValidMatNo, materialRequiredIfCatalogue)) {
                    // rot markieren
                    highlightError(eit.getEditField().getControl());
                    errorMessages.add(OrderInputErrorType.NO_MAT_INPUT_ERROR.getMessage());
                    return false;
                } else {
                    return true;
                }
            }

            // bereits geprüfte, unveränderte Eingabe als gültig behandeln
            if (lastInvalidText.equals(eit.getText())) {
                return true;
            }

            // Stored before the record checks; the failing branches that need a recheck reset it
            // to empty.
            lastInvalidText = eit.getText();

            // With no record, an enabled button for unknown material makes the text valid and
            // keeps it cached; otherwise the cache is cleared and the field marked, with no
            // message added.
            if ((ds == null) || (ds.getFieldCount() == 0)) {
                // ungültig, wenn kein Materialcode bekannt ist; gültig wenn Button für nicht bekanntes Material aktiv ist
                if (buttonEnabled) {
                    return true;
                } else {
                    lastInvalidText = "";
                }

                // rot markieren
                highlightError(eit.getEditField().getControl());
                return false;
            } else {
                // ungültig, wenn MatNr. gefunden, aber keine Bestellung erlaubt ist
                if (ds.getField("M_BESTFLAG").getAsBoolean()) {
                    return true;
                } else {
                    // rot markieren
                    highlightError(eit.getEditField().getControl());
                    errorMessages.add(OrderInputErrorType.NO_ORDER_POSSIBLE_ERROR.getMessage());
                    lastInvalidText = "";
                    return false;
                }
            }
        }
        return true;
    }

    // das Eingabefeld ist ein Pflichtfeld, wenn mindestens eins der folgenden erfüllt ist
    private boolean isMandatory(boolean isMaterialRequired, boolean isValidMatNo, boolean materialRequiredIfCatalogue) {
        // Example: no general material requirement, but a valid material number with the catalogue
        // rule set still makes the field mandatory.
        return isMaterialRequired || (isValidMatNo && materialRequiredIfCatalogue);
    }

    /**
     * Liefert false, wenn ein Mußfeld unbefüllt ist
     * => false->OrderInputErrorType.MUSTFIELDS_ERR
     */
    public boolean validateMandatoryFields(PartlistViewList editFields, EditEntryList editEntryList) {
        boolean isValid = true;

        // Unlike the price check, every empty mandatory field is marked, and a single message is
        // added at the end.
        for (int i = 0; i < editFields.size(); i++) {
            if (editFields.getField(i).isRowEnabled() &&
                editFields.getField(i).isMandatory()) { // Feld muß Bestellfeld und Mußfeld sein
                LabeledEditField field = editEntryList.get(i);
                if ((field != null) && field.getEditField().getControl().isVisible()) {
                    AbstractGuiControl control = field.getEditField().getControl();
                    if ((control != null)) {
                        // Hidden, disabled or data-type controls are never reported as missing.
                        if ((field.getEditField().getText().isEmpty()) && isEditable(field)) {
                            // Eintrag fehlt
                            highlightError(control);
                            isValid = false;
                        }
                    }
                }
            }
        }

        if (!isValid) {
            errorMessages.add(OrderInputErrorType.MUSTFIELDS_ERR.getMessage());
        }
        return isValid;
    }

    /**
     * Prüft, ob der Preis gültig ist. Wenn nicht, wird das Feld rot dargestellt
     * <p>
     * Liefert false, wenn der Preis ein ungültiges Dezimalformat besitzt
     * => false->OrderInputErrorType.PRICE_ERR
     */
    public boolean validatePrices(PartlistViewList editFields, EditEntryList editEntryList) {
        // Only the last invalid price control found is marked, and one message is added.
        AbstractGuiControl lastErrorControl = null;
        for (int i = 0; i < editFields.size(); i++) {
            if (isOrderable(editFields.getField(i))) {
                LabeledEditField field = editEntryList.get(i);
                if ((field != null) && field.getEditField().getControl().isVisible()) {
                    AbstractGuiControl control = field.getEditField().getControl();
                    if (control != null) {
                        if (!isValidDecimal(field.getEditField().getText()) && isEditable(field)) {
                            lastErrorControl = control;
                        }
                    }
                }
            }
        }
        if (lastErrorControl != null) {
            highlightError(lastErrorControl);
            errorMessages.add(OrderInputErrorType.PRICE_ERR.getMessage());
            return false;
        }
        return true;
    }

    // Prüft, ob eine Spalte Bestellfeld und Preisfeld ist
    boolean isOrderable(TypedColumn typedColumn) {
        return typedColumn.isRowEnabled()
               && typedColumn.isPriceColumn();
    }

    // Prüft, ob der String höchstens ein Dezimaltrennzeichen und höchstens 5 Nachkommastellen hat
    boolean isValidDecimal(String value) {
        int len = value.length();
        char decimalChar = new PriceFormat().getDecimalChar();
        if (StringUtil.countChar(value, decimalChar) > 1) {
            return false;
        } else {
            // Example with a dot as decimal character: "1.23456" has 7 characters and the
            // separator at index 1, so 7-1-1 = 5 decimals and it passes; "1.234567" gives 6 and
            // fails; "1.2.3" fails on the count. Text without a separator, empty text included,
            // passes.
            return (value.lastIndexOf(decimalChar) <= -1) || (len - value.lastIndexOf(decimalChar) - 1) <= 5;
        }
    }

    /**
     * Lets the mandatory and price checks skip fields the user cannot change.
     */
    private boolean isEditable(LabeledEditField field) {
        return (field != null)
               && (field.getEditField().getControl().isVisible())
               && field.getEditField().getControl().isEnabled()
               && !(field.getEditField() instanceof DataTypeEditControl);
    }

    /**
     * Liefert false, wenn ein Feld keinen gültigen Datumswert enthält
     */
    public boolean validateDates(PartlistViewList editFields, EditEntryList editEntryList) {
        // Stops at the first failing field, so each call marks at most one field and adds at most
        // one message.
        for (int i = 0; i < editFields.size(); i++) {
            if (editFields.getField(i).isRowEnabled()) {
                LabeledEditField field = editEntryList.get(i);
                if ((field != null) && field.getEditField().getControl().isVisible()) {
                    String text = field.getEditField().getText();
                    // Empty text is checked only for mandatory columns; checkValue then decides
                    // for the field's type.
                    if (!StringUtil.allEmpty(text) || editFields.getField(i).isMandatory()) {
                        try {
                            BasketOrderUpdater.checkValue(text, getValueType(field));
                        } catch (DateFormatException e) {
                            highlightError(field.getControl());
                            errorMessages.add(OrderInputErrorType.DATE_ERR.getMessage());
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    EtkFieldType getValueType(LabeledEditField field) {
        return field.getEditField().getField().getFieldType();
    }

    /**
     * Prüft, ob die Bestellmenge gültig ist (Bereich)
     */
    public boolean validateAmount(EtkProject project, NumberEditField amount) {
        boolean zeroQuantityAllowed = isZeroQuantityAllowed(project);
        OrderInputErrorType error = OrderInputErrorType.NO_ERR;
        // The raw amount passes through the plugin transform first; a null result counts as an
        // amount error.
        Decimal bestellMenge = EtkPluginApi.transformOrderInput(amount.getDecimalValue());
        if (bestellMenge != null) {
            double bestellMengeD = bestellMenge.doubleValue();
            // Valid range is 0 to 9999999 inclusive, with 0 allowed only when the project enables
            // it: 0 fails by default, 9999999 passes, 10000000 fails.
            if (bestellMengeD < 0
                || (!zeroQuantityAllowed && bestellMengeD == 0.0)
                || bestellMengeD > 9999999) {
                error = OrderInputErrorType.AMOUNT_ERR;
            }
        } else {
            error = OrderInputErrorType.AMOUNT_ERR;
        }
        // Plugin Event auslösen, um die Validierung anzupassen
        error = EtkPluginApi.validateOrderInput(bestellMenge, error);

        if (error.equals(OrderInputErrorType.NO_ERR)) {
            return true;
        } else {
            highlightError(amount);
            errorMessages.add(error.getMessage());
            return false;
        }
    }

    void highlightError(AbstractGuiControl control) {
        // Only changes the border colour; nothing in this class resets it.
        control.setBorderColor2(DesignColor.editControlError);
    }

    public List<String> takeErrors() {
        // Copies before clearing, so each message is handed out once and the returned list does
        // not change with later checks.
        List<String> errors = new ArrayList<>(errorMessages);
        clearErrors();
        return errors;
    }

    protected boolean isZeroQuantityAllowed(EtkProject project) {
        // Zero quantities are refused unless this project setting is present and true.
        return project.getProjectConfig().getBoolean("Plugin/VMI/Basket/Menge0", false);
    }

    private void clearErrors() {
        errorMessages.clear();
    }
}
