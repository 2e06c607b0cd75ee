/*
 * Holds the autologin configuration: one AUTOLOGIN_TYPE plus cookie, SAML and JWT values, read
 * from and written to a ConfigBase below a sub path given by the caller. read first parses the
 * type alias and then fills only the values for that type, so fields of other types keep whatever
 * they held before. write stores the alias and the type-specific values in the same way, while the
 * plugin ConfigHandler's write runs for every type. assignTo copies every field into another
 * AutologinSetting regardless of type. AutologinProcessor reads these values to choose and run a
 * login path.
 */
package de.cyvelix.framework.combimodules.useradmin.login.autologin;

import de.cyvelix.framework.combimodules.useradmin.login.autologin.saml.SamlMappingSettings;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.modules.plugins.interfaces.ConfigHandler;
import de.cyvelix.framework.utils.EtkMultiSprache;

/**
 * Diese Klasse kapselt alle Autologin-Einstellungen
 * Autologin per Benutzername
 * Autologin per Cookie
 * Autologin per Plugin
 * Autologin per SAML-Authentifizierung
 * Autologin per JWT
 * Autologin per Kombination Benutzername/Pw
 */
public class AutologinSetting extends ConfigItem {

    /**
     * Each type is stored in the configuration as its alias under "/type". write uses getAlias and
     * read uses fromAlias.
     */
    public enum AUTOLOGIN_TYPE {
        USERNAME("username"), USERNAME_AND_PASSWORD("usernameAndPassword"), COOKIE("cookie"), PLUGIN("plugin"), SAML("saml"), JWT("jwt");

        String alias;

        AUTOLOGIN_TYPE(String alias) {
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }

        /**
         * Linear search by exact, case-sensitive match: "SAML" does not match "saml" and, like any
         * unknown alias such as "ldap", falls back to USERNAME. The argument must not be null,
         * because equals is called on it.
         */
        public static AUTOLOGIN_TYPE fromAlias(String alias) {
            for (AUTOLOGIN_TYPE type : values()) {
                if (alias.equals(type.alias)) {
                    return type;
                }
            }
            return USERNAME; // Standard bei einem nicht bekannten Alias
        }

    }

    /**
     * The sub paths are appended to the caller's xmlSubPath; for example, xmlSubPath "/autologin"
     * gives the key "/autologin/type".
     */
    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_TYPE = "/type"; // Typ des Autologins

    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_COOKIE_NAME = "/cookieName"; // Name des Cookies für den Autologin
    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_COOKIE_ORG_ID = "/cookieOrgId"; // Unterattribut 1 des Cookies für den Autologin =
    // Organisation
    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_COOKIE_ROLE_ID = "/cookieRoleId"; // Unterattribut 2 des Cookies für den Autologin - Rolle

    /**
     * The cookie fields are filled by read only when the type is COOKIE; otherwise they stay null
     * unless a setter or assignTo sets them.
     */
    private String cookieName;
    private String cookieOrgId;
    private String cookieRoleId;


    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_SAML_USERNAME_FROM_ATTRIBUTE = "/samlUserNameFromAttribute"; // Benutzername aus einem
    // Attribut beziehen
    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_SAML_USERNAME_ATTRIBUTE = "/samlAttributeName"; // Attribut (des SAML-Assertion) das als
    // Benutzernamen verwendet wird
    public static final String XML_CONFIG_SUBPATH_SAML_CREATE_NEW_USERS = "/samlCreateNewUsers"; // neue Benutzer automatisch anlegen
    /**
     * SamlMappingSettings reads and writes its own entries below this sub path.
     */
    public static final String XML_CONFIG_SUBPATH_SAML_NEW_USERS_MAPPING = "/samlNewUserMapping"; // Mapping der neuen Attribute (aus dem SAML-Assertion) auf
    // Benutzerattribute im UserAdmin

    private String samlAttributeName;
    /**
     * Both SAML flags default to false when read finds no value.
     */
    private boolean samlUserNameFromAttribute;
    private boolean samlCreateNewUsers;
    /**
     * Created in the constructor, so read and write can call into it without a null check. The
     * setter accepts any value, so assignTo still checks it for null.
     */
    private SamlMappingSettings samlUserAttributeMapping;

