package de.cyvelix.util.xml.schema;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import java.io.IOException;

/**
 * Prüft XML-Dokumente gegen ein XML-Schema (XSD)
 */
public class XmlSchemaValidator {

    /**
     * Prüft <code>xml</code> gegen das Schema <code>xsd</code>
     *
     * @param errorHandler erhält Warnungen und Fehler; bei <code>null</code> bricht der erste Fehler die Prüfung mit
     *                     einer {@link SAXException} ab
     * @throws SAXException wenn das Dokument nicht zum Schema passt oder das Schema fehlerhaft ist
     */
    public static void validate(Source xml, Source xsd, ErrorHandler errorHandler) throws SAXException, IOException {
        // The two properties below must be set before newSchema, because they govern loading the
        // schema and its imports.
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // Keine externen DTDs oder Schemata nachladen
        factory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        Schema schema = factory.newSchema(xsd);
        Validator validator = schema.newValidator();
        // The factory's settings apply to loading the schema; the validator needs its own settings
        // for references it meets while checking xml.
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        if (errorHandler != null) {
            // With no handler set, the validator keeps its default handler, so the first error
            // ends validate with a SAXException.
            validator.setErrorHandler(errorHandler);
        }
        validator.validate(xml);
    }
}
