/*
 * Base for single-source searches. Each subclass stores its own root id type in rootNode and
 * publishes it under a rootNode element. This class holds key/value search terms and converts the
 * root via asRootId, which yields null when the root is absent or its first two slots are null.
 * toString appends the terms and the root to the base text.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

/**
 * Datenstruktur für die Definition von zu durchsuchenden Daten
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class DefaultSearchParams extends AbstractSearchParams {

    /**
     * Not annotated, so it reaches XML only through the typed getters that the subclasses declare.
     */
    protected AbstractRootId rootNode;

    @XmlElementWrapper(name = "searchTerms")
    @XmlElements(@XmlElement(name = "searchTerm"))
    private List<KeyValueParam> searchTerms = new ArrayList<>(0);

    public List<KeyValueParam> getSearchTerms() {
        return searchTerms;
    }

    public void setSearchTerms(List<KeyValueParam> searchTerms) {
        this.searchTerms = searchTerms;
    }

    public IdWithType asRootId() {
        if (rootNode == null) {
            return null;
        }
        // Leere ID (die ersten beiden Elemente nicht gesetzt) ergibt null
        if ((rootNode.rootId.length >= 2) && (rootNode.rootId[0] == null) && (rootNode.rootId[1] == null)) {
            return null;
        }
        return rootNode.asRootId();
    }

    @Override
    public String toString() {
        String info = super.toString();
        if (searchTerms == null) {
            info += " searchterms='null'";
        } else {
            info += " searchterms=(";
            boolean first = true;
            for (KeyValueParam term : searchTerms) {
                if (!first) {
                    info += " / ";
                }
                info += term.toString();
                first = false;
            }
            info += ")";
        }
        if (rootNode == null) {
            info += " rootnode='null'";
        } else {
            // Unlike asRootId, this converts without the empty check, so a root whose slots are
            // null goes to the subclass conversion as it is.
            info += " rootnode='" + rootNode.asRootId().toString() + "'";
        }
        return info;
    }
}
