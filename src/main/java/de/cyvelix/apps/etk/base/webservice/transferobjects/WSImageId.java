/*
 * Identifies one image variant inside a mechanic catalog by number, version, language and usage,
 * on top of the catalog id from WSCatalogId. It extends the parent's cache key and validation with
 * these fields.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolId;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

public class WSImageId extends WSCatalogId {

    private String imageNumber;
    private String imageVersion;
    private String language;
    private String usage;

    public WSImageId() {
    }

    /**
     * Fills the fields from a pool id; only the image number skips
     * RestWebserviceManager.decodeValue.
     */
    public WSImageId(PoolId poolId, String catalogId) {
        setCatalogId(catalogId);
        setCatalogType(WSCatalogType.mechanic);
        imageNumber = poolId.getPImages();
        imageVersion = RestWebserviceManager.decodeValue(poolId.getPVer());
        language = RestWebserviceManager.decodeValue(poolId.getPSprach());
        usage = RestWebserviceManager.decodeValue(poolId.getPUsage());
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Appends imageNumber, imageVersion, language and usage to the parent's key objects, so
        // two requests for the same image that differ only in language get separate cache entries.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), new Object[]{imageNumber, imageVersion, language, usage});
    }

    @Override
    public void checkIfValid(String context) throws RESTfulException {
        super.checkIfValid(context);
        // Only imageNumber is checked here; version, language and usage may stay null.
        checkAttribValid(context, "imageNumber", imageNumber);
    }

    public String getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(String imageNumber) {
        this.imageNumber = imageNumber;
    }

    public String getImageVersion() {
        return imageVersion;
    }

    public void setImageVersion(String imageVersion) {
        this.imageVersion = imageVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

}
