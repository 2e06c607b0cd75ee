/*
 * Edits a String property in a single-line text field. Its key, "java.lang.String", makes it the
 * registry's choice for String arguments that have no more specific key. bindName "getText" on a
 * text field copies that field's text into this editor on every change, until commit removes the
 * listener.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.NamedValueEditor;

public class TextFieldEditor extends GuiTextField implements NamedValueEditor {
    private GuiTextField boundField;
    private BaseEventListener bindListener;

    public TextFieldEditor() {
        super("");
    }

    @Override
    public String getTypeName() {
        return String.class.getName();
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }

    @Override
    public Object getValue() {
        return getText();
    }

    @Override
    public void setValue(Object object) {
        // Values that are not Strings make the cast throw ClassCastException.
        this.setText((String)object);
    }

    @Override
    public void bindName(AbstractGuiControl control, String bindName) {
        // Only a "getText" binding to a control of type "textfield" is set up; any other pair
        // leaves the editor unbound.
        if ("getText".equals(bindName) && control.isType("textfield")) {
            boundField = (GuiTextField)control;
            bindListener = new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    setValue(boundField.getText());
                }
            };
            boundField.addEventListener(bindListener);
        }
    }

    @Override
    public void commit() {
        if ((boundField != null) && (bindListener != null)) {
            boundField.removeEventListener(bindListener);
        }
    }
}
