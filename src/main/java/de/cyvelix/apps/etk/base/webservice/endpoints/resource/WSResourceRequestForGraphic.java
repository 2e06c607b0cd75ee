/*
 * Request for a graphic resource, identified by its id and a thumbnail flag. The flag takes part
 * in the typed id and the cache key, and appears in the URL only when it is set.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.resource;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Anfrage nach einer Grafik.
 */
public class WSResourceRequestForGraphic extends WSResourceRequest {

    public static final String GRAPHIC = "graphic";
    public static final String THUMBNAIL_PARAM = "thumbnail";

    /**
     * Selects the thumbnail variant of the graphic. It defaults to false.
     */
    private boolean thumbnail;

    /**
     * Konstruiert einen neuen, leeren {@link WSResourceRequestForGraphic}.
     */
    public WSResourceRequestForGraphic() {
    }

    public WSResourceRequestForGraphic(String id, boolean thumbnail) {
        setId(id);
        setThumbnail(thumbnail);
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        Object[] baseKeys = super.createCacheKeyObjectsForResponseCache();
        // The flag is appended after the base keys, so thumbnail and full-size requests for the
        // same id are cached separately.
        return ArrayUtil.concat(baseKeys, new Object[]{ thumbnail });
    }

    @Override
    @JsonIgnore
    protected IdWithType getAsIdWithType() {
        // The flag enters the typed id as the string "true" or "false", so both variants have
        // distinct ids.
        return new IdWithType(GRAPHIC, RestWebserviceManager.nonEmptyStringOrEmpty(getId()), String.valueOf(isThumbnail()));
    }

    @Override
    public String createRequestUrl(ResourceEndpoint endpoint) {
        // The thumbnail parameter is added only when it is true, as "&thumbnail=true". A false
        // flag gives a URL with the id only.
        return endpoint.getEndpointUri() + "/" + GRAPHIC
               + "?" + ID_PARAM + "=" + WebTextUtils.encodeFragment(RestWebserviceManager.nonEmptyStringOrEmpty(getId()))
               + (isThumbnail() ? ("&" + THUMBNAIL_PARAM + "=" + Boolean.TRUE) : "");
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(boolean thumbnail) {
        this.thumbnail = thumbnail;
    }
}
