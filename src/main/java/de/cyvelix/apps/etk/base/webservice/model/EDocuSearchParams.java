/*
 * Search request for eDocu data that extends AbstractSearchParams directly, unlike the docu and
 * parts variants. It keeps its own EDocuRootId and has no key/value search terms; instead it adds
 * a single search string and a part language. Its asRootId applies the same empty-root rule,
 * returning null for a missing root or one with slots 0 and 1 unset.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import de.cyvelix.util.misc.id.IdWithType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Datenstruktur für die Definition von im EDocu zu durchsuchenden Daten
 */
@XmlType(name = "eDocuSearchParams")
@XmlAccessorType(XmlAccessType.NONE)
public class EDocuSearchParams extends AbstractSearchParams {

    private EDocuRootId rootNode;

    @XmlElement
    private String partLang = "";

    @XmlElement
    private String searchString = "";

    public EDocuSearchParams() {
        this.rootNode = new EDocuRootId();
    }


    @XmlElement(name = "rootNode")
    public EDocuRootId getEDocuRootNode() {
        return rootNode;
    }

    public void setEDocuRootNode(EDocuRootId eDocuRootId) {
        this.rootNode = eDocuRootId;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public String getPartLang() {
        return partLang;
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
        // Appends the root object itself rather than its converted id. Neither root class
        // overrides toString, so the default Object text appears.
        info += " rootNode='" + rootNode + "'";
        info += " searchString='" + searchString + "'";
        info += " partLang='" + partLang + "'";

        return info;
    }
}
