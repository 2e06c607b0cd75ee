/*
 * Holds the copy half of copy and paste for the designer's control tree. An event on the given
 * control copies the currently selected control's structure. On its first call, getPastedTree
 * turns that copy into a second copy in which every node gets a newly registered unique name. The
 * renamed tree is cached, so repeated calls return the same object until the next copy event or
 * clear.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.IdRegistry;

public class ComponentClipboard {

    protected GuiDesigner designer;
    private AbstractGuiControl copiedTree = null; // für Copy & Paste
    private AbstractGuiControl pastedTree = null; // für Paste

    public ComponentClipboard(GuiDesigner designer, AbstractGuiControl control, String eventName) {
        this.designer = designer;
        // Each copy event drops the cached paste tree first, so the next getPastedTree call
        // renames the new copy instead of returning the old one.
        control.addEventListener(new BaseEventListener(eventName) {
            @Override
            public void handleEvent(ControlEvent event) {
                // alten Clone verwerfen
                pastedTree = null;
                // neuen Clone erstellen
                copiedTree = copyTree(ComponentClipboard.this.designer.getComponentTreeEditor().getSelectedControl());
            }
        });
    }

    /**
     * Copies a control, and its composite children recursively only when isComposite is false. The
     * top copy keeps the very metadata object of the original. Each child copy that has metadata
     * gets a new ControlMetadata built from the child's and bound to the child copy, replacing the
     * reference set in the recursive call.
     */
    private AbstractGuiControl copyTree(AbstractGuiControl control) {
        AbstractGuiControl copy = control.createCopy(false);
        copy.setAttachedObject(control.getAttachedObject());
        if (!control.isComposite()) {
            for (AbstractGuiControl child : control.getCompositeChildren()) {
                AbstractGuiControl childCopy = copyTree(child);
                if (child.getAttachedObject() != null) {
                    childCopy.setAttachedObject(new ControlMetadata((ControlMetadata)child.getAttachedObject(), childCopy));
                }
                copy.addChild2(childCopy);
            }
        }
        return copy;
    }

    private AbstractGuiControl copyTreeWithNewNames(AbstractGuiControl control) {
        String name = ControlMetadata.getNameOf(control);
        // The name is made unique and registered at once, so later nodes in the same copy that
        // share the base name cannot get the same id.
        name = IdRegistry.getInstance().makeUniqueId(name);
        AbstractGuiControl copy = control.createCopy(false);
        copy.setAttachedObject(new ControlMetadata(name, copy));
        IdRegistry.getInstance().registerId(name);
        if (!control.isComposite()) {
            for (AbstractGuiControl child : control.getCompositeChildren()) {
                AbstractGuiControl childCopy = copyTreeWithNewNames(child);
                copy.addChild2(childCopy);
            }
        }
        return copy;
    }

    public AbstractGuiControl getPastedTree() {
        if (pastedTree == null) {
            pastedTree = copyTreeWithNewNames(copiedTree);
        }
        return pastedTree;
    }

    public void clear() {
        copiedTree = null;
        pastedTree = null;
    }

    public boolean hasCopiedTree() {
        return copiedTree != null;
    }


}
