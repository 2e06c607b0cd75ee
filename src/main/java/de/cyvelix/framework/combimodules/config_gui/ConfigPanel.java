package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;

/**
 * Panel zum Editieren einer Unterkonfiguration
 * Die anzuzeigende Unterkonfiguration muss vom Typ ConfigElement sein; sie wird über read() geladen und über write()
 * gespeichert.
 *
 * @param <T> Typ der Konfigurationsklasse
 */
public abstract class ConfigPanel<T extends ConfigElement> extends ConfigPanelBase {

    // Konfigurationsobjekt, das dieses Panel repräsentiert
    private T settings;

    protected ConfigPanel(ConfigurationWindow window, ConfigBase config, String path, String title, boolean embedded) {
        super(window, config, path, title, embedded);
    }

    protected ConfigPanel(ConfigurationWindow window, ConfigBase config, String path, String title, boolean embedded, T settings) {
        super(window, config, path, title, embedded);
        this.settings = settings;
    }

    /**
     * Final so that subclasses only supply the two copy steps and cannot change the load order.
     */
    @Override
    protected final void loadSettings() {
        // The stored values are read before applyToControls, so the controls always show what is
        // saved at path.
        settings.read(config, path);
        applyToControls(settings);
    }

    /**
     * Werte auf die Oberfläche übernehmen:
     * Diese Methode wird durch loadSettings() aufgerufen; in applyToControls() müssen die Werte (settings) auf die Oberfläche übertragen werden.
     *
     * @param settings
     */
    protected abstract void applyToControls(T settings);

    @Override
    protected final void saveSettings() {
        // Control values are copied into settings first; writing before this step would store the
        // old values again.
        readFromControls(settings);
        settings.write(config, path);
    }

    /**
     * Werte von der Oberfläche lesen und speichern:
     * Diese Methode wird durch saveSettings() aufgerufen; in readFromControls() Müssen die Werte von der Oberfläche gelesen und in settings übernommen werden.
     *
     * @param settings
     */
    protected abstract void readFromControls(T settings);

    /**
     * Erzeugt einen Validator für dieses Panel
     */
    public abstract Validator createValidator();

}
