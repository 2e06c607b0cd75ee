/*
 * Transfer object that also carries the server-side HttpRequest it arrived with and a raw secure
 * payload string. Every accessor is @JsonIgnore, so Genson neither writes nor reads them.
 */
package de.cyvelix.framework.modules.webservice.restful;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;

public interface RESTfulSecureRequestTransferObjectInterface extends RESTfulTransferObjectInterface {

    @JsonIgnore
    HttpRequest getHttpServerRequest();

    @JsonIgnore
    void setHttpServerRequest(final HttpRequest request);

    @JsonIgnore
    String getSecurePayload();

    @JsonIgnore
    void setSecurePayload(final String payload);
}
