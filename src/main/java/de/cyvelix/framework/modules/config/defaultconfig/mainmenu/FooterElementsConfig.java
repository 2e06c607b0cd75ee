/*
 * A MultiConfig of FooterItemConfig entries; FooterConfig appends the "/footerElements" constant
 * to its own path and adds the items it reads here in order.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * MultiConfig für die Footer Items/ Elemente/ Links
 *
 */
public class FooterElementsConfig extends MultiConfig<FooterItemConfig> {

    public static final String XML_CONFIG_PATH_BASE = "/footerElements";

    public FooterElementsConfig() {
        super();
    }

    @Override
    public FooterItemConfig getEmptyConfig() {
        return new FooterItemConfig();
    }

}
