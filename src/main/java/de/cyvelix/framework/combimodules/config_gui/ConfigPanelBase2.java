package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;

/**
 * Panel zum Editieren einer Unterkonfiguration
 *
 * @param <T>
 * @param <S>
 */
public abstract class ConfigPanelBase2<T, S> extends ConfigPanelBase {

    /**
     * @param window
     * @param config
     * @param path
     * @param title
     * @param embedded
     */
    protected ConfigPanelBase2(ConfigurationWindow window, ConfigBase config, String path, String title, boolean embedded) {
        // Passes all arguments unchanged; a null path falls back to defaultPath() in the base
        // constructor.
        super(window, config, path, title, embedded);
    }
}
