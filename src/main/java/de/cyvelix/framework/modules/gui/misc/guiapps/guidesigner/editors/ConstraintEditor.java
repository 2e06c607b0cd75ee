package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

/**
 * The design area of the designer: the panel in which the copy of the edited form is laid out by its constraints
 * (WindowControlSync.syncControl adds the form there). The constraints of the selected control are edited in the
 * constraints tab (FlowHandler with ChildColorLayoutManager.createConstraintsEditor).
 */
public class ConstraintEditor {

    private GuiDesigner designer;
    private GuiPanel designPanel;

    public ConstraintEditor(GuiDesigner designer, GuiPanel designPanel) {
        this.designer = designer;
        this.designPanel = designPanel;
    }

    /**
     * Empties the design area before a form is loaded again. syncControl only adds the new form, so without this the
     * previous form would stay next to it.
     */
    public void reset() {
        // Every child of the design panel is removed, not only the last form, so anything else
        // placed there goes too.
        designPanel.removeAllChildren();
    }
}
