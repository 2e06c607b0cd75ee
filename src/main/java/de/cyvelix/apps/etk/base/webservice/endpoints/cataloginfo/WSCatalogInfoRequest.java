/*
 * Carries the catalog info request: the catalog ID and the catalog type name as plain strings, on
 * top of the parsed view options of the parent. Both values become part of the response cache key
 * and are checked in addition to the parent's validation.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.cataloginfo;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalogType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListViewOptionsRequest;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.j2ee.WebTextUtils;

public class WSCatalogInfoRequest extends WSPartsListViewOptionsRequest {

    private String catalogId;
    private String catalogType;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Appending both values keeps cached responses for different catalogs or catalog types
        // apart.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), new Object[]{ catalogId, catalogType });
    }


    @Override
    public void checkIfValid(String fixEmpty) throws RESTfulException {
        super.checkIfValid(fixEmpty);
        checkAttribValid(fixEmpty, "catalogId", catalogId);
        // The type string must name a WSCatalogType constant, which getCatalogType relies on.
        checkAttribEnumValid(fixEmpty, "catalogType", catalogType, WSCatalogType.class);
    }

    public String getCatalogId() {
        return catalogId;
    }

    /**
     * An ID containing a percent sign is treated as URL-encoded and decoded by
     * WebTextUtils.getUrlPath; other IDs are stored unchanged.
     */
    public void setCatalogId(String catalogId) {
        if (catalogId.contains("%")) {
            this.catalogId = WebTextUtils.getUrlPath(catalogId);
        } else {
            this.catalogId = catalogId;
        }
    }

    /**
     * Converts on each call; a null or unknown name throws from Enum.valueOf.
     */
    public WSCatalogType getCatalogType() {
        return WSCatalogType.valueOf(catalogType);
    }

    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }

    /**
     * Excluded from Genson binding, so JSON input goes through the String setter; a null enum
     * clears the type.
     */
    @JsonIgnore
    public void setCatalogType(WSCatalogType catalogType) {
        if (catalogType != null) {
            this.catalogType = catalogType.name();
        } else {
            this.catalogType = null;
        }
    }

}
