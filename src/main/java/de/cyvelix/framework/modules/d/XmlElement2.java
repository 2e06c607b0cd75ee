/*
 * Mutable XML tree node storing a name, text, attributes and children, with each child linked back
 * to its parent. The attribute and child lists are created on first write, and readers get
 * read-only views or fresh empty lists. Every change to the child structure walks up the parent
 * links to the nearest XmlRootElement2 and clears its XmlDocument's path cache, so cached path
 * lookups are rebuilt. Attribute and child-name lookups ignore case, and most methods synchronize
 * on the element itself.
 */
package de.cyvelix.framework.modules.d;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.NotImplementedLog;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * XML-Knoten mit zusätzlicher Funktionalität für textuellen Knoteninhalt.
 */
public class XmlElement2 {

    /**
     * Set by addChild, insertChildBefore and copyFrom, and reset to null when removeChild detaches
     * the node; clearCache follows it upward.
     */
    private XmlElement2 parent;
    private String name;
    /**
     * Never null: the constructor stores "" and setTextContent maps null to "".
     */
    private String textContent;
    private List<XmlAttribute2> attributes; // lazy initialization
    /**
     * Holds children in insertion order; stays null until the first addChild or a copyFrom of a
     * non-null list.
     */
    private List<XmlElement2> children;  // lazy initialization

    /**
     * Erzeugt ein neues XML-Element. Knoteninhalt ist leer.
     * Geprüft werden nur Elementnamen ohne namespace prefix!
     *
     * @param name di Benennung des Elements. Darf nicht null oder leer sein.
     */
    public XmlElement2(String name) throws XmlValidationException {
        this.parent = null;
        this.name = "";
        this.textContent = "";
        this.attributes = null;
        this.children = null;
        // Only names without ':' are validated; a prefixed name such as "ns:item" skips the check
        // and is merely logged below. A null name fails here with a NullPointerException.
        if ((!name.contains(":")) && (!de.cyvelix.util.xml.XmlUtil.isValidName(name))) {
            // The hex form exposes characters that would not show in the printed name.
            throw new XmlValidationException("Invalid XML element name: '" + name + "' Hex: '" + StringUtil.toHexString(name) + "'");
        }
        if (name.contains(":")) {
            NotImplementedLog.logNotImplemented("Validierung der XML Elemente ist nicht auf Elemente mit namespace Prefix abgestimmt");
            Logger2.log(LogCategory.XML, LogType.DEBUG, "XML tag contains namespace prefix (" + name + ") but namespace handling is not implemented");
        }
        this.name = name;
    }

    /**
     * Erzeugt ein neues XML-Element mit textuellem Knoteninhalt.
     *
     * @param name        di Benennung des Elements. Darf nicht null oder leer sein.
     * @param textContent textueller Inhalt des Elements.
     */
    public XmlElement2(String name, String textContent) throws XmlValidationException {
        // Runs the name check first, so an invalid name throws before any text is set.
        this(name);
        setTextContent(textContent);
    }

    public synchronized boolean hasChildren() {
        // A list emptied by removeChild stays allocated, so both null and size are checked.
        return !(children == null) && children.size() > 0;
    }

    public synchronized boolean hasAttributes() {
        return !(attributes == null) && attributes.size() > 0;
    }

    public synchronized String getTextContent() {
        return textContent;
    }

    public synchronized void setTextContent(String textContent) {
        // Keeps the field non-null, so callers such as XmlDocument.populateElement can call
        // isEmpty without a null check.
        if (textContent == null) {
            textContent = "";
        }
        this.textContent = textContent;
    }

    public synchronized void removeChild(XmlElement2 child) {
        // The check only logs; execution continues to the removal below.
        if (this == child) {
            Logger2.getInstance().logError("Can't remove myself from me.");
        }
        if (children == null) {
            return;
        }
        // List removal uses equals, which is identity here, so only this exact instance is
        // detached; the parent link and cache change only when it was present.
        if (children.remove(child)) {
            child.parent = null;
            clearCache();
        }
    }

    public synchronized void addChild(XmlElement2 child) {
        if (this == child) {
            Logger2.getInstance().logError("Can't add myself to me.");
        }
        // These checks only log; the child is appended regardless and its parent field is
        // overwritten with this node.
        if (children != null && children.contains(child)) {
            Logger2.getInstance().logError("Node is already in child list.");
        }
        if (child.parent != null) {
            Logger2.getInstance().logError("Node already has a parent.");
        }

        if (children == null) {
            children = new ArrayListEx<XmlElement2>();
        }
        children.add(child);
        child.parent = this;
        // Invalidates cached path lookups once the node is linked; outside a rooted tree nothing
        // is cleared.
        clearCache();
    }

