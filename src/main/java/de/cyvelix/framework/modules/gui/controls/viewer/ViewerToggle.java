package de.cyvelix.framework.modules.gui.controls.viewer;

/**
 * Viewer element whose error state can be switched from outside.
 */
public interface ViewerToggle {

    /**
     * @param error true shows the element in its error state (error colours), false takes that
     *              state back
     */
    void setErrorState(boolean error);

}
