/*
 * Asks the designer's constraint manager to reset the layout of a selected control that is not
 * rendered, and keeps the tab shown only in that case. Reset always hides the tab.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

public class SelectionHandler implements ActionHandler {
    protected GuiDesigner designer;
    protected GuiTabbedPaneEntry container;

    public SelectionHandler(GuiDesigner designer, GuiTabbedPaneEntry container) {
        this.designer = designer;
        this.container = container;
    }

    @Override
    public GuiTabbedPaneEntry getContainer() {
        return container;
    }

    @Override
    public boolean handle(AbstractGuiControl control, boolean cut) {
        // Both flags are checked, isRenderable false and isNotRenderable true. The cut flag plays
        // no part in this decision.
        if (!control.isRenderable() && control.isNotRenderable()) {
            designer.getConstraintManager().resetLayout(control);
            return true;
        }

        return false;
    }

    @Override
    public boolean reset() {
        return false;
    }
}
