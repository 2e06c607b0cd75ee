package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;

/**
 * Liefert die Knoten, aus denen ein ConfigurationWindow seinen Baum aufbaut: die Konfigurations-Panels
 * unter "Anwendung", die Werkzeug-Panels unter "Sonstiges" und ob die Plugin-Panels angezeigt werden.
 */
public interface ConfigurationPanelProvider {

    /**
     * Hängt die Konfigurations-Panels der Anwendung unter rootNode ein
     *
     * @param configurationWindow zugehöriges ConfigurationWindow
     * @param config              Konfiguration
     * @param rootNode            Knoten "Anwendung"
     */
    void addConfigPanels(ConfigurationWindow configurationWindow, ConfigBase config, ConfigPanelModel rootNode);

    /**
     * Hängt die Werkzeug-Panels unter rootNode ein
     *
     * @param configurationWindow zugehöriges ConfigurationWindow
     * @param config              Konfiguration
     * @param rootNode            Knoten "Sonstiges"
     */
    void addToolPanels(ConfigurationWindow configurationWindow, ConfigBase config, ConfigPanelModel rootNode);

    /**
     * @return true, wenn im Baum zusätzlich die Konfigurations-Panels der Plugins angezeigt werden
     */
    boolean isAvailable(ConfigurationWindow configurationWindow, ConfigBase config);
}
