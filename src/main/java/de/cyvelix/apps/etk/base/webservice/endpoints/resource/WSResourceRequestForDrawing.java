/*
 * Request for a drawing resource, identified by id, version, language and usage. All four go into
 * the typed id and the cache key. The request URL always carries the id, and adds version,
 * language and usage only when they are non-empty.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.resource;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Anfrage nach einer Zeichnung.
 */
public class WSResourceRequestForDrawing extends WSResourceRequest {

    public static final String DRAWING = "drawing";
    /**
     * The base class defines only the id and version parameter names, so the language and usage
     * names are declared here.
     */
    public static final String LANGUAGE_PARAM = "language";
    public static final String USAGE_PARAM = "usage";

    /**
     * The usage of the drawing. It is part of the typed id, the cache key and, when non-empty, the
     * URL.
     */
    private String usage;

    /**
     * Konstruiert einen neuen, leeren {@link WSResourceRequestForDrawing}.
     */
    public WSResourceRequestForDrawing() {
    }

    public WSResourceRequestForDrawing(String id, String version, String language, String usage) {
        setId(id);
        setVersion(version);
        setLanguage(language);
        setUsage(usage);
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        Object[] baseKeys = super.createCacheKeyObjectsForResponseCache();
        // Usage is appended after the base keys, so drawings that differ only in usage are cached
        // separately.
        return ArrayUtil.concat(baseKeys, new Object[]{ usage });
    }

    @Override
    @JsonIgnore
    protected IdWithType getAsIdWithType() {
        // Each of the four parts goes through nonEmptyStringOrEmpty, so a missing version,
        // language or usage still fills a position in the typed id.
        return new IdWithType(DRAWING, RestWebserviceManager.nonEmptyStringOrEmpty(getId()), RestWebserviceManager.nonEmptyStringOrEmpty(getVersion()),
                              RestWebserviceManager.nonEmptyStringOrEmpty(getLanguage()), RestWebserviceManager.nonEmptyStringOrEmpty(getUsage()));
    }

    @Override
    public String createRequestUrl(ResourceEndpoint endpoint) {
        // The optional parameters follow in a fixed order: version, language, usage. For example,
        // id "X", an empty version, language "de" and a null usage give
        // "U/drawing?id=X&language=de", with values encoded.
        return endpoint.getEndpointUri() + "/" + DRAWING
               + "?" + ID_PARAM + "=" + WebTextUtils.encodeFragment(RestWebserviceManager.nonEmptyStringOrEmpty(getId()))
               + (StringUtil.allNonEmpty(getVersion()) ? ("&" + VERSION_PARAM + "=" + WebTextUtils.encodeFragment(getVersion())) : "")
               + (StringUtil.allNonEmpty(getLanguage()) ? ("&" + LANGUAGE_PARAM + "=" + WebTextUtils.encodeFragment(getLanguage())) : "")
               + (StringUtil.allNonEmpty(getUsage()) ? ("&" + USAGE_PARAM + "=" + WebTextUtils.encodeFragment(getUsage())) : "");
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }


}
