/*
 * A MultiConfig for footers whose getEmptyConfig returns a new FooterConfig on each call, with
 * "/footer" kept as its base path segment.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * MultiConfig für die Footer
 *
 */
public class FooterConfigProvider extends MultiConfig {

    public static final String XML_CONFIG_PATH_BASE = "/footer";


    public FooterConfigProvider() {
        super();
    }

    @Override
    public ConfigItem getEmptyConfig() {
        return new FooterConfig();
    }


}
