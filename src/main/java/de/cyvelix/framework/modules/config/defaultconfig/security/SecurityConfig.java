/*
 * Keeps one shared snapshot of security settings read from the current application's
 * configuration: system settings, secure-start configs and the chosen secure-start, JWT and SAML
 * settings, plus the application's web API paths. The static entry points such as isAvailable and
 * updateCacheIfExpired call tryRefreshCache. It reloads every field only once the cache lifetime
 * has passed and the application has started, and then notifies the registered listeners. Load
 * order matters, because the secure-start, JWT and SAML loaders read the system settings and
 * secure-start configs that were just stored in the fields. Getters return what the last refresh
 * stored, so they yield null before the first successful refresh.
 */
package de.cyvelix.framework.modules.config.defaultconfig.security;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sammelt alle relevanten Config-Daten für Sicherheitsfeatures
 * <p>
 * Wenn der Cache abgelaufen ist, werden die Daten beim nächsten Abruf neu gelesen.
 */

public class SecurityConfig {

    /**
     * Callback registered through addCacheListener and called after each successful refresh, once
     * all fields hold the new values.
     */
    public static interface CacheUpdateListener {

        void onCacheUpdate();
    }


    /**
     * Created eagerly; every static method works on this one instance.
     */
    private static SecurityConfig instance = new SecurityConfig();
    /**
     * Shared by all refreshes: a snapshot counts as fresh for 5000 ms after lastUpdateMillis.
     */
    private static int cacheLifetimeMillis = 5 * 1000; // 5 Sekunden

    /**
     * Zero makes the first expiry check true, and invalidateCache sets it back to zero so that the
     * next access reloads.
     */
    private long lastUpdateMillis = 0;

    /**
     * Holds the list returned by the application's getWebApiPaths at the last refresh.
     */
    private List<String> toSNames;
    private SystemSettings systemConfig;
    private SecureStartConfigs secureStartConfigs;
    private SecureStartSetting secureStartSetting;
    private SecureStartSetting secureStartAdminSetting;
    private SamlSecurityConfig samlSetting;
    private JwtSsoSetting jwtSetting;

    /**
     * Listeners are notified in registration order, and a listener added twice is called twice.
     */
    private List<CacheUpdateListener> cacheListeners = new ArrayList<>();

    public static SecurityConfig getInstance() {
        return instance;
    }


    /**
     * Returns true only when this call really reloaded the data, and false when the cache was
     * still fresh or no started application exists.
     */
    public static boolean updateCacheIfExpired() {
        return getInstance().tryRefreshCache();
    }


    /**
     * Lädt die Daten, falls der Cache abgelaufen ist, und prüft, ob Systemeinstellungen vorliegen. Vor dem Start
     * der Applikation liegen keine vor.
     */
    public static boolean isAvailable() {
        // The result is ignored: availability depends only on whether some refresh has ever stored
        // system settings.
        updateCacheIfExpired();
        return getInstance().systemConfig != null;
    }


    /**
     * Reloads nothing right away; the next call that checks the cache sees it as expired.
     */
    public static void invalidateCache() {
        getInstance().lastUpdateMillis = 0;
    }


    private boolean isCacheExpired() {
        // Example: with lastUpdateMillis 10000 the cache is still fresh at 15000 and expired from
        // 15001 on.
        return System.currentTimeMillis() > (lastUpdateMillis + cacheLifetimeMillis);
    }


    private boolean tryRefreshCache() {
        if (!isCacheExpired()) {
            return false;
        }
        AbstractApplication application = AbstractApplication.getCurrentApplication();
        // A missing or not yet started application leaves both the old values and the timestamp
        // untouched, so the next call tries again.
        if (application == null || !application.isStarted()) {
            return false;
        }

        // systemConfig and secureStartConfigs must be assigned before the later loaders run,
        // because those loaders read them from the fields.
        toSNames = loadToSNames();
        systemConfig = loadSystemConfig();
        secureStartConfigs = loadSecureStartConfigs();
        secureStartSetting = loadSecureStartSetting();
        secureStartAdminSetting = loadSecureStartAdminSetting();
        jwtSetting = loadJwtSsoConfig();
        samlSetting = loadSamlSsoConfig();

        // The timestamp is set only after every loader has returned; if one throws, the cache
        // stays expired and no listener is called.
        lastUpdateMillis = System.currentTimeMillis();

        // Listeners run on the refreshing thread, after all fields hold the new values.
        for (CacheUpdateListener listener : cacheListeners) {
            listener.onCacheUpdate();
        }

        return true;
    }


    private List<String> loadToSNames() {
        AbstractApplication application = AbstractApplication.getCurrentApplication();
        // Depends on tryRefreshCache having checked that a current application exists.
        return application.getWebApiPaths();
    }


