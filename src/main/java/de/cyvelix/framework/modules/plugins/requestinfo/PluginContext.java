/*
 * Gives CallbackUrlSettings and RequestInfoCallback their shared logger, configuration reader and
 * callback URL option, which are read on demand.
 */
package de.cyvelix.framework.modules.plugins.requestinfo;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigReader;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

public interface PluginContext {
    LogCategory getLogger();

    ConfigReader getConfigDefaults();

    ConfigOption getCallbackUrlSetting();

}
