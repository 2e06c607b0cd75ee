package de.cyvelix.apps.etk.base.useradmin;

import de.cyvelix.apps.etk.base.javaviewer.JavaViewerSupport;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.provider.DefaultUserAdminProvider;
import de.cyvelix.framework.modules.config.ConfigBase;

import java.sql.SQLException;

/**
 * Anbindung der Benutzerverwaltung an den Viewer: wie der Standard-Provider, doch ohne eigenen
 * Datenbank-Alias in der übergebenen Konfiguration gilt der Alias aus der Viewer-Konfiguration. Die Datenbank trägt
 * beim Verbinden die Anwendung des Viewers ({@link JavaViewerSupport#APP_ID}) ein, damit ihr Organisationen
 * zugeordnet werden können und sich Benutzer am Viewer anmelden.
 */
public class EtkUserAdminDbProvider extends DefaultUserAdminProvider {

    @Override
    public UserAdminDatabase2 createDatabase(ConfigBase configToUse, String passedDbAlias) {
        return new UserAdminDatabase2(configToUse, passedDbAlias) {
            @Override
            protected synchronized void onLoaded() {
                try {
                    // This runs each time the database has loaded, so the viewer application is
                    // registered on every load. An SQLException is only logged and does not stop
                    // loading.
                    Application.addApp(getConnection(false), null, true, JavaViewerSupport.APP_ID, "JavaViewer");
                } catch (SQLException e) {
                    logLoadError(e);
                }
            }
        };
    }

    @Override
    public String getDbAliasSetting(ConfigBase configToUse) {
        String alias = super.getDbAliasSetting(configToUse);
        ViewerStarter starter = ViewerStarter.getInstance();
        // The viewer configuration is read only when the own alias is empty and the starter has a
        // configuration that differs from the one passed in, so the same configuration is never
        // read twice.
        if (alias.isEmpty() && (starter != null) && (starter.getConfig() != null) && (starter.getConfig() != configToUse)) {
            alias = super.getDbAliasSetting(starter.getConfig());
        }
        return alias;
    }
}
