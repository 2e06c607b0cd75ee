/*
 * Callback for a change to one key in a config container.
 */
package de.cyvelix.framework.modules.config;

public interface ConfigListener {
    void onConfigChanged(ConfigContainer config, String key);
}
