/*
 * Pairs a factory for a list config with its storage path, so the list can be read from a
 * ConfigBase in one call. Every read method creates a fresh list through newConfig and reads it at
 * getPath(). Nothing is cached, so each call reflects the current configuration.
 */
package de.cyvelix.framework.modules.config.defaultconfig;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.List;

/**
 * Konfigurationsklasse samt Pfadangabe, um aus der Konfiguration Settings zu lesen.
 *
 * @param <I> Konfigurationselement-Typ
 * @param <M> {@link MultiConfig}-Typ, nur Listentypen erlaubt
 */
public abstract class ConfigProvider<I extends ConfigItem, M extends MultiConfig<I>> {
    public abstract M newConfig();

    public abstract String getPath();

    public static <I extends ConfigItem, M extends MultiConfig<I>> ConfigProvider<I, M> forClass(Class<M> configClass, String path) {
        return new ConfigProvider<I, M>() {
            @Override
            public M newConfig() {
                try {
                    // Class.newInstance needs an accessible no-argument constructor; on
                    // InstantiationException or IllegalAccessException the error is logged and
                    // null is returned.
                    return configClass.newInstance();
                } catch (InstantiationException e) {
                    Logger2.getLogger().logException(e);
                } catch (IllegalAccessException e) {
                    Logger2.getLogger().logException(e);
                }
                return null;
            }

            @Override
            public String getPath() {
                return path;
            }
        };
    }

    public M readConfig(ConfigBase configBase) {
        M config = newConfig();
        config.read(configBase, getPath());
        return config;
    }

    /**
     * Returns the backing list of a freshly read instance, so changes to it affect only that
     * instance.
     */
    public List<I> readSettings(ConfigBase configBase) {
        return readConfig(configBase).getSettingsList();
    }

    /**
     * Alias matching ignores case and yields null when no entry matches.
     */
    public I readSetting(ConfigBase configBase, String alias) {
        return readConfig(configBase).getSetting(alias);
    }

    public M fromConfig(ConfigBase configBase) {
        return readConfig(configBase);
    }

    public List<I> readAll(ConfigBase configBase) {
        return readSettings(configBase);
    }

    /**
     * Siehe {@link #readSetting(ConfigBase, String)}
     */
    public I getMailSetting(ConfigBase configBase, String alias) {
        return readSetting(configBase, alias);
    }

}
