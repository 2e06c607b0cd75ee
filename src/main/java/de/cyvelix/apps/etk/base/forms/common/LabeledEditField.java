/*
 * Pairs a caption label with an EditControl to implement LabeledField. The full constructor builds
 * the edit control itself and falls back to its field label when no caption is given; the
 * caption-only constructor leaves the edit field null until setEditField supplies one. Label and
 * input share visibility, while text and control type come from the edit control, and the index
 * given at construction is returned as the order index.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.LabeledField;

public class LabeledEditField implements LabeledField {
    private EditControl editField;
    private GuiLabel label;
    private int index = -1;

    public LabeledEditField(AbstractGuiControl button, EtkProject project, String tableName, String fieldName, String language,
                            String fieldType, String fieldLength, String caption, EditCreateMode createMode,
                            boolean isEnumFilter, int index) {
        // isEnumFilter fills the enum-filter position, and multi-language editing is off.
        editField = new EditControl(project, tableName, fieldName, language, fieldType,
                                    fieldLength, button, createMode,
                                    isEnumFilter, false);
        label = new GuiLabel();
        EditControl.applyResponsiveTheme(label, createMode);
        if (caption == null) {
            caption = editField.getFieldLabel();
        }
        label.setText(caption);
        // The label is named table.field, for example PARTS.NAME for table PARTS and field NAME.
        label.setName(tableName + "." + fieldName);
        this.index = index;
    }

    /**
     * Caption-only variant with the default theme: getText and getControlType throw
     * NullPointerException until setEditField provides a control.
     */
    public LabeledEditField(String caption, int index) {
        label = new GuiLabel();
        EditControl.applyResponsiveTheme(label, EditCreateMode.ecmDefault);
        label.setText(caption);
        this.index = index;
    }

    @Override
    public GuiLabel getLabel() {
        return label;
    }

    public EditControl getEditField() {
        return editField;
    }

    public void setEditField(EditControl editField) {
        this.editField = editField;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getOrderIndex() {
        return index;
    }

    /**
     * The null checks let the caption-only variant, which has no input control, hide or show just
     * its label.
     */
    public void setVisible(boolean visible) {
        if (getLabel() != null) {
            getLabel().setVisible(visible);
        }
        if (getInputControl() != null) {
            getInputControl().setVisible(visible);
        }
    }

    @Override
    public AbstractGuiControl getInputControl() {
        return (editField != null) ? editField.getControl() : null;
    }

    @Override
    public String getText() {
        return getEditField().getText();
    }

    @Override
    public String getControlType() {
        return getEditField().getControl().getType();
    }
}
