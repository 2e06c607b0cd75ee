/*
 * Export configuration type that ConfigList creates for "XML"; its settings object is
 * ExportSettings(false).
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.c;

import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportSettings;

public class XmlExportConfig extends ExportConfig {
    @Override
    protected ExportSettings createFormat() {
        return new ExportSettings(false);
    }
}
