/*
 * Loads an XML file into a JDOM document once, in the constructor, and offers lookups on the
 * parsed tree. A missing file, or a parse or read error, leaves the document null, so
 * getRootElement then returns null and callers must check for it. Errors are logged rather than
 * thrown.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.utils;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.io.File;
import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class XmlDocumentReader {

    /**
     * Die XML-Datei
     *
     */
    private Document document;

    public XmlDocumentReader(String documentFilename) {
        this(new File(documentFilename));
    }

    public XmlDocumentReader(File documentFile) {
        this.document = null;

        // A missing file is not treated as an error; the document simply stays null.
        if (documentFile.exists()) {

            // Create JDOM SAX Builder
            SAXBuilder xmlBuilder = new SAXBuilder();
            // Externe Entitäten und DTDs nicht laden
            xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Together with the line above, this stops external general and parameter entities and
            // external DTDs from being fetched, so only the given file is read.
            xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            try {
                // JDOMDocument mit Content der eingelesenen Textdatei
                this.document = xmlBuilder.build(documentFile.getPath());
            } catch (JDOMException e) {
                Logger2.getInstance().logException(e);
            } catch (IOException e) {
                Logger2.getInstance().logException(e);
            }
        }
    }

    /**
     * Get rootElement
     *
     * @return rootElement
     */
    public Element getRootElement() {
        // Null when the constructor could not load the file.
        return (this.document != null) ? this.document.getRootElement() : null;
    }

    /**
     * Returns whether the given attributeName of the given element exists.
     */
    public boolean hasAttribute(Element element, String attributeName) {
        // Looks the name up without a namespace.
        return element.getAttribute(attributeName) != null;
    }

    /**
     * Returns whether the given element has a child with the given childName.
     */
    public boolean hasChild(Element element, String childName) {
        return element.getChild(childName) != null;
    }

    /**
     * Returns the value of the child given by childName of the element, or the defaultValue if the element or the child does not exist.
     */
    public String getChildValue(Element element, String childName, String defaultValue) {
        // The default is returned both for a null element and for a missing child. When several
        // children share the name, the first is used, and getValue returns the joined text of that
        // child and all its descendants.
        String value = defaultValue;
        if (element != null) {
            Element child = element.getChild(childName);
            if (child != null) {
                value = child.getValue();
            }
        }

        return value;
    }


}
