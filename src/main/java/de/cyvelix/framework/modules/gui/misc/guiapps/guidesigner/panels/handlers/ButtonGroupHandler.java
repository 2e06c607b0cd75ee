/*
 * Drives the events tab. A control that is not a button group is assigned to the designer's events
 * editor and keeps the tab visible, while a button group hides the tab.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

public class ButtonGroupHandler implements ActionHandler {
    protected GuiDesigner designer;
    protected GuiTabbedPaneEntry container;

    public ButtonGroupHandler(GuiDesigner designer, GuiTabbedPaneEntry container) {
        this.designer = designer;
        this.container = container;
    }

    @Override
    public GuiTabbedPaneEntry getContainer() {
        return container;
    }

    @Override
    public boolean handle(AbstractGuiControl control, boolean cut) {
        if (control.isType("buttongroup")) {
            return false;
        } else {
            designer.getEventsEditor().assignControl(control);
            return true;
        }
    }

    @Override
    public boolean reset() {
        // Reset clears the editor's rows but still returns true, so the events tab stays visible
        // with no control loaded.
        designer.getEventsEditor().clearRows();
        return true;
    }
}
