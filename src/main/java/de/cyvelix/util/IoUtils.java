/*
 * Static facade that forwards each stream and XML operation unchanged to Utils under shorter
 * names; no method adds checks or state of its own.
 */
package de.cyvelix.util;

import de.cyvelix.util.j2ee.logging.AuthLogger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ein- und Ausgabe von Streams und XML-Dokumenten; die Arbeit erledigt {@link Utils}.
 */
public class IoUtils {

    /**
     * Both close flags are passed through to Utils.copyStream unchanged, so they alone decide
     * whether either stream is left open for the caller.
     */
    public static void copyStream(InputStream inStream, OutputStream outStream, boolean closeInputStream, boolean closeOutputStream)
            throws IOException {
        Utils.copyStream(inStream, outStream, closeInputStream, closeOutputStream);
    }

    public static Document parseXml(InputStream inStream, AuthLogger xmlLogger) throws IOException, SAXException, ParserConfigurationException {
        return Utils.parseXml(inStream, xmlLogger);
    }

    public static void writeXml(String xmlAdapterName, Document xmlDoc, OutputStream outStream) throws IOException {
        Utils.writeXmlToStream(xmlAdapterName, xmlDoc, outStream);
    }

    /**
     * File variant of writeXml: fileName names the target, and prettyPrint is passed through to
     * Utils.writeXmlToFile.
     */
    public static void writeXmlFile(String xmlAdapterName, Document xmlDoc, String fileName, boolean prettyPrint) throws IOException {
        Utils.writeXmlToFile(xmlAdapterName, xmlDoc, fileName, prettyPrint);
    }
}
