/*
 * Presets an order XML format that is schema-bound. It swaps the inherited root attributes for two
 * schema-instance attributes, goes back to SCHEMA_V1_CONFORM with values not in internal format,
 * and uses a single file with indent 4.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.b;

import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportXMLFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLAttSchema;

public class XmlSchemaFormat extends XmlOrderFormat {
    public XmlSchemaFormat() {
        super();
        // Überschreibe die per Default gesetzten Attribute durch die passenden Attribute für dieses Format
        getRootAttributes().clear();
        addRootAttribute(XMLAttSchema.ATT_XMLNS_XSI.toString(), "http://www.w3.org/2001/XMLSchema-instance");
        addRootAttribute(XMLAttSchema.ATT_XSI_NONAMESPACESCHEMALOCATION.toString(),
                "https://schemas.example/download/public/schemas/ShoppingBasket_v5.xsd");
        setValuesInInternalFormat(false);
        setXmlFormat(ExportXMLFormat.SCHEMA_V1_CONFORM);
        setMultipleFiles(false);
        setIndent(4);
    }
}
