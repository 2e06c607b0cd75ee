/*
 * A MultiConfig whose elements are ImportSetting objects. It also holds constants for a user-admin
 * logger protocol and for the config paths of the import settings. getEmptyConfig returns a new
 * ImportSetting, with its field defaults, on each call.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.config;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.protocol.LoggerProtocol;
import de.cyvelix.framework.modules.protocol.Protocol;

public class ImportSettingsList extends MultiConfig<ImportSetting> {

    public static final Protocol DEFAULT_LOG_PROTOCOL = new LoggerProtocol(LogCategory.USER_ADMIN);
    public static final String XML_SUBPATH_IMPORTS = "/imports";
    public static final String XML_PATH_BASE = "userAdmin/settings/imports";

    /**
     * Liefert eine Instanz der Klasse {@link de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSetting}
     */
    @Override
    public ImportSetting getEmptyConfig() {
        return new ImportSetting();
    }
}
