/*
 * Adapts a check box into a value editor for primitive boolean properties: the check state is read
 * back as a Boolean, and setValue selects or clears it.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;

public class BooleanEditor extends CheckBox implements ValueEditor {
    public BooleanEditor() {
        super("", false);
    }

    @Override
    public String getTypeName() {
        return boolean.class.getName();
    }

    @Override
    public Class getValueClass() {
        return Boolean.TYPE;
    }

    @Override
    public Object getValue() {
        return isSelected();
    }

    @Override
    public void setValue(Object object) {
        // Any input that is not a Boolean, including null, is ignored and leaves the current check
        // state as it was.
        if (object instanceof Boolean) {
            setSelected4((Boolean)object);
        }
    }
}
