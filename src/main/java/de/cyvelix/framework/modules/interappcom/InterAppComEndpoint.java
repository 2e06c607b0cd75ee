package de.cyvelix.framework.modules.interappcom;

import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.interappcom.transferobjects.GenericResponseDTO;
import de.cyvelix.framework.modules.webservice.restful.RestfulException;
import de.cyvelix.framework.modules.webservice.restful.RestfulHttpClient;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public abstract class InterAppComEndpoint extends RESTfulEndpoint {

    /**
     * One RESTful client is shared by all calls of this endpoint.
     */
    private RestfulHttpClient restClient = new RestfulHttpClient(true);
    private LogCategory logger;
    private LogCategory pingLogger;

    protected InterAppComEndpoint(final String endpointPath, final LogCategory logger, final LogCategory pingLogger, final LogCategory restSSELogger) {
        super(endpointPath, restSSELogger, null);
        this.logger = logger;
        this.pingLogger = pingLogger;
    }

    /**
     * Erstellt einen Rest-Aufruf auf die übergebene URL mit dem anschließenden Service <code>servicePath</code>.
     * <p>
     * Bei einem HTTP-Status 500 wird ein <code>GenericResponseDTO</code> mit Code 200 und dem Status-Text geliefert.
     * Bei jedem anderen HTTP-Fehler wird der Fehler geloggt und ein <code>GenericResponseDTO</code> mit Code 100 und der Meldung
     * "HTTP status <code>status-code</code>: <code>status-text</code>" geliefert.
     *
     * @param url
     * @param servicePath
     * @param dto
     * @return {@link GenericResponseDTO}
     */
    protected GenericResponseDTO callRegistry(String url, String servicePath, RESTfulTransferObjectInterface dto) {
        GenericResponseDTO response;
        try {
            // Only RestfulException is turned into a response; other exceptions from sending or
            // deserializing go to the caller.
            final String responseBody = restClient.sendObject(url, servicePath, dto, "application/json", -1, null);
            response = getGenson().deserialize(responseBody, GenericResponseDTO.class);
        } catch (RestfulException ex) {
            final int checkCode;
            final String msg;
            // HTTP 500 is mapped to check code 200 (error during execution) and is not logged
            // here; callers log it with the context.
            if (ex.getStatusCode() == 500) {
                checkCode = 200;
                msg = ex.getStatusText();
            } else {
                // Every other HTTP status maps to check code 100, for example 404 with "Not Found"
                // gives "HTTP status 404: Not Found".
                checkCode = 100;
                msg = "HTTP status " + ex.getStatusCode() + ": " + ex.getStatusText();
                Logger2.log(getLogger(), LogType.ERROR, "InterAppCom: error while calling " + url + servicePath + ": " + InterAppComUtil.truncateMessage(msg));
            }
            response = new GenericResponseDTO(false, checkCode, msg);
        }
        return response;
    }

    protected LogCategory getLogger() {
        return logger;
    }

    protected LogCategory getPingLogger() {
        return pingLogger;
    }

}
