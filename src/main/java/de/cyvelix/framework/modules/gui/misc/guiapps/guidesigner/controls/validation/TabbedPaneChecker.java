/*
 * Add rule for GuiTabbedPane: any parent is accepted, but only a child whose class is exactly
 * GuiTabbedPaneEntry passes validateChild. Any other child causes a message dialog and INVALID.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;

import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.INVALID;
import static de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState.VALID;

public class TabbedPaneChecker extends AddChecker {

    @Override
    public Class<? extends AbstractGuiControl> getControlClass() {
        return GuiTabbedPane.class;
    }

    @Override
    public AddValidState validateParent(AbstractGuiControl parent, AbstractGuiControl child) {
        return VALID;
    }

    @Override
    public AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child) {
        // Exact class match, so a subclass of GuiTabbedPaneEntry would be rejected as well.
        if (!child.getClass().equals(GuiTabbedPaneEntry.class)) {
            MessageDialogs.showMessage("!!Bitte fügen Sie ein TabbedPaneEntry hinzu, um neuen Inhalt in einer TabbedPane zu verwalten.");
            return INVALID;
        }
        return VALID;
    }
}
