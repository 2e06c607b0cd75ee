package de.cyvelix.apps.etk.base.extnav.search.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.model.SearchSettings;

/**
 * Sucheinstellungen der externen Navigation: Such- und Ergebnisfelder werden unterhalb des
 * Konfigurationspfads der jeweiligen Navigation gelesen.
 */
public class ExtNavSearchConfig extends SearchSettings {

    private String configPath = "";

    public ExtNavSearchConfig(EtkProject project) {
        super(project);
    }

    /**
     * The search fields are read from the project configuration, not the application
     * configuration.
     */
    protected EtkAppConfig getConfig() {
        return project.getProjectConfig();
    }

    public String getConfigPath() {
        return configPath;
    }

    /**
     * Setzt den Konfigurationspfad und lädt die Ergebnisfelder (ResultFields) und Suchfelder
     * (SearchFields) darunter neu.
     */
    public void setConfigPath(String configPath) {
        // The path is stored first, then the result fields are loaded before the search fields.
        // For path "P", the keys are "P/ResultFields" and "P/SearchFields".
        this.configPath = configPath;
        loadResultFields(getConfig(), configPath + "/ResultFields");
        loadSearchFields(getConfig(), configPath + "/SearchFields");
    }

}
