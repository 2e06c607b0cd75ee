package de.cyvelix.framework.modules.config.defaultconfig.security;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * Alle Einstellungen für gesicherte Aufrufe, gespeichert unter "dwsettings/secureStarts".
 * Die Systemeinstellungen wählen eine davon über ihren Alias aus.
 */
public class SecureStartConfigs extends MultiConfig<SecureStartSetting> {

    @Override
    public SecureStartSetting getEmptyConfig() {
        // Every new entry starts as type "cipher" with Blowfish/CFB, an empty key and IV, and a
        // 60-second expiry.
        return new SecureStartSetting();
    }
}
