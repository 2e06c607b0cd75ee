/*
 * Holds one path lookup result, possibly null, for the document cache.
 */
package de.cyvelix.framework.modules.d;

public class CacheEntry {
    private XmlElement2 node;

    public CacheEntry(XmlElement2 node) {
        this.node = node;
    }

    public XmlElement2 getNode() {
        return node;
    }
}
