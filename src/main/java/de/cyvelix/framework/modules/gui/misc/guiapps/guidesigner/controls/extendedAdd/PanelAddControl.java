package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers.ChildColorLayoutManager;

/**
 * A child added to a panel gets fresh default constraints of the panel's layout, so constraints it
 * carried from another layout (e.g. after a paste) do not clash with the panel's layout.
 */
public class PanelAddControl extends ExtendedAddControl {

    @Override
    public Class<? extends AbstractGuiControl> getSupportedClass() {
        return GuiPanel.class;
    }

    @Override
    public PreAddState canAddAsChild(AbstractGuiControl target, AbstractGuiControl newControl) {
        // Without a layout there is nothing to match; the normal add takes over.
        if (target.getLayout() == null) {
            return PreAddState.NOT_ADDED;
        }
        String layoutType = target.getLayout().getType();
        // Constraints that already fit the layout are kept.
        if ((newControl.getConstraints() != null) && layoutType.equals(newControl.getConstraints().getType())) {
            return PreAddState.NOT_ADDED;
        }
        // Null means no default constraints exist for this layout type; the control keeps its old
        // ones and the normal add runs.
        Constraints constraints = ChildColorLayoutManager.createLayoutManager(layoutType);
        if (constraints == null) {
            return PreAddState.NOT_ADDED;
        }
        // Set before the add and left set even if the add fails.
        newControl.setConstraints(constraints);
        return toState(target.addChild2(newControl));
    }
}
