package de.cyvelix.apps.etk.base.webservice.endpoints.login;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSUserInfo;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Response für {@link LoginEndpoint}: der angemeldete Benutzer und das Token für die weiteren Requests. Ist der Benutzer
 * in mehreren Organisationen und wurde keine angegeben, enthält er nur die Organisationen und kein Token.
 */
public class WSLoginResponse implements RESTfulTransferObjectInterface {

    private WSUserInfo userInfo;
    /**
     * Stays null when the user is in several organisations and none was given; userInfo then
     * carries only the organisations.
     */
    private String token;

    public WSUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WSUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