    /**
     * Returns false when there are no children or ref is not found by identity; unlike addChild it
     * makes no duplicate or former-parent checks. Example: children [a, b] and
     * insertChildBefore(x, b) give [a, x, b].
     */
    public synchronized boolean insertChildBefore(XmlElement2 node, XmlElement2 ref) {
        if (this == node) {
            Logger2.getInstance().logError("Can't add myself to me.");
        }
        if (children == null) {
            return false;
        }
        int idx = children.indexOf(ref);
        if (idx == -1) {
            return false;
        }
        children.add(idx, node);
        node.parent = this;
        clearCache();
        return true;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized XmlElement2 getParent() {
        return parent;
    }

    /**
     * Liefert die Kindelemente des Elementes als nicht veränderbare Liste.
     * Vor veränderndem Zugriff auf die Kindelemente muss synchronisiert werden!
     *
     * @return die Kindelemente
     */
    public synchronized List<XmlElement2> getChildren() {
        if (children == null) {
            // A fresh empty list on each call; like the view below, any add or remove on it throws
            // UnsupportedOperationException.
            return Collections.unmodifiableList(new ArrayListEx<XmlElement2>());
        }
        // The view is backed by the live list, so later child changes show through it.
        return Collections.unmodifiableList(children);
    }

    /**
     * Liefert das erste Kindelement.
     * Falls es keines gibt wird NULL zurückgegeben!
     *
     * @return XMLElement2
     */
    public synchronized XmlElement2 getFirstChild() {
        // Returns null both when the list was never created and when it is empty.
        return ((children != null) && (children.size() > 0)) ? children.get(0) : null;
    }

    /**
     * Liefert die Attribute des Elementes als nicht veränderbare Liste.
     * Vor veränderndem Zugriff auf die Attribute muss synchronisiert werden!
     *
     * @return die Attribute
     */
    public synchronized List<XmlAttribute2> getAttributes() {
        if (attributes == null) {
            return Collections.unmodifiableList(new ArrayListEx<XmlAttribute2>());
        }
        return Collections.unmodifiableList(attributes);
    }

    public synchronized List<String> getAttributeNames() {
        List<String> names = new ArrayList<String>();
        if (attributes != null) {
            for (XmlAttribute2 attr : attributes) {
                names.add(attr.getName());
            }
        }
        return names;
    }

    public synchronized Properties getAttributesAsProperties() {
        Properties ret = new Properties();
        if (attributes != null) {
            for (XmlAttribute2 attr : attributes) {
                // Names keep their stored case; lookups on the returned Properties are
                // case-sensitive, unlike getAttributeValue.
                ret.put(attr.getName(), attr.getValue());
            }
        }
        return ret;
    }


    public synchronized String getAttributeValue(String name) {
        if (attributes != null) {
            for (XmlAttribute2 attr : attributes) {
                // The first case-insensitive match wins, so "ID" finds an attribute stored as
                // "id".
                if (attr.getName().equalsIgnoreCase(name)) {
                    return attr.getValue();
                }
            }
        }
        return null;
    }

    public synchronized void setAttribute(String name, String value) {
        // The value is validated before anything changes, so an invalid value leaves any existing
        // attribute in place; the name itself is not checked.
        if (!de.cyvelix.util.xml.XmlUtil.isValidXmlValue(value)) {
            throw new XmlValidationException("Invalid XML attribute value: '" + value + "' Hex: '" + StringUtil.toHexString(value) + "'");
        }
        // Drops an existing attribute of the same name in any case and then appends, so
        // setAttribute("ID", "2") over id="1" leaves one attribute ID="2" at the end of the list.
        removeAttribute(name);
        if (attributes == null) {
            attributes = new ArrayListEx<XmlAttribute2>();
        }
        attributes.add(new XmlAttribute2(name, value));
    }

    public synchronized boolean removeAttribute(String name) {
        if (attributes == null) {
            return false;
        }

        Iterator<XmlAttribute2> it = attributes.iterator();
        while (it.hasNext()) {
            XmlAttribute2 attr = it.next();
            if (attr.getName().equalsIgnoreCase(name)) {
                // Stops at the first match; setAttribute keeps at most one entry per
                // case-insensitive name, so no duplicate remains.
                it.remove();
                return true;
            }
        }
        return false;
    }


    public synchronized boolean hasAttribute(String name) {
        // Presence means the case-insensitive lookup found a non-null value.
        return getAttributeValue(name) != null;
    }

    public synchronized List<XmlElement2> getChildrenByName(String name) {
        List<XmlElement2> ret = new ArrayList<XmlElement2>();
        if (children != null) {
            for (XmlElement2 elm : children) {
                // Collects every child whose name matches ignoring case, in child order; the
                // result is a new modifiable list, empty when nothing matches.
                if (elm.getName().equalsIgnoreCase(name)) {
                    ret.add(elm);
                }
            }
        }
        return ret;
    }

    public synchronized XmlElement2 getFirstChildByName(String name) {
        if (children != null) {
            for (XmlElement2 elm : children) {
                if (elm.getName().equalsIgnoreCase(name)) {
                    return elm;
                }
            }
        }
        return null;
    }

    public synchronized String getChildText(String elementName, String defaultText) {
        XmlElement2 firstChildByName = getFirstChildByName(elementName);
        if (firstChildByName != null) {
            String textContent = firstChildByName.getTextContent();
            // Text is never null, so the default applies only when no child matches; a matching
            // child with no text yields "".
            if (textContent != null) {
                return textContent;
            }
        }
        return defaultText;
    }

    /**
     * Wie {@link #addChild(XmlElement2)}.
     */
    public synchronized void appendChild(XmlElement2 child) {
        // Goes through addChild, so the same checks, parent link and cache clearing apply.
        addChild(child);
    }

    /**
     * Textinhalt des ersten Kind-Elements mit dem Namen; wie {@link #getChildText(String, String)}.
     */
    public synchronized String getChildTextContent(String elementName, String defaultText) {
        return getChildText(elementName, defaultText);
    }

    /**
     * Erstes Kind-Element mit dem Namen (ohne Beachtung der Groß-/Kleinschreibung) oder {@code null}.
     */
    public synchronized XmlElement2 getChildElement(String name) {
        return getFirstChildByName(name);
    }

    /**
     * Alle Kind-Elemente als nicht veränderbare Liste.
     */
    public synchronized List<XmlElement2> getChildElements() {
        return getChildren();
    }

    /**
     * Alle Kind-Elemente mit dem Namen (ohne Beachtung der Groß-/Kleinschreibung).
     */
    public synchronized List<XmlElement2> getChildElements(String name) {
        return getChildrenByName(name);
    }

    /**
     * Wie {@link #getChildElements(String)}.
     */
    public synchronized List<XmlElement2> getChildElementsByName(String name) {
        return getChildrenByName(name);
    }

    /**
     * Wert des Attributs oder {@code null}, wenn es das Attribut nicht gibt.
     */
    public synchronized String getAttribute(String name) {
        return getAttributeValue(name);
    }

    /**
     * Wert des Attributs oder {@code defaultValue}, wenn es das Attribut nicht gibt.
     */
    public synchronized String getAttribute(String name, String defaultValue) {
        String value = getAttributeValue(name);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    private void clearCache() {
        // Climbs parent links to the first XmlRootElement2 and clears its document's path cache; a
        // detached subtree has no root, so the loop ends without clearing anything.
        XmlElement2 node = this;
        while (node != null) {
            if (node instanceof XmlRootElement2) {
                ((XmlRootElement2)node).getDocument().clearCache();
                return;
            }
            node = node.getParent();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality keeps list contains, remove and indexOf tied to exact node instances
        // rather than to nodes that only look the same.
        return this == o;
    }

    @Override
    public int hashCode() {
        // Hashes current content, including the whole child subtree through children.hashCode, so
        // the value changes whenever the node or any descendant changes; a node used as a hash key
        // must not be modified meanwhile.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (textContent != null ? textContent.hashCode() : 0);
        result = 31 * result + (attributes != null ? attributes.hashCode() : 0);
        result = 31 * result + (children != null ? children.hashCode() : 0);
        return result;
    }

    public synchronized void copyFrom(XmlElement2 src) {
        // Shallow copy: the new lists hold the same attribute and child objects, and those
        // children keep src, not this node, as their parent.
        parent = src.getParent();
        name = src.getName();
        textContent = src.getTextContent();
        attributes = (src.attributes == null) ? null : new ArrayListEx<XmlAttribute2>(src.attributes);
        children = (src.children == null) ? null : new ArrayListEx<XmlElement2>(src.children);
        // Clears the cache of the document reached through the newly copied parent.
        clearCache();
    }

    @Override
    public String toString() {
        // Only the name, for logging; XmlDocument.toString produces the serialized XML.
        return name;
    }

}
