/*
 * Add rule for MenuBar: any parent is accepted, and a child is accepted only if its class is
 * exactly MenuBarEntry. Any other child brings up a message dialog and is refused with INVALID.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBarEntry;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;

import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.INVALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID;

public class MenuBarChecker extends AddChecker {

    @Override
    public Class<? extends AbstractGuiControl> getControlClass() {
        return MenuBar.class;
    }

    @Override
    public AddValidState validateParent(AbstractGuiControl parent, AbstractGuiControl child) {
        return VALID;
    }

    @Override
    public AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child) {
        // Exact class comparison, so even a subclass of MenuBarEntry is rejected.
        boolean success = child.getClass().equals(MenuBarEntry.class);
        if (!success) {
            MessageDialogs.showMessage("!!MenuBar kann nur MenuBarEntry enthalten");
            return INVALID;
        }
        return VALID;
    }
}
