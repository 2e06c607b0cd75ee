package de.cyvelix.framework.modules.binding.data.context;

import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.util.sql.pool.ConnectionPool;

/**
 * DataKeys für den Zugriff auf Properties (Property-Datenquelle und -senke): Datenbank, Benutzer sowie Typ und ID
 * der Entität, zu der die Property gehört.
 * <p>
 * Datenbank und Benutzer sind dieselben Schlüssel wie in {@link DataKeys} bzw. {@link UserKeys}, da jeder Name
 * nur einmal registriert werden darf.
 */
public class PropertyFields<T> extends DataKey<T> {

    /**
     * The connection pool and user keys are the same objects as in DataKeys and UserKeys, because
     * a second key with the same name cannot be registered.
     */
    public final static DataKey<ConnectionPool> CONNECTION_POOL = DataKeys.CONNECTION_POOL;
    public final static DataKey<User> USER = UserKeys.USER_KEY;
    /**
     * Together, entityType and entityId identify the entity whose property is read or written.
     */
    public final static DataKey<String> ENTITY_TYPE = new PropertyFields<String>("entityType", String.class);
    public final static DataKey<String> ENTITY_ID = new PropertyFields<String>("entityId", String.class);

    protected PropertyFields(String name, Class<T> type) {
        super(name, type);
    }
}
