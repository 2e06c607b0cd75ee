package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

/**
 * Basisklasse für die Mappings der Konfiguration.
 */
public abstract class ConfigMapping {
}
