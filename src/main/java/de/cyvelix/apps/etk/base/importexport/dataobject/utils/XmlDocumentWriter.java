/*
 * Holds one JDOM Document that callers build through createRoot and the add methods, then either
 * save to a UTF-8 file or render as text lines. The root must exist before addXsiNamespace or
 * setNoNamespaceSchemaLocation is called, since both act on the document's current root.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.utils;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.xml.output.XmlFileWriter;
import de.cyvelix.util.xml.output.XmlWriterBase;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Klasse zum Schreiben von Textdateien im XML-Format
 *
 */
public class XmlDocumentWriter extends XmlFileWriter {

    /**
     * Das XML-Baum-Dokument
     *
     */
    private Document document;

    /**
     * Starts with an empty document; no root exists until createRoot is called.
     */
    public XmlDocumentWriter() {
        document = new Document();
    }

    /**
     * Erstelle des initiales XML-Tag
     *
     * @param tagName
     * @return Element für den Stamm des XML-Baumes
     */
    public Element createRoot(String tagName) {
        // Replaces any root set before, along with its whole subtree.
        Element element = new Element(tagName);
        document.setRootElement(element);
        return document.getRootElement();
    }

    public void addXsiNamespace() {
        this.document.getRootElement().addNamespaceDeclaration(Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"));
    }

    public void setNoNamespaceSchemaLocation(String value) {
        // Produces xsi:noNamespaceSchemaLocation on the root, replacing an existing attribute of
        // that name.
        Attribute attribute = new Attribute("noNamespaceSchemaLocation", value, xsiNamespace());
        this.document.getRootElement().setAttribute(attribute);
    }

    /**
     * Fügt ein Wert-Element hinzu
     *
     * @param elementName
     * @param value
     * @param parent
     * @return Das Elternelement
     */
    public Element addValueElement(String elementName, String value, Element parent) {
        Element newElement = new Element(elementName);
        newElement.addContent(value);
        // The value is added as text content, so markup characters are escaped on output. The
        // method returns the parent, not the new element, because JDOM's addContent returns the
        // element it was called on.
        return parent.addContent(newElement);
    }

    /**
     * Fügt eine Zeile als Element und seine Attribute dem XML-Baum hinzu
     *
     * @param elementName
     * @param attributes
     * @param values
     * @param parent
     * @return Das neue Element
     */
    public Element addRowElement(String elementName, List<String> attributes, List<String> values, Element parent) {
        // Without a parent, nothing is created and null is returned.
        if (parent == null) {
            return null;
        }

        assert attributes.size() == values.size();

        Element newElement = new Element(elementName);
        parent.addContent(newElement);
        // Names and values are paired by position; setting the same name twice keeps the later
        // value.
        for (int i = 0; i < attributes.size(); i++) {
            newElement.setAttribute(attributes.get(i), values.get(i));
        }

        return newElement;
    }

    public boolean saveFile(String fullFilename) {
        // Writes the XML declaration, without pretty-printing.
        return save(fullFilename, true, false);
    }

    public boolean save(String fullFilename, boolean writeJdomDeclaration, boolean isPrettyPrint) {

        File fileNew = new File(fullFilename);

        // Vorhandene Datei muss sich löschen lassen
        if (fileNew.exists() && !fileNew.delete()) {
            return false;
        }

        // Dokument speichern
        XmlWriterBase xmlWriter = new XmlFileWriter();
        try {
            xmlWriter.writeDocument(document, fullFilename, writeJdomDeclaration, isPrettyPrint, "UTF-8");
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
            return false;
        }

        return true;
    }

    public List<String> getOutputLines() {
        XMLOutputter outputter = new XMLOutputter();
        // The pretty format ends lines with "\r\n" by default, which is the separator used for
        // splitting, so the list holds one entry per line.
        outputter.setFormat(Format.getPrettyFormat());
        return StringUtil.splitSimple(outputter.outputString(document), "\r\n");
    }

    private static Namespace xsiNamespace() {
        return Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
    }
}
