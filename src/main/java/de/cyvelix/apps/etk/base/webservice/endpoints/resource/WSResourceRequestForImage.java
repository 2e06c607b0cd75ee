/*
 * Request for an image resource, identified by its id alone. The typed id uses type "image", and
 * the URL is the endpoint URI plus "/image?id=" and the encoded id.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.resource;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Anfrage nach einem Bild.
 */
public class WSResourceRequestForImage extends WSResourceRequest {

    public static final String IMAGE = "image";

    /**
     * Konstruiert einen neuen, leeren {@link WSResourceRequestForImage}.
     */
    public WSResourceRequestForImage() {
    }

    public WSResourceRequestForImage(String id) {
        setId(id);
    }

    @Override
    @JsonIgnore
    protected IdWithType getAsIdWithType() {
        // Only the type and the normalized id make up the typed id, so version and language are
        // not part of it.
        return new IdWithType(IMAGE, RestWebserviceManager.nonEmptyStringOrEmpty(getId()));
    }

    @Override
    public String createRequestUrl(ResourceEndpoint endpoint) {
        // For an endpoint URI "U" the result is "U/image?id=" followed by the encoded id.
        return endpoint.getEndpointUri() + "/" + IMAGE
               + "?" + ID_PARAM + "=" + WebTextUtils.encodeFragment(RestWebserviceManager.nonEmptyStringOrEmpty(getId()));
    }
}
