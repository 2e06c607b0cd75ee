package de.cyvelix.framework.modules.gui.controls.viewer;

/**
 * Viewer element whose enabled state can be switched from outside.
 */
public interface ViewerToggle {

    void setEnabledState(boolean enabled);

}
