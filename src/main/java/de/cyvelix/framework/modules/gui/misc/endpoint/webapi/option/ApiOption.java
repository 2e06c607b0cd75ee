/*
 * Declares how an API option gets its configuration: loaded from a config path, newly created, or
 * found inside a WebApiConfig.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapiconfig.WebApiConfig;

public interface ApiOption {

    OptionConfig loadConfig(ConfigBase configBase, String s);

    OptionConfig newConfig(ConfigBase configBase);

    OptionConfig findConfig(WebApiConfig webApiConfig);
}
