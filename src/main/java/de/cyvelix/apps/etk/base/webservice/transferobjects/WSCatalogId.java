/*
 * Carries a catalog reference, an id and a type, in web service JSON requests. The type is stored
 * as a plain string and turned into the enum only when read. Both values form the response cache
 * key and are checked by checkIfValid.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen
public class WSCatalogId extends WSRequestTransferObject {

    private String catalogId;
    private String catalogType;

    public WSCatalogId() {}

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Subclasses append their own key parts after these two, so the order of these elements
        // stays at the front.
        return new Object[]{ catalogId, catalogType };
    }

    @Override
    public void checkIfValid(String fieldPath) throws RESTfulException {
        checkAttribValid(fieldPath, "catalogId", catalogId);
        checkAttribEnumValid(fieldPath, "catalogType", catalogType, WSCatalogType.class);
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public WSCatalogType getCatalogType() {
        if (catalogType != null) {
            // valueOf throws IllegalArgumentException for a string that names no WSCatalogType
            // constant, so an unchecked value can fail here.
            return WSCatalogType.valueOf(catalogType);
        }
        return null;
    }

    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }

    @JsonIgnore
    public void setCatalogType(WSCatalogType value) {
        catalogType = value.name();
    }
}
