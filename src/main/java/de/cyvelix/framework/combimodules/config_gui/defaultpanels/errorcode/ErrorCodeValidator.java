/*
 * Checks the error-code table row by row and returns on the first problem: a repeated code, a code
 * that is not an int while numeric checking is on, or a row whose messages are all empty. The
 * control passed to validate is ignored, and the table given at construction is read instead.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.errorcode;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors.RowTablePanel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.fields.FieldValidator;

import java.util.ArrayList;
import java.util.List;

public class ErrorCodeValidator extends FieldValidator {

    RowTablePanel table;
    private boolean validateNumeric;

    protected ErrorCodeValidator(String name, RowTablePanel theTable, boolean validateNumeric) {
        super(name);
        this.table = theTable;
        this.validateNumeric = validateNumeric;
    }

    @Override
    public ValidationState validate(AbstractGuiControl guiControl) {
        //Auf Duplikate und Leere prüfen
        List<String> seenCodes = new ArrayList<>();
        // Codes compare as exact strings, so "12" and "012" count as different, while two rows of
        // "12" fail on the second one.
        for (int i = 0; i < table.getTable().getRowCount(); i++) {
            // Stays empty if column 0 is not a text field, and is then used as-is in the
            // empty-message error.
            String errorCode = "";
            AbstractGuiControl cell = table.getCell(i, 0);
            if (cell instanceof GuiTextField) {
                errorCode = cell.getText();
                if (seenCodes.contains(errorCode)) {
                    // Errorcode wurde schon vorher benutzt
                    return new ValidationState(false, table, Translator.translate("!!Errorcode %1 wurde mehrfach definiert.", errorCode));
                }
                try {
                    if (validateNumeric) {
                        // parseInt rejects "", "12a", "12 " and anything beyond int range such as
                        // "3000000000", but accepts "-5" and "+5". With the check off, an empty
                        // code passes once.
                        Integer.parseInt(errorCode);
                    }
                    seenCodes.add(errorCode);
                } catch (Exception e) {
                    return new ValidationState(false, table, Translator.translate("!!Errorcode %1 ist kein gültiger Wert.", errorCode));
                }
            }
            cell = table.getCell(i, 1);
            if (cell instanceof MultiLangEdit) {
                if (((MultiLangEdit)cell).getTextsCopy().allStringsAreEmpty()) {
                    return new ValidationState(false, table, Translator.translate("!!Nachricht für Errorcode %1 wurde nicht definiert!", errorCode));
                }
            }
        }
        return new ValidationState(true);
    }

    /**
     * Returns null for any value, since all checking runs over the whole table in validate.
     */
    @Override
    public String checkValue(String wertToCheck) {
        return null;
    }

}
