/*
 * Search request that can name roots in three sources at once: an assembly, a docu chapter and an
 * eDocu position, each optional. It also carries part and docu languages and plain string search
 * terms. The three asXxxRootId methods convert their root through one private helper, which
 * returns null when the root is missing or its first two slots are unset. toString adds the terms,
 * the languages and the converted roots to the base text.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import de.cyvelix.util.misc.id.IdWithType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

/**
 * Datenstruktur für die Definition von zu durchsuchenden Quellen (DOCU, PARTSLIST, EDOCU)
 */
@XmlAccessorType(XmlAccessType.NONE)
public class CombinedSearchParams extends AbstractSearchParams {

    /**
     * Each root stays null until it is set or unmarshalled; unlike the single-source parameter
     * classes, none is preset.
     */
    @XmlElement
    private AssemblyRootId assemblyRootNode;
    @XmlElement
    private DocuRootId docuRootNode;
    @XmlElement
    private EDocuRootId eDocuRootNode;
    @XmlElement
    private String partLang;
    @XmlElement
    private String docuLang;
    /**
     * Unlike DefaultSearchParams, the terms here are plain strings. The list stays null unless it
     * is set, and toString then reports searchterms='null'.
     */
    @XmlElementWrapper(name = "searchTerms")
    @XmlElements(@XmlElement(name = "searchTerm"))
    private List<String> searchTerms;

    public AssemblyRootId getAssemblyRootNode() {
        return assemblyRootNode;
    }

    public void setAssemblyRootNode(AssemblyRootId assemblyRootNode) {
        this.assemblyRootNode = assemblyRootNode;
    }

    public DocuRootId getDocuRootNode() {
        return docuRootNode;
    }

    public void setDocuRootNode(DocuRootId docuRootNode) {
        this.docuRootNode = docuRootNode;
    }

    public EDocuRootId getEDocuRootNode() {
        return eDocuRootNode;
    }

    public void setEDocuRootNode(EDocuRootId eDocuRootNode) {
        this.eDocuRootNode = eDocuRootNode;
    }

    public IdWithType asAssemblyRootId() {
        return asRootId(assemblyRootNode);
    }

    public IdWithType asEDocuRootId() {
        return asRootId(eDocuRootNode);
    }

    public IdWithType asDocuRootId() {
        return asRootId(docuRootNode);
    }

    public String getPartLang() {
        return partLang;
    }

    public void setPartLang(String partLang) {
        this.partLang = partLang;
    }

    public String getDocuLang() {
        return docuLang;
    }

    public void setDocuLang(String docuLang) {
        this.docuLang = docuLang;
    }

    /**
     * Shared by the three accessors and toString. It returns null for a null root, or when slots 0
     * and 1 are both null, as in an unmarshalled root with no attributes. Otherwise it delegates
     * to the subclass's own asRootId.
     */
    private IdWithType asRootId(AbstractRootId rootId) {
        if (rootId == null) {
            return null;
        }
        // Leere ID (die ersten beiden Elemente nicht gesetzt) ergibt null
        if ((rootId.rootId.length >= 2) && (rootId.rootId[0] == null) && (rootId.rootId[1] == null)) {
            return null;
        }
        return rootId.asRootId();
    }

    public List<String> getSearchTerms() {
        return searchTerms;
    }

    public void setSearchTerms(List<String> searchTerms) {
        this.searchTerms = searchTerms;
    }

    @Override
    public String toString() {
        String info = super.toString();
        if (searchTerms == null) {
            info += " searchterms='null'";
        } else {
            info += " searchterms=(";
            boolean first = true;
            // Terms are joined by single spaces, so in the log text a term containing a space
            // looks like two terms.
            for (String term : searchTerms) {
                if (!first) {
                    info += " ";
                }
                info += term;
                first = false;
            }
            info += ")";
        }
        info += " partLang='" + partLang + "'";
        info += " docuLang='" + docuLang + "'";
        // Roots are printed in converted form, so an absent or empty root shows as 'null'.
        info += " assemblyRoot='" + asRootId(assemblyRootNode) + "'";
        info += " docuRoot='" + asRootId(docuRootNode) + "'";
        info += " eDocuRoot='" + asRootId(eDocuRootNode) + "'";
        return info;
    }
}
