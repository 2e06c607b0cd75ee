/*
 * Request base that fills a user info and an optional context from outside the JSON body: the user
 * info from the secure payload, the context from the context header of the bound HTTP request, or
 * both from strings passed to assignHeaderParameter. Both are parsed as JSON by one shared Genson
 * instance and both form the response cache key. checkIfValid requires the user info and validates
 * the context only when it is present.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.Genson;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.StringHelper;

public class WSRequestTransferObjectWithUserInfoAndContext extends WSRequestTransferObject {

    /**
     * Static, so every instance parses with the same instance created once by
     * createDefaultGenson(true).
     */
    private static Genson genson = GensonUtils.createDefaultGenson(true);
    private WSUserInfo userInfo;
    private WSContext context;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        return new Object[] {
                userInfo, context
        };
    }

    @Override
    public void checkIfValid(String path) throws RESTfulException {
        checkAttribValid(path, "userInfo", userInfo);
        if (context != null) {
            checkAttribValid(path, "context", context);
        }
    }

    /**
     * Binding the request also parses its context header, so no separate step is needed to set the
     * context.
     */
    @Override
    public void setHttpServerRequest(HttpRequest request) {
        super.setHttpServerRequest(request);
        deserializeContext(getRequestHeaderParameter("context"));
    }

    /**
     * Setting the payload also parses it as the user info.
     */
    @Override
    public void setSecurePayload(String payload) {
        super.setSecurePayload(payload);
        deserializeUserInfo(payload);
    }

    /**
     * Parses both strings, then validates with a null path, so a user info that is still null
     * fails as userInfo and a bad context fails under context.
     */
    public void assignHeaderParameter(String userInfo, String context) {
        deserializeUserInfo(userInfo);
        deserializeContext(context);
        checkIfValid(null);
    }

    /**
     * A string that StringHelper.allNonEmpty rejects leaves the field as it was; any parse failure
     * is reported as INVALID_ATTRIBUTE_VALUE with path token.
     */
    private void deserializeUserInfo(String userInfoPayload) {
        if (StringHelper.allNonEmpty(userInfoPayload)) {
            try {
                setUserInfo(genson.deserialize(userInfoPayload, WSUserInfo.class));
            } catch (Exception e) {
                throwRequestError(RESTfulErrorCode.INVALID_ATTRIBUTE_VALUE, "Invalid syntax for UserInfo in token payload", "token");
            }
        }
    }

    /**
     * Same rule as for the user info, but a parse failure is reported with path context.
     */
    private void deserializeContext(String contextPayload) {
        if (StringHelper.allNonEmpty(contextPayload)) {
            try {
                setContext(genson.deserialize(contextPayload, WSContext.class));
            } catch (Exception e) {
                throwRequestError(RESTfulErrorCode.INVALID_ATTRIBUTE_VALUE, "Invalid syntax for Context", "context");
            }
        }
    }

    public WSUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WSUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public WSContext getContext() {
        return context;
    }

    public void setContext(WSContext context) {
        this.context = context;
    }

}
