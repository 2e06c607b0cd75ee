/*
 * Two static writers hand an XML DOM document to Utils, one for a file name and one for an open
 * stream. Any IOException from Utils reaches the caller.
 */
package de.cyvelix.util;

import org.w3c.dom.Document;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Schreiben von XML-Dokumenten; die Arbeit erledigt {@link Utils}.
 */
public class XmlUtils {

    public static void writeDocument(String xmlAdapterName, Document xmlDoc, String fileName, boolean prettyPrint) throws IOException {
        Utils.writeXmlToFile(xmlAdapterName, xmlDoc, fileName, prettyPrint);
    }

    /**
     * Only the stream variant takes an encoding; the file variant leaves that choice to
     * Utils.writeXmlToFile.
     */
    public static void writeDocument(String xmlAdapterName, Document xmlDoc, OutputStream outStream, boolean prettyPrint, String encoding)
            throws IOException {
        Utils.writeXmlToStream(xmlAdapterName, xmlDoc, outStream, prettyPrint, encoding);
    }
}
