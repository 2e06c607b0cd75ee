/*
 * Pastes into the control selected in the component tree editor when its event fires. A pending
 * reparent selection is moved under the selection. Otherwise the copy clipboard's renamed tree is
 * offered to the add manager, and if that accepts it, the tree's names are registered and the tree
 * is inserted.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.IdRegistry;

import java.util.ArrayList;
import java.util.List;

public class PasteAction {

    protected GuiDesigner designer;

    public PasteAction(GuiDesigner designer, AbstractGuiControl control, String eventName) {
        this.designer = designer;
        control.addEventListener(new BaseEventListener(eventName) {
            @Override
            public void handleEvent(ControlEvent event) {
                paste();
            }
        });
    }

    private void paste() {
        AbstractGuiControl selected = designer.getComponentTreeEditor().getSelectedControl();
        // The reparent action's recorded node takes priority over the copy clipboard, so a control
        // marked for moving is moved instead of a copy being pasted.
        if (designer.getCopyPasteAction().hasSelectedParent()) {
            designer.getCopyPasteAction().reparent(selected, false);
        } else if (designer.getCopyAction().hasCopiedTree()) {
            AbstractGuiControl pasted = designer.getCopyAction().getPastedTree();
            boolean inEditor = designer.getComponentTreeEditor().isInEditor(selected);
            // insertControl runs only when addControl returns true, and only after the names are
            // registered and the context menu is notified.
            if (designer.getAddControlManager().addControl(selected, pasted, inEditor, true)) {
                List<AbstractGuiControl> pending = new ArrayList<>();
                pending.add(pasted);
                while (!pending.isEmpty()) {
                    // Taking from the front makes the walk breadth-first: the pasted root's name
                    // is registered first, then its composite children level by level.
                    AbstractGuiControl current = pending.remove(0);
                    String s = ControlMetadata.getNameOf(current);
                    IdRegistry.getInstance().registerId(s);
                    pending.addAll(current.getCompositeChildren());
                }
                designer.getContextMenuController().notifyAdded(pasted);
                designer.getAddControlManager().insertControl(selected, pasted, inEditor, false);
            }
        }
    }


}
