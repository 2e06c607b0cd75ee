/*
 * Names XML schema attributes for the order export. toString returns the exact attribute text,
 * including its namespace prefix such as xsi.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common;

/**
 * XML Attribute für den Bestellungsexport
 */
public enum XMLAttSchema {
    INVALID("invalidAttribute"),
    ATT_XMLNS_XSI("xmlns:xsi"),
    ATT_XSI_NONAMESPACESCHEMALOCATION("xsi:noNamespaceSchemaLocation");

    private String attName = "";

    XMLAttSchema(String name) {
        this.attName = name;
    }

    @Override
    public String toString() {
        return attName;
    }
}
