/*
 * Carries the OAuth login state for a mail connection: client registration data, the chosen
 * authorization flow, and the tokens obtained. read and write map every persisted field to a fixed
 * sub-path under the caller's configPath. assignTo copies that same set of fields into another
 * instance. The authChanged flag sits outside this cycle and exists only in memory.
 */
package de.cyvelix.framework.modules.config.defaultconfig.transfer.mail;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.util.security.SecureString;

public class MSOAuthSettings extends ConfigElement {

    public static final String XML_CONFIG_SUBPATH_MS_OAUTH_ACTIVE = "/active";
    public static final String XML_CONFIG_SUBPATH_MS_OAUTH_B2C_MODE = "/b2cMode";
    public static final String XML_CONFIG_SUBPATH_MS_OAUTH_TENANT_ID = "/tenantID";
    public static final String XML_CONFIG_SUBPATH_MS_OAUTH_CLIENT_ID = "/clientId";
    public static final String XML_CONFIG_SUBPATH_MS_OAUTH_CLIENT_SECRET = "/clientSecret";
    public static final String XML_CONFIG_SUBPATH_MS_OAUTH_B2C_AUTHORITY = "/b2CAuthority";
    public static final String XML_CONFIG_SUBPATH_MS_OAUTH_AUTH_FLOW = "/authFlow";
    public static final String XML_CONFIG_SUBPATH_ACCESS_TOKEN = "/accessToken";
    public static final String XML_CONFIG_SUBPATH_REFRESH_TOKEN = "/refreshToken";
    public static final String XML_CONFIG_SUBPATH_ID_TOKEN = "/idToken";
    public static final String XML_CONFIG_SUBPATH_REDIRECT_URI = "/redirectURI";

    /**
     * The constants follow the OAuth 2.0 client credentials and authorization code grants;
     * CODE_FLOW is the default wherever no value is given.
     */
    public enum AuthorizationFlow {
        CLIENT_CREDENTIALS,
        CODE_FLOW;
    }

    protected boolean msoAuthActive;
    protected boolean msoAuthB2CModeActive;
    protected String msoAuthTenantId;
    protected String msoAuthClientId;
    /**
     * The client secret is the only field held as a SecureString and goes through getSecureString
     * and setSecureString; it starts as SecureString.EMPTY.
     */
    protected SecureString msoAuthClientSecret;
    protected String msoAuthB2CAuthority;
    protected String accessToken;
    protected String refreshToken;
    protected String idToken;
    protected String redirectUri;
    protected AuthorizationFlow authFlow;

    /**
     * Starts false and is touched only by its own setter and getter. read, write and assignTo
     * leave it alone, so a reloaded instance or a copy made by assignTo starts with false
     * regardless of this one.
     */
    private boolean authChanged = false;

    /**
     * Each default equals the fallback passed in read, so reading from a path with no keys yields
     * values identical to a new object.
     */
    public MSOAuthSettings() {
        this.msoAuthActive = false;
        this.msoAuthB2CModeActive = false;
        this.msoAuthTenantId = "";
        this.msoAuthClientId = "";
        this.msoAuthClientSecret = SecureString.EMPTY;
        this.msoAuthB2CAuthority = "";

        this.accessToken = "";
        this.refreshToken = "";
        this.idToken = "";
        this.redirectUri = "";

        this.authFlow = AuthorizationFlow.CODE_FLOW;
    }

    @Override
    public void read(ConfigBase config, String configPath) {
        this.msoAuthActive = config.getBoolean(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_ACTIVE, false);
        this.msoAuthB2CModeActive = config.getBoolean(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_B2C_MODE, false);
        this.msoAuthTenantId = config.getString(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_TENANT_ID, "");
        this.msoAuthClientId = config.getString(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_CLIENT_ID, "");
        this.msoAuthClientSecret = config.getSecureString(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_CLIENT_SECRET, SecureString.EMPTY);
        this.msoAuthB2CAuthority = config.getString(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_B2C_AUTHORITY, "");
        // getEnum receives CODE_FLOW as default, the same value the constructor sets, so an absent
        // flow key keeps the code flow.
        this.authFlow = config.getEnum(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_AUTH_FLOW, AuthorizationFlow.CODE_FLOW);
        this.accessToken = config.getString(configPath + XML_CONFIG_SUBPATH_ACCESS_TOKEN, "");
        this.refreshToken = config.getString(configPath + XML_CONFIG_SUBPATH_REFRESH_TOKEN, "");
        this.idToken = config.getString(configPath + XML_CONFIG_SUBPATH_ID_TOKEN, "");
        this.redirectUri = config.getString(configPath + XML_CONFIG_SUBPATH_REDIRECT_URI, "");
    }

