/*
 * Base for validators that check a control's content as text. validate extracts a string according
 * to the control's type, passes it to the subclass's checkValue, and wraps the result in a
 * ValidationState. A null from checkValue means valid, and any other string is the error message.
 * The checked text is appended to that message unless the control is a password field.
 */
package de.cyvelix.framework.modules.gui.misc.validator.fields;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.formattedfields.GuiTimeEditTextField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.util.StringUtil;

import java.util.Collection;

public abstract class FieldValidator extends Validator {

    /**
     * Untranslated field name; subclasses pass it through Translator.translate when building
     * messages.
     */
    protected String fieldName;

    protected FieldValidator(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Return null when text is acceptable, otherwise the error message.
     */
    public abstract String checkValue(String text);

    @Override
    public ValidationState validate(AbstractGuiControl receiver) {
        // Stays empty for control types not listed below, so checkValue then sees an empty string.
        String text = "";
        if (receiver.isType("textfield")) {
            text = receiver.getText();
        } else if (receiver.isType("combobox")) {
            text = ((GuiComboBox)receiver).getSelectedText();
            // A combobox with no selection is checked as empty text rather than null.
            text = (text != null) ? text : "";
        } else if (receiver.isType(NumberEditField.TYPE)) {
            text = ((NumberEditField)receiver).getText4();
        } else if (receiver.isType("intspinner")) {
            // String concatenation turns the spinner value into text, which an IntegerValidator
            // then parses again.
            text = "" + ((GuiIntSpinner)receiver).getValue();
        } else if (receiver.isType("filechoosertextfield")) {
            text = ((GuiFileChooserTextfield)receiver).getPath();
        } else if (receiver.isType("calendar")) {
            text = ((CalendarField)receiver).getInputText();
        } else if (receiver.isType(GuiTimeEditTextField.TYPE)) {
            text = ((GuiTimeEditTextField)receiver).getDateTimeText();
        } else if (receiver.isType("textarea")) {
            text = receiver.getText();
        } else if (receiver.isType("multiedit")) {
            MultiLangEdit multiLangEdit = ((MultiLangEdit)receiver);
            // After the loop, a NotEmptyValidator therefore fails when even one language is empty,
            // while validators with allowEmpty accept it.
            text = multiLangEdit.getTextForLanguage(multiLangEdit.getCurrentLanguage().getCode());
            // ist einer der Sprachtexte leer, wird ein leerer String geprüft
            Collection<String> currentTextList = multiLangEdit.getTextsCopy().getTexte();
            for (String currentText : currentTextList) {
                if (StringUtil.allEmpty(currentText)) {
                    text = "";
                    break;
                }
            }
        } else if (receiver.isType("pwtextfield")) {
            text = receiver.getText();
        }
        String error = checkValue(text);
        if (error == null) {
            return new ValidationState(true);
        }
        // Both the dedicated pwtextfield type and textfields flagged as password input skip the
        // append, so typed passwords never appear in the message. For example, an IntegerValidator
        // on a plain textfield holding "abc" yields the translated message followed by " abc".
        if (!receiver.isType("pwtextfield")
                && (!receiver.isType("textfield") || !((GuiTextField)receiver).isPasswordInput())) {
            error += " " + text;
        }
        // The failing control travels with the state and is reachable through getControl.
        return new ValidationState(false, receiver, error);
    }
}
