package de.cyvelix.framework.modules.config.defaultconfig.security;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * Alle SAML-Konfigurationen, gespeichert unter "dwsettings/saml". Die Systemeinstellungen wählen eine davon
 * über ihren Alias aus.
 */
public class SamlConfigs extends MultiConfig<SamlSecurityConfig> {

    @Override
    public SamlSecurityConfig getEmptyConfig() {
        // Every new entry starts from the field defaults of SamlSecurityConfig, so strict is on
        // and the ACS and entity-ID paths are preset.
        return new SamlSecurityConfig();
    }
}
