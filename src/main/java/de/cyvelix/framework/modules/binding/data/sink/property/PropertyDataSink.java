/*
 * Stores a value as a user property of the entity described by the data context. setValue reads
 * the connection pool, the current user's id, the entity type and the entity id from the context.
 * It builds an attribute formatter from the explicit property type, or from the type alias when no
 * type is set, and passes everything to the user property update. Database errors are logged and
 * swallowed, so the caller gets no signal that the write failed.
 */
package de.cyvelix.framework.modules.binding.data.sink.property;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.PropertyFields;
import de.cyvelix.framework.modules.binding.data.sink.DataSink;
import de.cyvelix.framework.modules.binding.data.sink.setting.DataSinkSetting;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;

/**
 * Property-DataSink - set property value
 */
public class PropertyDataSink extends DataSinkSetting {

    public static final String TYPE = "propertyDataSink";

    private String propertyKey;
    /**
     * Each of the two configuring constructors sets only one of these two fields, either the
     * property type or the type alias.
     */
    private PropertyType propertyType;
    /**
     * Used only when propertyType is null.
     */
    private String propertyTypeAlias;

    public PropertyDataSink() {
        super(TYPE);
    }

    public PropertyDataSink(String alias, String propertyKey, PropertyType propertyType) {
        this();
        setAlias(alias);
        setPropertyKey(propertyKey);
        setPropertyType(propertyType);
    }

    public PropertyDataSink(String alias, String propertyKey, String propertyTypeAlias) {
        this();
        setAlias(alias);
        setPropertyKey(propertyKey);
        setPropertyTypeAlias(propertyTypeAlias);
    }

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(PropertyType propertyType) {
        this.propertyType = propertyType;
    }

    public String getPropertyTypeAlias() {
        return propertyTypeAlias;
    }

    public void setPropertyTypeAlias(String propertyTypeAlias) {
        this.propertyTypeAlias = propertyTypeAlias;
    }

    @Override
    public ConfigItem createEmpty() {
        return new PropertyDataSink();
    }

    @Override
    public void setValue(DataSink sink, DataContext dataContext, Object value) {
        // All four context entries are read before the update, and the user entry must expose an
        // id.
        ConnectionPool connectionPool = dataContext.get(PropertyFields.CONNECTION_POOL);
        String userId = dataContext.get(PropertyFields.USER).getId();
        String entityType = dataContext.get(PropertyFields.ENTITY_TYPE);
        String entityId = dataContext.get(PropertyFields.ENTITY_ID);
        AttributeFormatter extPropertyType = getExtPropertyType();
        try {
            // The value is handed on as the raw Object, without conversion to a String, and the
            // second argument is passed as null.
            UserProperty.updateProperty(connectionPool, null, userId, entityId, entityType, propertyKey, extPropertyType, value);
        } catch (SQLException e) {
            // Only SQLException is caught here, and after logging it setValue returns normally.
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Uses the explicit property type if set, otherwise the type alias
     */
    private AttributeFormatter getExtPropertyType() {
        // If both the type and the alias are null, the formatter is built from the null alias.
        if (propertyType != null) {
            return new AttributeFormatter(propertyType);
        }
        return new AttributeFormatter(propertyTypeAlias);
    }
}
