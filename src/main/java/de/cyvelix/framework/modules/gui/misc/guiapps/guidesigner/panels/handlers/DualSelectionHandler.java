/*
 * Loads a selected control's properties into the designer's primary property panel and, when one
 * exists, into a secondary panel. Reset clears both panels under the same null rule.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

public class DualSelectionHandler implements ActionHandler {
    protected GuiDesigner designer;
    protected GuiTabbedPaneEntry container;

    public DualSelectionHandler(GuiDesigner designer, GuiTabbedPaneEntry container) {
        this.designer = designer;
        this.container = container;
    }

    @Override
    public GuiTabbedPaneEntry getContainer() {
        return container;
    }

    @Override
    public boolean handle(AbstractGuiControl control, boolean cut) {
        // The primary handler is used without a null check, so it must exist whenever this handler
        // runs.
        designer.getPrimaryHandler().loadProperties(control);
        // Like reset, this step checks the second panel for null.
        if (designer.getSecondaryHandler() != null) {
            designer.getSecondaryHandler().loadProperties(control);
        }
        // Both handle and reset return true, so this tab is never hidden by the manager.
        return true;
    }

    @Override
    public boolean reset() {
        designer.getPrimaryHandler().clearProperties();
        if (designer.getSecondaryHandler() != null) {
            designer.getSecondaryHandler().clearProperties();
        }
        return true;
    }
}
