package de.cyvelix.framework.modules.config.defaultconfig.security;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * Alle Einstellungen für JWT Single Sign-On, gespeichert unter "dwsettings/jwtSsoConfigs". Die
 * Systemeinstellungen wählen eine davon über ihren Alias aus.
 */
public class JwtSsoConfigs extends MultiConfig<JwtSsoSetting> {

    @Override
    public JwtSsoSetting getEmptyConfig() {
        // Each call returns a new setting with the field defaults, so entries never share state.
        return new JwtSsoSetting();
    }
}
