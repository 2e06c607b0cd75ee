/*
 * Names the XML export formats, each with the text stored for it. fromValue matches that text
 * exactly.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.enums;

/**
 * Aufzählung für das Format des XML-Exports
 */
public enum ExportXMLFormat {
    INVALID("xmlformat-invalid"),
    PP_V5_CONFORM("xmlformat-pp5"),
    SCHEMA_V1_CONFORM("xmlformat-schemaconform");

    String value;


    ExportXMLFormat(String val) {
        value = val;
    }

    public String getValue() {
        return value;
    }

    public static ExportXMLFormat fromValue(String v) {
        for (ExportXMLFormat c : ExportXMLFormat.values()) {
            if (c.getValue().equals(v)) {
                return c;
            }
        }
        // Any unmatched text, including null, gives SCHEMA_V1_CONFORM, so INVALID comes back only
        // for its own text.
        return SCHEMA_V1_CONFORM;
    }
}
