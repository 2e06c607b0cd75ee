/*
 * Presets the CSV format for order files. On top of CsvFormat it uses a pipe as the delimiter and
 * adds an order file name and a flag. loadConfig reads both of these from the same FileSyntax path
 * after the base keys have been loaded.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.b;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.CharacterEncoding;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportCompatibility;

public class CsvOrderFormat extends CsvFormat {
    public CsvOrderFormat() {
        super();
        orderFileName = "";
        setDelimiter("|");
        setExtension("txt");
        setOrderFileNameAsGuid(false);
        setOrderFileName("Order");
        setEncoding(CharacterEncoding.ASCII);
        setCompatibility(ExportCompatibility.COMPATIBLE_WITH_CURRENTVERSION);
    }

    private String orderFileName;
    private boolean orderFileNameAsGuid;

    public void setOrderFileNameAsGuid(boolean orderFileNameAsGuid) {
        this.orderFileNameAsGuid = orderFileNameAsGuid;
    }

    public String getOrderFileName() {
        return orderFileName;
    }

    public void setOrderFileName(String orderFileName) {
        this.orderFileName = orderFileName;
    }

    @Override
    public void loadConfig(EtkAppConfig iniFile, String section) {
        // The superclass runs first so that delimiter, encoding and the other base keys are read
        // before the two order-specific keys. Both defaults match the constructor: "Order" and
        // false.
        super.loadConfig(iniFile, section);
        orderFileName = iniFile.getString(section + "/" + "FileSyntax" + "/" + "OrderFileName", "Order");
        orderFileNameAsGuid = iniFile.getBoolean(section + "/" + "FileSyntax" + "/" + "OrderFileNameAsGuid", false);
    }
}
