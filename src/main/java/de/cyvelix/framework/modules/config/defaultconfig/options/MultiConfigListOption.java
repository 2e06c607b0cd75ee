package de.cyvelix.framework.modules.config.defaultconfig.options;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.UniversalConfigOptionType;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * {@link ConfigOption} für eine Liste von Konfigurationen
 */
public class MultiConfigListOption<T extends ConfigItem, S extends MultiConfig<T>> extends ConfigOption<S> {

    /**
     * Final: each option stays bound to the one MultiConfig given at construction.
     */
    private final S multiConfig;

    /**
     * Erzeuge eine neue {@link ConfigOption} für eine {@link MultiConfig}.
     *
     * @param xmlKey      Schlüssel der Option
     * @param multiConfig die genutzte Konfiguration
     */
    public MultiConfigListOption(String xmlKey, S multiConfig) {
        // This option type is fixed for every instance, and the description is always empty.
        super(UniversalConfigOptionType.VARIABLE_MULTI_CONFIG_LIST, xmlKey, "");
        this.multiConfig = multiConfig;
    }

    /**
     * Liefere die genutzte {@link MultiConfig}
     */
    public S getMultiConfig() {
        return multiConfig;
    }

}
