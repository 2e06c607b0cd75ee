/*
 * Builds a MultiConfig collection of FTP access entries by returning a new blank FtpSettings from
 * getEmptyConfig as the template for each entry.
 */
package de.cyvelix.framework.modules.config.defaultconfig.transfer.a;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * Liest/Schreibt eine Sammlung von FTP Zugangsdaten aus/in eine Konfigurationsdatei
 */
public class FtpConfig extends MultiConfig {

    public static final String XML_CONFIG_PATH_BASE = "dwsettings/transfer/ftp";

    @Override
    public ConfigItem getEmptyConfig() {
        return new FtpSettings();
    }

}
