/*
 * Answers GET requests on "/catalogInfo" by describing one catalog and the settings a client needs
 * to browse it. The handler copies the query and header parameters into a WSCatalogInfoRequest and
 * passes it to executeRequest. executeProjectRequest then fills a WSCatalogInfoResponse. The
 * catalog type decides whether a root assembly or a root chapter is built from the parsed catalog
 * ID. The response also gets attribute names for four tables, search fallback attributes, usable
 * filter options, price and date formats, and the table and field names of the material ID and
 * basket fields.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.cataloginfo;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.ids.ChapterByNodeId;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.search.model.DocuSearch;
import de.cyvelix.apps.etk.base.search.model.EtkPartsSearch;
import de.cyvelix.apps.etk.base.webservice.endpoints.EtkWebserviceEndpointBase;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssembly;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSBasketAttributes;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapter;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSDateTimeFormat;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSFilterOption;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSMaterialIdAttributes;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPriceConfig;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.annotations.HeaderParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.QueryParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.SecurePayloadParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.GET;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CatalogInfoEndpoint extends EtkWebserviceEndpointBase<WSCatalogInfoRequest> {

    /**
     * Registers this endpoint under the path "/catalogInfo" through the base class constructor.
     */
    public CatalogInfoEndpoint() {
        super("/catalogInfo");
    }

    /**
     * catalogId must not be null here, because setCatalogId calls contains on it before any
     * validation runs.
     */
    @GET
    @Produces("application/json")
    public RESTfulTransferObjectInterface handleWebserviceRequest(@SecurePayloadParam String compressedAndEncryptedData,
                                                                  @HeaderParam("context") String metaData,
                                                                  @QueryParam("catalogId") String catalogId,
                                                                  @QueryParam("catalogType") String catalogType) {
        WSCatalogInfoRequest request = new WSCatalogInfoRequest();
        request.setCatalogId(catalogId);
        request.setCatalogType(catalogType);
        request.assignHeaderParameter(compressedAndEncryptedData, metaData);
        return executeRequest(request);
    }

    @Override
    public WSCatalogInfoResponse executeProjectRequest(EtkProject project, WSCatalogInfoRequest requestData) {
        applyRequestContext(requestData, project);

        WSCatalogInfoResponse catalogInfoResponse = new WSCatalogInfoResponse();

        String objectId = requestData.getCatalogId();
        // getCatalogType uses Enum.valueOf, so an unknown or null type string throws before either
        // case runs; any catalog type other than these two leaves both roots unset.
        switch (requestData.getCatalogType()) {
            case mechanic:
                AssemblyId id = null;
                try {
                    // The ID is parsed as an assembly DB string, and the AssemblyId is rebuilt
                    // from its values without the type prefix; any parsing failure is reported as
                    // an invalid "catalogId".
                    IdWithType idWithType = AssemblyId.fromDBString(AssemblyId.TYPE, objectId);
                    id = new AssemblyId(idWithType.toStringArrayWithoutType());
                } catch (Exception e) {
                    sendBadRequest(RESTfulErrorCode.INVALID_PARAMETER, "Invalid ID for a mechanic catalog", "catalogId");
                }
                // The raw request string is passed along with the parsed id.
                catalogInfoResponse.setRootAssembly(new WSAssembly(id, objectId, null, null, requestData.getViewMode(),
                                                                   requestData.isFormatAttributeValues(), RestWebserviceManager.getResourceEndpoint(),
                                                                   null, project));
                break;
            case chapter:
                ChapterKey chapterKey = null;
                try {
                    // The chapter ID is parsed with the ChapterByNodeId type; values 1 to 3 give
                    // series, model and model iteration, and blank values become empty strings.
                    IdWithType idWithType = AssemblyId.fromDBString(ChapterByNodeId.TYPE, objectId);
                    String series = StringUtil.blankToEmpty(idWithType.getValue(1));
                    String model = StringUtil.blankToEmpty(idWithType.getValue(2));
                    String modelIteration = StringUtil.blankToEmpty(idWithType.getValue(3));
                    // A model variant is read only when the ID has exactly four values; with any
                    // other length a three-part ChapterKey is built.
                    if (idWithType.getIdLength() == 4) {
                        String modelVariant = StringUtil.blankToEmpty(idWithType.getValue(4));
                        chapterKey = ChapterKey.create(series, model, modelIteration, modelVariant);
                    } else {
                        chapterKey = ChapterKey.create(series, model, modelIteration);
                    }
                } catch (Exception e) {
                    sendBadRequest(RESTfulErrorCode.INVALID_PARAMETER, "Invalid ID for a chapter catalog", "catalogId");
                }
                // The chapter is built in the project's documentation language.
                catalogInfoResponse.setRootChapter(new WSChapter(chapterKey, objectId, project.getDocuLanguage(), null, RestWebserviceManager.getResourceEndpoint(),
                                                                 null, true, project));
                break;
        }

        // Lists the attribute names of the MAT, KATALOG, KAPITEL and DOKU tables so a client knows
        // which fields it can request.
        catalogInfoResponse.setMaterialAttributes(RestWebserviceManager.getAttributeNames("MAT", project));
        catalogInfoResponse.setCatalogAttributes(RestWebserviceManager.getAttributeNames("KATALOG", project));
        catalogInfoResponse.setChapterAttributes(RestWebserviceManager.getAttributeNames("KAPITEL", project));
        catalogInfoResponse.setDocumentAttributes(RestWebserviceManager.getAttributeNames("DOKU", project));

        EtkPartsSearch partsSearch = new EtkPartsSearch(project, false);
        DocuSearch documentSearch = new DocuSearch(project, false);
        // Both fallback search attribute sets depend on the request's view mode and are copied
        // into lists because the response stores lists.
        Set<String> partsSearchAttributes = WSAssembly.getFallbackForSearch(partsSearch, requestData.getViewMode(), project);
        Set<String> documentSearchAttributes = WSChapter.getFallbackForSearch(documentSearch, requestData.getViewMode(), project);
        catalogInfoResponse.setSearchPartsSearchAttributes(new ArrayList<>(partsSearchAttributes));
        catalogInfoResponse.setSearchDocumentsSearchAttributes(new ArrayList<>(documentSearchAttributes));

        List<WSFilterOption> filterOptions = new ArrayListEx<>();
        // A filter is offered only if it is valid, and a hidden or search-allowed filter only
        // while it is active; for example, a valid filter that is neither hidden nor
        // search-allowed is always included, while a hidden inactive one is skipped.
        for (EtkFilterTyp filterTyp : project.getFilter().getFilterTypes()) {
            if (!filterTyp.isValid())
                continue;
            if ((filterTyp.isHidden() || filterTyp.isSearchAllowed()) && !filterTyp.isActive())
                continue;

            filterOptions.add(new WSFilterOption(filterTyp, project));
        }

        // When no filter qualifies, the response field stays null instead of holding an empty
        // list.
        if (!filterOptions.isEmpty()) {
            catalogInfoResponse.setFilterOptions(filterOptions);
        }
        // The same flag decides both whether a price config is sent and whether the basket
        // attributes carry a price field name.
        boolean priceVisible = project.isPriceVisible();
        if (priceVisible) {
            catalogInfoResponse.setPriceConfig(new WSPriceConfig(project));
        }
        catalogInfoResponse.setDateTimeFormat(new WSDateTimeFormat(project));
        // Field names are sent in table-and-field form, so a client can match them against the
        // attribute names listed above.
        catalogInfoResponse.setMaterialIdAttributes(new WSMaterialIdAttributes(SqlNameUtils.getTableAndFieldName("MAT", "M_MATNR"),
                                                                               SqlNameUtils.getTableAndFieldName("MAT", "M_VER"),
                                                                               SqlNameUtils.getTableAndFieldName("MAT", "M_TEXTNR")));
        catalogInfoResponse.setBasketAttributes(new WSBasketAttributes(SqlNameUtils.getTableAndFieldName("KATALOG", "K_MENGE"),
                                                                       SqlNameUtils.getTableAndFieldName("KATALOG", "K_MENGEART"),
                                                                       SqlNameUtils.getTableAndFieldName("MAT", "M_BESTFLAG"),
                                                                       SqlNameUtils.getTableAndFieldName("KATALOG", "K_BESTFLAG"),
                                                                       priceVisible ? SqlNameUtils.getTableAndFieldName("PREISE", "P_PREIS") : ""));
        return catalogInfoResponse;
    }
}
