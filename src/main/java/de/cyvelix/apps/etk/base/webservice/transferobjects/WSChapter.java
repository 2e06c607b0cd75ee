/*
 * Builds the JSON view of one chapter entry: its id parts, heading, sub-chapter flag, linked
 * document, page number and attribute values. The ChapterKey constructor loads the chapter through
 * the project and fills the fields via assign. assign reads the entry's data, turns a linked
 * document into a URL and collects attribute values through RestWebserviceManager.
 * getFallbackForSearch computes the attribute name set that callers pass to the constructor or to
 * assign as fallbackForSearch.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.webservice.endpoints.SecureWebserviceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.WSResourceRequestForDocument;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen
public class WSChapter extends WSChapterId implements EtkDbConst {

    private String heading;
    private boolean hasSubChapters;
    private String documentTitle;
    private String documentUrl;
    private boolean externalView;
    private String pageNumber;
    /**
     * Starts empty and is filled in place by assign and addAttributeValue; getAttributeValues
     * reports an empty list as null.
     */
    private List<WSAttributeValue> attributeValues = new ArrayList<WSAttributeValue>();

    public WSChapter() {}

    public WSChapter(ChapterKey key, String catId, String pseudoKennzeichen, Set<String> fallbackForSearch,
                     ResourceEndpoint resourceEndpoint, DWFile resourceExportDirectoryFile, boolean removeNotMAD, EtkProject project) {
        // The item starts as an empty string and the catalog type becomes chapter; assign replaces
        // the id parts with those of the loaded entry.
        super(key.getNr(), key.getVer(), "", key.getLanguage(), catId);
        EtkDataChapterEntry chapter = key.getChapterEntry(project);
        // The root chapter is accepted even when it has no database row. If the chapter is missing
        // and removeNotMAD is false, only the id fields taken from the key are set.
        if ((chapter != null) && (chapter.existsInDB() || chapter.isRoot())) {
            assign(chapter, pseudoKennzeichen, fallbackForSearch, true, resourceEndpoint, resourceExportDirectoryFile);
        } else if (removeNotMAD) {
            SecureWebserviceEndpoint.sendNotFound("Chapter not found: " + key.getChapterId().toStringForLogMessages());
        }
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public boolean isHasSubChapters() {
        return hasSubChapters;
    }

    public void setHasSubChapters(boolean hasSubChapters) {
        this.hasSubChapters = hasSubChapters;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public boolean isExternalView() {
        return externalView;
    }

    public void setExternalView(boolean externalView) {
        this.externalView = externalView;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public List<WSAttributeValue> getAttributeValues() {
        if (attributeValues.isEmpty())
            return null;
        return attributeValues;
    }

    public void addAttributeValue(WSAttributeValue attribValue) {
        this.attributeValues.add(attribValue);
    }

    @JsonIgnore
    public WSAttributeValue getAttributeValue(String attribName) {
        for (WSAttributeValue attribValue : attributeValues) {
            if (attribValue.getAttribute().equals(attribName))
                return attribValue;
        }
        return null;
    }

    public void setAttributeValues(List<WSAttributeValue> value) {
        attributeValues = value;
    }


    public void assign(EtkDataChapterEntry chapter, String pseudoKennzeichen, Set<String> fallbackForSearch,
                       boolean decodeToUtf8, ResourceEndpoint resourceEndpoint, DWFile resourceExportDirectoryFile) {
        // The node id is taken as it is, while version, item, language, heading and page number go
        // through decodeValue.
        setChapterId(chapter.getAsId().getKnoten());
        setChapterVersion(RestWebserviceManager.decodeValue(chapter.getAsId().getKNVer()));
        setItem(RestWebserviceManager.decodeValue(chapter.getAsId().getLfdnr()));
        setLanguage(RestWebserviceManager.decodeValue(chapter.getAsId().getSprach()));
        setHeading(RestWebserviceManager.decodeValue(chapter.getText()));
        // The flag is true exactly when the returned sub-chapter list is not empty.
        setHasSubChapters(!chapter.getSubChapterEntries(true).isEmpty());
        // A document link is only resolved when the chapter has a valid document id and the
        // document exists in the database; otherwise title and URL stay unset.
        if (chapter.getDocumentId().isValid()) {
            EtkDataDocument document = chapter.getDocument();
            if ((document != null) && (document.existsInDB())) {
                setDocumentTitle(document.getDocumentTitle());
                switch (document.getDocumentType()) {
                    // URL documents keep their stored address. Content and file documents are
                    // exported to resourceExportDirectoryFile and referenced through a resource
                    // request URL. Any other type leaves documentUrl unset.
                    case URL:
                        setDocumentUrl(document.getDocumentAsUrl());
                        break;
                    case CONTENT:
                    case FILE:
                        setDocumentUrl(new WSResourceRequestForDocument(document.getDocumentFileNameRelative())
                                .createRequestUrlAndExportResource(resourceExportDirectoryFile, resourceEndpoint, chapter.getEtkProject()));
                        break;
                    default:
                        break;
                }
            }
        }
        setExternalView(chapter.getFieldValueAsBoolean("K_EXTVIEW"));
        setPageNumber(RestWebserviceManager.decodeValue(chapter.getPage()));
        // Attributwerte
        RestWebserviceManager.addAttributeValues(chapter, null, "KAPITEL", fallbackForSearch, attributeValues, pseudoKennzeichen, decodeToUtf8, false,
                                                 resourceEndpoint, resourceExportDirectoryFile);

        setAttributeValues(attributeValues);
    }

    public static Set<String> getFallbackForSearch(AbstractSearch searchForResponseAttribs, WSViewMode viewMode, EtkProject project) {
        // The result fields configured in the search context decide the set; if none are
        // configured, the names RestWebserviceManager.getAttributeNames returns for KAPITEL are
        // used instead.
        SectionInfoList listForResponseAttribs = searchForResponseAttribs.getContext().getResultFields();
        Set<String> fallbackForSearch = new TreeSet<String>();
        if (listForResponseAttribs.size() > 0) {
            for (SingleFieldColumn sField : listForResponseAttribs.getFields()) {
                // Hidden fields are skipped, and in mobile view mode only fields marked for mobile
                // view count. Example: visible field A marked for mobile and visible field B not
                // marked give {A} for mobile and {A, B} for any other mode. The TreeSet keeps the
                // names sorted and drops duplicates.
                if (sField.isVisible() && ((viewMode != WSViewMode.mobile) || sField.isInMobileView())) {
                    fallbackForSearch.add(sField.getKey().getName());
                }
            }
        } else {
            fallbackForSearch = RestWebserviceManager.getAttributeNames("KAPITEL", project);
        }
        return fallbackForSearch;
    }
}