    @Override
    public void write(ConfigBase config, String configPath) {
        // Writes the same eleven keys that read loads, in the same order; reading back from the
        // same configPath restores every field except authChanged.
        config.setBoolean(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_ACTIVE, this.msoAuthActive);
        config.setBoolean(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_B2C_MODE, this.msoAuthB2CModeActive);
        config.setString(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_TENANT_ID, this.msoAuthTenantId);
        config.setString(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_CLIENT_ID, this.msoAuthClientId);
        config.setSecureString(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_CLIENT_SECRET, this.msoAuthClientSecret);
        config.setString(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_B2C_AUTHORITY, this.msoAuthB2CAuthority);
        config.setEnum(configPath + XML_CONFIG_SUBPATH_MS_OAUTH_AUTH_FLOW, this.authFlow);
        config.setString(configPath + XML_CONFIG_SUBPATH_ACCESS_TOKEN, this.accessToken);
        config.setString(configPath + XML_CONFIG_SUBPATH_REFRESH_TOKEN, this.refreshToken);
        config.setString(configPath + XML_CONFIG_SUBPATH_ID_TOKEN, this.idToken);
        config.setString(configPath + XML_CONFIG_SUBPATH_REDIRECT_URI, this.redirectUri);
    }

    @Override
    public void assignTo(ConfigElement destinationItem) {
        // The cast throws ClassCastException for any other type. The client secret is assigned by
        // reference, so both objects share one SecureString instance afterwards.
        MSOAuthSettings mailSettings = (MSOAuthSettings)destinationItem;
        mailSettings.msoAuthActive = this.msoAuthActive;
        mailSettings.msoAuthB2CModeActive = this.msoAuthB2CModeActive;
        mailSettings.msoAuthTenantId = this.msoAuthTenantId;
        mailSettings.msoAuthClientId = this.msoAuthClientId;
        mailSettings.msoAuthClientSecret = this.msoAuthClientSecret;
        mailSettings.msoAuthB2CAuthority = this.msoAuthB2CAuthority;
        mailSettings.authFlow = this.authFlow;
        mailSettings.accessToken = this.accessToken;
        mailSettings.refreshToken = this.refreshToken;
        mailSettings.idToken = this.idToken;
        mailSettings.redirectUri = this.redirectUri;
    }

    public boolean isMsoAuthActive() {
        return msoAuthActive;
    }

    public void setMsoAuthActive(boolean msoAuthActive) {
        this.msoAuthActive = msoAuthActive;
    }

    public boolean isMsoAuthB2CModeActive() {
        return msoAuthB2CModeActive;
    }

    public void setMsoAuthB2CModeActive(boolean msoAuthB2CModeActive) {
        this.msoAuthB2CModeActive = msoAuthB2CModeActive;
    }

    public String getMsoAuthTenantId() {
        return msoAuthTenantId;
    }

    public void setMsoAuthTenantId(String msoAuthTenantId) {
        this.msoAuthTenantId = msoAuthTenantId;
    }

    public String getMsoAuthClientId() {
        return msoAuthClientId;
    }

    public void setMsoAuthClientId(String msoAuthClientId) {
        this.msoAuthClientId = msoAuthClientId;
    }

    public SecureString getMsoAuthClientSecret() {
        return msoAuthClientSecret;
    }

    public void setMsoAuthClientSecret(SecureString msoAuthClientSecret) {
        this.msoAuthClientSecret = msoAuthClientSecret;
    }

    public String getMsoAuthB2CAuthority() {
        return msoAuthB2CAuthority;
    }

    public void setMsoAuthB2CAuthority(String msoAuthB2CAuthority) {
        this.msoAuthB2CAuthority = msoAuthB2CAuthority;
    }

    public AuthorizationFlow getAuthFlow() {
        return authFlow;
    }

    public void setAuthFlow(AuthorizationFlow authFlow) {
        this.authFlow = authFlow;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    /**
     * Held only in memory on this instance; no configuration key exists for it.
     */
    public void setAuthChanged(boolean authChanged) { this.authChanged = authChanged; }

    public boolean isAuthChanged() {
        return authChanged;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
