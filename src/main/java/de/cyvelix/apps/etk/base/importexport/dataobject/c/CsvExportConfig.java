/*
 * Export configuration type that ConfigList creates for "CSV"; its settings object is
 * ExportSettings(true).
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.c;

import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportSettings;

public class CsvExportConfig extends ExportConfig {
    @Override
    protected ExportSettings createFormat() {
        return new ExportSettings(true);
    }
}
