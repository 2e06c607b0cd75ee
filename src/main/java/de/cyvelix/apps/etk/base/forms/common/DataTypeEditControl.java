/*
 * A display-only variant of EditControl: each create hook builds its control from HTML that the
 * database configuration renders for the field's table, name, value and language, mostly as a
 * GuiLabel and for default and picture fields through LinkText. Each label carries a string marker
 * naming its field kind as attached object, and getText uses that marker to turn the display back
 * into a value: booleans become 1 or 0, enums return the stored raw value and other labels their
 * shown text.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.framework.modules.config.db.datatypes.LinkText;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

public class DataTypeEditControl extends EditControl {

    public DataTypeEditControl(EtkProject project, String tableName, String fieldName, String language, String fieldType,
                               String fieldLength, AbstractGuiControl button, EditCreateMode createMode, boolean multiLanguageEdit) {
        // The false fills EditControl's enum-filter position; multi-language editing is passed
        // through.
        super(project, tableName, fieldName, language, fieldType, fieldLength, button, createMode, false, multiLanguageEdit);
    }

    @Override
    protected void createDefaultControl(boolean isAktuellesTeil, boolean isEnumFilter) {
        // The LinkText control is kept only when it comes back as a GuiPanel; otherwise the
        // control is rebuilt from the original data type.
        AbstractGuiControl guiControl = LinkText.createControl(context.project.getDbConfig().getDataTypeFor(context.tableName, context.fieldName, context.value,
                                                                             context.dbLanguage).getHtml());
        if (guiControl instanceof GuiPanel) {
            control = guiControl;
        } else {
            control = LinkText.createControl(context.project.getDbConfig().getOriginalDataType(context.tableName, context.fieldName, context.value, context.dbLanguage).getHtml());
        }
    }

    @Override
    protected void createBooleanControl(boolean imageField) {
        String text = context.project.getDbConfig().getDataTypeFor(context.tableName, context.fieldName, context.value, context.dbLanguage).getHtml();
        // Every occurrence of center in the HTML is replaced with left, as String.replace does.
        text = text.replace("center", "left");
        control = new GuiLabel(text);
        applyResponsiveSize(control);
        control.setName(context.fieldName);
        // This marker lets getText map the label back to 1 or 0.
        control.setAttachedObject("boolean");
    }

    @Override
    protected void createTextControl(boolean isEnumFilter, boolean imageField) {
        String text = context.project.getDbConfig().getDataTypeFor(context.tableName, context.fieldName, context.value, context.dbLanguage).getHtml();
        control = new GuiLabel(text);
        applyResponsiveSize(control);
        control.setName(context.fieldName);
        control.setAttachedObject("memo");
    }

    @Override
    protected void createPictureControl() {
        // Pictures use getDataType with a true flag and DIALOG usage instead of getDataTypeFor.
        control = LinkText.createControl(context.project.getDbConfig().getDataType(context.tableName, context.fieldName,
                                                            context.value, context.dbLanguage, true, DataTypesUsageType.DIALOG).getHtml());
    }

    /**
     * Used for enum fields: none of the parameters is read, and the enum marker makes getText
     * return the raw context value instead of the rendered text.
     */
    @Override
    protected void setupControlWithDefaults(boolean cached, boolean isEnum, boolean readOnly, boolean imageField, String size,
                                            boolean headerField, String colspan, String fieldName) {
        String text = context.project.getDbConfig().getDataTypeFor(context.tableName, context.fieldName, context.value, context.dbLanguage).getHtml();
        control = new GuiLabel(text);
        applyResponsiveSize(control);
        control.setName(context.fieldName);
        control.setAttachedObject("enum");
    }

    @Override
    protected void createDateControl(boolean isEnumFilter, boolean imageField) {
        String text = context.project.getDbConfig().getDataTypeFor(context.tableName, context.fieldName, context.value, context.dbLanguage).getHtml();
        control = new GuiLabel(text);
        applyResponsiveSize(control);
        control.setName(context.fieldName);
        control.setAttachedObject("date");
    }

    @Override
    protected void createDateTimeControl(boolean isEnumFilter, boolean imageField) {
        String text = context.project.getDbConfig().getDataTypeFor(context.tableName, context.fieldName, context.value, context.dbLanguage).getHtml();
        control = new GuiLabel(text);
        applyResponsiveSize(control);
        control.setName(context.fieldName);
        control.setAttachedObject("dateTime");
    }

    @Override
    protected void createIntegerControl() {
        String text = context.project.getDbConfig().getDataTypeFor(context.tableName, context.fieldName, context.value, context.dbLanguage).getHtml();
        control = new GuiLabel(text);
        applyResponsiveSize(control);
        control.setName(context.fieldName);
        control.setAttachedObject("integer");
    }

    /**
     * Left empty; each create hook names its control after context.fieldName instead.
     */
    @Override
    protected void setControlName(String enumClass, String fieldName) {
    }

    @Override
    public String getText() {
        // Only label controls are decoded; LinkText panels fall through to the inherited getText.
        if (control.getType().equals("label")) {
            GuiLabel guiLabel = (GuiLabel)control;
            if (guiLabel.getAttachedObject() instanceof String) {
                String objectType = (String)guiLabel.getAttachedObject();
                if (objectType.equals("boolean")) {
                    // The boolean is read from the rendered HTML: text containing BOOLEAN_1 gives
                    // 1, anything else, including empty text, gives 0.
                    if (guiLabel.getText().contains("BOOLEAN_1")) {
                        return "1";
                    } else {
                        return "0";
                    }
                } else if (objectType.equals("enum")) {
                    return context.value;
                }
            }
            // Labels marked memo, date, dateTime or integer, or without a string marker, return
            // their shown HTML text.
            return guiLabel.getText();
        }
        return super.getText();
    }

    /**
     * Always false, since every control built here only displays the value.
     */
    public boolean isEditable() {
        return false;
    }

}
