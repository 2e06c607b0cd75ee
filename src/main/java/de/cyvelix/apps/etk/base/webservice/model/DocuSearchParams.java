/*
 * Single-source search over docu chapters. It presets rootNode with an empty four-slot DocuRootId
 * and publishes it as the rootNode element. It adds a docu language and a Lucene query string to
 * the inherited terms and filters.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "docuSearchParams")
@XmlAccessorType(XmlAccessType.NONE)
public class DocuSearchParams extends DefaultSearchParams {

    @XmlElement
    private String docuLang = "";
    @XmlElement
    private String luceneSearchString = "";

    public DocuSearchParams() {
        // Preset so the getter does not return null by default. Because all slots start as null,
        // the inherited asRootId still reports no root.
        this.rootNode = new DocuRootId();
    }

    public String getDocuLang() {
        return docuLang;
    }

    public void setDocuLang(String docuLang) {
        this.docuLang = docuLang;
    }

    @XmlElement(name = "rootNode")
    public DocuRootId getDocuRootNode() {
        // The cast holds as long as rootNode is set only through this class's constructor and
        // setter.
        return (DocuRootId)rootNode;
    }

    public void setDocuRootNode(DocuRootId docuRootNode) {
        this.rootNode = docuRootNode;
    }

    public String getLuceneSearchString() {
        return luceneSearchString;
    }

    public void setLuceneSearchString(String luceneSearchString) {
        this.luceneSearchString = luceneSearchString;
    }

    @Override
    public String toString() {
        String info = super.toString();
        info += " docuLang='" + docuLang + "'";
        info += " luceneSearchString='" + luceneSearchString + "'";
        return info;
    }
}
