package de.cyvelix.framework.modules.d;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.framework.modules.gui.misc.logger.adapter.CategoryLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlDocument {

    private XmlCache cache = new XmlCache();

    private XmlRootElement2 root;

    protected boolean writing;

    /**
     * Creates a document from a root tag
     *
     * @param rootName the name of the root tag
     */
    public XmlDocument(String rootName) {
        // The root is made with this document so that tree changes below it can reach this
        // document's path cache.
        root = new XmlRootElement2(this, rootName);
    }

    /**
     * Creates a document from a XmlElement (is made a root tag)
     *
     * @param element the element to use as root tag
     */
    public XmlDocument(XmlElement2 element) {
        // An existing root element is adopted as it is and keeps whatever document it was built
        // with; any other element is copied into a new root bound to this document.
        if (element instanceof XmlRootElement2) {
            this.root = (XmlRootElement2)element;
        } else {
            this.root = new XmlRootElement2(this, element.getName());
            // copyFrom copies the child list but not the child objects, so both trees share the
            // same child elements.
            this.root.copyFrom(element);
        }
    }

    /**
     * Parses a XML File
     *
     * @param file the file to parse
     */
    public XmlDocument(DWFile file) throws IOException {
        load(file);
    }

    /**
     * Parses a XML InputStream.
     *
     * @param stream the stream to parse
     * @throws de.cyvelix.framework.modules.d.XmlParseException when the document cannot be parsed
     */
    public XmlDocument(InputStream stream) throws IOException {
        try {
            // A configuration failure is reported as a plain IOException, while a parse failure
            // becomes XmlParseException, which is also an IOException.
            root = readRoot(Utils.parseXml(stream, new CategoryLogger(LogCategory.XML)));
        } catch (ParserConfigurationException e) {
            throw new IOException("Could not parse document: " + e.getMessage());
        } catch (SAXException e) {
            throw new XmlParseException("Could not parse document: " + e.getMessage());
        }
    }

    /**
     * Parses the given XML file
     *
     * @param file the file to parse
     * @throws IOException when the document cannot be parsed
     */
    public void load(DWFile file) throws IOException {
        try {
            // Unlike the stream constructor, a configuration failure here is unchecked, and the
            // parse error message carries the file path.
            Document document = Utils.parseXmlFile(file, new CategoryLogger(LogCategory.XML));
            Logger2.log(LogCategory.XML, LogType.DEBUG, "Thread " + Thread.currentThread().getName() + " content read");
            root = readRoot(document);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            Logger2.log(LogCategory.XML, LogType.ERROR, "Thread SAXException: " + Thread.currentThread().getName());
            throw new XmlParseException("Could not parse document: " + e.getMessage() + " " + file.getAbsolutePath());
        }
    }

    /**
     * Saves the document to a file.
     *
     * @param file   the file to write the document to (is created)
     * @param indent whether or not to indent the document
     */
    public void save(DWFile file, boolean indent) throws IOException {
        if (root != null) {
            // The flag is set before taking the monitor, so isWriting can report a pending save
            // while another thread still holds the lock.
            writing = true;
            synchronized (this) {
                try {
                    // The file is released only after a successful write; the finally block resets
                    // the flag in both cases.
                    Utils.writeXmlToFile("jdom", buildDocument(root), file.getAbsolutePath(), indent);
                    de.cyvelix.util.system.SystemUtils.release(file);
                } finally {
                    writing = false;
                }
            }
        }
    }

    /**
     * Writes the xml document to the file with given encoding and whether the comment has to be written
     */
    public void saveWithComment(DWFile file, boolean indent, boolean encoding, String comment) throws IOException {
        // A null or empty comment falls back to a plain save, so the encoding flag is ignored in
        // that case.
        if (comment == null || comment.isEmpty()) {
            save(file, indent);
        } else {
            // buildDocument runs before the null check below, so a null root fails here rather
            // than being skipped.
            Document doc = buildDocument(root);
            Element docElm = doc.getDocumentElement();
            Comment Comment = doc.createComment(comment);
            // The comment goes before the document element, making it a top-level node ahead of
            // the root tag.
            docElm.getParentNode().insertBefore(Comment, docElm);
            if (root != null) {
                writing = true;
                synchronized (this) {
                    try {
                        Utils.writeXmlToFileWithOptions("jdom", doc, file.getAbsolutePath(), indent, encoding);
                    } finally {
                        writing = false;
                    }
                }
            }
        }
    }

    /**
     * The flag is not volatile, so other threads may see a stale value.
     */
    public boolean isWriting() {
        return writing;
    }

    /**
     * Writes the xml document contents to the <code>OutputStream</code> with the given encoding.
     *
     * @param out    the <code>OutputStream</code> to stream the document to
     * @param indent whether or not to indent the document
     */
    public synchronized void writeTo(OutputStream out, boolean indent, String encoding) throws IOException {
        if (root != null) {
            Utils.writeXmlToStreamWithOptions("jdom", buildDocument(root), out, indent, encoding);
        }
    }

    /**
     * Gets the root tag of the document
     *
     * @return the root tag
     */
    public synchronized XmlElement2 getRoot() {
        return root;
    }

    /**
     * Wie {@link #getRoot()}.
     */
    public synchronized XmlElement2 getRootElement() {
        return root;
    }

    /**
     * Sucht im ganzen Dokument (Tiefensuche ab dem Wurzelelement, dieses eingeschlossen) das erste Element mit dem
     * Namen; Groß-/Kleinschreibung wird wie bei {@link XmlElement2#getChildrenByName(String)} nicht beachtet.
     *
     * @param name Name des Elements
     * @return das Element oder {@code null}
     */
    public synchronized XmlElement2 findFirstElement(String name) {
        if (root == null) {
            return null;
        }
        return findFirstElement(root, name);
    }

    private static XmlElement2 findFirstElement(XmlElement2 element, String name) {
        if (element.getName().equalsIgnoreCase(name)) {
            return element;
        }
        for (XmlElement2 child : element.getChildren()) {
            XmlElement2 found = findFirstElement(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches the xml document for a specific node. The following xpath options are possible:
     * <ul>
     * <li> / for subtags, otherwise last tag is assumed to be matched when using
     * <li> @ to specify a requested value for the previous tag, otherwise only first matching sibling is returned
     * </ul>
     * Example: /root/myTag1/myTag2@requestedValue
     *
     * @param tag an xpath to the tag
     * @return either the Element or <code>null</code>
     */
    public synchronized XmlElement2 findNode(String tag) {
        // Lookup only; it never adds nodes, but it still stores the result, including a null one,
        // in the cache.
        return findOrCreateNode(tag, false);
    }

    /**
     * Searches the xml document for a specific node and creates it if necessary
     *
     * @param tag                 the path of the tag to search for and the name of the created tag if none exists
     * @param createIfNonExistant whether missing tags are created
     * @return the found or created Element
     */
    public synchronized XmlElement2 findOrCreateNode(String tag, boolean createIfNonExistant) {
        // The cache is keyed by the exact path string, so "a/b" and "/a/b" are separate entries.
        if (cache.containsKey(tag)) {
            XmlElement2 result = cache.get(tag).getNode();
            if (result != null) {
                return result;
            }
            // A cached null means an earlier lookup found nothing; without creation that null is
            // returned again without searching.
            if (!createIfNonExistant) {
                // Falls nicht neu angelegt werden soll --> Element aus dem Cache verwenden
                return result;
            }
            // Falls neu angelegt werden soll --> Element gilt ab hier als ungültig und die Logik nach diesem if wird durchlaufen
        }
        XmlElement2 result = null;
        // Path segments come from a split on "/"; if the split yields no segments the root is
        // returned.
        List<String> tags = StringUtil.splitSimple(tag, "/");
        if (tags.size() > 0) {
            String nodeName = tags.get(tags.size() - 1);
            String stmtValue = null;
            // "@" is taken from the last segment only and means matching the attribute element_id,
            // not any attribute; "x@5" picks the child x whose element_id is "5".
            int idxOfAt = nodeName.indexOf('@');
            if (idxOfAt >= 0) {
                stmtValue = nodeName.substring(idxOfAt + 1);
                nodeName = nodeName.substring(0, idxOfAt);
            }

            XmlElement2 parent;

            // A single segment is a child of the root, so "a" and the root's own name are not the
            // same path.
            if (tags.size() == 1) {
                parent = root;
            } else {
                tags.remove(tags.size() - 1);
                String parentPath = StringUtil.join(tags, "/");
                // Parents are resolved recursively with the same create flag, so creation builds
                // the whole missing chain from the top down.
                parent = findOrCreateNode(parentPath, createIfNonExistant);
            }

            if (parent != null) {
                List<XmlElement2> children = parent.getChildren();
                int defaultElementNr = 1;
                // "[n]" picks the n-th same-named sibling counting from 1; "item[2]" means the
                // second item. Text that is not a number falls back to 1.
                if (nodeName.contains("[")) {
                    String[] strArr = StringUtil.splitToArray(nodeName, "[", true, false);
                    nodeName = strArr[0];
                    defaultElementNr = StringUtil.parseIntOrDefault(StringUtil.substringBefore(strArr[1], "]"), 1);
                }
                int elementNr = 1;
                for (int i = 0; i < children.size(); i++) {
                    XmlElement2 child = children.get(i);
                    // Names are compared case-sensitively here, unlike getChildrenByName.
                    if (child.getName().equals(nodeName)) {
                        // With an element_id filter the position index is ignored and the first
                        // matching id wins.
                        if (stmtValue != null) {
                            String attrVal = child.getAttributeValue("element_id");
                            if ((attrVal != null) && (attrVal.equals(stmtValue))) {
                                result = child;
                                break;
                            }
                        } else {
                            if (elementNr == defaultElementNr) {
                                result = child;
                                break;
                            }
                        }
                        elementNr++;
                    }
                }
                if ((result == null) && createIfNonExistant) {
                    // A created node gets element_id set from the "@" value but no "[n]" position,
                    // so "item[3]" adds one new item even when fewer than two already exist.
                    result = new XmlElement2(nodeName);
                    if (stmtValue != null) {
                        result.setAttribute("element_id", stmtValue);
                    }
                    // addChild clears the whole cache before this entry is stored, so the new path
                    // is the only cached one afterwards.
                    parent.addChild(result);
                }
            }
        } else {
            result = root;
        }
        // Every result is cached; any later tree change made through the element API clears the
        // cache.
        cache.put(tag, new CacheEntry(result));
        return result;
    }

    /**
     * Removes a node from the xml document
     *
     * @param tag the tag to remove
     * @return <code>true</code> if the element was removed
     */
    public synchronized boolean removeNode(String tag) {
        XmlElement2 node = findOrCreateNode(tag, false);
        // The root has no parent and is never removed; the result is then false.
        if (node != null && node.getParent() != null) {
            node.getParent().removeChild(node);
            clearCache();
            return true;
        }
        return false;
    }

    synchronized void clearCache() {
        cache.clear();
    }

    @Override
    public synchronized String toString() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Output is always indented UTF-8; write errors become an error string instead of an
            // exception.
            writeTo(out, true, "UTF-8");
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "Could not create string from xml document: " + e.getMessage();
        }
    }

    public synchronized String toNormalizedString() {
        // Only the first CRLF is turned into LF; any later ones stay as they are.
        String retText = toString().trim().replaceFirst("\\r\\n", "\n");
        try {
            return new String(retText.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Kann wohl eigentlich nicht auftreten
            throw new RuntimeException(e.getMessage());
        }
    }

    private Document buildDocument(XmlElement2 element) {
        try {
            CategoryLogger factory = new CategoryLogger(LogCategory.XML);
            String rootName = element.getName();
            // The root's namespace comes from xmlns:prefix when the name has a prefix, otherwise
            // from plain xmlns; only the root gets a namespace this way.
            String namespacePrefix = StringUtil.getPrefixBefore(rootName, ":");
            String namespace = null;

            if (StringUtil.allEmpty(namespacePrefix)) {
                namespace = element.getAttributeValue("xmlns");
            } else {
                namespace = element.getAttributeValue("xmlns:" + namespacePrefix);
            }

            Document document = Utils.createDocument(factory, namespace, rootName, null, null);
            populateElement(document, element, document.getDocumentElement());
            return document;
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    private void populateElement(Document document, XmlElement2 source, Element output) {
        // attributes
        for (XmlAttribute2 attr : source.getAttributes()) {
            // Attributes are written without a namespace, including xmlns declarations copied from
            // the model.
            output.setAttribute(attr.getName(), attr.getValue());
        }

        // text
        if (!source.getTextContent().isEmpty()) {
            // Text is set before children are added; setTextContent replaces all child nodes, so
            // doing it afterwards would erase them.
            output.setTextContent(source.getTextContent());
        }

        // children
        if (source.hasChildren()) {
            for (XmlElement2 child : source.getChildren()) {
                if (child.getName().equals("CDATA")) {
                    // add a CDATA node
                    CDATASection textNode = document.createCDATASection(child.getTextContent());
                    output.appendChild(textNode);
                } else {
                    Element element = document.createElement(child.getName());
                    output.appendChild(element);
                    populateElement(document, child, element);
                }
            }
        }
    }


    /**
     * Searches for the root node. Only tags with a textual content are supported as text children!
     *
     * @param doc the DOM document
     * @return the wrapped Root element from the DOM document
     */
    private XmlRootElement2 readRoot(Document doc) {
        Element root = doc.getDocumentElement();
        XmlRootElement2 retRoot = new XmlRootElement2(this, root.getNodeName());
        populateNode(root, retRoot);
        return retRoot;
    }

    /**
     * Writes the javax dom <code>element</code> to <code>node</code> including all children.
     *
     * @param element the element to write
     * @param node    the node to write to (XmlElement)
     */
    @SuppressWarnings("unchecked")
    private void populateNode(Element element, XmlElement2 node) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            node.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }

        if (element.hasChildNodes()) {
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node xmlChild = children.item(i);
                XmlElement2 child;
                // Only element and CDATA children are kept; comments, processing instructions and
                // text children are dropped from the child list.
                if (xmlChild.getNodeType() == Node.ELEMENT_NODE) {
                    child = new XmlElement2(xmlChild.getNodeName());
                    node.addChild(child);
                    populateNode((Element)xmlChild, child);
                } else if (xmlChild.getNodeType() == Node.CDATA_SECTION_NODE) {
                    child = new XmlElement2("CDATA");
                    node.addChild(child);
                    child.setTextContent(xmlChild.getTextContent());
                }
            }
        }
        // Only the first text node is kept as the element's text, so text split around child
        // elements loses everything after the first piece.
        node.setTextContent(getTextValue(element));
    }

    public String getTextValue(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE) {
                return child.getTextContent();
            }
        }
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof XmlDocument)) return false;

        XmlDocument b1 = (XmlDocument)o;
        // Element equality is identity, so two documents are equal only when they share the same
        // root object; a null root throws here.
        return root.equals(b1.root);
    }

    /**
     * Gibt die XML Daten in einem "schön" formatierten String zurück
     *
     * @return der formatierte String oder <code>null</code> im Fehlerfall
     */
    public String toPrettyString() {
        // Unlike toString, this builds the DOM outside the monitor and returns null on transformer
        // failure.
        Document doc = buildDocument(this.root);
        try {
            StringWriter out = new StringWriter();
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (TransformerConfigurationException e) {
            Logger2.getInstance().logException(e);
        } catch (TransformerException e) {
            Logger2.getInstance().logException(e);
        }
        return null;
    }

}
