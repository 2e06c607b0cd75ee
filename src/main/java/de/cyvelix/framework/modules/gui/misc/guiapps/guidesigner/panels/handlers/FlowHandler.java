/*
 * Shows a constraints editor for the selected control inside the scrolled panel of this tab. The
 * tab stays visible only when the control sits in a non-renderable parent whose layout is not
 * flow. The panel is emptied at the start of handle and reset alike, so it holds at most one
 * editor.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.panels.handlers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

public class FlowHandler implements ActionHandler {
    protected GuiDesigner designer;
    protected GuiTabbedPaneEntry container;
    protected GuiPanel panel;

    public FlowHandler(GuiDesigner designer, GuiTabbedPaneEntry container) {
        this.designer = designer;
        this.container = container;
        // The container's first child must be a ScrollPane whose own first child is a GuiPanel.
        // Otherwise the casts or the list lookups throw here.
        ScrollPane scrollPane = (ScrollPane)container.getChildren().get(0);
        this.panel = (GuiPanel) scrollPane.getChildren().get(0);
    }

    @Override
    public GuiTabbedPaneEntry getContainer() {
        return container;
    }

    @Override
    public boolean handle(AbstractGuiControl control, boolean cut) {
        panel.removeAllChildren();
        // A cut control, a missing parent or a renderable parent leaves the panel empty and hides
        // the tab.
        if (!cut && control.getParent() != null && control.getParent().isNotRenderable()) {
            // A parent with flow layout gets no constraints editor, and the tab is hidden.
            if (control.getParent().getLayout().getType().equals("flow")) {
                return false;
            }
            AbstractGuiControl result = designer.getConstraintManager().createConstraintsEditor(control);
            panel.addChild2(result);
            return true;
        }
        return false;
    }

    @Override
    public boolean reset() {
        panel.removeAllChildren();
        // Returning false hides this tab after every reset.
        return false;
    }
}
