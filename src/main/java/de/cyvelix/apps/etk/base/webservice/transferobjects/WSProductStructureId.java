/*
 * Identifies a product structure node by id, version and item and serves as a request object: all
 * three fields form the response cache key, and checkIfValid enforces the required ones.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

public class WSProductStructureId extends WSRequestTransferObject {

    private String productStructureId;
    private String productStructureVersion;
    private String item;

    /**
     * The version is part of the key though never checked, so two requests that differ only in
     * version yield different key arrays; a null field becomes a null entry.
     */
    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        return new Object[] {
                productStructureId, productStructureVersion, item
        };
    }

    /**
     * productStructureId must be non-null and non-empty, while item need only be non-null, so an
     * empty item passes; the version is optional.
     */
    @Override
    public void checkIfValid(String path) throws RESTfulException {
        checkAttribValid(path, "productStructureId", productStructureId);
        checkAttribPresent(path, "item", item);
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

    public void setProductStructureVersion(String version) {
        this.productStructureVersion = version;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

}
