/*
 * Base for configurable web APIs: a subclass supplies its default path, its parameter keys and
 * handleRequest, and this class maps each key to a request parameter name, lets configuration
 * replace the path and wraps the API in one ServiceEndpoint on first init. Requests enter through
 * respond and go on to handleRequest, while isAuthorized checks access against a secure-start
 * setting read from the application configuration. The static instance list is filled only through
 * register, not by construction.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.endpoint.SecureStartAuth;
import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.ApiOption;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpEndpointHandler;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseWebApi extends WebApiEndpoint implements HttpEndpointHandler {

    private Object lock = new Object();
    private static ArrayList<BaseWebApi> instances = new ArrayList<>(0);
    protected List<ServiceEndpoint> endpoints;
    protected String configuredPath;
    /**
     * Maps a logical parameter key to the request parameter name actually read; it starts as an
     * identity mapping and addParameterNames can override it.
     */
    protected Map<String, String> paramNames = new HashMap<>();
    protected List<String> headerNames = new ArrayList<>();
    // damit können feste Antworten eingestellt werden
    protected String fixedResult = null;

    /**
     * Runs getParameterKeys during superclass construction, before subclass field initializers, so
     * implementations must not depend on their own instance fields.
     */
    public BaseWebApi() {
        for (String key : getParameterKeys()) {
            paramNames.put(key, key);
        }
    }

    public static ArrayList<BaseWebApi> getInstances() {
        return instances;
    }

    public static void register(BaseWebApi webApi) {
        instances.add(webApi);
    }

    /**
     * see {@link #getInstances()}
     */
    public static ArrayList<BaseWebApi> getRegisteredWebApis() {
        return getInstances();
    }

    /**
     * Name under which the API is stored in the configuration: its default path without the leading '/',
     * e.g. "userAdminUser" for "/userAdminUser". It does not change when another path is configured.
     */
    public String getAlias() {
        String defaultPath = getDefaultPath();
        if ((defaultPath != null) && defaultPath.startsWith("/")) {
            return defaultPath.substring(1);
        }
        return defaultPath;
    }

    @Override
    public String getPath() {
        // A configured path replaces the default only when it is not empty, so clearing it returns
        // the API to getDefaultPath.
        if (StringUtil.allEmpty(configuredPath)) {
            return getDefaultPath();
        }
        return configuredPath;
    }

    protected abstract String getDefaultPath();

    public List<ApiOption> getOptions() {
        return Collections.emptyList();
    }

    public void setConfiguredPath(String configuredPath) {
        this.configuredPath = configuredPath;
    }

    public void addParameterNames(Map<String, String> additionalParameterNames) {
        // Blank names are skipped and keep the earlier mapping; e.g. {"user": "login", "pw": " "}
        // makes getParameterValue(req, "user") read "login" while "pw" is still read as "pw".
        for (String key : additionalParameterNames.keySet()) {
            String actParamName = additionalParameterNames.get(key);
            if (StringUtil.allEmpty(actParamName) || StringUtil.allEmpty(actParamName.trim())) {
                continue;
            }
            paramNames.put(key, additionalParameterNames.get(key));
        }
    }

    public abstract String[] getParameterKeys();

    public Map<String, String> getParameterNames() {
        return paramNames;
    }

    public List<ServiceEndpoint> getEndpoints() {
        // The endpoints field is null until initEndpoints, init or createEndpoints has run, and
        // Collections.unmodifiableList throws NullPointerException on null, so one of those must
        // come first.
        return Collections.unmodifiableList(endpoints);
    }

    /**
     * The outer check skips locking once the list exists, and the inner check keeps two threads
     * that race through the first call from both creating it.
     */
    public void initEndpoints() {
        if (endpoints == null) {
            synchronized (lock) {
                if (endpoints == null) {
                    endpoints = new ArrayList<>();
                    endpoints.add(ServiceEndpoint.fromWebApi(this));
                }
            }
        }
    }

    /**
     * see {@link #initEndpoints()}
     */
    public void init() {
        initEndpoints();
    }

    /**
     * Creates the endpoints of this API if they do not exist yet and returns them, see {@link #initEndpoints()}
     */
    public List<ServiceEndpoint> createEndpoints() {
        initEndpoints();
        return getEndpoints();
    }

    @Override
    public boolean needsSession() {
        return false;
    }

    @Override
    public boolean checksAuthorization() {
        return true;
    }

    @Override
    public SecureStartSetting getSecuritySettings() {
        // hole security settings aus config
        ConfigBase cfg = AbstractApplication.getCurrentApplication().getConfiguration();
        SecureStartConfigs secureStartConfigs = new SecureStartConfigs();
        secureStartConfigs.read(cfg, "dwsettings/secureStarts");
        String ref = cfg.getString("dwsettings/system/secureStartConfigurableWebApi", "");
        return secureStartConfigs.getSetting(ref);
    }

    @Override
    public final void respond(HttpRequest request, HttpResponse response) throws IOException {
        handleRequest(request, response);
    }

    protected abstract void handleRequest(HttpRequest request, HttpResponse response) throws IOException;

    protected String getParameterValue(HttpRequest request, String key) {
        return request.getParameter(paramNames.get(key));
    }

    public String getFixedResult() {
        return fixedResult;
    }

    public void setFixedResult(String fixedResult) {
        this.fixedResult = fixedResult;
    }

    @Override
    protected boolean isAuthorized(HttpRequest request, HttpResponse response, boolean isDownload) throws IOException {
        return SecureStartAuth.checkAccess(request, response, getSecuritySettings(), isDownload);
    }

    public List<String> getHeaderNames() {
        return headerNames;
    }

    public String getRealm() {
        return "UserAdmin";
    }
}
