/*
 * Request for a document resource, identified by its id alone. The id goes through
 * nonEmptyStringOrEmpty both for the typed id with type "document" and for the request URL.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.resource;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Anfrage nach einem Dokument.
 */
public class WSResourceRequestForDocument extends WSResourceRequest {

    public static final String DOCUMENT = "document";

    /**
     * Konstruiert einen neuen, leeren {@link WSResourceRequestForDocument}.
     */
    public WSResourceRequestForDocument() {
    }

    public WSResourceRequestForDocument(String id) {
        setId(id);
    }

    @Override
    @JsonIgnore
    protected IdWithType getAsIdWithType() {
        // The typed id consists only of the type "document" and the id, so no version or language
        // affects it.
        return new IdWithType(DOCUMENT, RestWebserviceManager.nonEmptyStringOrEmpty(getId()));
    }

    @Override
    public String createRequestUrl(ResourceEndpoint endpoint) {
        // For an endpoint URI "U" the result is "U/document?id=" followed by the encoded id. No
        // other parameters are added.
        return endpoint.getEndpointUri() + "/" + DOCUMENT
               + "?" + ID_PARAM + "=" + WebTextUtils.encodeFragment(RestWebserviceManager.nonEmptyStringOrEmpty(getId()));
    }
}
