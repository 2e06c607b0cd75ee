/*
 * Serves the "/searchCombined" REST path by running one search session that returns parts-list
 * hits and document/chapter hits together. It reuses a parts-search endpoint and a document-search
 * endpoint as helpers: their root lookups are merged into one list of root ids, executeSearch
 * splits that list again by id type, and each hit is handed to the matching helper for conversion.
 * addSearchResult keeps the output as a two-slot list, with parts entries at index 0 and chapters
 * at index 1, and executeProjectRequest reads that layout back when it fills the response.
 * applyDefaultAttributes switches the request's attribute set for each hit, so the same request
 * object carries state between hits.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchcombined;

import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.DocuSearchHit;
import de.cyvelix.apps.etk.base.search.model.DocuSearch;
import de.cyvelix.apps.etk.base.search.model.EtkPartsSearch;
import de.cyvelix.apps.etk.base.search.model.PartListSearchResult;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SearchSession;
import de.cyvelix.apps.etk.base.webservice.endpoints.WSAbstractSearchEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.searchdocuments.DocumentSearchEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.searchparts.SearchPartsEndpoint;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSBaseSearchRequest;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapter;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListEntry;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CombinedSearchEndpoint extends WSAbstractSearchEndpoint<WSSearchCombinedRequest> {

    /**
     * Both helpers are used only as objects whose methods are called here: root lookup, search
     * restriction and conversion of hits.
     */
    private SearchPartsEndpoint partsSearchEndpoint;
    private DocumentSearchEndpoint docuSearchEndpoint;

    public CombinedSearchEndpoint() {
        super("/searchCombined");
        partsSearchEndpoint = new SearchPartsEndpoint();
        docuSearchEndpoint = new DocumentSearchEndpoint();
    }

    @Override
    protected RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSRequestTransferObjectInterface transferObject) throws RESTfulException {
        WSSearchCombinedRequest request = (WSSearchCombinedRequest)transferObject;
        applyRequestContext(request, project);

        // The raw list from the parts helper also takes the chapter ids, so a single mixed list of
        // roots reaches performSearch. executeSearch later tells the ids apart again by their
        // type.
        List searchRootAssemblies = partsSearchEndpoint.getSearchRootAssemblies(project, request);
        List<IdWithType> searchRootChapters = docuSearchEndpoint.getSearchRootChapterIds(project, request);
        searchRootAssemblies.addAll(searchRootChapters);

        // The anonymous session narrows the configured result types before the search starts;
        // super.initSearch runs first, so the removal works on the set it prepared.
        SearchSession searchSession = new SearchSession(project) {
            @Override
            protected void initSearch() {
                super.initSearch();

                // Denied configs explizit löschen
                Iterator<CombinedSearchResultTypes> iterator = getSearchConfig().getEnabledTypes().iterator();
                // Removal goes through the iterator so the enabled-types collection can be changed
                // while it is walked. Every type other than PARTSSEARCH and DOCUSEARCH is dropped,
                // leaving only the two kinds of hit that addSearchResult can route.
                while (iterator.hasNext()) {
                    CombinedSearchResultTypes resultTypes = iterator.next();
                    if ((resultTypes == CombinedSearchResultTypes.PARTSSEARCH)
                        || (resultTypes == CombinedSearchResultTypes.DOCUSEARCH)) {
                        // Diese Suche ist erlaubt
                    } else {
                        // Suche "verbieten"
                        iterator.remove();
                    }
                }
            }
        };
        // The free-text search value is split on spaces into separate terms, with the quoting
        // rules handled by StringUtil.splitQuotedTokens.
        searchSession.setSearchTerms(StringUtil.splitQuotedTokens(request.getSearchValue(), " ", false));
        ValueHolder<Boolean> moreResultsHolder = new ValueHolder<>();
        List results = performSearch(project, searchSession, request, false,
                                     searchRootAssemblies, request.isFormatAttributeValues(), moreResultsHolder);

        WSSearchCombinedResponse searchCombinedResponse = new WSSearchCombinedResponse();
        // An empty result leaves both response lists unset. Otherwise index 0 holds the parts
        // entries and index 1 the chapter entries, the layout that addSearchResult builds on the
        // first hit.
        if (!results.isEmpty()) {
            searchCombinedResponse.setPartsListSearchResults((List)results.get(0));
            searchCombinedResponse.setChapterSearchResults((List)results.get(1));
        }
        searchCombinedResponse.setMoreResults(moreResultsHolder.getValue());
        return searchCombinedResponse;
    }

    @Override
    protected void executeSearch(EtkProject project, AbstractSearch search, List<? extends IdWithType> rootIds) {
        // With no root ids neither search is restricted. Example: roots [assembly A, chapter C]
        // give assemblyIds [A] and chapterIds [C], so the document search starts at C. Roots
        // holding only assemblies leave chapterIds empty, and addSearchRootChapters then falls
        // back to the project's document root node.
        if (!rootIds.isEmpty()) {
            List<AssemblyId> assemblyIds = new ArrayList<>();
            List<IdWithType> chapterIds = new ArrayList<>();
            // rootIds enthält entweder gemischte oder reine AnlagenIDs oder Kapitel IDs
            for (IdWithType rootId : rootIds) {
                // Any id whose type is not AssemblyId.TYPE is treated as a chapter id.
                if (rootId.getType().equals(AssemblyId.TYPE)) {
                    assemblyIds.add((AssemblyId)rootId);
                } else {
                    chapterIds.add(rootId);
                }
            }
            partsSearchEndpoint.restrictToAssemblies(project, search, assemblyIds);
            docuSearchEndpoint.addSearchRootChapters(project, search, chapterIds);
        }
    }

    @Override
    protected void addSearchResult(EtkProject project, WSBaseSearchRequest request, List<? extends IdWithType> rootIds, List resultEntries,
                                   AbstractSearch search, SearchResultBase searchResult, String displayDescription, boolean addAssemblyIds,
                                   boolean translateCombinedText) {
        // The shared resultEntries list is created with its two sub-lists on the first hit and
        // reused by position afterwards, so both sub-lists exist as soon as any hit has been
        // added.
        List<WSPartsListEntry> partsListEntries;
        List<WSChapter> chapterEntries;
        if (resultEntries.isEmpty()) {
            partsListEntries = new ArrayList<>();
            chapterEntries = new ArrayList<>();
            resultEntries.add(partsListEntries);
            resultEntries.add(chapterEntries);
        } else {
            partsListEntries = (List<WSPartsListEntry>)resultEntries.get(0);
            chapterEntries = (List<WSChapter>)resultEntries.get(1);
        }

        // Defaults must be applied before delegating, because the helper reads
        // request.getAttributes() to choose the columns it outputs.
        applyDefaultAttributes(project, request, search, searchResult);

        // A hit that is neither a PartListSearchResult nor a DocuSearchHit is not added to either
        // list.
        if (searchResult instanceof PartListSearchResult) {
            partsSearchEndpoint.addSearchResult(project, request, rootIds, partsListEntries, search, searchResult, displayDescription,
                                                addAssemblyIds, translateCombinedText);
        }
        if (searchResult instanceof DocuSearchHit) {
            docuSearchEndpoint.addSearchResult(project, request, rootIds, chapterEntries, search, searchResult, displayDescription,
                                               addAssemblyIds, translateCombinedText);
        }
    }

    /**
     * Requires search to be a SearchSession, since the sub-searches are taken from it by class.
     * When the client sent no attributes, one fallback set is computed for the parts sub-search
     * and one for the document sub-search and stored on the request. Both sets are computed from
     * the same view mode and project.
     */
    protected void applyDefaultAttributes(EtkProject project, WSBaseSearchRequest request, AbstractSearch search, SearchResultBase searchResult) {
        WSSearchCombinedRequest combinedRequest = (WSSearchCombinedRequest)request;
        if (request.getAttributes() == null) {
            EtkPartsSearch partSearch = (EtkPartsSearch)((SearchSession)search).getSearch(EtkPartsSearch.class);
            DocuSearch docuSearch = (DocuSearch)((SearchSession)search).getSearch(DocuSearch.class);
            combinedRequest.partSearchDefaultAttributes = WSChapter.getFallbackForSearch(partSearch, request.getViewMode(), project);
            combinedRequest.docuSearchDefaultAttributes = WSChapter.getFallbackForSearch(docuSearch, request.getViewMode(), project);
        }

        // Korrekte DefaultAttribute an den Request dranhängen
        if (combinedRequest.partSearchDefaultAttributes != null) {
            // The stored fallback sets are then swapped in according to the kind of hit. When the
            // client supplied attributes on a fresh request, the part default stays null, so the
            // client's attributes are used unchanged for both kinds of hit.
            if (searchResult instanceof DocuSearchHit) {
                combinedRequest.setAttributes(combinedRequest.docuSearchDefaultAttributes);
            } else if (searchResult instanceof PartListSearchResult) {
                combinedRequest.setAttributes(combinedRequest.partSearchDefaultAttributes);
            }
        }
    }
}
