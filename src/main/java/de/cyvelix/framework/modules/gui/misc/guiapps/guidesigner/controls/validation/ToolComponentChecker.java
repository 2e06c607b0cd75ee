/*
 * Add rule for GuiToolBar: any parent is accepted, and a child is accepted only when isType
 * reports abstractToolComponent. Any other child brings up a message dialog and is refused with
 * INVALID.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;

import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.INVALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID;

public class ToolComponentChecker extends AddChecker {

    @Override
    public Class<? extends AbstractGuiControl> getControlClass() {
        return GuiToolBar.class;
    }

    @Override
    public AddValidState validateParent(AbstractGuiControl parent, AbstractGuiControl child) {
        return VALID;
    }

    @Override
    public AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child) {
        // Checked by type key rather than exact class, so every control that reports this type
        // passes, not just one fixed class.
        if (!child.isType("abstractToolComponent")) {
            MessageDialogs.showMessage("!!Nur Komponenten die von AbstractGuiToolComponent ableiten können als Kinder von GuiToolbar verwendet werden.");
            return INVALID;
        }
        return VALID;
    }
}
