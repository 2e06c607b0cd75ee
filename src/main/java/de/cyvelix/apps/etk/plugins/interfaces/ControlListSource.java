package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.List;

/**
 * Supplies extra GUI controls contributed by a plugin.
 */
public interface ControlListSource {

    /**
     * Returns the controls provided by this interface.
     *
     * @return A list of the controls.
     */
    List<AbstractGuiControl> getControls();

}
