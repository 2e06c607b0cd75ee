package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.login.LoginCallbacks;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinSetting;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.util.sql.pool.ConnectionPool;

/**
 * Interface for providing additional panels or methods for configuration.
 */
public interface ConfigHandler {
    /**
     * Provide a panel.
     *
     * @return panel
     */
    GuiPanel getPanel();

    /**
     * Apply defaults to the given {@link ConfigItem}.
     *
     * @param configItem configuration item
     */
    void applyDefaults(ConfigItem configItem);

    /**
     * Collect defaults from the given {@link ConfigItem}.
     *
     * @param configItem configuration item
     */
    void collectDefaults(ConfigItem configItem);

    /**
     * Read values.
     *
     * @param configToWriteTo config to load
     * @param targetId        target id
     */
    void read(ConfigBase configToWriteTo, String targetId);

    /**
     * Write values.
     *
     * @param usedConfigBase config to write to
     * @param targetId       target id
     */
    void write(ConfigBase usedConfigBase, String targetId);

    /**
     * Assign the element.
     *
     * @param element config element reference
     */
    void assignTo(ConfigElement element);

    /**
     * Automatically login users.
     *
     * @param connectonPool        DB
     * @param startParameters      start parameters
     * @param actCallbacks         login callbacks
     * @param configBuilder        config used during login
     * @param autologinConfigModel autologin setting
     */
    void autoLogin(ConnectionPool connectonPool, StartParameters startParameters, LoginCallbacks actCallbacks,
                   ConfigBase configBuilder, AutologinSetting autologinConfigModel);
}
