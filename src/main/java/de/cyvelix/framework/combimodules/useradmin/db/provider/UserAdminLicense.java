/*
 * Answers licence questions for the user administration and picks the provider that builds its
 * database and supplies its settings. A provider is looked for first among the active config
 * transformer plugins, then from the current application, and the default provider is used last.
 * The provider is resolved again on every call, so the setting methods follow plugin or
 * application changes without any caching here.
 */
package de.cyvelix.framework.combimodules.useradmin.db.provider;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.modules.plugins.interfaces.ConfigTransformer;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.List;

/**
 * BenutzerverwaltungLicense
 */
public class UserAdminLicense {

    public static UserAdminDatabase2 createDatabase(ConfigBase configToUse, String passedDbAlias) {

        UserAdminProvider provider = resolveProvider();
        // An empty alias passed by the caller is replaced by the chosen provider's alias setting;
        // a non-empty one is used unchanged.
        if (StringUtil.allEmpty(passedDbAlias)) {
            passedDbAlias = provider.getDbAliasSetting(configToUse);
        }
        return provider.createDatabase(configToUse, passedDbAlias);
    }

    private static UserAdminProvider resolveProvider() {
        UserAdminProvider resultProvider = findPluginProvider();
        if (resultProvider == null) {
            resultProvider = findApplicationProvider();
        }
        if (resultProvider == null) {
            resultProvider = new DefaultUserAdminProvider();
        }
        return resultProvider;
    }

    private static UserAdminProvider findPluginProvider() {
        List<AbstractPlugin> configTransformerPlugins = PluginRegistry2.getInstance().getActivePluginsOfType(ConfigTransformer.class);
        // The first active plugin that returns a non-null mapping wins, in the order the plugin
        // registry lists them.
        for (AbstractPlugin plugin : configTransformerPlugins) {
            ConfigTransformer configTransformerPlugin = (ConfigTransformer)plugin;
            UserAdminProvider provider = configTransformerPlugin.getDbMapping();
            if (provider != null) {
                return provider;
            }
        }
        return null;
    }

    private static UserAdminProvider findApplicationProvider() {
        // Without a current application, or when it returns no provider, the default provider is
        // used.
        if (AbstractApplication.getCurrentApplication() != null) {
            return AbstractApplication.getCurrentApplication().getUserAdminDb();
        } else {
            return null;
        }
    }

    /**
     * The user administration is licensed only when the current licence holds the module
     * "UserAdmin". Without a licence nothing is licensed.
     */
    public static boolean isLicensed() {
        return LicenseInfo.getInstance() != null && LicenseInfo.getInstance().hasModule("UserAdmin");
    }

    /**
     * The admin page alone needs the licence module "UserAdmin-Admin".
     */
    public static boolean isAdminLicensed() {
        return LicenseInfo.getInstance() != null && LicenseInfo.getInstance().hasModule("UserAdmin-Admin");
    }

    /**
     * The migration from the shop database needs the licence module "UserAdmin-Migration".
     */
    public static boolean isMigrationLicensed() {
        return LicenseInfo.getInstance() != null && LicenseInfo.getInstance().hasModule("UserAdmin-Migration");
    }

    public static boolean isEnabled(){
        // Each of these setting methods resolves the provider anew and returns its answer; unless
        // overridden, the interface defaults apply.
        return resolveProvider().isEnabled();
    }

    @Deprecated
    public static boolean usesLegacyAuth() {
        return resolveProvider().usesLegacyAuth();
    }

    public static boolean isLegacy() {
        return resolveProvider().isLegacy();
    }

    public static boolean isReadOnly() {
        return resolveProvider().isReadOnly();
    }

    public static boolean isTransactional() {
        return resolveProvider().isTransactional();
    }

    public static boolean isCached() {
        return resolveProvider().isCached();
    }

    public static boolean isLoggingEnabled() {
        return resolveProvider().isLoggingEnabled();
    }

    public static boolean isSchemaOutdated(ConnectionPool connectionPool) {
        // Only the current application's provider is asked here; plugin providers and the default
        // are skipped, so the answer is false when there is no application or it returns no
        // provider.
        UserAdminProvider provider = findApplicationProvider();
        if (provider != null ) {
            return provider.isSchemaOutdated(connectionPool);
        }
        return false;
    }


}
