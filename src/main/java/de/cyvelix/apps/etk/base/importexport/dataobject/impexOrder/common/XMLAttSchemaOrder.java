/*
 * Names the XML attributes used in the order export. toString returns the literal attribute text,
 * so a constant can be written straight into the output.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common;

/**
 * XML Attribute für den Bestellungsexport
 */
public enum XMLAttSchemaOrder {
    INVALID("invalidAttribute"),
    ATT_PROGRAM("program"),
    ATT_PROGRAMVERSION("programVersion"),
    ATT_DATABASEVERSION("databaseVersion"),
    ATT_DWSCHEMAVERSION("dwSchemaVersion"),
    ATT_ISASSEMBLYDATA("isAssemblyData"),
    /**
     * "table" and "field" are also element names in XMLTagSchemaOrder. The two enums stay separate
     * types.
     */
    ATT_TABLE("table"),
    ATT_FIELD("field"),
    ATT_NAME("name"),
    ATT_EXPORT_NAME("exportName");

    private String attName = "";

    XMLAttSchemaOrder(String name) {
        this.attName = name;
    }

    @Override
    public String toString() {
        return attName;
    }
}
