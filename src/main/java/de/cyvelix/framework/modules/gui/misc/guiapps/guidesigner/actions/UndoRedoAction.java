/*
 * Undoes or redoes one step when its action fires, taking the step from the singleton
 * ComponentClipboard in the managers package (a different class from the copy and paste class of
 * the same name) and loading the returned snapshot into the designer. Afterwards this action stays
 * enabled only while more steps remain in its direction, and its partner, the opposite action, is
 * enabled on every event.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions;

import de.cyvelix.framework.modules.gui.controls.GuiAction;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.snapshots.ControlSnapshot;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.ComponentClipboard;

public class UndoRedoAction extends GuiAction {

    protected GuiDesigner designer;
    protected boolean undo;
    protected GuiAction partner;

    public UndoRedoAction(GuiDesigner designer, boolean undo) {
        super(null);
        // The handler uses the constructor parameters undo and designer directly and reads partner
        // when it runs, so setPartner must be called before the first event. Example: an undo from
        // one step past the start reaches the start, which disables undo and enables redo.
        eventHandler = new BaseEventListener("") {
            @Override
            public void handleEvent(ControlEvent event) {
                ControlSnapshot snapshot;
                if (undo) {
                    snapshot = ComponentClipboard.getInstance().undo();
                } else {
                    snapshot = ComponentClipboard.getInstance().redo();
                }
                designer.loadDesignFile(snapshot);
                if (undo) {
                    boolean empty = ComponentClipboard.getInstance().isAtStart();
                    UndoRedoAction.this.setEnabled(!empty);
                    UndoRedoAction.this.partner.setEnabled(true);
                } else {
                    boolean empty = ComponentClipboard.getInstance().isAtEnd();
                    UndoRedoAction.this.setEnabled(!empty);
                    UndoRedoAction.this.partner.setEnabled(true);
                }
            }
        };
        this.designer = designer;
        this.undo = undo;
    }

    public void setPartner(GuiAction partner) {
        this.partner = partner;
    }

}
