/*
 * Presets the XML format for order files. After the XmlFormat defaults it switches to
 * internal-format values, child elements instead of attributes, no indent, a single file and
 * PP_V5_CONFORM. It also adds an order file name and a flag. loadConfig first runs the XmlFormat
 * loader, which falls back to XmlFormat's own defaults, so these constructor presets survive only
 * until a config is loaded.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.b;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.CharacterEncoding;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportCompatibility;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportXMLFormat;

public class XmlOrderFormat extends XmlFormat {
    private String orderFileName;
    private boolean orderFileNameAsGuid;

    public XmlOrderFormat() {
        super();
        setExtension("xml");
        setOrderFileNameAsGuid(false);
        setOrderFileName("Order");
        setEncoding(CharacterEncoding.UTF8);
        setCompatibility(ExportCompatibility.COMPATIBLE_WITH_CURRENTVERSION);
        setValuesInInternalFormat(true);
        setFieldsAsAttributes(false);
        setIndent(0);
        setMultipleFiles(false);
        // Replaces the SCHEMA_V1_CONFORM variant set by the superclass constructor.
        setXmlFormat(ExportXMLFormat.PP_V5_CONFORM);
    }

    @Override
    public void loadConfig(EtkAppConfig iniFile, String section) {
        // With the base keys absent, XmlFormat.loadConfig sets indent 2, multiple files true and
        // the schema-conform variant. After that, only the two order keys are read here, with the
        // defaults "Order" and false.
        super.loadConfig(iniFile, section);
        orderFileName = iniFile.getString(section + "/" + "FileSyntax" + "/" + "OrderFileName", "Order");
        orderFileNameAsGuid = iniFile.getBoolean(section + "/" + "FileSyntax" + "/" + "OrderFileNameAsGuid", false);
    }

    public String getOrderFileName() {
        return orderFileName;
    }

    public void setOrderFileName(String orderFileName) {
        this.orderFileName = orderFileName;
    }

    public void setOrderFileNameAsGuid(boolean orderFileNameAsGuid) {
        this.orderFileNameAsGuid = orderFileNameAsGuid;
    }
}
