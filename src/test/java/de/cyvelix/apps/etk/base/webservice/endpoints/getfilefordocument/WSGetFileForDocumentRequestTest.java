package de.cyvelix.apps.etk.base.webservice.endpoints.getfilefordocument;

import static org.junit.jupiter.api.Assertions.assertThrows;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSUserInfo;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

import org.junit.jupiter.api.Test;

/**
 * REST getFileForDocument: a request body is checked before the endpoint runs (SecureWebserviceEndpoint
 * calls checkIfValid with an empty path).
 */
class WSGetFileForDocumentRequestTest {

    @Test
    void aRequestWithoutDocumentIdIsARequestError() {
        WSGetFileForDocumentRequest request = new WSGetFileForDocumentRequest();
        request.setUserInfo(new WSUserInfo());

        assertThrows(RESTfulException.class, () -> request.checkIfValid(""));
    }
}
