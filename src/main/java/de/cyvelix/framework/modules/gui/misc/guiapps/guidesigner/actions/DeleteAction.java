/*
 * Deletes the control selected in the component tree editor after a yes/no confirmation. The menu
 * listener calls confirmDelete, which gives a longer warning when the file's only remaining root
 * is about to go, and on yes calls delete with every flag set. delete treats roots and nested
 * controls differently, updates the tree selection and the id registry, and marks the design
 * modified. Other code can call it directly with its own flags.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.IdRegistry;

public class DeleteAction {

    private GuiDesigner designer;
    private AbstractGuiControl menuItem;

    public DeleteAction(GuiDesigner designer, AbstractGuiControl control, String eventName) {
        this.designer = designer;
        menuItem = control;
        control.addEventListener(new BaseEventListener(eventName) {

            @Override
            public void handleEvent(ControlEvent event) {
                confirmDelete(DeleteAction.this.designer.getComponentTreeEditor().getSelectedControl());
            }
        });
    }

    private void confirmDelete(AbstractGuiControl control) {
        String s = ControlMetadata.getNameOf(control);
        String question = designer.getTranslator().translate("!!M\u00f6chten Sie %1 %2 wirklich l\u00f6schen?", control.getType(), s);
        // The longer warning applies only to a parentless control outside the editor when the file
        // has exactly one component, because removing it leaves an empty file.
        if (control.getParent() == null && !designer.getComponentTreeEditor().isInEditor(control) && designer.getFileManager().getComponentCount() == 1) {
            question = designer.getTranslator().translate("!!%1 %2 ist der letzte Komponentenbaumwurzelknoten der Datei %3.", control.getType(), s,
                                                    designer.getFileManager().getCurrentFile().getName()) + "\n"
                    + designer.getTranslator().translate("!!Leere Dateien werden beim Speichern gel\u00f6scht.") + "\n"
                    + designer.getTranslator().translate("!!Um dies zu verhindern, f\u00fcgen Sie vor dem Speichern mindestens einen neuen Wurzelknoten hinzu.") + "\n"
                    + designer.getTranslator().translate("!!M\u00f6chten Sie %1 %2 wirklich l\u00f6schen?", control.getType(), s);
        }
        if (MessageDialogs.askYesNo(question) == ModalResult.YES) {
            delete(control, true, true, true);
        } else {
            // Declining leaves the design unchanged and only resets the designer's status.
            designer.resetStatus();
        }
    }


    /**
     * The control's attached object must be a ControlMetadata, since the cast reads its name
     * before anything is removed. A control counts as a root when it has no parent or when its
     * tree node sits directly under the editor's root node. removeFromParent and
     * unregisterChildren act only in the nested branch; for a root, only its own name is
     * unregistered and its descendants' names are not.
     */
    public void delete(AbstractGuiControl control, boolean removeFromParent, boolean unregisterChildren, boolean refresh) {
        String oldName = ((ControlMetadata)control.getAttachedObject()).getName();
        TreeNode oldNode = ControlMetadata.getTreeNodeOf(control);
        AbstractGuiControl parent = control.getParent();
        boolean isRoot = oldNode.getParent3() == designer.getComponentTreeEditor().getRootNode();
        if (parent == null || isRoot) {
            if (designer.getComponentTreeEditor().isInEditor(control)) {
                // Eine Root Komponente
                designer.getFileManager().removeComponent(control);
                designer.getComponentTreeEditor().selectNode(oldNode);
                designer.getContextMenuController().notifyRemoved(control);
            } else {
                // A root not in the editor is removed from the file's list, and the design is reloaded
                // only if at least one root remains.
                designer.getFileManager().removeComponent(control);
                designer.getComponentTreeEditor().selectNode(oldNode);
                if (designer.getFileManager().getComponentCount() > 0) {
                    designer.reloadDesign();
                }
            }
        } else {
            designer.getComponentTreeEditor().selectNode(oldNode);
            AbstractGuiControl currentParent = control.getParent();
            if (removeFromParent && currentParent != null) {
                currentParent.removeChild2(control);
            }
            if (unregisterChildren) {
                unregisterRecursively(control);
            }
            // Layout bookkeeping is cleaned up only when the constraint manager tracks a child
            // color for this control, and in that case the parent's layout constraints are tidied
            // too.
            if (designer.getConstraintManager().hasChildColor(control)) {
                designer.getConstraintManager().removeChildColor(control);
                designer.getConstraintManager().cleanupLayoutConstraints(currentParent);
            }
            designer.getFileManager().removeComponent(control);
            if (currentParent != null) {
                designer.getComponentTreeEditor().refreshSelection(currentParent, false, true);
            }
        }
        // This runs on every path. After unregisterRecursively, the control's own name has already
        // been released once, so this is a second call for the same name.
        IdRegistry.getInstance().unregisterId(oldName);
        designer.setModified(true);
    }

    /**
     * Works depth-first: releases the control's name, then each composite child's subtree in
     * order.
     */
    private void unregisterRecursively(AbstractGuiControl control) {
        IdRegistry.getInstance().unregisterId(ControlMetadata.getNameOf(control));
        for (AbstractGuiControl child : control.getCompositeChildren()) {
            unregisterRecursively(child);
        }
    }

    public AbstractGuiControl getControl() {
        return menuItem;
    }

}
