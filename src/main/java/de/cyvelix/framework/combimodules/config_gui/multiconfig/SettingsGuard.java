package de.cyvelix.framework.combimodules.config_gui.multiconfig;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

import java.util.List;

/**
 * Bewacht Änderungen und Änderungsversuche in der MultiConfig, insb. für Entfernungen bis Zurücksetzungen
 */
public interface SettingsGuard {

    /**
     * Returns true to let the given entry be removed; false leaves list and settings untouched.
     */
    boolean confirmRemove(ConfigItem item);

    /**
     * Receives the default settings that would replace the current entries; false cancels the
     * reset.
     */
    boolean confirmReset(List<ConfigItem> defaultSettings);
}