    private SystemSettings loadSystemConfig() {
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        SystemSettings systemConfig = new SystemSettings();
        // Always returns a new object, and that is what isAvailable tests for.
        systemConfig.read(config, "dwsettings/system");
        return systemConfig;
    }


    private SecureStartConfigs loadSecureStartConfigs() {
        if (systemConfig == null) {
            return null;
        }
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        SecureStartConfigs secureStartConfigs = new SecureStartConfigs();
        secureStartConfigs.read(config, "dwsettings/secureStarts");

        return secureStartConfigs;
    }


    private SecureStartSetting loadSecureStartSetting() {
        if (systemConfig == null) {
            return null;
        }
        if (secureStartConfigs == null) {
            return null;
        }
        String secureStartAlias = systemConfig.getSecureStart();
        // Only a non-empty alias selects a setting; an empty alias gives null, which hasSsoConfig
        // treats as no secure start.
        if (StringUtil.allNonEmpty(secureStartAlias)) {
            return secureStartConfigs.getSetting(secureStartAlias);
        }
        return null;
    }


    private SecureStartSetting loadSecureStartAdminSetting() {
        if (systemConfig == null) {
            return null;
        }
        if (secureStartConfigs == null) {
            return null;
        }
        String secureStartAlias = systemConfig.getSecureStart();
        String secureStartAdminAlias = systemConfig.getSecureStartAdmin();

        String secureStartToUse;
        // The admin alias wins. Example: an empty admin alias and secureStart sso1 give the sso1
        // setting, and both empty give null.
        if (StringUtil.allNonEmpty(secureStartAdminAlias)) {
            secureStartToUse = secureStartAdminAlias;
        } else if (StringUtil.allNonEmpty(secureStartAlias)) {
            secureStartToUse = secureStartAlias;
        } else {
            return null;
        }

        return secureStartConfigs.getSetting(secureStartToUse);
    }


    private JwtSsoSetting loadJwtSsoConfig() {
        if (systemConfig == null) {
            return null;
        }
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        String jwtSso = systemConfig.getJwtSSO();
        // JWT configs are read only when the system settings name a JWT SSO alias, and that alias
        // selects the setting.
        if (StringUtil.allNonEmpty(jwtSso)) {
            JwtSsoConfigs jwtSsoConfigs = new JwtSsoConfigs();
            jwtSsoConfigs.read(config, "dwsettings/jwtSsoConfigs");
            return jwtSsoConfigs.getSetting(jwtSso);
        }
        return null;
    }


    private SamlSecurityConfig loadSamlSsoConfig() {
        if (systemConfig == null) {
            return null;
        }
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        String samlSso = systemConfig.getSamlSSO();
        // SAML configs are read only when the system settings name a SAML SSO alias, and that
        // alias selects the setting.
        if (StringUtil.allNonEmpty(samlSso)) {
            SamlConfigs samlConfigs = new SamlConfigs();
            samlConfigs.read(config, "dwsettings/saml");
            return samlConfigs.getSetting(samlSso);
        }
        return null;
    }


    public boolean hasSsoConfig() {
        // True when a secure-start or JWT setting was resolved at the last refresh; the SAML
        // setting is not part of this check.
        return secureStartSetting != null || jwtSetting != null;
    }


    public boolean isUserAdminActive() {
        // Asks the user admin database directly and does not use the cached snapshot.
        return UserAdminDatabase2.isActive();
    }


    public void addCacheListener(CacheUpdateListener listener) {
        cacheListeners.add(listener);
    }


    public SystemSettings getSystemConfig() {
        return systemConfig;
    }


    public SecureStartConfigs getSecureStartConfigs() {
        return secureStartConfigs;
    }


    public SecureStartSetting getSecureStartAdminSetting() {
        return secureStartAdminSetting;
    }


    public SamlSecurityConfig getSamlSetting() {
        return samlSetting;
    }


    /**
     * Same result as getSamlSetting.
     */
    public SamlSecurityConfig getSamlConfig() {
        return getSamlSetting();
    }


    /**
     * Same result as getSystemConfig.
     */
    public SystemSettings getSystemSettings() {
        return getSystemConfig();
    }


    /**
     * No setting allows a request to skip SAML SSO ("skipSAML"), so SAML is never skipped.
     */
    public boolean isSkipSamlAllowed() {
        return false;
    }


    /**
     * No setting allows skipping SAML SSO for a login with user name and password
     * ("skipSAMLwithUsernamePw"), so SAML is never skipped.
     */
    public boolean isSkipSamlWithUsernamePwAllowed() {
        return false;
    }


    /**
     * The admin tool has no SAML configuration of its own, so admin requests go through the
     * normal SAML SSO like every other request.
     */
    public SamlSecurityConfig getAdminSamlConfig() {
        return null;
    }
}
