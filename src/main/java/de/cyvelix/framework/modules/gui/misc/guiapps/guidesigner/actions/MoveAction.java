/*
 * Moves the selected control one place up or down among its siblings when its menu item fires; the
 * direction is fixed at construction. The control tree changes first, through moveChild. Only if
 * that reports a move is the tree node shifted the same way, the selection refreshed, the design
 * marked modified and the context menu told about both swapped nodes.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlTreeNode;

public class MoveAction {

    private GuiDesigner designer;
    private boolean up;

    public MoveAction(GuiDesigner designer, AbstractGuiControl control, boolean up) {
        this.designer = designer;
        this.up = up;
        control.addEventListener(new BaseEventListener("menuItemEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                moveSelected();
            }
        });
    }

    private void moveSelected() {
        AbstractGuiControl selectedControl = designer.getComponentTreeEditor().getSelectedControl();
        AbstractGuiControl selectedParent = selectedControl.getParent();
        // A control with no parent is never moved.
        if (selectedParent != null) {
            AbstractGuiControl parent = selectedParent;
            if (parent.moveChild(selectedControl, up)) {
                ControlTreeNode selNode = ControlMetadata.getTreeNodeOf(selectedControl);
                TreeNode parentNode = ControlMetadata.getTreeNodeOf(parent);
                // Relies on the tree node's children being in the same order as the parent
                // control's children. Example: a node at index 2 moved up is removed and
                // reinserted at 1; moved down, it goes to 3.
                int index = ControlMetadata.getTreeNodeOf(parent).indexOfChild(selNode);
                parentNode.removeChild(selNode);
                parentNode.insertChild(selNode, index + (up ? -1 : 1));
                designer.getComponentTreeEditor().refreshSelection(selectedControl, false, false);
                designer.setModified(true);
                if (selNode != null && selectedParent != null) {
                    designer.getContextMenuController().notifyMoved(selectedControl, null, parentNode, selNode);
                    // After the move, the control at the old index is the former neighbour, so the
                    // second notification covers the node that swapped places.
                    selNode = ControlMetadata.getTreeNodeOf(selectedParent.getChildren().get(index));
                    designer.getContextMenuController().notifyMoved(selectedControl, null, parentNode, selNode);
                }
            }
        }
    }


}
