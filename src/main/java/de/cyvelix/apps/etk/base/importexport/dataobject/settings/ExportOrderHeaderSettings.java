/*
 * Holds the set of order-header options for an export, starting with all options. readConfig
 * replaces the set from the string list at '<basePath>/DataExported' via fromValues, or resets it
 * to all options when that key is absent, so an earlier setOptions value is overwritten either
 * way.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.settings;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportOrderHeaderOption;

import java.util.EnumSet;

/**
 * Settings for fields of the Order-Header
 */
public class ExportOrderHeaderSettings {

    /**
     * Holds the ALL_OPTIONS instance itself rather than a copy, so getOptions hands out that
     * shared set.
     */
    private EnumSet<ExportOrderHeaderOption> options = ExportOrderHeaderOption.ALL_OPTIONS; // alle (Default)

    public EnumSet<ExportOrderHeaderOption> getOptions() {
        return options;
    }

    public void setOptions(EnumSet<ExportOrderHeaderOption> aOptions) {
        options = aOptions;
    }

    /**
     * Liest 'Order-Header'-Konfiguration ein
     *
     * @param appConfig
     * @param basePath
     */
    public void readConfig(EtkAppConfig appConfig, String basePath) {
        String path = basePath + "/DataExported";
        if (appConfig.keyExists(path)) {
            options = ExportOrderHeaderOption.fromValues(appConfig.getStringList(path));
        } else {
            options = ExportOrderHeaderOption.ALL_OPTIONS;    // Default means "all"
        }
    }
}
