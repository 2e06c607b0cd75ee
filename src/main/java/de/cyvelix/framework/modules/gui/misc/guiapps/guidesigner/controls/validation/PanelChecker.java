/*
 * Applies the CompositeChecker rule to DockingPanel: any parent is accepted, and adding to a
 * non-empty panel asks to replace its first composite child. The validateChild override only
 * delegates, so the behaviour and the stored replace target are the inherited ones.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.validation;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.AddControlManager.AddValidState;

public class PanelChecker extends CompositeChecker {

    @Override
    public Class<? extends AbstractGuiControl> getControlClass() {
        return DockingPanel.class;
    }

    @Override
    public AddValidState validateChild(AbstractGuiControl parent, AbstractGuiControl child) {
        return super.validateChild(parent, child);
    }
}
