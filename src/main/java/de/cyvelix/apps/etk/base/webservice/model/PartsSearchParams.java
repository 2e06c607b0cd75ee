/*
 * Single-source search over part lists. It presets an empty two-slot AssemblyRootId as rootNode,
 * publishes it as the rootNode element and adds a part language to the inherited terms and
 * filters.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Datenstruktur für die Definition von zu durchsuchenden Daten
 */
@XmlType(name = "partsSearchParams")
@XmlAccessorType(XmlAccessType.NONE)
public class PartsSearchParams extends DefaultSearchParams {

    @XmlElement
    private String partLang = "";

    public PartsSearchParams() {
        // While both slots are null, the inherited asRootId returns null; it returns an id once
        // kvari or kver is set.
        this.rootNode = new AssemblyRootId();
    }

    public String getPartLang() {
        return partLang;
    }

    public void setPartLang(String partLang) {
        this.partLang = partLang;
    }

    @XmlElement(name = "rootNode")
    public AssemblyRootId getAssemblyRootNode() {
        return (AssemblyRootId)rootNode;
    }

    public void setAssemblyRootNode(AssemblyRootId assemblyRootNode) {
        this.rootNode = assemblyRootNode;
    }

    @Override
    public String toString() {
        String info = super.toString();
        info += " partLang='" + partLang + "'";
        return info;
    }
}
