package de.cyvelix.framework.modules.gui.app;

/**
 * Welche Layout-Modi unterstützt werden
 */
public enum DWLayoutMode {

    /**
     * Das Layout entspricht der klassischen/historischen Darstellung
     */
    LEGACY,

    /**
     * Das Layout wird dynamisch berechnet und ist responsive (Responsive Theme)
     */
    RESPONSIVE;
}
