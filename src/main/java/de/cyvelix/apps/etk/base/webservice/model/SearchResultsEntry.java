/*
 * Turns one search hit into an XML-ready entry holding its index, an optional root id and a list
 * of named field values. create chooses the root id from the hit's runtime type: a part list hit
 * gives an AssemblyRootId, a docu hit a DocuRootId, a substitution search the first assembly
 * entry, and an eDocu hit its link id if present. It then walks the hit's result row sections and
 * reads each export value. Part list hits produce FieldParam entries that carry the usage flag;
 * all other hits produce plain KeyValueParam entries.
 */
package de.cyvelix.apps.etk.base.webservice.model;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.search.model.DocuSearchHit;
import de.cyvelix.apps.etk.base.search.model.EDocuSearchResult;
import de.cyvelix.apps.etk.base.search.model.PartListSearchResult;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SearchResultsEntry")
@XmlAccessorType(XmlAccessType.NONE)
public class SearchResultsEntry {

    /**
     * The element name follows the runtime class: FieldParam entries are written as field elements
     * and plain KeyValueParam entries as column elements. Unmarshalling maps them back the same
     * way.
     */
    @XmlElements({
            @XmlElement(name = "field", type = FieldParam.class),
            @XmlElement(name = "column", type = KeyValueParam.class)
    })
    private List<KeyValueParam> searchResultFields = new ArrayList<KeyValueParam>(0);
    /**
     * -1 marks an entry whose index was never set; create always sets it from its argument.
     */
    @XmlAttribute(name = "index")
    private int searchResultIdx = -1;
    /**
     * Stays null when create finds no root. This happens for a substitution search without
     * entries, an eDocu hit without a link id, or a hit of any other type.
     */
    @XmlElement(name = "node")
    private AbstractRootId rootNode;


    public SearchResultsEntry() {
    }

    public List<KeyValueParam> getSearchResultFields() {
        return searchResultFields;
    }

    /**
     * Clears the current list before replacing it with a different one, so any list previously obtained from the getter
     * is emptied too.
     */
    public void setSearchResultFields(List<KeyValueParam> searchResultFields) {
        // The identity check stops clear from emptying the very list that is being set again.
        if (this.searchResultFields != searchResultFields) {
            this.searchResultFields.clear();
        }
        this.searchResultFields = searchResultFields;
    }

    public void addSearchResultField(KeyValueParam field) {
        this.searchResultFields.add(field);
    }

    public int getSearchResultIdx() {
        return searchResultIdx;
    }

    public void setSearchResultIdx(int searchResultIdx) {
        this.searchResultIdx = searchResultIdx;
    }

    public AbstractRootId getRootNode() {
        return rootNode;
    }

    public void setRootNode(AbstractRootId rootNode) {
        this.rootNode = rootNode;
    }

    public static SearchResultsEntry create(int searchHitIndex, SearchResultBase searchResultBase) {
        SearchResultsEntry searchResultsEntry = new SearchResultsEntry();
        searchResultsEntry.setSearchResultIdx(searchHitIndex);
        // Chooses the field type in the loop below; only the part list branch sets it to true.
        boolean isPartsList = false;
        if (searchResultBase instanceof PartListSearchResult) {
            PartListSearchResult partsSearchResult = (PartListSearchResult)searchResultBase;
            isPartsList = true;
            // The id constructor drops item 0 of the part list entry id, so klfdnr is filled only
            // when that id has at least four items.
            searchResultsEntry.setRootNode(new AssemblyRootId(partsSearchResult.getPartListEntryId()));
        } else if (searchResultBase instanceof DocuSearchHit) {
            DocuSearchHit docuSearchHit = (DocuSearchHit)searchResultBase;
            // Again item 0 of the chapter id is dropped; a fourth remaining value makes the root
            // convert to a ChapterByNodeId.
            searchResultsEntry.setRootNode(new DocuRootId(docuSearchHit.getChapterPosition().getChapterId()));
        } else if (searchResultBase instanceof SubstitutionSearch2) {
            SubstitutionSearch2 substitutionSearch2 = (SubstitutionSearch2)searchResultBase;
            // Only the first assembly entry is used; with no entries the root node stays null.
            if (substitutionSearch2.getEntries().size() > 0) {
                SubstitutionSearch2.AssemblyEntry assemblyEntry = substitutionSearch2.getEntries().get(0);
                searchResultsEntry.setRootNode(new AssemblyRootId(assemblyEntry.kVari, assemblyEntry.kVer, assemblyEntry.kLfdnr));
            }
        } else if (searchResultBase instanceof EDocuSearchResult) {
            EDocuSearchResult eDocuSearchResult = (EDocuSearchResult)searchResultBase;

            if (eDocuSearchResult.getLinkId() != null) {
                searchResultsEntry.setRootNode(new EDocuRootId(eDocuSearchResult.getLinkId()));
            }
        }

        // Runs for every hit type, including hits that got no root node, and adds one field per
        // section in section order.
        for (int i = 0; i < searchResultBase.getResultRows().getSize(); i++) {
            EtkSectionInfo sectionInfo = searchResultBase.getResultRows().getSection(i).getSectionInfo();

            String value = searchResultBase.getExportValue(sectionInfo);
            if (isPartsList) {
                // Part list fields keep the section key name even when it is empty and pass the
                // section's usage flag as the usage attribute.
                searchResultsEntry.addSearchResultField(new FieldParam(sectionInfo.getKey().getName(), value, sectionInfo.isUsageField()));
            } else {
                String key = sectionInfo.getKey().getName();
                // Only non-part-list hits use this fallback, reading the column text in the
                // project's viewer language.
                if (key.isEmpty()) {
                    // falls der DE Name in der SectionInfo nicht verfügbar ist, wird der Spaltentext verwendet.
                    key = sectionInfo.getText().getText(searchResultBase.getProject().getViewerLanguage());
                }
                searchResultsEntry.addSearchResultField(new KeyValueParam(key, value));
            }
        }


        return searchResultsEntry;
    }
}
