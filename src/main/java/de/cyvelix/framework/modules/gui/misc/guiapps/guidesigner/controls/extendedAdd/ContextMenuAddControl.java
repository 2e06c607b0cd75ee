package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;

/**
 * A context menu is not a child in the layout of its target: it is attached to the target as its
 * context menu.
 */
public class ContextMenuAddControl extends ExtendedAddControl {

    @Override
    public Class<? extends AbstractGuiControl> getSupportedClass() {
        return ContextMenu.class;
    }

    @Override
    public PreAddState canAddAsSibling(AbstractGuiControl target, AbstractGuiControl newControl) {
        // Replaces any context menu the target had; success is read back, so a rejected set gives
        // ADDED_FALSE.
        target.setContextMenu((ContextMenu)newControl);
        return toState(target.getContextMenu() == newControl);
    }
}
