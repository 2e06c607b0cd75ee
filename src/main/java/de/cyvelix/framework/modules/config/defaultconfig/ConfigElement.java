package de.cyvelix.framework.modules.config.defaultconfig;

import de.cyvelix.framework.modules.config.ConfigBase;

/**
 * Basisklasse für Konfigurationselemente
 */
public abstract class ConfigElement {

    /**
     * Root element name for framework settings in the XML configuration.
     */
    public static final String XML_CONFIG_PATH_FRAMEWORK_BASE = "dwsettings";

    /**
     * Kopiert den Inhalt dieses Elements in das übergebene Element.
     *
     * @param copyAble Zielelement
     */
    public abstract void assignTo(ConfigElement copyAble);

    /**
     * Schreibt diese Config in die XML des Frameworks
     *
     * @param config
     * @param path
     */
    public abstract void write(ConfigBase config, String path);

    /**
     * Lädt die Config aus der XML des Frameworks
     *
     * @param config
     * @param path
     */
    public abstract void read(ConfigBase config, String path);
}