    public static final String XML_CONFIG_SUBPATH_SAML_MANUAL_MODE_ACTIVE = "/samlManualMode"; // Alternative Anmeldemöglichkeit für SAML (manueller Modus)
    public static final String XML_CONFIG_SUBPATH_SAML_MANUAL_MODE_BUTTON_TEXT = "/samlManualModeBUTTONTEXT"; // Alternativer Button-Text für
    // SAML-Anmeldung, falls nötig
    private boolean samlManualMode;
    /**
     * read stores whatever getMultiLanguage returns, since no default is given.
     */
    private EtkMultiSprache samlManualModeButtonTexts;

    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_JWT_USERNAME_CLAIM = "/jwtUsernameClaim"; // Claim des JWT-Tokens, der den Benutzernamen
    // enthält. Standard: "sub"
    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_JWT_INVALID_USERNAME_REDIRECT = "/jwtInvalidUsernameRedirect"; // Redirect, falls der Login
    // mit dem Benutzernamen aus dem JWT-Token fehlschlägt
    public static final String XML_CONFIG_SUBPATH_AUTOLOGIN_JWT_REDIRECT_WITH_PARAMETERS = "/jwtRedirectWithParameters"; // Redirect-URL um die
    // Startparameter erweitern

    private String jwtUsernameClaim;
    /**
     * Defaults to "". AutologinProcessor treats an empty value as "no redirect" and calls
     * onJwtLoginRejected instead.
     */
    private String jwtInvalidUsernameRedirect;
    /**
     * When true, AutologinProcessor appends all start parameters to the redirect URL.
     */
    private boolean jwtRedirectWithParameters;

    /**
     * Besides read and the setter, AutologinProcessor changes this from SAML to
     * USERNAME_AND_PASSWORD when SAML is skipped.
     */
    private AUTOLOGIN_TYPE autologinType;

    /**
     * The type given here is replaced by the stored alias when read is called.
     */
    public AutologinSetting(AUTOLOGIN_TYPE autologinType) {
        this.autologinType = autologinType;
        samlUserAttributeMapping = new SamlMappingSettings();
    }

    public AUTOLOGIN_TYPE getAutologinType() {
        return autologinType;
    }

    /**
     * Called by assignTo and by AutologinProcessor when SAML is skipped.
     */
    public void setAutologinType(AUTOLOGIN_TYPE autologinType) {
        this.autologinType = autologinType;
    }

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public String getCookieOrgId() {
        return cookieOrgId;
    }

    public void setCookieOrgId(String cookieOrgId) {
        this.cookieOrgId = cookieOrgId;
    }

    public String getCookieRoleId() {
        return cookieRoleId;
    }

    public void setCookieRoleId(String cookieRoleId) {
        this.cookieRoleId = cookieRoleId;
    }

    public boolean isSamlUserNameFromAttribute() {
        return samlUserNameFromAttribute;
    }

    public void setSamlUserNameFromAttribute(boolean samlUserNameFromAttribute) {
        this.samlUserNameFromAttribute = samlUserNameFromAttribute;
    }

    public String getSamlAttributeName() {
        return samlAttributeName;
    }

    public void setSamlAttributeName(String samlAttributeName) {
        this.samlAttributeName = samlAttributeName;
    }

    public boolean isSamlCreateNewUsers() {
        return samlCreateNewUsers;
    }

    public void setSamlCreateNewUsers(boolean samlCreateNewUsers) {
        this.samlCreateNewUsers = samlCreateNewUsers;
    }

    public SamlMappingSettings getSamlUserAttributeMapping() {
        return samlUserAttributeMapping;
    }

    public void setSamlUserAttributeMapping(SamlMappingSettings samlUserAttributeMapping) {
        this.samlUserAttributeMapping = samlUserAttributeMapping;
    }

    public boolean isSamlManualMode() {
        return samlManualMode;
    }

    public void setSamlManualMode(boolean samlManualMode) {
        this.samlManualMode = samlManualMode;
    }

