/*
 * Keeps a MultiConfig collection of RepeatSettings entries and offers a static lookup that loads
 * the collection and picks one entry by alias.
 */
package de.cyvelix.framework.modules.config.defaultconfig.transfer.b;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * Liest/Schreibt eine Sammlung von Repeat Settings aus/in eine Konfigurationsdatei
 */
public class RepeatConfig extends MultiConfig<RepeatSettings> {

    public static final String XML_CONFIG_PATH_BASE = "dwsettings/transfer/repeat";

    @Override
    public RepeatSettings getEmptyConfig() {
        return new RepeatSettings();
    }

    /**
     * Liefert bei einer gegebenen config ein bestimmtes Einstellungsobjekt
     */
    public static ConfigItem getSetting(ConfigBase config, String configPath, String alias, boolean mustExist) {
        // Creates a new RepeatConfig and reads the whole collection from configPath on every call
        // before looking up alias. When mustExist is true, a missing entry is replaced by a blank
        // RepeatSettings with default values. Otherwise whatever getSetting yields is returned,
        // which may be null.
        RepeatConfig settings = new RepeatConfig();
        settings.read(config, configPath);
        ConfigItem item = settings.getSetting(alias);
        if (mustExist && item == null) {
            item = settings.getEmptyConfig();
        }
        return item;
    }

}
