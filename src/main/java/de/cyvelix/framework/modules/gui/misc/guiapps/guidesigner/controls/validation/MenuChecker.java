/*
 * Add rule for GuiMenu: any parent is accepted, while a child must be exactly a MenuItem,
 * GuiRadioMenuItem, CheckboxMenuItem or GuiSeparator. A rejected child triggers a message dialog
 * before INVALID is returned.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.menu.CheckboxMenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.GuiMenu;
import de.cyvelix.framework.modules.gui.controls.menu.GuiRadioMenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;

import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.INVALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID;

public class MenuChecker extends AddChecker {

    @Override
    public Class<? extends AbstractGuiControl> getControlClass() {
        return GuiMenu.class;
    }

    @Override
    public AddValidState validateParent(AbstractGuiControl parent, AbstractGuiControl child) {
        return VALID;
    }

    @Override
    public AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child) {
        Class<? extends AbstractGuiControl> childClass = child.getClass();
        // Each test compares exact classes, so subclasses of these item types do not count. For
        // example, a GuiMenu child fails all three tests and is rejected, so menus cannot be
        // nested through this checker.
        boolean isMenuItem = childClass.equals(MenuItem.class)
                || childClass.equals(GuiRadioMenuItem.class)
                || childClass.equals(CheckboxMenuItem.class);
        // Separators are tested apart from items but allowed all the same.
        boolean isSeparator = childClass.equals(GuiSeparator.class);
        boolean success = isMenuItem || isSeparator;
        if (!success) {
            MessageDialogs.showMessage("!!Menüs können nur MenuItems oder Separators enthalten");
            return INVALID;
        }
        return VALID;
    }
}
