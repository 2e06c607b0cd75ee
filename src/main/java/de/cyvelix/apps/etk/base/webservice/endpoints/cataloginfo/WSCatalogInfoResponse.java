/*
 * Holds the catalog info result that CatalogInfoEndpoint fills and returns, as a plain bean of
 * getters and setters with no logic of its own. The endpoint sets only one of the two root fields,
 * chosen by the requested catalog type, so the other stays null. Filter options stay null when no
 * filter qualifies, and the price config stays null when prices are not visible. Setters store the
 * given objects and collections as they are, so later changes to a passed collection show up in
 * this response.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.cataloginfo;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssembly;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSBasketAttributes;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSChapter;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSDateTimeFormat;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSFilterOption;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSMaterialIdAttributes;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPriceConfig;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;
import java.util.Set;

public class WSCatalogInfoResponse implements RESTfulTransferObjectInterface {


    /**
     * Set only for mechanic catalogs.
     */
    private WSAssembly rootAssembly;
    /**
     * Set only for chapter catalogs.
     */
    private WSChapter rootChapter;
    /**
     * The four attribute sets hold the column names of the MAT, KATALOG, KAPITEL and DOKU tables,
     * in that order.
     */
    private Set<String> materialAttributes;
    private Set<String> catalogAttributes;
    private Set<String> chapterAttributes;
    private Set<String> documentAttributes;

    /**
     * Either null or non-empty, because the endpoint sets this list only when at least one filter
     * qualifies.
     */
    private List<WSFilterOption> filterOptions;

    /**
     * The endpoint builds these lists from sets, so their order follows the sets' iteration order.
     */
    private List<String> searchPartsSearchAttributes;
    private List<String> searchDocumentsSearchAttributes;
    /**
     * Null whenever the project hides prices.
     */
    private WSPriceConfig priceConfig;
    private WSDateTimeFormat dateTimeFormat;
    private WSMaterialIdAttributes materialIdAttributes;
    /**
     * Its price field name is an empty string whenever prices are hidden.
     */
    private WSBasketAttributes basketAttributes;

    public WSCatalogInfoResponse() {
    }

    public WSAssembly getRootAssembly() {
        return rootAssembly;
    }

    public void setRootAssembly(WSAssembly rootAssembly) {
        this.rootAssembly = rootAssembly;
    }

    public WSChapter getRootChapter() {
        return rootChapter;
    }

    public void setRootChapter(WSChapter rootChapter) {
        this.rootChapter = rootChapter;
    }

    public Set<String> getMaterialAttributes() {
        return materialAttributes;
    }

    public void setMaterialAttributes(Set<String> materialAttributes) {
        this.materialAttributes = materialAttributes;
    }

    public Set<String> getCatalogAttributes() {
        return catalogAttributes;
    }

    public void setCatalogAttributes(Set<String> catalogAttributes) {
        this.catalogAttributes = catalogAttributes;
    }

    public Set<String> getChapterAttributes() {
        return chapterAttributes;
    }

    public void setChapterAttributes(Set<String> chapterAttributes) {
        this.chapterAttributes = chapterAttributes;
    }

    public Set<String> getDocumentAttributes() {
        return documentAttributes;
    }

    public void setDocumentAttributes(Set<String> documentAttributes) {
        this.documentAttributes = documentAttributes;
    }

    public List<WSFilterOption> getFilterOptions() {
        return filterOptions;
    }

    public void setFilterOptions(List<WSFilterOption> filterOptions) {
        this.filterOptions = filterOptions;
    }

    public List<String> getSearchPartsSearchAttributes() {
        return searchPartsSearchAttributes;
    }

    public void setSearchPartsSearchAttributes(List<String> searchPartsSearchAttributes) {
        this.searchPartsSearchAttributes = searchPartsSearchAttributes;
    }

    public List<String> getSearchDocumentsSearchAttributes() {
        return searchDocumentsSearchAttributes;
    }

    public void setSearchDocumentsSearchAttributes(List<String> searchDocumentsSearchAttributes) {
        this.searchDocumentsSearchAttributes = searchDocumentsSearchAttributes;
    }

    public WSPriceConfig getPriceConfig() {
        return priceConfig;
    }

    public void setPriceConfig(WSPriceConfig priceConfig) {
        this.priceConfig = priceConfig;
    }

    public WSDateTimeFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    public void setDateTimeFormat(WSDateTimeFormat dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public WSMaterialIdAttributes getMaterialIdAttributes() {
        return materialIdAttributes;
    }

    public void setMaterialIdAttributes(WSMaterialIdAttributes materialIdAttributes) {
        this.materialIdAttributes = materialIdAttributes;
    }

    public WSBasketAttributes getBasketAttributes() {
        return basketAttributes;
    }

    public void setBasketAttributes(WSBasketAttributes basketAttributes) {
        this.basketAttributes = basketAttributes;
    }

}
