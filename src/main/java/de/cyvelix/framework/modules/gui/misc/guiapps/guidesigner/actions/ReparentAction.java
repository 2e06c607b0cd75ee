/*
 * Records, on its event, the tree node of the selected control as the one to move, and reparent
 * later moves that control under a target. The recorded node stays set after a move and is dropped
 * only by clear. hasSelectedParent therefore tells callers such as the paste action whether a move
 * is pending.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlTreeNode;

public class ReparentAction {

    protected GuiDesigner designer;
    private ControlTreeNode selectedNode = null;
    private AbstractGuiControl menuItem;

    public ReparentAction(GuiDesigner designer, AbstractGuiControl control, String eventName) {
        this.designer = designer;
        menuItem = control;
        control.addEventListener(new BaseEventListener(eventName) {
            @Override
            public void handleEvent(ControlEvent event) {
                selectedNode = ControlMetadata.getTreeNodeOf(ReparentAction.this.designer.getComponentTreeEditor().getSelectedControl());
            }
        });
    }

    public boolean hasSelectedParent() {
        return selectedNode != null;
    }

    /**
     * Needs a recorded node, so call hasSelectedParent first. Moving a control under itself or one
     * of its descendants is refused with an error.
     */
    public void reparent(AbstractGuiControl target, boolean inEditor) {
        AbstractGuiControl selectedChild = selectedNode.getControl();
        ControlTreeNode targetNode = ControlMetadata.getTreeNodeOf(target);
        if (selectedNode.isAncestorOf(targetNode)) {
            MessageDialogs.showError("!!Eine Komponenten kann nicht sich selber als Vorfahre haben");
        } else {
            AbstractGuiControl parent = selectedChild.getParent();
            if (parent != null) {
                // The control is detached before addControl is tried, and if addControl returns
                // false it is added back to its old parent, so a refused move does not leave it
                // detached.
                parent.removeChild2(selectedChild);
            }
            if (!designer.getAddControlManager().addControl(target, selectedChild, inEditor, false)) {
                if (parent != null) {
                    parent.addChild2(selectedChild);
                }
            } else {
                ControlTreeNode node = selectedNode;
                designer.getAddControlManager().insertControl(target, selectedChild, inEditor, false);
                // Reselects the moved node so the editor's selection follows it to its new place.
                designer.getComponentTreeEditor().selectNode(node);
            }
        }
    }

    public void clear() {
        selectedNode = null;
    }

    public AbstractGuiControl getControl() {
        return menuItem;
    }


}
