package de.cyvelix.framework.modules.gui.responsive.components.toggle;

/**
 * Kennzeichnet ein Control, das als Ein/Aus-Schalter dargestellt wird, z.B. einen
 * {@link de.cyvelix.framework.modules.gui.responsive.components.toggleswitch.ToggleSwitchPanel}. Layouts setzen solche
 * Controls mit ihrer Beschriftung in eine Zeile.
 */
public interface ToggleControl {

    /**
     * @return true, wenn der Schalter eingeschaltet ist
     */
    boolean isSelected();
}
