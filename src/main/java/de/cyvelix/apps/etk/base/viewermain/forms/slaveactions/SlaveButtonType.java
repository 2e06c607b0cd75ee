package de.cyvelix.apps.etk.base.viewermain.forms.slaveactions;

/**
 * Angeben, wie die Buttons im Slave-Mode dargestellt werden sollen
 */

public enum SlaveButtonType {
    /**
     * FUNCTION and HAMBURGER are sent as flags in the button DTO; MAIN sets neither flag.
     */
    MAIN, FUNCTION, HAMBURGER;
}
