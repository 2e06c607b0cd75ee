/*
 * Shared base for the basket update listeners that builds the two contexts each request to the
 * configured process receives. createParameters fills a data context from the current session and
 * the registry's connection info. createProcessingParameters gives each request its own resolver.
 */
package de.cyvelix.framework.modules.binding.rest.json.basketupdate.impl;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.binding.listener.api.BindingListener;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataKeys;
import de.cyvelix.framework.modules.binding.data.sink.SinkUtil;
import de.cyvelix.framework.modules.binding.data.registry.ObjectRegistry;
import de.cyvelix.framework.modules.binding.data.connection.DataConnectionInfo;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.rest.json.JsonContainerAccessor;
import de.cyvelix.framework.modules.binding.rest.json.JsonKey;
import de.cyvelix.framework.modules.binding.rest.json.JsonPathResolver;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;
import de.cyvelix.framework.modules.gui.session.Session2;

public abstract class BaseBasketUpdateImpl implements BindingListener {

    /**
     * Put into every data context under JSON_CONFIG, so the process can reach the JSON definition.
     */
    protected final JsonDefinitionConfig jsonConfig;
    protected final ObjectRegistry dataSource;

    public BaseBasketUpdateImpl(JsonDefinitionConfig jsonConfig, ObjectRegistry dataSource) {
        this.jsonConfig = jsonConfig;
        this.dataSource = dataSource;
    }

    /**
     * Builds a new context on every call, so values from one request never carry over to the next.
     * The user id and name come from whichever session Session2.getCurrent() returns at call time.
     */
    protected DataContext createParameters() {
        Session2 session = Session2.getCurrent();

        DataContext dataContext = new DataContext();
        dataContext.put(SinkUtil.SINK_UTIL_KEY, JsonContainerAccessor.INSTANCE);
        // Both the pool and the connection name come from this one DataConnectionInfo held in the
        // registry.
        DataConnectionInfo connectionInfo = dataSource.get(DataConnectionInfo.class);
        dataContext.put(DataKeys.CONNECTION_POOL, connectionInfo.getPool());
        dataContext.put(DataKeys.USER_ID, UserAdminDatabase2.getUserIdFromSession(session));
        dataContext.put(DataKeys.USER_NAME, UserAdminDatabase2.getUserNameFromSession(session));
        dataContext.put(DataKeys.CONNECTION_NAME, connectionInfo.getName());
        dataContext.put(JsonKey.JSON_CONFIG, jsonConfig);
        return dataContext;
    }

    protected ProcessingContext createProcessingParameters() {

        // A new JsonPathResolver per request keeps resolved values and the error flag separate
        // between requests.
        ProcessingContext processingContext = new JsonPathResolver();
        // processing starts without an error flag
        processingContext.setValue("error.isSet", false);

        return processingContext;
    }

}
