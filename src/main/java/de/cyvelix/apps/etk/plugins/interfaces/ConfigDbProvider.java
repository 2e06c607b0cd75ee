/*
 * Maps a base directory and a config file name to a ConfigDataEntry.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.config.db.ConfigDataEntry;

public interface ConfigDbProvider {

    ConfigDataEntry getConfigDb(String baseDirForConfigFile, String configFile);

}
