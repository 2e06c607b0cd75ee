/*
 * Serializes a W3C DOM document to a caller's stream through a JAXP Transformer made from the
 * factory given at construction, always as UTF-8 and optionally indented. TransformerException is
 * rethrown as IOException, so callers deal with a single exception type.
 */
package de.cyvelix.util.xml.printer;

import org.w3c.dom.Document;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Schreibt DOM-Dokumente als XML (UTF-8) in einen Stream
 */
public class XmlPrettyPrinter {

    private final TransformerFactory transformerFactory;

    /**
     * Package-private, so instances come from XmlPrettyPrinterFactory.
     */
    XmlPrettyPrinter(TransformerFactory transformerFactory) {
        this.transformerFactory = transformerFactory;
    }

    /**
     * Schreibt <code>document</code> nach <code>out</code>; der Stream bleibt offen
     *
     * @param indent eingerückt ausgeben
     */
    public void write(Document document, OutputStream out, boolean indent) throws IOException {
        try {
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            if (indent) {
                // The indent-amount key is an output property of the Apache-based XSLT processor
                // and sets two spaces per level; it is only set when indenting.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            // StreamResult does not close out, so the caller keeps ownership of the stream.
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }
}
