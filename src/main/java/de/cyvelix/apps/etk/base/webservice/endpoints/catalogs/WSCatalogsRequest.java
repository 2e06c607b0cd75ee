/*
 * Carries the parameters of a catalogs query: structure id, version, item and catalog types. Types
 * are stored as strings and converted to WSCatalogType when read. Three setTypes overloads accept
 * a string array, a comma-separated string or an enum array, and all of them normalise to the same
 * string array. All four fields go into the response cache key. checkIfValid validates the id and
 * each type name.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.catalogs;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalogType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectWithUserInfoAndContext;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;

/**
 * Request für {@link CatalogsEndpoint}
 */
public class WSCatalogsRequest extends WSRequestTransferObjectWithUserInfoAndContext {

    private String productStructureId;
    private String productStructureVersion;
    private String productStructureItem;
    private String[] types;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // All four fields are appended to the base key, so requests that differ in any of them are
        // kept apart in the response cache.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(),
                new Object[]{ productStructureId, productStructureVersion, productStructureItem, types });
    }

    @Override
    public void checkIfValid(String context) throws RESTfulException {
        super.checkIfValid(context);

        // Only productStructureId is checked as an attribute; version and item are not checked
        // here.
        checkAttribValid(context, "productStructureId", productStructureId);

        if (types != null) {
            for (int i = 0; i < types.length; i++) {
                // Each entry must name a WSCatalogType constant, reported under an indexed name
                // such as "types[1]". getTypes depends on this, because valueOf throws
                // IllegalArgumentException for unknown names.
                checkAttribEnumValid(null, "types[" + i + "]", types[i], WSCatalogType.class);
            }

        }
    }

    public String getProductStructureId() {
        return productStructureId;
    }

    public void setProductStructureId(String productStructureId) {
        this.productStructureId = productStructureId;
    }

    public String getProductStructureVersion() {
        return productStructureVersion;
    }

    public void setProductStructureVersion(String productStructureVersion) {
        this.productStructureVersion = productStructureVersion;
    }

    public String getProductStructureItem() {
        return productStructureItem;
    }

    public void setProductStructureItem(String productStructureItem) {
        this.productStructureItem = productStructureItem;
    }

    public WSCatalogType[] getTypes() {
        if (this.types != null) {
            // A new enum array is built on each call; null stays null.
            WSCatalogType[] types = new WSCatalogType[this.types.length];
            for (int i = 0; i < this.types.length; i++) {
                types[i] = WSCatalogType.valueOf(this.types[i]);
            }
            return types;
        } else {
            return null;
        }
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    @JsonIgnore
    public void setTypes(String value) {
        // For example, "mechanic,chapter" becomes {"mechanic","chapter"}, and a null or empty
        // value clears the types to null.
        if (StringUtil.allNonEmpty(value)) {
            this.types = StringUtil.splitToArray(value, ",", false, true);
        } else {
            this.types = null;
        }
    }

    @JsonIgnore
    public void setTypes(WSCatalogType[] types) {
        if (types != null) {
            this.types = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                // Enum names are stored, so getTypes converts them back to the same constants.
                this.types[i] = types[i].name();
            }
        } else {
            this.types = null;
        }
    }
}
