/*
 * Serves the "/searchParts" REST request: executeProjectRequest passes the request to searchParts,
 * which applies the request context, works out the search root assemblies, runs an EtkPartsSearch
 * through the inherited performSearch, and packs the entries it finds and the more-results flag
 * into a WSSearchPartsResponse. The roots come from the last element of the request's root path,
 * otherwise from its mechanic catalog IDs, otherwise from the project root node. The overridden
 * hooks executeSearch and addSearchResult narrow the search scope and turn each hit into a
 * WSPartsListEntry, dropping hits that lie under none of the roots.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchparts;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.EtkPartsSearch;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.apps.etk.base.search.model.PartListSearchResult;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.WSAbstractSearchEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.SearchRootAssemblyIdPathProvider;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssembly;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSBaseSearchRequest;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalogId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalogType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListEntry;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchPartsEndpoint extends WSAbstractSearchEndpoint<WSSearchPartsRequest> {

    public SearchPartsEndpoint() {
        // Registers the endpoint under the "/searchParts" path.
        super("/searchParts");
    }

    protected WSSearchPartsResponse searchParts(EtkProject project, WSRequestTransferObjectInterface request) throws RESTfulException {
        // The cast requires the request to be a WSSearchPartsRequest; any other transfer object
        // type fails here with a ClassCastException.
        WSSearchPartsRequest searchPartsRequest = (WSSearchPartsRequest)request;

        // Runs before the roots are read, so the root lookup and the search both see the project
        // with the request's context applied.
        applyRequestContext(searchPartsRequest, project);

        List<AssemblyId> searchRootAssemblies = getSearchRootAssemblies(project, searchPartsRequest);
        // False means modules that have sub-assemblies are searched as well.
        boolean onlySearchModulesWithoutSubAssemblies = false;
        EtkPartsSearch search = new EtkPartsSearch(project, onlySearchModulesWithoutSubAssemblies);

        // Acts as an out-parameter: performSearch fills it, and its value is then copied into the
        // response.
        ValueHolder<Boolean> moreResults = new ValueHolder<>();
        boolean onlyValidForSuchagent = false;
        List<WSPartsListEntry> entries =
                performSearch(project, search, searchPartsRequest, onlyValidForSuchagent, searchRootAssemblies,
                              searchPartsRequest.isFormatAttributeValues(), moreResults);

        WSSearchPartsResponse result = new WSSearchPartsResponse();
        result.setSearchResults(entries);
        // The response flag is taken from whatever performSearch left in the holder.
        result.setMoreResults(moreResults.getValue());
        return result;
    }

    @Override
    protected void executeSearch(EtkProject project, AbstractSearch search, List<? extends IdWithType> assemblyIds) {
        // This hook only narrows the search scope; it does not start the search itself.
        restrictToAssemblies(project, search, assemblyIds);
    }

    public void restrictToAssemblies(EtkProject project, AbstractSearch search, List<? extends IdWithType> assemblyIds) {
        PartsListEntries restrictedSearchScope = new PartsListEntries();
        // With exactly one root, the scope is that assembly, which is cast to AssemblyId. With
        // zero or several roots, the scope is the whole project root, and addSearchResult later
        // filters hits down to those under one of the roots.
        if (assemblyIds.size() == 1) {
            restrictedSearchScope.addAssembly((AssemblyId)assemblyIds.get(0));
        } else {
            restrictedSearchScope.addAssembly(project.getRootNodes().getAssemblyId());
        }
        search.selectEntry(restrictedSearchScope);
    }

    /**
     * Liefert die Baugruppen, auf die die Suche beschränkt wird. Ohne Angabe im Request wird der Wurzelknoten verwendet.
     *
     * @param project
     * @param request
     * @return
     */
    public List<AssemblyId> getSearchRootAssemblies(EtkProject project, WSBaseSearchRequest request) {

        List<AssemblyId> retListSearchRoots = new ArrayList<>();

        // Auf Restriktion eines Wurzelknotens prüfen:
        List<WSAssemblyId> restrictiveRootAssemblyIdPath = ((SearchRootAssemblyIdPathProvider)request).getSearchRootAssemblyIdPath();
        // A root path takes priority, and any catalog IDs are then ignored. For a path [A, B, C],
        // only C becomes the search root.
        if ((restrictiveRootAssemblyIdPath != null) && !restrictiveRootAssemblyIdPath.isEmpty()) {
            // Pfadkette wurde geliefert, wir verwenden den letzten Eintrag:
            retListSearchRoots.add(restrictiveRootAssemblyIdPath.get(restrictiveRootAssemblyIdPath.size() - 1).getAsAssemblyId());
        } else {
            // Verwendung einer festen Katalog-ID zur Identifizierung des Wurzelknotens:
            List<WSCatalogId> catalogIds = request.getCatalogIds();
            if ((catalogIds != null) && !catalogIds.isEmpty()) {
                for (WSCatalogId catalogId : catalogIds) {
                    try {
                        // Only mechanic catalogs count; catalog IDs of any other type are skipped
                        // without an error.
                        if (catalogId.getCatalogType() == WSCatalogType.mechanic) {
                            IdWithType id = AssemblyId.fromDBString(AssemblyId.TYPE, catalogId.getCatalogId());
                            // The ID is parsed from its DB string form and then rebuilt from its
                            // parts without the type prefix.
                            retListSearchRoots.add(new AssemblyId(id.toStringArrayWithoutType()));
                        }
                    } catch (Exception e) {
                        // Any exception while parsing one catalog ID is reported as a bad request
                        // for the "catalogId" parameter.
                        sendBadRequest(RESTfulErrorCode.INVALID_PARAMETER,
                                       "Invalid ID for a mechanic catalog",
                                       "catalogId");
                    }
                }
            }
        }

        // Whenever the method returns normally, the list holds at least one assembly, because the
        // project root is used as a fallback.
        if (retListSearchRoots.isEmpty()) {
            // Restriktion auf den normalen Wurzelknoten
            retListSearchRoots.add(project.getRootNodes().getAssemblyId());
        }
        return retListSearchRoots;
    }

    /**
     * Returns the first entry of assemblyIds, in list order, whose assembly has assemblyId below
     * it, and returns null if none does. A PartListEntryId is reduced to its owner assembly before
     * the check.
     */
    protected AssemblyId findMatchingAssembly(EtkProject project, List<? extends IdWithType> assemblyIds, AssemblyId assemblyId) {
        for (IdWithType assemblyIdie : assemblyIds) {
            AssemblyId assemblyIdWithoutSource;
            if (assemblyIdie instanceof PartListEntryId) {
                assemblyIdWithoutSource = ((PartListEntryId)assemblyIdie).getOwnerAssemblyId();
            } else {
                assemblyIdWithoutSource = (AssemblyId)assemblyIdie;
            }
            boolean onlySearchInModulesWithoutSubassemblies = false;
            // A cache is taken for each candidate root, and the finally block puts it back, even
            // when the method returns early or isUsedBy throws.
            ModuleSearchCache moduleCache = ModuleSearchCache.getCached(project, assemblyIdWithoutSource, onlySearchInModulesWithoutSubassemblies);
            try {
                // Prüfen ob assemblyId unterhalb von assemblyIdWithoutSource liegt
                if (moduleCache.isUsedBy(assemblyId, true)) {
                    return assemblyIdWithoutSource;
                }
            } finally {
                ModuleSearchCache.putInCache(moduleCache);
            }
        }
        return null;
    }

    @Override
    public void addSearchResult(EtkProject project, WSBaseSearchRequest request, List<? extends IdWithType> assemblyIds,
                                List searchCaseResultList, AbstractSearch search, SearchResultBase searchResult,
                                String sourceContext, boolean isPartialSearch, boolean loadImagesWithIDs) {
        // Each result is expected to be a PartListSearchResult.
        PartListSearchResult partListSearchResult = (PartListSearchResult)searchResult;

        // Bestimmen, unter welcher der Such-Baugruppen das Ergebnis liegt:
        AssemblyId foundAssemblyId = findMatchingAssembly(project, assemblyIds, partListSearchResult.getAssemblyId());
        // Hits outside every search root are discarded here. This enforces the restriction when
        // several roots have widened the scope to the project root.
        if (foundAssemblyId == null) {
            // Keine der Such-Baugruppen enthält das Ergebnis
            return;
        }

        // Attribute nachladen
        partListSearchResult.load();

        // Ebene der Baugruppe des Suchergebnisses bestimmen
        List<WSAssemblyId> idPath = new ArrayList<WSAssemblyId>();
        // The DB string of the matching root is used both in the one-element ID path and as the
        // catalog ID of the returned entry.
        String catalogId = foundAssemblyId.toDBString();
        idPath.add(new WSAssemblyId(partListSearchResult.getAssemblyId(), catalogId));
        // The entry is looked up again through the ID path and its sequence number, and the level
        // data of its owner assembly supplies field1 and field2.
        EtkEbenenDaten ebenenDaten = RestWebserviceManager.getPartListEntry(project, idPath,
                                                                            partListSearchResult.getPartListEntryId().getKLfdnr()).getOwnerAssembly().getEbene();
        String field1 = ebenenDaten.getField1();
        String field2 = ebenenDaten.getField2();

        Set<String> attributes = request.getAttributes();
        // If the request names no attributes, the fallback set is chosen from the search and the
        // request's view mode.
        if ((attributes == null) || attributes.isEmpty()) {
            attributes = WSAssembly.getFallbackForSearch(search, request.getViewMode(), project);
        }
        WSPartsListEntry wsPartsListEntry = new WSPartsListEntry();
        wsPartsListEntry.assign(partListSearchResult.getLoadedPartListEntry(),
                                catalogId,
                                sourceContext,
                                field1,
                                field2,
                                attributes,
                                loadImagesWithIDs,
                                true,
                                RestWebserviceManager.getResourceEndpoint(),
                                null);

        // The converted entry is appended to the caller's raw result list.
        searchCaseResultList.add(wsPartsListEntry);
    }

    /**
     * Erstellt ein Antwort Objekt für den Request
     *
     * @param project
     * @param requestTO
     * @return
     * @throws RESTfulException
     */
    @Override
    protected RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, WSRequestTransferObjectInterface requestTO) throws RESTfulException {
        WSRequestTransferObjectInterface withinTO = requestTO;
        // Delegates straight to searchParts, which performs the cast to the concrete request type.
        return searchParts(project, withinTO);
    }
}
