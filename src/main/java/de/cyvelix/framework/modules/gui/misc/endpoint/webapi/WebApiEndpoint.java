/*
 * Base class for endpoints under the /WEB-API prefix. serve is the fixed entry point: it sets a
 * default HTML content type, calls isAuthorized when checksAuthorization is true, answers 403 on
 * denial and otherwise delegates to the subclass's respond, finishing the response in every case.
 * Subclasses supply the path, the session requirement and the reply, and can narrow authorization
 * through the secure-start setting loaders.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.ContentTypes;
import de.cyvelix.framework.modules.gui.misc.endpoint.SecureStartAuth;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

import java.io.IOException;

public abstract class WebApiEndpoint implements HttpCallback {

    /**
     * Empty by default; subclasses may assign it, and it is exposed through getContextSuffix.
     */
    protected String contextSuffix = "";

    public abstract String getPath();

    public abstract boolean needsSession();

    public abstract boolean checksAuthorization();

    public abstract void respond(HttpRequest request, HttpResponse response) throws IOException;

    @Override
    public HttpCallbackResult serve(HttpRequest request, HttpResponse response) throws IOException {
        try {
            // Set before respond runs, so a subclass may replace it, as the status endpoint does
            // for JSON.
            response.setHeader("Content-Type", ContentTypes.withCharset("text/html", ContentTypes.Charset.UTF8));

            // The j2eeSession flag is always false when called from here.
            if (checksAuthorization() && !isAuthorized(request, response, false)) {
                Logger2.log(LogCategory.HTTP_CALLBACK, LogType.ERROR, "J2EEServlet.serverCustomHttpCallback: invalid " + this.getClass().getName()
                        + " call (" + request.getRequestPath() + ")");
                response.sendError(403, "");
            } else {
                respond(request, response);
                Logger2.log(LogCategory.HTTP_CALLBACK, LogType.DEBUG, "J2EEServlet.serverCustomHttpCallback: valid " + this.getClass().getName()
                        + " call (" + request.getRequestPath() + ")");
            }
        } finally {
            // Runs even when respond throws, so the response is finished before the exception
            // leaves serve.
            response.finish();
        }
        // Reached only when no exception escapes, after both the 403 branch and the normal branch.
        return HttpCallbackResult.PROCESSING_FINISHED;
    }

    /**
     * Case-sensitive prefix check that stops a path from being prefixed twice; e.g. "/status"
     * becomes "/WEB-API/status", while "/WEB-API/status" stays unchanged.
     */
    public static String withWebApiPrefix(String path) {
        if (!path.startsWith("/WEB-API")) {
            path = "/WEB-API" + path;
        }
        return path;
    }

    protected boolean isAuthorized(final HttpRequest request, final HttpResponse response, final boolean j2eeSession) throws IOException {
        return SecureStartAuth.checkAccess(request, response, j2eeSession);
    }

    protected SecureStartSetting loadSystemSecuritySetting() {
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(config, "dwsettings/system");
        return loadSecuritySetting(systemSettings.getSecureStart());
    }

    /**
     * Returns null for a null or empty name, or when the name has no entry under
     * dwsettings/secureStarts; callers must accept a null setting.
     */
    protected SecureStartSetting loadSecuritySetting(String settingName) {
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        SecureStartConfigs secureConfig = new SecureStartConfigs();
        secureConfig.read(config, "dwsettings/secureStarts");
        SecureStartSetting startSetting = null;
        if (StringUtil.isNotEmpty(settingName)) {
            startSetting = secureConfig.getSetting(settingName);
        }
        return startSetting;
    }

    public String getContextSuffix() {
        return contextSuffix;
    }
}
