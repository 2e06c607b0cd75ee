/*
 * Ties MailSetting entries to the shared multi-config under the mail base path; the static
 * provider is the access point, and getEmptyConfig creates blank entries whose fields read then
 * fills.
 */
package de.cyvelix.framework.modules.config.defaultconfig.transfer.mail;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigProvider;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * Verwaltung für MultiConfig für die Mail-Einstellungen
 */
public class MailSettingConfig extends MultiConfig<MailSetting> {

    public static final String XML_CONFIG_PATH_BASE = "dwsettings/transfer/mail";

    /**
     * Zugriffsklasse auf die Multi-Konfiguration
     */
    public static final ConfigProvider<MailSetting, MailSettingConfig> read = ConfigProvider.forClass(MailSettingConfig.class, XML_CONFIG_PATH_BASE);

    @Override
    public MailSetting getEmptyConfig() {
        return new MailSetting();
    }

}
