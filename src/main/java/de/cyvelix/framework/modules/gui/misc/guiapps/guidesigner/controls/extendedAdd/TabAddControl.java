package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;

/**
 * A new tab entry shows its id as title, so it can be told apart from the other tabs until the user
 * gives it a real title.
 */
public class TabAddControl extends ExtendedAddControl {

    @Override
    public Class<? extends AbstractGuiControl> getSupportedClass() {
        return GuiTabbedPaneEntry.class;
    }

    @Override
    public void initNewControl(GuiDesigner designer, AbstractGuiControl target, AbstractGuiControl newControl) {
        // The handler is used only for tab entries, so the cast below holds.
        String name = ControlMetadata.getNameOf(newControl);
        // Without a name (null) the title is left as created.
        if (name != null) {
            ((GuiTabbedPaneEntry)newControl).setTitle(name);
        }
    }
}
