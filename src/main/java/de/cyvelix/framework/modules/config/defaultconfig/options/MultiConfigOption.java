package de.cyvelix.framework.modules.config.defaultconfig.options;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.UniversalConfigOptionType;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * {@link ConfigOption} für eine {@link MultiConfig}
 */
public class MultiConfigOption<T extends ConfigItem> extends ConfigOption<T> {

    private final MultiConfig<T> multiConfig;
    /**
     * A key of its own, separate from xmlKey, and the only value this class keeps that is specific
     * to the MultiConfig.
     */
    private final String configKey;

    /**
     * Erzeuge eine neue {@link ConfigOption} für eine {@link MultiConfig}.
     *
     * @param multiConfig die genutzte Konfiguration
     */
    public MultiConfigOption(String xmlKey, String configKey, MultiConfig<T> multiConfig, String description) {
        // The type is always VARIABLE_MULTI_CONFIG; only the key and the description vary per
        // instance.
        super(UniversalConfigOptionType.VARIABLE_MULTI_CONFIG, xmlKey, description);
        this.multiConfig = multiConfig;
        this.configKey = configKey;
    }

    /**
     * Liefere die genutzte {@link MultiConfig}
     */
    public MultiConfig<T> getMultiConfig() {
        return multiConfig;
    }

    /**
     * Liefere den {@link MultiConfig} spezifischen Schlüssel
     */
    public String getConfigKey() {
        return configKey;
    }

    /**
     * Standardwert der Option, siehe {@link ConfigOption#getValue()}
     */
    public Object getDefaultValue() {
        return getValue();
    }

}
