package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.extendedAdd;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;

/**
 * Content added directly to a window fills it: it gets BorderConstraints (center), as the designer
 * does with its own panels (see GuiAppBase.addPanel).
 */
public class CenterAddControl extends ExtendedAddControl {

    @Override
    public Class<? extends AbstractGuiControl> getSupportedClass() {
        // This handler is asked when the target of an add is a window.
        return GuiWindow.class;
    }

    @Override
    public PreAddState canAddAsChild(AbstractGuiControl target, AbstractGuiControl newControl) {
        // Any constraints the control carried are replaced first; they stay replaced even if the
        // add fails.
        newControl.setConstraints(new BorderConstraints());
        return toState(target.addChild2(newControl));
    }
}
