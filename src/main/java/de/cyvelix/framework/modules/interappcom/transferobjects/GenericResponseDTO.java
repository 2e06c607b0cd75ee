/*
 * Mutable result object of an InterAppCom call that holds a success flag, a numeric code and a
 * message. The no-argument constructor and the setters let deserialization fill it, while the
 * other two constructors build it directly.
 */
package de.cyvelix.framework.modules.interappcom.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Allgemeine Antwort des Servers bzw. Clients auf einen InterAppCom-Aufruf: Erfolg, Response-Code und Meldung.
 * Bei Erfolg ist der Code 0 und die Meldung leer.
 */
public class GenericResponseDTO implements RESTfulTransferObjectInterface {

    private boolean success;
    private int responseCode;
    private String responseMessage;

    /**
     * Leaves responseCode at 0 and responseMessage null until the setters run.
     */
    public GenericResponseDTO() {
    }

    /**
     * Shortcut for a result with code 0 and an empty message, e.g. new GenericResponseDTO(true)
     * yields success=true, responseCode=0, responseMessage "".
     */
    public GenericResponseDTO(boolean success) {
        this(success, 0, "");
    }

    public GenericResponseDTO(boolean success, int responseCode, String responseMessage) {
        this.success = success;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
