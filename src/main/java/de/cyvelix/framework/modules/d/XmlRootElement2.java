package de.cyvelix.framework.modules.d;

/**
 * Representiert den Root-Knoten im Dokument.
 */
public class XmlRootElement2 extends XmlElement2 {

    /**
     * The owning document, reached by clearCache in XmlElement2 to drop cached path lookups when
     * the tree below this root changes.
     */
    private XmlDocument document = null;

    /**
     * Erzeugt XmlRootElement2
     *
     * @param doc  das Dokument, zu dem das Element gehört
     * @param name die Benennung des Elements
     */
    public XmlRootElement2(XmlDocument doc, String name) {
        super(name);
        document = doc;
    }

    /**
     * Erzeugt XMLRootElement mit textuellem Knoteninhalt
     *
     * @param doc          das Dokument, zu dem das Element gehört
     * @param name         die Benennung des Elements
     * @param sTextContent textueller Inhalt des Elements
     */
    public XmlRootElement2(XmlDocument doc, String name, String sTextContent) {
        super(name, sTextContent);
        document = doc;
    }

    /**
     * Gibt das Dokument zurück, in dem sich das Element befindet.
     *
     * @return XMLDocument
     */
    public XmlDocument getDocument() {
        return document;
    }

}
