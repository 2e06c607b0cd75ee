/*
 * Models one contact form field whose settings (name, display text, type, mandatory flag, width,
 * height) are kept as attributes in the inherited map. The attribute keys are the ones that
 * FieldList reads and writes. The field builds its caption label and its input control to suit the
 * type, supplies grid positions for both, and reads and writes the entered text through the
 * control. The control is created lazily and cached by getControl, so getValue and setValue need
 * getControl to have run first.
 */
package de.cyvelix.framework.modules.contact;

import de.cyvelix.framework.modules.config_fields.AttributeMap;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.fields.EmailValidator;

public class ContactField extends AttributeMap {
    /**
     * Cached input control; it stays null until getControl runs and is always null for FIXED_TEXT.
     */
    private AbstractGuiControl control;

    /**
     * Leaves every attribute unset so that FieldList.read can fill them; getType or isMandatory
     * called before then throws NullPointerException.
     */
    public ContactField(){}


    public ContactField(String fieldName, String anzeigeText, ContactFieldType type, boolean required) {
        // Default size is 125 wide and 100 high.
        this(fieldName, anzeigeText, type, required, 125, 100);
    }

    public ContactField(String fieldName, String anzeigeText, ContactFieldType type, boolean required, int width, int height) {
        // These keys match the names in FieldList.getContactFieldAttibutes, so a field built here
        // saves and loads like one read from config.
        setString("fieldName", fieldName);
        setString("translations", anzeigeText);
        // Stored as the enum ordinal, not as the constant itself.
        setType(type);
        setBoolean("mandatory",required);
        setInteger("width", width);
        setInteger("height", height);
    }

    /**
     * Returns null for the two caption-less types. A mandatory field gets a bold label ending in "
     * (*):", for example "Name (*):", and other fields end in ":".
     */
    public GuiLabel createLabel() {
        GuiLabel label = new GuiLabel();
        String sufix = ":";
        if (isMandatory()){
            sufix = " (*):";
            label.setFontStyle(DWFontStyle.BOLD);
        }

        // Runs after the mandatory check, so FIXED_TEXT drops the suffix even when mandatory and
        // keeps only the bold style.
        switch (getType()) {
            case FIXED_TEXT:
                sufix = "";
                break;
            case MULTI_LINE_TEXT_WITHOUT_CAPTION:
                label = null;
                break;
            case SINGLE_LINE_TEXT_WITHOUT_CAPTION:
                label = null;
                break;
        }
        if (label != null){
            label.setText(Translator.translate2(getString("translations")) + sufix);
        }

        return label;
    }

    /**
     * Width and height are read on every call, but they only take effect when the control is first
     * built.
     */
    public AbstractGuiControl getControl(){
        int width = getInteger("width");
        int height = getInteger("height");

        // Built once; later calls return the same instance, so size or type changes made after
        // that are not applied to it.
        if (control == null){
            switch (getType()) {
                case MULTI_LINE_TEXT_WITHOUT_CAPTION:
                    control = new GuiTextArea();
                    break;
                case FIXED_TEXT:
                    control = null;
                    break;
                case MULTI_LINE_TEXT:
                    control = new GuiTextArea();
                    break;
                default:
                    control = new GuiTextField();
                    break;
            }
            if (control != null) {
                control.setMinimumWidth(width);
                control.setMaximumWidth(width);
            }

            // Only multi-line types get a fixed height. E_MAIL gets an EmailValidator that is
            // given the display text.
            switch (getType()) {
                case MULTI_LINE_TEXT_WITHOUT_CAPTION:
                    control.setMinimumHeight(height);
                    control.setMaximumHeight(height);
                    break;
                case FIXED_TEXT:
                    break;
                case MULTI_LINE_TEXT:
                    control.setMinimumHeight(height);
                    control.setMaximumHeight(height);
                    break;
                case SINGLE_LINE_TEXT_WITHOUT_CAPTION:
                    break;
                case E_MAIL:
                    control.setValidator(new EmailValidator(getString("translations")));
                    break;
                case SINGLE_LINE_TEXT:
                    break;
            }
        }
        return control;
    }

