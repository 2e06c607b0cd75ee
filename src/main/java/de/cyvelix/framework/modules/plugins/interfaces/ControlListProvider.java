package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.config.UserEditor;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.List;

/**
 * Interface for providing custom controls.
 */
public interface ControlListProvider {
    /**
     * Get the controls to show.
     *
     * @return controls to show
     */
    List<AbstractGuiControl> getControls();

    /**
     * Apply config to the controls.
     *
     * @param ue current user editor
     */
    void applyConfig(UserEditor ue);
}
