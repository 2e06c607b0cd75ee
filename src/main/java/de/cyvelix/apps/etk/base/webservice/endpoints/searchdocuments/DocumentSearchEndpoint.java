/*
 * Serves "/searchDocuments" and also supplies the document-search steps reused by the combined
 * endpoint. Root chapter ids are resolved from the request's chapter path, from chapter-type
 * catalog ids or from the project's document root. The search is then restricted to those roots,
 * and each hit is turned into a WSChapter. findBwListEntry assigns each hit to the root it came
 * from through browse lists. Those lists are kept in the current GUI session, so the lists built
 * for earlier requests of the same session are reused.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchdocuments;

import de.cyvelix.apps.etk.base.config.partlist.ColumnSettings;
import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuBrowseList;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByVNodeId;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.DocuSearchHit;
import de.cyvelix.apps.etk.base.search.model.DocuSearch;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SearchSession;
import de.cyvelix.apps.etk.base.webservice.endpoints.WSAbstractSearchEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.SearchRootChapterIdPathProvider;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeValue;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSBaseSearchRequest;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalogId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalogType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapter;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapterId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectInterface;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentSearchEndpoint extends WSAbstractSearchEndpoint<WSSearchDocumentsRequest> {

    public DocumentSearchEndpoint() {
        super("/searchDocuments");
    }

    /**
     * Builds a fresh DocuSearch for each request. The chapter table field is added to its result
     * fields before performSearch, so that hits can carry chapter data.
     */
    protected WSSearchDocumentsResponse searchDocuments(EtkProject project, WSRequestTransferObjectInterface transferObject) throws RESTfulException {
        WSSearchDocumentsRequest request = (WSSearchDocumentsRequest)transferObject;
        applyRequestContext(request, project);

        List<? extends IdWithType> rootIds = getSearchRootChapterIds(project, request);
        DocuSearch search = new DocuSearch(project, false);
        ensureChapterSectionField(search.getContext().getResultFields());

        boolean formatAttributeValues = request.isFormatAttributeValues();
        ValueHolder<Boolean> moreResultsHolder = new ValueHolder<>();
        List searchResults = performSearch(project, search, request, false, rootIds, formatAttributeValues, moreResultsHolder);

        WSSearchDocumentsResponse searchDocumentsResponse = new WSSearchDocumentsResponse();
        searchDocumentsResponse.setSearchResults(searchResults);
        searchDocumentsResponse.setMoreResults(moreResultsHolder.getValue());

        return searchDocumentsResponse;
    }

    /**
     * Exits early if any result field already belongs to the "KAPITEL" table. Otherwise it adds
     * one hidden field for that table with an empty field name, which is not meant to show as a
     * column.
     */
    private void ensureChapterSectionField(SectionInfoList sectionInfoList) {
        for (EtkSectionInfo sectionInfo : sectionInfoList.getFields()) {
            if (sectionInfo.getKey().getTableName().equals("KAPITEL")) {
                //Feld ist schon vorhanden
                return;
            }
        }

        String key = SqlNameUtils.makeFullFieldName("KAPITEL", "");
        EtkSectionInfo sectionInfo = new EtkSectionInfo(key, false, false);
        sectionInfo.setVisible(false);
        sectionInfoList.addField(sectionInfo);
    }

    @Override
    protected void executeSearch(EtkProject project,  AbstractSearch search, List<? extends IdWithType> rootIds) {
        // For the standalone endpoint the restriction consists only of choosing the root chapters.
        addSearchRootChapters(project, search, rootIds);
    }

    /**
     * Example: a single root id makes that chapter the search root. Zero ids, or two or more, such
     * as two chapter catalog ids, make the search start from the project's document root node in
     * the document language. The per-hit root assignment in findBwListEntry still checks against
     * every id in the list.
     */
    public void addSearchRootChapters(EtkProject project, AbstractSearch search, List<? extends IdWithType> rootIds) {
        List<ChapterKey> chapterKeys = new ArrayList<>();
        if (rootIds.size() == 1) {
            // Im Fall von 1 ChapterId wird dieses Kapitel als Root-Knoten benutzt
            chapterKeys.add(new ChapterKey(rootIds.get(0)));
        } else {
            // Bei 0 oder > 1 Kapiteln alle relevanten Titelkapitel abklappern
            chapterKeys.add(project.getRootNodes().getDocu().getRootNode(project.getDocuLanguage()));
        }

        // A false result from selectDocuReferences is reported to the client as an invalid
        // searchRootChapterIdPath.
        if (!search.selectDocuReferences(chapterKeys, true)) {
            sendBadRequest(RESTfulErrorCode.INVALID_PARAMETER, "Invalid searchRootChapterIdPath", "searchRootChapterIdPath");
        }
    }

    /**
     * Holt die IDs der ROOT Knoten aus "searchRootChapterPath" oder liest die Kapitel aus den Catalog IDs, bzw
     * benutzt "TitlePages"
     */
    public List<IdWithType> getSearchRootChapterIds(EtkProject project, WSBaseSearchRequest request) {
        List<IdWithType> rootIds = new ArrayList<>();
        List<WSChapterId> rootChapters = ((SearchRootChapterIdPathProvider)request).getSearchRootChapterIdPath();

        // Zurerst den Root Knoten Pfad suchen
        if ((rootChapters != null) && !rootChapters.isEmpty()) {
            // Only the last element of the path is used as the root. For a path [c1, c2, c3] the
            // search starts at c3.
            rootIds.add(rootChapters.get(rootChapters.size()-1).getAsChapterByNodeId());
        } else {
            // Fallback: den Suchstartpunkt aus den ursprünglichen Catalog IDs zusammenstellen
            List<WSCatalogId> catalogIds = request.getCatalogIds();
            if ((catalogIds != null) && !catalogIds.isEmpty()) {
                for (WSCatalogId catalogId : catalogIds) {
                    try {
                        // Catalog ids of any other type are skipped, so a list containing no
                        // chapter catalogs falls through to the default root below.
                        if (catalogId.getCatalogType() == WSCatalogType.chapter) {
                            // The catalog id is parsed as a ChapterByNodeId string, and its values
                            // at positions 1 to 3 are used to build a ChapterByVNodeId.
                            IdWithType chapterId = ChapterByNodeId.fromDBString(ChapterByNodeId.TYPE, catalogId.getCatalogId());
                            rootIds.add(new ChapterByVNodeId(chapterId.getValue(1), chapterId.getValue(2), chapterId.getValue(3)));
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or converting a catalog id is printed and
                        // answered with an INVALID_PARAMETER error for "catalogId".
                        e.printStackTrace();
                        sendBadRequest(RESTfulErrorCode.INVALID_PARAMETER, "Invalid ID for a chapter catalog", "catalogId");
                    }
                }
            }
        }
        // Reached when no path was given and no chapter catalog produced an id. A new id of the
        // same kind as the project's document root key is built from that key's values.
        if (rootIds.isEmpty()) {
            // Keine Start ID, dann den Standard benutzen
            ChapterKey chapterKey = project.getRootNodes().getDocu().getRootNode(project.getDocuLanguage());
            IdWithType chapterId;
            if (chapterKey.isChapterByVNode()) {
                ChapterByVNodeId idByVNodeId = (ChapterByVNodeId)chapterKey.getChapterId();
                chapterId = new ChapterByVNodeId(idByVNodeId.getLanguage(), idByVNodeId.getNr(), idByVNodeId.getVer());
            } else {
                ChapterByNodeId idByNodeId = (ChapterByNodeId)chapterKey.getChapterId();
                chapterId = new ChapterByNodeId(idByNodeId.getLanguage(), idByNodeId.getNr(), idByNodeId.getVer(), idByNodeId.getLfdNr());
            }
            rootIds.add(chapterId);
        }
        return rootIds;
    }

    /**
     * Returns the first root id, in list order, whose browse list contains the document. It
     * returns null when no list contains it. bwListId must be a DocumentId because of the cast.
     */
    protected IdWithType findBwListEntry(EtkProject project, List<? extends IdWithType> rootIds, IdWithType bwListId) {
        @SuppressWarnings("unchecked")
        Map<IdWithType, DocuBrowseList> bwListSessionMap =
                (Map<IdWithType, DocuBrowseList>)Session2.get().getAttributeOrDefault("DOCU_SESSION_BW_LISTS", null);

        // The map is created on first use, and root IDs that first appear in later requests
        // get their browse list added when they are first seen.
        if (bwListSessionMap == null) {
            bwListSessionMap = new HashMap<>();
            Session2.get().setAttribute("DOCU_SESSION_BW_LISTS", bwListSessionMap);
        }
        // Browse lists are built per root id and stay in the session map under that key, so later
        // hits and later requests in the same session reuse them.
        for (IdWithType rootId : rootIds) {
            if (!bwListSessionMap.containsKey(rootId)) {
                bwListSessionMap.put(rootId, new DocuBrowseList(project, new ChapterKey(rootId), true));
            }
        }

        // Wenn die bwListId einer der rootIds zugeordnet werden kann, dann diese rootId zurückgeben. Sonst null
        for (IdWithType rootId : rootIds) {
            // Every rootId has an entry here, because the loop above fills any that are missing.
            if (bwListSessionMap.get(rootId).containsDocument(((DocumentId)bwListId))) {
                return rootId;
            }
        }
        return null;
    }

    /**
     * Anpassung der Sprache, damit für eine dokuSearch auch andere Sprachen unterstützt werden
     */
    @Override
    protected String resolveDbLanguage(EtkProject project, WSRequestTransferObjectWithUserInfoAndContext request) {
        // A non-empty document language in the request context overrides the language resolved by
        // the base class. Without a context, or with an empty language, the base result is kept.
        String language = super.resolveDbLanguage(project, request);

        // Sprache des TextSearch soll explizit gesetzt sein
        if ((request.getContext() != null)
            && (StringUtil.allNonEmpty(request.getContext().getDocuLanguage()))) {
            language = request.getContext().getDocuLanguage();
        }
        return language;
    }

    @Override
    public void addSearchResult(EtkProject project, WSBaseSearchRequest request, List<? extends IdWithType> rootIds, List resultEntries,
                                AbstractSearch search, SearchResultBase searchResult, String displayDescription, boolean addAssemblyIds,
                                boolean translateCombinedText) {
        // The cast requires every result passed here to be a DocuSearchHit.
        DocuSearchHit docuSearchHit = (DocuSearchHit)searchResult;

        // Bestimmen, aus welchem Startknoten das Kapitel kommt.
        IdWithType chapterId = findBwListEntry(project, rootIds, docuSearchHit.getDocumentId());
        // BW List darf nur verwendet werden, wenn das Dokument in einer Liste vorkommt
        if (chapterId == null) {
            // A hit whose document lies in none of the roots' browse lists produces no entry.
            return;
        }

        // The hit is loaded before its chapter number, version, running number and position are
        // read.
        docuSearchHit.load();
        List<WSChapterId> chapterKeys = new ArrayList<>();
        // The matching root's DB string becomes the catalog id, both for loading the chapter entry
        // and for the returned WSChapter. A client can therefore tell which root a chapter came
        // from.
        String catalogId = chapterId.toDBString();
        // Mittels dieser Information kann dann die Kapiteldaten geladen werden, dabei auch die Attribute beachten
        chapterKeys.add(new WSChapterId(docuSearchHit.getChapterNr(), docuSearchHit.getChapterVer(),
                                        docuSearchHit.getChapterLfdNr(), docuSearchHit.getChapterPosition().getLanguage(),
                                        catalogId));
        EtkDataChapterEntry dataChapterEntry = RestWebserviceManager.getChapterEntry(project, chapterKeys);

        // A null or empty attribute set falls back to the search's default columns for the
        // request's view mode.
        Set<String> columnsAsSet = request.getAttributes();
        if ((columnsAsSet == null) || columnsAsSet.isEmpty()) {
            columnsAsSet = WSChapter.getFallbackForSearch(search, request.getViewMode(), project);
        }
        // Darstellung des "Chapters"
        WSChapter searchResultChapter = new WSChapter();
        // This pseudo field carries the hit's context text and is filled only when it is among the
        // requested columns.
        final String docuFullTextSearchFieldName = SqlNameUtils.makeFullFieldName("DOKU", "$$FULLTEXTFIELD$$");
        if (columnsAsSet.contains(docuFullTextSearchFieldName)) {
            searchResultChapter.addAttributeValue(new WSAttributeValue(docuFullTextSearchFieldName, docuSearchHit.getContextText()));
        }
        // Wildcard Text Inhalt
        final String wildcardSearchFieldName = SqlNameUtils.makeFullFieldName("DOKU", "$$WILDCARDOPT$$");
        // In the same way, the wildcard pseudo field carries the hit's title.
        if (columnsAsSet.contains(wildcardSearchFieldName)) {
            searchResultChapter.addAttributeValue(new WSAttributeValue(wildcardSearchFieldName, docuSearchHit.getTitle()));
        }
        // assign fills the chapter from the loaded entry first. addAttributeValues afterwards
        // fills only the requested columns that are still empty.
        searchResultChapter.assign(dataChapterEntry, displayDescription, columnsAsSet, translateCombinedText, RestWebserviceManager.getResourceEndpoint(), null);
        // ColumnSettings mit Daten füllen
        addAttributeValues(search, docuSearchHit, searchResultChapter, columnsAsSet);
        searchResultChapter.setCatalogId(catalogId);
        searchResultChapter.setCatalogType(WSCatalogType.chapter);
        resultEntries.add(searchResultChapter);
    }

    /**
     * When a SearchSession is passed, the values are read from its DocuSearch sub-search. If the
     * session returns null for that class, nothing is added.
     */
    private void addAttributeValues(AbstractSearch search, DocuSearchHit docuSearchHit, WSChapter searchResultChapter,
                                    Set<String> columnsAsSet) {
        if (search instanceof SearchSession) {
            search = ((SearchSession)search).getSearch(DocuSearch.class);
        }
        if (search == null) {
            return;
        }

        for (String column : columnsAsSet) {
            // Columns already set by the pseudo fields or by assign are left untouched.
            if (searchResultChapter.getAttributeValue(column) == null) {
                String tableName = SqlNameUtils.getTableFromFullFieldName(column);
                String fieldName = SqlNameUtils.getFieldFromFullFieldName(column);
                EtkSectionInfo etkSectionInfo = search.getContext().getResultFields().findTableField(tableName, fieldName);
                if (etkSectionInfo != null) {
                    // The field's index in the result fields is used as the section index into the
                    // hit's result rows. This relies on both following the same order.
                    int idx = search.getContext().getResultFields().indexOf((ColumnSettings)etkSectionInfo);
                    if (idx >= 0) {
                        String value = docuSearchHit.getResultRows().getSection(idx).getValueKey();
                        // Empty values are not added, so the column stays absent from the chapter.
                        if (!StringUtil.allEmpty(value)) {
                            searchResultChapter.addAttributeValue(new WSAttributeValue(column, value));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSRequestTransferObjectInterface transferObject) throws RESTfulException {
        // The REST entry point delegates to searchDocuments, which does all the work.
        return searchDocuments(project, transferObject);
    }
}
