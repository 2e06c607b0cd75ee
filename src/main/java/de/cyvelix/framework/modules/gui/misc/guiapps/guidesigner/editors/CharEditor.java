/*
 * Edits a single char property through a text field, reporting the primitive char type and
 * converting between the field's text and a Character.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;

public class CharEditor extends GuiTextField implements ValueEditor {
    public CharEditor() {
        super("");
    }

    @Override
    public String getTypeName() {
        return Character.TYPE.getName();
    }

    @Override
    public Class getValueClass() {
        return Character.TYPE;
    }

    @Override
    public Object getValue() {
        final String s = this.getText();
        // Any text other than exactly one character, such as "" or "ab", yields the zero char
        // instead of an error.
        return s.length() == 1 ? s.charAt(0) : (char)0;
    }

    @Override
    public void setValue(Object object) {
        // The argument must be a Character, because the cast rejects anything else.
        setText(((Character)object).toString());
    }
}
