/*
 * Declares one abstract step that subclasses implement to apply themselves to a given ConfigBase.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;

public abstract class ConfigHandler {


    public abstract void apply(ConfigBase config);
}