    public EtkMultiSprache getSamlManualModeButtonTexts() {
        return samlManualModeButtonTexts;
    }

    public void setSamlManualModeButtonTexts(EtkMultiSprache samlManualModeButtonTexts) {
        this.samlManualModeButtonTexts = samlManualModeButtonTexts;
    }

    public String getJwtUsernameClaim() {
        return jwtUsernameClaim;
    }

    public void setJwtUsernameClaim(String jwtUsernameClaim) {
        this.jwtUsernameClaim = jwtUsernameClaim;
    }

    public String getJwtInvalidUsernameRedirect() {
        return jwtInvalidUsernameRedirect;
    }

    public void setJwtInvalidUsernameRedirect(String jwtInvalidUsernameRedirect) {
        this.jwtInvalidUsernameRedirect = jwtInvalidUsernameRedirect;
    }

    public boolean isJwtRedirectWithParameters() {
        return jwtRedirectWithParameters;
    }

    public void setJwtRedirectWithParameters(boolean jwtRedirectWithParameters) {
        this.jwtRedirectWithParameters = jwtRedirectWithParameters;
    }

    @Override
    public void read(ConfigBase configBase, String xmlSubPath) {
        // A missing "/type" entry defaults to "username", which gives USERNAME.
        autologinType = AUTOLOGIN_TYPE.fromAlias(configBase.getString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_TYPE, AUTOLOGIN_TYPE.USERNAME.getAlias()));
        if (autologinType == AUTOLOGIN_TYPE.COOKIE) {
            cookieName = configBase.getString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_COOKIE_NAME, "");
            cookieOrgId = configBase.getString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_COOKIE_ORG_ID, "");
            cookieRoleId = configBase.getString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_COOKIE_ROLE_ID, "");
        }
        // For PLUGIN the registered ConfigHandler reads its own values from the same sub path;
        // nothing is read when no handler is registered.
        if (autologinType == AUTOLOGIN_TYPE.PLUGIN) {
            ConfigHandler cfgHandler = PluginRegistry.getConfigHandler();
            if (cfgHandler != null) {
                cfgHandler.read(configBase, xmlSubPath);
            }
        }
        if (autologinType == AUTOLOGIN_TYPE.SAML) {
            // Defaults: the attribute option false and the attribute name "", so the NameID is
            // used unless configured otherwise.
            samlUserNameFromAttribute = configBase.getBoolean(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_SAML_USERNAME_FROM_ATTRIBUTE, false);
            samlAttributeName = configBase.getString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_SAML_USERNAME_ATTRIBUTE, "");

            samlCreateNewUsers = configBase.getBoolean(xmlSubPath + XML_CONFIG_SUBPATH_SAML_CREATE_NEW_USERS, false);
            // Reads into the mapping object created in the constructor rather than replacing it.
            samlUserAttributeMapping.read(configBase, xmlSubPath + XML_CONFIG_SUBPATH_SAML_NEW_USERS_MAPPING);

            samlManualMode = configBase.getBoolean(xmlSubPath + XML_CONFIG_SUBPATH_SAML_MANUAL_MODE_ACTIVE, false);
            // The manual-mode values are read only for SAML, like the other SAML fields.
            samlManualModeButtonTexts = configBase.getMultiLanguage(xmlSubPath + XML_CONFIG_SUBPATH_SAML_MANUAL_MODE_BUTTON_TEXT);
        }
        if (autologinType == AUTOLOGIN_TYPE.JWT) {
            // The username claim defaults to "sub", the redirect to "" and the parameter option to
            // false.
            jwtUsernameClaim = configBase.getString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_JWT_USERNAME_CLAIM, "sub");
            jwtInvalidUsernameRedirect = configBase.getString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_JWT_INVALID_USERNAME_REDIRECT, "");
            jwtRedirectWithParameters = configBase.getBoolean(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_JWT_REDIRECT_WITH_PARAMETERS, false);
        }
    }

    @Override
    public void write(ConfigBase configBase, String xmlSubPath) {
        // The type alias is always written, so the next read restores the same type.
        configBase.setString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_TYPE, autologinType.getAlias());
        if (autologinType == AUTOLOGIN_TYPE.COOKIE) {
            configBase.setString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_COOKIE_NAME, cookieName);
            configBase.setString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_COOKIE_ORG_ID, cookieOrgId);
            configBase.setString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_COOKIE_ROLE_ID, cookieRoleId);
        }
        // Runs for every type, whereas read calls the handler only for PLUGIN.
        ConfigHandler cfgHandler = PluginRegistry.getConfigHandler();
        if (cfgHandler != null) {
            cfgHandler.write(configBase, xmlSubPath);
        }
        if (autologinType == AUTOLOGIN_TYPE.SAML) {
            configBase.setBoolean(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_SAML_USERNAME_FROM_ATTRIBUTE, samlUserNameFromAttribute);
            configBase.setString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_SAML_USERNAME_ATTRIBUTE, samlAttributeName);

            configBase.setBoolean(xmlSubPath + XML_CONFIG_SUBPATH_SAML_CREATE_NEW_USERS, samlCreateNewUsers);
            // The mapping writes its entries below the "/samlNewUserMapping" sub path.
            samlUserAttributeMapping.write(configBase, xmlSubPath + XML_CONFIG_SUBPATH_SAML_NEW_USERS_MAPPING);

            configBase.setBoolean(xmlSubPath + XML_CONFIG_SUBPATH_SAML_MANUAL_MODE_ACTIVE, samlManualMode);
            configBase.setMultiLanguage(xmlSubPath + XML_CONFIG_SUBPATH_SAML_MANUAL_MODE_BUTTON_TEXT, samlManualModeButtonTexts);
        }
        if (autologinType == AUTOLOGIN_TYPE.JWT) {
            // The JWT values are written only when the type is JWT, mirroring read.
            configBase.setString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_JWT_USERNAME_CLAIM, jwtUsernameClaim);
            configBase.setString(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_JWT_INVALID_USERNAME_REDIRECT, jwtInvalidUsernameRedirect);
            configBase.setBoolean(xmlSubPath + XML_CONFIG_SUBPATH_AUTOLOGIN_JWT_REDIRECT_WITH_PARAMETERS, jwtRedirectWithParameters);
        }
    }

    /**
     * The target must be an AutologinSetting because every setter call casts to it. All fields are
     * copied whatever the type. The button texts end up as the same object in both settings,
     * because the setter only stores the reference.
     */
    @Override
    public void assignTo(ConfigElement config) {
        ((AutologinSetting)config).setAutologinType(autologinType);
        ((AutologinSetting)config).setCookieName(cookieName);
        ((AutologinSetting)config).setCookieOrgId(cookieOrgId);
        ((AutologinSetting)config).setCookieRoleId(cookieRoleId);
        // The plugin handler receives the target config itself and copies its own values into it.
        ConfigHandler cfgHandler = PluginRegistry.getConfigHandler();
        if (cfgHandler != null) {
            cfgHandler.assignTo(config);
        }
        ((AutologinSetting)config).setSamlUserNameFromAttribute(samlUserNameFromAttribute);
        ((AutologinSetting)config).setSamlAttributeName(samlAttributeName);

        ((AutologinSetting)config).setSamlCreateNewUsers(samlCreateNewUsers);
        // The mapping is copied into the target's existing mapping object. When this setting's
        // mapping is null, the target's mapping is left unchanged.
        if (samlUserAttributeMapping != null) {
            samlUserAttributeMapping.copyTo(((AutologinSetting)config).samlUserAttributeMapping);
        }

        ((AutologinSetting)config).setSamlManualMode(samlManualMode);
        ((AutologinSetting)config).setSamlManualModeButtonTexts(samlManualModeButtonTexts);

        ((AutologinSetting)config).setJwtUsernameClaim(jwtUsernameClaim);
        ((AutologinSetting)config).setJwtInvalidUsernameRedirect(jwtInvalidUsernameRedirect);
        ((AutologinSetting)config).setJwtRedirectWithParameters(jwtRedirectWithParameters);
    }
}
