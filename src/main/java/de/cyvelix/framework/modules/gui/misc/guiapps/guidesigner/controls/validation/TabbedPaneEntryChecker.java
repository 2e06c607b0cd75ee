/*
 * Add rule for GuiTabbedPaneEntry, which may only sit under a parent of type tabbedpane and holds
 * a single content control. validateChild records the entry's current content as the replace
 * target and asks for replacement when content exists. getReplaceTarget returns that recorded
 * value.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;

import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.INVALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID_REPLACE_ASK;

public class TabbedPaneEntryChecker extends AddChecker {
    /**
     * Content of the entry at the latest validateChild call; null means the entry was empty.
     */
    private AbstractGuiControl replaceTarget;

    @Override
    public Class<? extends AbstractGuiControl> getControlClass() {
        return GuiTabbedPaneEntry.class;
    }

    @Override
    public AddValidState validateParent(AbstractGuiControl parent, AbstractGuiControl child) {
        // Parent suitability is checked through the isType key "tabbedpane" rather than by class.
        if (!parent.isType("tabbedpane")) {
            MessageDialogs.showMessage("!!GuiTabbedPaneEntries können nur als Kinder von GuiTabbedPanes verwendet werden.");
            return INVALID;
        }
        return VALID;
    }

    @Override
    public AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child) {
        // The cast requires the parent to be a GuiTabbedPaneEntry; any other parent throws
        // ClassCastException here.
        GuiTabbedPaneEntry tabPaneEntry = (GuiTabbedPaneEntry)parent;
        replaceTarget = tabPaneEntry.getContent();
        if (replaceTarget != null) {
            return VALID_REPLACE_ASK;
        }
        return VALID;
    }

    @Override
    public AbstractGuiControl getReplaceTarget() {
        return replaceTarget;
    }
}
