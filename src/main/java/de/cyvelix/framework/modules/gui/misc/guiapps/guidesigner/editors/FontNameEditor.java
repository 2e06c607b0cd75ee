/*
 * Edits a font family name as plain text. When Swing output is active, the field renders its own
 * text in that font, so the typed name previews itself.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;

import java.awt.Font;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor.ValueEditor;

public class FontNameEditor extends GuiTextField implements ValueEditor {
    public FontNameEditor() {
        super("");
    }

    @Override
    public String getTypeName() {
        // Appending "getFontName" gives this editor a type name distinct from a plain String
        // editor's, while the value class stays String.
        return  String.class.getName() + "getFontName";
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }

    @Override
    public Object getValue() {
        // Both reading and writing refresh the preview font, so it follows the text even when no
        // setValue call was made.
        updateFont();
        return this.getText();
    }

    @Override
    public void setValue(Object object) {
        setText((String)object);
        updateFont();
    }

    private void updateFont() {
        if (SwingOutputHandler.isSwingActive()) {
            // The font keeps the field's current style and size, and only the family comes from
            // the text.
            Font swingFont = DWFontStyle.createFont(getText(), getFontStyle(), getFontSize());
            getSwingComponent().setFont(swingFont);
        }
    }
}
