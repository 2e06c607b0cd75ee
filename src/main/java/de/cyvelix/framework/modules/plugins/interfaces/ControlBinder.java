package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

import java.util.List;

/**
 * Binds a plugin to a control.
 */
public interface ControlBinder {
    /**
     * Bind this plugin to the control.
     *
     * @param ctrl the control to be bound
     */
    void bindControl(GuiPanel ctrl);

    /**
     * Gets the user of the control.
     *
     * @param ctrl the control queried
     * @return the user
     */
    User getUserOf(GuiPanel ctrl);

    /**
     * Get the controls of the control.
     *
     * @param ctrl the control queried
     * @return controls
     */
    List<AbstractGuiControl> getControlItems(GuiPanel ctrl);
}
