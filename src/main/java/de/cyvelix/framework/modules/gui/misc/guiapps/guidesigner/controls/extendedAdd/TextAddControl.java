package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;

/**
 * A new label starts with its id as text, otherwise it would be invisible in the design area.
 */
public class TextAddControl extends ExtendedAddControl {

    @Override
    public Class<? extends AbstractGuiControl> getSupportedClass() {
        return GuiLabel.class;
    }

    @Override
    public void initNewControl(GuiDesigner designer, AbstractGuiControl target, AbstractGuiControl newControl) {
        // The handler is used only for labels, so the cast below holds.
        String name = ControlMetadata.getNameOf(newControl);
        // Without a name (null) the text is left as created.
        if (name != null) {
            ((GuiLabel)newControl).setText(name);
        }
    }
}
