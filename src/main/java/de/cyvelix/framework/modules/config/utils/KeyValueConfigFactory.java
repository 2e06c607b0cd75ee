/*
 * Supplies MultiConfig with new blank KeyValueConfig instances, each with an empty key and an
 * empty value list.
 */
package de.cyvelix.framework.modules.config.utils;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

public class KeyValueConfigFactory extends MultiConfig<KeyValueConfig> {

    @Override
    public KeyValueConfig getEmptyConfig() {
        return new KeyValueConfig();
    }

}
