/*
 * Keeps the list of WebApiConfig entries as a MultiConfig and supplies a blank WebApiConfig
 * whenever a new entry is needed.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapiconfig;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * Konfigurierbare WebAPIs
 */
public class WebApiConfigSettings extends MultiConfig<WebApiConfig> {

    // Konfigurationspfad für das editieren der WebApis
    public static final String XML_CONFIG_SUBPATH_CONFIGURABLE_WEBAPI_SETTINGS = "/configurableWebApi";

    @Override
    public WebApiConfig getEmptyConfig() {
        return new WebApiConfig();
    }
}
