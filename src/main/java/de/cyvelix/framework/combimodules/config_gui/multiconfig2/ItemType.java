/*
 * Describes a kind of config item by a type string and a display label, and may build an
 * ItemEditor for it.
 */
package de.cyvelix.framework.combimodules.config_gui.multiconfig2;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

public interface ItemType<T extends ConfigItem> {

    String getType();

    String getLabel();

    /**
     * The default returns null, so no editor is created unless an implementation overrides this.
     */
    default ItemEditor<T> createPanel(ConfigurationWindow cfgWin, ConfigBase cfg, ConfigValue v) {
        return null;
    }

}
