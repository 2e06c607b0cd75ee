/*
 * Immutable holder bundling one request's user-admin objects, context name, configuration,
 * connection pool and HTTP request/response, all set once in the constructor. Only the request and
 * response are readable through getters.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.util.sql.pool.ConnectionPool;

public class WebApiRequestContext {
    /**
     * The remaining fields are stored but never read by this class's own methods.
     */
    private final User userAdminDb;
    private final Organisation userAdminRepository;
    private final String contextName;
    private final ConfigBase config;
    private final ConnectionPool connectionPool;
    private final HttpRequest request;
    private final HttpResponse response;

    public WebApiRequestContext(final User userAdminDb, final Organisation userAdminRepository, final String contextName,
                                final ConfigBase config, final ConnectionPool connectionPool, final HttpRequest request,
                                final HttpResponse response) {
        this.userAdminDb = userAdminDb;
        this.userAdminRepository = userAdminRepository;
        this.contextName = contextName;
        this.config = config;
        this.connectionPool = connectionPool;
        this.request = request;
        this.response = response;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public HttpResponse getResponse() {
        return response;
    }
}
