package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigBuilder;
import de.cyvelix.framework.combimodules.useradmin.db.mapping.MappedTable;

/**
 * Transforms a part of a user configuration
 */
public interface ConfigTransformer {

    /**
     * Gibt die Tabelle zurück, deren Mapping als Basis für Modifikationen dient.
     *
     * @return Tabelle
     */
    MappedTable getDbMapping();

    /**
     * Transformiert den übergebenen Builder der Benutzer-Konfiguration.
     *
     * @param userAdminConfigBuilder Builder
     * @return transformierter Builder
     */
    UserAdminConfigBuilder transform(UserAdminConfigBuilder userAdminConfigBuilder);

}
