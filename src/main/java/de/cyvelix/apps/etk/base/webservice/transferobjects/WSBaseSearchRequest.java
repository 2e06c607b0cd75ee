/*
 * Shared base for search requests, holding catalog IDs, paging numbers, view mode, requested
 * attributes, a formatting flag and the search values. Optional fields are validated only when
 * present, while searchValues is checked through an overridable hook. All seven fields extend the
 * parent's response-cache key. viewMode is kept as a string and read back as WSViewMode, with
 * desktop when it is absent.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

import java.util.List;
import java.util.Set;

/**
 * Basis-Request für Suchanfragen.
 */
public class WSBaseSearchRequest extends WSRequestTransferObjectWithUserInfoAndContext {

    private List<WSCatalogId> catalogIds;
    private int searchLimit;
    private int searchResultsOffset;
    private String viewMode;
    private Set<String> attributes;
    /**
     * Values are formatted unless the request turns this off.
     */
    private boolean formatAttributeValues = true;
    private List<WSAttributeValue> searchValues;

    @Override
    public void checkIfValid(String propertyPath) throws RESTfulException {
        super.checkIfValid(propertyPath);
        if (catalogIds != null) {
            checkAttribListValid(propertyPath, "catalogIds", catalogIds);
        }
        if (viewMode != null) {
            // The string must name a WSViewMode constant; getViewMode's valueOf relies on that.
            checkAttribEnumValid(propertyPath, "viewMode", viewMode, WSViewMode.class);
        }
        if ((attributes != null) && !attributes.isEmpty()) {
            checkStringAttribListValid(propertyPath, "attributes", attributes);
        }
        // Runs even when searchValues is null. Subclasses override the hook to check a different
        // form of search input.
        checkSearchValueOrValuesValid(propertyPath);
    }

    protected void checkSearchValueOrValuesValid(String propertyPath) {
        checkAttribValid(propertyPath, "searchValues", searchValues);
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // All seven fields follow the parent's key objects, so requests that differ only in paging
        // or attributes are cached separately.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(),
                                new Object[]{ catalogIds, searchLimit, searchResultsOffset, viewMode, attributes, formatAttributeValues, searchValues });
    }

    public WSViewMode getViewMode() {
        if (viewMode != null) {
            // valueOf throws IllegalArgumentException for a name that is not a WSViewMode
            // constant, for example one set without checkIfValid having run.
            return WSViewMode.valueOf(viewMode);
        }
        return WSViewMode.desktop;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Kept out of JSON binding so the String setter serves deserialisation; passing null clears
     * the mode, and getViewMode then returns desktop.
     */
    @JsonIgnore
    public void setViewMode(WSViewMode viewMode) {
        if (viewMode != null) {
            this.viewMode = viewMode.name();
        } else {
            this.viewMode = null;
        }
    }

    public List<WSCatalogId> getCatalogIds() {
        return catalogIds;
    }

    public void setCatalogIds(List<WSCatalogId> catalogIds) {
        this.catalogIds = catalogIds;
    }

    public int getSearchLimit() {
        return searchLimit;
    }

    public void setSearchLimit(int searchLimit) {
        this.searchLimit = searchLimit;
    }

    public int getSearchResultsOffset() {
        return searchResultsOffset;
    }

    public void setSearchResultsOffset(int searchResultsOffset) {
        this.searchResultsOffset = searchResultsOffset;
    }

    public Set<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Set<String> attributes) {
        this.attributes = attributes;
    }

    public boolean isFormatAttributeValues() {
        return formatAttributeValues;
    }

    public void setFormatAttributeValues(boolean formatAttributeValues) {
        this.formatAttributeValues = formatAttributeValues;
    }

    public List<WSAttributeValue> getSearchValues() {
        return searchValues;
    }

    public void setSearchValues(List<WSAttributeValue> searchValues) {
        this.searchValues = searchValues;
    }

}
