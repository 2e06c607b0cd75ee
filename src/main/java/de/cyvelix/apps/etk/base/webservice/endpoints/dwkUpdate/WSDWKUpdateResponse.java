package de.cyvelix.apps.etk.base.webservice.endpoints.dwkUpdate;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Response für {@link DwkUpdateEndpoint}: die aktuelle DWK-Datei als Base64-kodiertes ZIP (Kommando "encode") oder die
 * Meldung über die verarbeitete Aktualisierung.
 */
public class WSDWKUpdateResponse implements RESTfulTransferObjectInterface {

    /**
     * One field serves both uses: the Base64 ZIP for the command "encode", otherwise the message
     * about the update.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
