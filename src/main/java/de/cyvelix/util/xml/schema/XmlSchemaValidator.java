package de.cyvelix.util.xml.schema;

public class XmlSchemaValidator {
}
