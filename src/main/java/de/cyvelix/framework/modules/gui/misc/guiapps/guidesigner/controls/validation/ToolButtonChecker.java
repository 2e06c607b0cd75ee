/*
 * Add rule for ToolButton: it may be placed only under a parent whose type is toolbar. It never
 * accepts children, since validateChild returns INVALID for every input.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;

import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.INVALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID;

public class ToolButtonChecker extends AddChecker {

    @Override
    public Class<? extends AbstractGuiControl> getControlClass() {
        return ToolButton.class;
    }

    @Override
    public AddValidState validateParent(AbstractGuiControl parent, AbstractGuiControl child) {
        // A parent of any other type brings up a message dialog before the add is refused.
        if (!parent.isType("toolbar")) {
            MessageDialogs.showMessage("!!GuiToolButtons können nur als Kinder von GuiToolbar verwendet werden.");
            return INVALID;
        }
        return VALID;
    }

    @Override
    public AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child) {
        // Unlike the parent check, this refusal shows no dialog.
        return INVALID;
    }
}
