/*
 * A MultiConfig of MainMenuStyleConfig entries: getEmptyConfig returns a new, unread
 * MainMenuStyleConfig on each call, and the constant holds the "/mainMenu" path segment.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * MultiConfig für die einzelnen Main Menu Styles
 *
 */
public class MainMenuConfigProvider extends MultiConfig<MainMenuStyleConfig> {

    public static final String XML_CONFIG_PATH_BASE = "/mainMenu";

    public MainMenuConfigProvider() {
        super();
    }

    @Override
    public MainMenuStyleConfig getEmptyConfig() {
        return new MainMenuStyleConfig();
    }

}
