/*
 * Edits tooltip text on one line. It is registered under the AbstractGuiControl class name plus
 * "getTooltip", so createEditor picks it for that method. setValue shows line breaks as a
 * backslash followed by "n", and getValue turns them back into real line breaks.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;

public class TooltipEditor extends GuiTextField implements ValueEditor {
    public TooltipEditor() {
        super("");
    }

    @Override
    public String getTypeName() {
        return AbstractGuiControl.class.getName() + "getTooltip";
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }

    @Override
    public Object getValue() {
        // An empty field means there is no tooltip, so null is returned.
        if (this.getText().equals("")) {
            return null;
        } else {
            // The regex matches a literal backslash followed by "n". In the replacement, the
            // backslash escapes the newline that follows it, so typed "a\nb" comes back with a
            // real line break between a and b.
            return this.getText().replaceAll("\\\\n", "\\\n");
        }
    }

    @Override
    public void setValue(Object object) {
        if (object == null) {
            this.setText("");
        } else if (object instanceof AbstractGuiControl && ((AbstractGuiControl)object).isType("label")) {
            // Label tooltips are shown with line breaks written as backslash-n for one-line
            // editing.
            this.setText(((GuiLabel)object).getText().toString().replaceAll("\\\n", "\\\\n"));
        } else if (object instanceof String) {
            // The regex matches a real newline, and the replacement writes a backslash and "n", so
            // every line break stays visible on one line.
            this.setText(((String)object).replaceAll("\\\n", "\\\\n"));
        } else {
            // Values of any other type clear the field by setting its text to null.
            this.setText(null);
        }
    }
}