    /**
     * FIXED_TEXT spans both columns and is left-aligned; every other label sits right-aligned in
     * column 0. The top inset is 8 on row 0 and 4 below it.
     */
    public GridBagConstraintsData getLabelConstraints(int y) {
        switch (getType()) {
            case MULTI_LINE_TEXT_WITHOUT_CAPTION:
                break;
            case FIXED_TEXT:
                return new GridBagConstraintsData(0, y, 2, 1, 0.0, 0.0, "w", "n", (y == 0 ? 8 : 4), 8, 4, 8);
            case MULTI_LINE_TEXT:
                break;
            case SINGLE_LINE_TEXT_WITHOUT_CAPTION:
                break;
        }
        return new GridBagConstraintsData(0, y, 1, 1, 0.0, 0.0, "e", "n", (y == 0 ? 8 : 4), 8, 4, 4);
    }

    /**
     * Caption-less multi-line spans both columns on row y, MULTI_LINE_TEXT spans both on row y+1
     * under its label, and the rest go in column 1 of row y. For example, MULTI_LINE_TEXT at y=2
     * puts the label on row 2 and the text area on row 3.
     */
    public GridBagConstraintsData getControlConstraints(int y) {
        switch (getType()) {
            case MULTI_LINE_TEXT_WITHOUT_CAPTION:
                return new GridBagConstraintsData(0, y, 2, 1, 0.0, 0.0, "nw", "n", (y == 0 ? 8 : 4), 8, 4, 8);
            case FIXED_TEXT:
                break;
            case MULTI_LINE_TEXT:
                // multi-line text with caption goes below its label, spanning both columns
                return new GridBagConstraintsData(0, y + 1, 2, 1, 0.0, 0.0, "nw", "n", (y == 0 ? 8 : 4), 8, 4, 8);
            case SINGLE_LINE_TEXT_WITHOUT_CAPTION:
                break;
        }
        return new GridBagConstraintsData(1, y, 1, 1, 0.0, 0.0, "w", "n", (y == 0 ? 8 : 4), 4, 4, 8);
    }

    public String getValue() {
        return readValue();
    }

    public void setValue(String value) {
        writeValue(value);
    }

    /**
     * FIXED_TEXT has no control and reads as "", so a mandatory check on it would always see an
     * empty value.
     */
    private String readValue() {
        switch (getType()) {
            case MULTI_LINE_TEXT_WITHOUT_CAPTION:
                return readTextArea();
            case FIXED_TEXT:
                break;
            case MULTI_LINE_TEXT:
                return readTextArea();
            case SINGLE_LINE_TEXT_WITHOUT_CAPTION:
                return readTextField();
            case E_MAIL:
                return readTextField();
            case SINGLE_LINE_TEXT:
                return readTextField();
        }
        return "";
    }

    /**
     * FIXED_TEXT ignores writes.
     */
    private void writeValue(String value) {
        switch (getType()) {
            case MULTI_LINE_TEXT_WITHOUT_CAPTION:
                writeTextArea(value);
                break;
            case FIXED_TEXT:
                break;
            case MULTI_LINE_TEXT:
                writeTextArea(value);
                break;
            case SINGLE_LINE_TEXT_WITHOUT_CAPTION:
                writeTextField(value);
                break;
            case E_MAIL:
                writeTextField(value);
                break;
            case SINGLE_LINE_TEXT:
                writeTextField(value);
                break;
        }
    }

    /**
     * The cast assumes getControl has already created the control; if it is still null this throws
     * NullPointerException.
     */
    private String readTextField() {
        return ((GuiTextField)control).getText();
    }

    private void writeTextField(String value) {
        ((GuiTextField)control).setText(value);
    }

    private String readTextArea() {
        return ((GuiTextArea)control).getText();
    }

    private void writeTextArea(String value) {
        ((GuiTextArea)control).setText(value);
    }

    /**
     * The stored number indexes ContactFieldType.values(), so reordering the enum changes what
     * saved configs mean, and an out-of-range number throws ArrayIndexOutOfBoundsException.
     */
    public ContactFieldType getType() {
        return ContactFieldType.values()[getInteger("type")];
    }

    public void setType(ContactFieldType type) {
        setInteger("type", type.ordinal());
    }

    /**
     * Throws NullPointerException if "mandatory" was never set.
     */
    public boolean isMandatory() {
        return getBoolean("mandatory");
    }
}
