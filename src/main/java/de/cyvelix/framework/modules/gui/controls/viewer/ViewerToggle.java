package de.cyvelix.framework.modules.gui.controls.viewer;

/**
 * Viewer element whose enabled state can be switched from outside.
 */
public interface ViewerToggle {

    /**
     * @param enabled true shows the element in its error state (error colours), false takes that
     *                state back
     */
    void setEnabledState(boolean enabled);

}
