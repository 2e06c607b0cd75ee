package de.cyvelix.framework.modules.xml;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;
import de.cyvelix.util.Utils;
import de.cyvelix.util.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Util class for writing or reading xml documents.
 */
@Deprecated
public class XmlDocument {
    /**
     * Every method works on this DOM document, which only the constructors assign.
     */
    private Document document;
    private Hashtable<String, Object> properties = new Hashtable<>();

    /**
     * erzeugt ein XmlDocument und legt rootName als Tag an
     *
     * @param rootName
     */
    public XmlDocument(String rootName) {
        // A configuration failure becomes an unchecked exception, so callers need no try block;
        // only the message is passed on, not the original exception.
        try {
            document = Utils.createDocument(new CategoryLogger(LogCategory.XML), null, rootName, null, null);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * erzeugt ein XmlDocument
     *
     * @param namespaceURI
     * @param qualifiedName
     * @param publicId
     * @param systemId
     */
    public XmlDocument(String namespaceURI, String qualifiedName, String publicId, String systemId) {
        try {
            document = Utils.createDocument(new CategoryLogger(LogCategory.XML), namespaceURI, qualifiedName, publicId, systemId);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * liest ein XmlDocument aus einer Datei
     *
     * @param file
     * @throws java.io.IOException
     */
    public XmlDocument(File file) throws IOException {
        // Both parser failures become an IOException carrying only the message, so callers deal
        // with one exception type for unreadable or malformed input.
        try {
            document = Utils.parseXmlFile(file, new CategoryLogger(LogCategory.XML));
        } catch (ParserConfigurationException e) {
            throw new IOException("Could not parse document: " + e.getMessage());
        } catch (SAXException e) {
            throw new IOException("Could not parse document: " + e.getMessage());
        }
    }

    /**
     * liest ein XmlDocument aus einem InputStream
     *
     * @param inputStream
     * @throws java.io.IOException
     */
    public XmlDocument(InputStream inputStream) throws IOException {
        try {
            // Same mapping as the file constructor: parser failures surface as IOException.
            document = Utils.parseXml(inputStream, new CategoryLogger(LogCategory.XML));
        } catch (ParserConfigurationException e) {
            throw new IOException("Could not parse document: " + e.getMessage());
        } catch (SAXException e) {
            throw new IOException("Could not parse document: " + e.getMessage());
        }
    }

    /**
     * schreibt das aktuelle XmlDocument in eine Datei
     *
     * @param output
     * @param multiline
     * @throws java.io.IOException
     */
    public void writeToFile(File output, boolean multiline) throws IOException {
        // The file path is made absolute before it is handed to XmlUtils, which writes with the
        // "jdom" writer.
        XmlUtils.writeDocument("jdom", document, output.getAbsolutePath(), multiline);
    }

    /**
     * liefert die Child Elemente mit dem Namen <code>tagname</code> (Groß-/Kleinschreibung wird ignoriert)
     *
     * @param node
     * @param tagname
     * @return Liste mit sämtlichen Child Elementen
     */
    public List<Element> getChildElements(final Node node, final String tagname) {
        List<Element> childElements = new ArrayList<>();
        NodeList nodeList = node.getChildNodes();
        // Only direct children are checked, not deeper descendants. Tag names match ignoring case,
        // so "item" finds "Item" and "ITEM". Returns an empty list when nothing matches.
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node childNode = nodeList.item(i);
            if ((childNode.getNodeType() == Node.ELEMENT_NODE) && (((Element)childNode).getTagName().equalsIgnoreCase(tagname))) {
                childElements.add((Element)childNode);
            }
        }
        return childElements;
    }

    /**
     * schreibt das aktuelle XmlDocument in einen OutputStream
     *
     * @param output
     * @param multiline
     * @param encoding
     * @throws java.io.IOException
     */
    public void writeToStream(OutputStream output, boolean multiline, String encoding) throws IOException {
        XmlUtils.writeDocument("jdom", document, output, multiline, encoding);
    }

    /**
     * liefert das aktuelle Root Element
     */
    public Element getRoot() {
        return document.getDocumentElement();
    }

    /**
     * erzeugt ein neues Element
     *
     * @param ns einfacher Name
     */
    public Element createElement(String ns) {
        return document.createElement(ns);
    }

    /**
     * erzeugt einen Textknoten mit dem Text s
     *
     * @param s
     */
    public Text createTextNode(String s) {
        return document.createTextNode(s);
    }

    /**
     * liefert das XmlDocument als String
     */
    @Override
    public String toString() {
        // Writes and decodes with UTF-8 on both sides so the bytes read back as the same
        // characters. Never throws: on failure the returned text is an error message, not XML.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeToStream(out, true, "UTF-8");
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "Could not create string from xml document: " + e.getMessage();
        }
    }


}
