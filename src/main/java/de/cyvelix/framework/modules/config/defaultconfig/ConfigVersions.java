/*
 * Reads the integer under the configVersion key, or 0 when none is stored.
 */
package de.cyvelix.framework.modules.config.defaultconfig;

import de.cyvelix.framework.modules.config.ConfigBase;

public class ConfigVersions {

    public static int readConfigVersion(ConfigBase config) {
        return config.getInteger("configVersion", 0);
    }

}
