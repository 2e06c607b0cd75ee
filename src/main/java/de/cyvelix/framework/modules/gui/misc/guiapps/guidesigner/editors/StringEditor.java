/*
 * Edits String properties in a plain text field and returns the field's text as it is.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;

public class StringEditor extends GuiTextField implements ValueEditor {
    public StringEditor() {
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
        return this.getText();
    }

    @Override
    public void setValue(Object object) {
        // Null is passed straight to setText without conversion. Any other object is shown through
        // its toString, so values that are not Strings are accepted too.
        if (object == null) {
            setText(null);
        } else {
            setText(object.toString());
        }
    }
}
