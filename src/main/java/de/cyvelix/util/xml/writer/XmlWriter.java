/*
 * Writes a W3C DOM document to a file or stream. Every write overload funnels into the static
 * transform, which builds a new JAXP Transformer and sets encoding, indentation and an optional
 * DOCTYPE. The adapter name is only stored and returned by getAdapterName; it does not change the
 * output. When pretty printing, a deep copy of the document has its whitespace-only text between
 * elements removed before the transformer re-indents, so the caller's document stays unchanged.
 * TransformerException is rethrown as IOException.
 */
package de.cyvelix.util.xml.writer;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Schreibt DOM-Dokumente als XML in Dateien oder Streams. Jeder Schnittstellenname (z.B. "jdom", "xerces") nutzt die
 * XSLT-Implementierung der JVM.
 */
public class XmlWriter {

    /**
     * Read only by getAdapterName; transform is static and never sees it.
     */
    private final String adapterName;

    private XmlWriter(String adapterName) {
        this.adapterName = adapterName;
    }

    public static XmlWriter of(String adapterName) {
        return new XmlWriter(adapterName);
    }

    public String getAdapterName() {
        return adapterName;
    }

    public void write(Document document, String fileName, boolean prettyPrint) throws IOException {
        // Defaults to UTF-8 without a DOCTYPE.
        write(document, fileName, prettyPrint, false);
    }

    /**
     * @param writeDoctype die DOCTYPE-Angabe des Dokuments mit ausgeben
     */
    public void write(Document document, String fileName, boolean prettyPrint, boolean writeDoctype) throws IOException {
        // This overload opens and closes the file itself; the stream overloads leave closing out
        // to the caller.
        try (OutputStream out = new FileOutputStream(fileName)) {
            transform(document, out, prettyPrint, "UTF-8", writeDoctype);
        }
    }

    public void write(Document document, OutputStream out) throws IOException {
        // Raw, unindented UTF-8 without a DOCTYPE.
        transform(document, out, false, "UTF-8", false);
    }

    public void write(Document document, OutputStream out, boolean prettyPrint, String encoding) throws IOException {
        transform(document, out, prettyPrint, encoding, false);
    }

    private static void transform(Document document, OutputStream out, boolean prettyPrint, String encoding, boolean writeDoctype)
            throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // A null encoding falls back to UTF-8, so write(doc, out, true, null) still produces
            // UTF-8.
            transformer.setOutputProperty(OutputKeys.ENCODING, (encoding != null) ? encoding : "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, prettyPrint ? "yes" : "no");
            if (prettyPrint) {
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                // Wie das Pretty-Format von JDOM: Leerraum zwischen Elementen entfällt, der Transformer rückt neu ein
                // (sonst kämen bei jedem Speichern eines eingelesenen Dokuments Leerzeilen hinzu)
                document = (Document)document.cloneNode(true);
                removeWhitespaceBetweenElements(document.getDocumentElement());
            }
            DocumentType doctype = document.getDoctype();
            // A DOCTYPE is written only when requested and the document has one, and each id is
            // set only if non-null; a doctype with just a system id yields only DOCTYPE_SYSTEM.
            if (writeDoctype && (doctype != null)) {
                if (doctype.getPublicId() != null) {
                    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
                }
                if (doctype.getSystemId() != null) {
                    transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
                }
            }
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    /**
     * Recursive: whitespace-only text is removed only from elements that have at least one element
     * child, so <a> </a> keeps its space while <a> <b/> </a> becomes <a><b/></a>. Text that is not
     * blank always stays.
     */
    private static void removeWhitespaceBetweenElements(Element element) {
        // The first pass decides hasElementChildren before anything is removed.
        boolean hasElementChildren = false;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            hasElementChildren |= (child.getNodeType() == Node.ELEMENT_NODE);
        }
        Node child = element.getFirstChild();
        while (child != null) {
            // next is read before removeChild, because a removed node no longer has a next sibling
            // and the loop would stop early.
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeWhitespaceBetweenElements((Element)child);
            } else if (hasElementChildren && (child.getNodeType() == Node.TEXT_NODE) && child.getNodeValue().trim().isEmpty()) {
                element.removeChild(child);
            }
            child = next;
        }
    }
}
