/*
 * Reads a user property of the entity in the data context and returns it as formatted text.
 * getValue collects the connection pool, the user id, the entity type and the entity id from the
 * context and hands them to getPropertyValue. That method opens a database session, looks up the
 * property template, resolves the value and formats it by the template's type.
 */
package de.cyvelix.framework.modules.binding.data.source.property;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.util.PropertyResolver;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.PropertyFields;
import de.cyvelix.framework.modules.binding.data.source.DataSource2;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.sql.SQLException;

/**
 * Property-DataSource - return value of property
 */
public class PropertyDataSource extends DataSource2 {

    public static final String TYPE = "propertyDataSource";

    private String propertyKey;

    public PropertyDataSource() {
        super(TYPE);
    }

    public PropertyDataSource(String alias, String propertyKey) {
        this();
        setAlias(alias);
        setPropertyKey(propertyKey);
    }

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    @Override
    public ConfigItem createEmpty() {
        return new PropertyDataSource();
    }

    @Override
    public String getValue(DataContext dataContext) {
        ConnectionPool connectionPool = dataContext.get(PropertyFields.CONNECTION_POOL);
        String userId = dataContext.get(PropertyFields.USER).getId();
        String entityType = dataContext.get(PropertyFields.ENTITY_TYPE);
        String entityId = dataContext.get(PropertyFields.ENTITY_ID);
        // The propertyKey field is passed explicitly, so getPropertyValue can also be called
        // directly with another key.
        return getPropertyValue(connectionPool, propertyKey, userId, entityType, entityId);
    }

    /**
     * Returns the formatted property value, or an empty string on database errors
     */
    public String getPropertyValue(ConnectionPool connectionPool, String propertyKey, String userId, String entityType, String entityId) {
        // This empty string is returned unchanged only if an exception is caught before the first
        // assignment below.
        String result = "";
        // try-with-resources closes the session on every path, and the same session serves both
        // the template lookup and the value resolution.
        try (DbSession dbSession = connectionPool.openSession()) {
            // The template is found by entity id and property key alone, and its type drives both
            // formatting steps below.
            UserPropertyTemplate propertyTemplate = UserPropertyTemplate.find(connectionPool, dbSession, entityId, propertyKey);
            // The resolved raw value is first turned into display text according to the template's
            // type.
            result = AttributeFormatter.toDisplayText(PropertyResolver.resolveValue(connectionPool, dbSession, userId, entityType,
                    propertyKey, entityId, propertyTemplate).getValue(), propertyTemplate.getType());

            // The display text then goes through formatValue with the same type, so the result has
            // passed both steps.
            result = AttributeFormatter.formatValue(result, propertyTemplate.getType());
            // If commit throws one of the caught exceptions, it is logged and the already
            // formatted result is still returned.
            dbSession.commit();
        } catch (ConnectionPoolException | SQLException e) {
            // Only these two exception types are caught; any other exception propagates to the
            // caller of getValue.
            Logger2.getInstance().logException(e);
        }
        return result;
    }
}
