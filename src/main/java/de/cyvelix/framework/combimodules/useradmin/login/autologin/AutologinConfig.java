/*
 * Reads a list of autologin settings from the configuration and picks out the one selected by id.
 * The static lookup reads the selected id first, then loads the whole list and searches it.
 */
package de.cyvelix.framework.combimodules.useradmin.login.autologin;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.util.StringUtil;

/**
 * Repräsentiert eine Liste von {@link AutologinSetting}, welche in der Registry aus Pfad userAdmin/settings/autologinSettings/
 * abgelegt werden.
 */
public class AutologinConfig extends MultiConfig<AutologinSetting> {

    public static final String XML_CONFIG_SUBPATH_BASE = "/autologinSettings";
    public static final String XML_CONFIG_PATH_BASE = "userAdmin/settings" + XML_CONFIG_SUBPATH_BASE;
    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_SETTING = "/autologin";


    @Override
    public AutologinSetting getEmptyConfig() {
        return new AutologinSetting(AutologinSetting.AUTOLOGIN_TYPE.USERNAME);
    }

    /**
     * Returns null when the id stored under userAdmin/settings/autologin is empty, without reading
     * the list at all.
     */
    public static AutologinSetting getSetting(ConfigBase configService) {
        String autologin = configService.getStringValue("userAdmin/settings" + XML_CONFIG_SUBPATH_AUTOLOGIN_SETTING, "");
        if (StringUtil.allEmpty(autologin)) {
            return null;
        }
        return getSetting(configService, autologin);
    }

    /**
     * Builds a fresh config on each call, so every lookup rereads the list from the configuration.
     */
    static AutologinSetting getSetting(ConfigBase config, String id) {
        AutologinConfig inSettings = new AutologinConfig();
        inSettings.read(config, XML_CONFIG_PATH_BASE);
        return inSettings.getSetting(id);
    }

}
