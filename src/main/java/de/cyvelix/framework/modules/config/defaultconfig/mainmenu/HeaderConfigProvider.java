/*
 * A MultiConfig of HeaderConfig entries whose getEmptyConfig returns a new HeaderConfig on each
 * call; the constant holds the "/header" path segment.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

public class HeaderConfigProvider extends MultiConfig<HeaderConfig> {

    public static final String XML_CONFIG_PATH_BASE = "/header";

    public HeaderConfigProvider() {
        super();
    }

    @Override
    public HeaderConfig getEmptyConfig() {
        return new HeaderConfig();
    }

}
