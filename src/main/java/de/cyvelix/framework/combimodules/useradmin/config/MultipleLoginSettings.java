/*
 * A single configuration item chooses what happens when the same user logs in while a session
 * already exists: reject the new login or end the old session. read and write always use the fixed
 * key "userAdmin/multipleLogin/behaviour", whatever basePath is passed. A missing key reads as
 * KILL_OLD_SESSION. readAndGetRestrictedLoginBehaviour re-reads the configuration before returning
 * the value.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Einstellungen für gleichzeitige Anmeldungen mit dem selben Benutzer
 */
public class MultipleLoginSettings extends ConfigItem {

    public enum RestrictedLoginBehaviour {
        /**
         * The label is a "!!"-prefixed text returned unchanged by getLabel.
         */
        REJECT_LOGIN("!!Login ablehnen"),
        KILL_OLD_SESSION("!!Bereits existierende Session beenden");

        private String label;

        RestrictedLoginBehaviour(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public static final String XML_CONFIG_PATH_BASE = "userAdmin/multipleLogin";
    public static final String XML_SUBPATH_BEHAVIOUR = "/behaviour";

    private RestrictedLoginBehaviour restrictedLoginBehaviour;

    @Override
    public void read(ConfigBase configbase, String basePath) {
        // The fixed key is used rather than basePath, so every instance reads the same value.
        restrictedLoginBehaviour = configbase.getEnum(XML_CONFIG_PATH_BASE + XML_SUBPATH_BEHAVIOUR, RestrictedLoginBehaviour.KILL_OLD_SESSION);
    }

    @Override
    public void write(ConfigBase configbase, String basePath) {
        configbase.setEnum(XML_CONFIG_PATH_BASE + XML_SUBPATH_BEHAVIOUR, restrictedLoginBehaviour);
    }

    @Override
    public void assignTo(ConfigElement target) {
        MultipleLoginSettings multipleLoginSettings = (MultipleLoginSettings)target;
        // The cast fails with ClassCastException if target is another element type.
        multipleLoginSettings.restrictedLoginBehaviour = restrictedLoginBehaviour;
    }

    public RestrictedLoginBehaviour getRestrictedLoginBehaviour() {
        return restrictedLoginBehaviour;
    }

    public void setRestrictedLoginBehaviour(RestrictedLoginBehaviour restrictedLoginBehaviour) {
        this.restrictedLoginBehaviour = restrictedLoginBehaviour;
    }

    /**
     * Overwrites the field with the current configuration value first, so any earlier set call is
     * lost.
     */
    public RestrictedLoginBehaviour readAndGetRestrictedLoginBehaviour(ConfigBase configBase) {
        read(configBase, XML_CONFIG_PATH_BASE);
        return getRestrictedLoginBehaviour();
    }
}
