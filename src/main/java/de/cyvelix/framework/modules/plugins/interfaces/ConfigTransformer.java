package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigBuilder;
import de.cyvelix.framework.combimodules.useradmin.db.provider.UserAdminProvider;

/**
 * Transforms a part of a user configuration
 */
public interface ConfigTransformer {

    /**
     * Gibt die Tabelle zurück, deren Mapping als Basis für Modifikationen dient.
     *
     * @return Tabelle
     */
    UserAdminProvider getDbMapping();

    /**
     * Transformiert den übergebenen Builder der Benutzer-Konfiguration.
     *
     * @param userAdminConfigBuilder Builder
     * @return transformierter Builder
     */
    UserAdminConfigBuilder transform(UserAdminConfigBuilder userAdminConfigBuilder);

}
