package de.cyvelix.apps.etk.base.useradmin;

import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.useradmin.db.provider.DefaultUserAdminProvider;
import de.cyvelix.framework.modules.config.ConfigBase;

/**
 * Anbindung der Benutzerverwaltung an den Viewer: wie der Standard-Provider, doch ohne eigenen
 * Datenbank-Alias in der übergebenen Konfiguration gilt der Alias aus der Viewer-Konfiguration.
 */
public class EtkUserAdminDbProvider extends DefaultUserAdminProvider {

    @Override
    public String getDbAliasSetting(ConfigBase configToUse) {
        String alias = super.getDbAliasSetting(configToUse);
        ViewerStarter starter = ViewerStarter.getInstance();
        if (alias.isEmpty() && (starter != null) && (starter.getConfig() != null) && (starter.getConfig() != configToUse)) {
            alias = super.getDbAliasSetting(starter.getConfig());
        }
        return alias;
    }
}
