/*
 * Holds the SOAP and REST webservice settings as plain fields, loads them from a ConfigBase under
 * a path given by the caller, and writes them back under the same keys. Each key is the path
 * argument joined with one of the sub-path constants, sometimes with an attribute name as well, so
 * read and write must use matching constants for a value to round-trip. read fills the fields one
 * by one. write runs all its writes between beginWrite and endWrite and calls abortWrite if any of
 * them throws. assignTo copies every field onto another instance, and equals and hashCode cover
 * those same fields.
 */
package de.cyvelix.framework.modules.config.defaultconfig.webservice;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.util.Utils;
import de.cyvelix.util.security.SecureString;

import java.util.Objects;

/**
 * Klasse zum Laden und Speichern der Konfiguration der Webservices
 */
public class WebserviceSettings extends ConfigElement {

    /**
     * Not referenced by read or write, which build every key from their path argument; a caller
     * passing this value as path gets keys such as dwsettings/webservices/soap.
     */
    public static final String XML_CONFIG_PATH_BASE = "dwsettings/webservices";

    /**
     * Element prefixes appended directly to the path argument; SOAP settings live under path +
     * /soap, and the REST cache attributes sit on the path + /rest element.
     */
    public static final String XML_CONFIG_SUBPATH_SOAP = "/soap";
    public static final String XML_CONFIG_SUBPATH_REST = "/rest";

    /**
     * Child elements of the SOAP element whose active attributes encode the endpoint type; write
     * sets both of them, but read consults only the httpserver one.
     */
    public static final String XML_CONFIG_SUBPATH_TOMCAT_ENDPOINT = "/tomcat";
    public static final String XML_CONFIG_SUBPATH_HTTPSERVER_ENDPOINT = "/httpserver";

    /**
     * Attribute names, used with the three-argument read and write calls that address an attribute
     * of an element rather than the element's own value.
     */
    public static final String XML_CONFIG_ATTRIBUTE_ACTIVE = "active";
    public static final String XML_CONFIG_ATTRIBUTE_TIMEOUT = "timeout";

    /**
     * Attributes on the path + /rest element itself; unlike the REST auth keys further down, they
     * are not separate child elements.
     */
    public static final String XML_CONFIG_ATTRIBUTE_REST_CACHE_SIZE = "cacheSize";
    public static final String XML_CONFIG_ATTRIBUTE_REST_CACHE_LIFETIME = "cacheLifetime";
    public static final String XML_CONFIG_ATTRIBUTE_REST_RESOURCES_CACHE_LIFETIME = "resourcesCacheLifetime";

    /**
     * Appended after /soap or /rest respectively, for instance path/soap/defaultService, and carry
     * their flag in the active attribute.
     */
    public static final String XML_CONFIG_SUBPATH_SOAP_APP_WEBSERVICE_ACTIVE = "/defaultService";
    public static final String XML_CONFIG_SUBPATH_REST_APP_WEBSERVICE_ACTIVE = "/defaultRESTService";

    // Authentifizierung über User + Passwort: SOAP Dienste
    public static final String XML_CONFIG_SUBPATH_SOAP_AUTH_USER = "/auth/user";
    /**
     * Appended after path + /soap, so with path dwsettings/webservices the username ends up at
     * dwsettings/webservices/soap/auth/user/username, while the active flag is an attribute of
     * .../soap/auth/user.
     */
    public static final String XML_CONFIG_SUBPATH_SOAP_AUTH_USER_USERNAME = "/auth/user/username";
    public static final String XML_CONFIG_SUBPATH_SOAP_AUTH_USER_PASSWORD = "/auth/user/password";

    // Authentifizierung über Cipher: SOAP Dienste
    public static final String XML_CONFIG_SUBPATH_SOAP_AUTH_CIPHER = "/auth/cipher";
    /**
     * Same layout as the user variant: alias and userIdMandatory are child elements of
     * /auth/cipher, and the active flag is an attribute of /auth/cipher itself.
     */
    public static final String XML_CONFIG_SUBPATH_SOAP_AUTH_CIPHER_ALIAS = "/auth/cipher/alias";
    public static final String XML_CONFIG_SUBPATH_SOAP_AUTH_CIPHER_USERID_MANDATORY = "/auth/cipher/userIdMandatory";

    // Authentifizierung über Token: REST Dienste
    public static final String XML_CONFIG_SUBPATH_REST_AUTH_TOKEN_REQUIRED_FOR_ALL_WEBSERVICES = "/rest/tokenRequiredForAllWebservices";
    /**
     * These REST keys already start with /rest and are appended straight to the path argument
     * without XML_CONFIG_SUBPATH_REST, giving for example path + /rest/tokenExpires; prefixing
     * XML_CONFIG_SUBPATH_REST as well would produce /rest/rest/... keys.
     */
    public static final String XML_CONFIG_SUBPATH_REST_AUTH_TOKEN_EXPIRES = "/rest/tokenExpires";
    public static final String XML_CONFIG_SUBPATH_REST_ENCRYPT_LOGIN_PASSWORDS = "/rest/encryptLoginPasswords";
    public static final String XML_CONFIG_SUBPATH_REST_LOGIN_PASSWORD_KEY = "/rest/loginPasswordKey";
    public static final String XML_CONFIG_SUBPATH_REST_LOGIN_EXPIRES = "/rest/loginExpires";
    public static final String XML_CONFIG_SUBPATH_REST_TOKEN_KEYSTORE_DIR = "/rest/tokenKeystoreDir";
    public static final String XML_CONFIG_SUBPATH_REST_TOKEN_KEYSTORE_DIR_ENFORCE_POLLING = "/rest/tokenKeystoreDirEnforcePolling";
    public static final String XML_CONFIG_SUBPATH_REST_TOKEN_KEYSTORE_DIR_POLLING_TIME = "/rest/tokenKeystoreDirPollingTime";
    public static final String XML_CONFIG_SUBPATH_REST_TOKEN_FOR_RESOURCE_REQUESTS = "/rest/tokenForResourceRequests";
    public static final String XML_CONFIG_SUBPATH_REST_DOWNLOADS_DIR = "/rest/downloadsDir";
    public static final String XML_CONFIG_SUBPATH_REST_DOWNLOADS_LIFETIME = "/rest/downloadsLifeTime";

    /**
     * Konfiguration der erlaubten Stücklistentypen.
     */
    public static final String XML_CONFIG_SUBPATH_REST_ALLOWED_PARTSLIST_TYPES = "/rest/allowedPartslistTypes";

    // Vorbelegungswerte
    public static final boolean DEFAULT_REST_AUTH_TOKEN_REQUIRED_FOR_ALL_WEBSERVICES = true;
    /**
     * 60 * 61 = 3660, which counted in seconds is 61 minutes. Several field initialisers below
     * repeat the defaults in this block as literals rather than referring to these constants, so
     * changing a default means changing both places.
     */
    public static final int DEFAULT_REST_LOGIN_AND_AUTH_TOKEN_EXPIRES = 60 * 61; // 61min
    public static final boolean DEFAULT_REST_ENCRYPT_LOGIN_PASSWORDS = true;
    /**
     * Refers to the SecureString.DEFAULT_KEY object; restLoginPasswordKey starts out as this very
     * object, and soapUserAuthPassword starts out as DEFAULT_KEY too.
     */
    public static final SecureString DEFAULT_REST_LOGIN_PASSWORD_KEY = SecureString.DEFAULT_KEY;
    public static final String DEFAULT_REST_TOKEN_KEYSTORE_DIR = "restWebservicesKeystore";
    public static final boolean DEFAULT_REST_TOKEN_KEYSTORE_DIR_ENFORCE_POLLING = false;
    public static final int DEFAULT_REST_TOKEN_KEYSTORE_DIR_POLLING_TIME = 10;
    public static final boolean DEFAULT_REST_TOKEN_FOR_RESOURCE_REQUESTS = true;
    public static final String DEFAULT_REST_DOWNLOADS_DIR = "restWebservicesDownloads";
    public static final int DEFAULT_REST_DOWNLOADS_LIFETIME = 60;


    /**
     * read chooses HttpServer only when the httpserver active attribute is true and Tomcat
     * otherwise, so a load can only produce one of these two values.
     */
    public enum SoapEndpointType {
        Tomcat,
        HttpServer
    }

    private boolean isSoapWebserviceActive = false;
    /**
     * 600000 ms = 600 s = 10 minutes; stored as the timeout attribute of the path + /soap element.
     */
    private int soapWebserviceSessionTimeoutMs = 600000; //10 Minuten

    /**
     * Not stored as a value of its own: write turns it into two active flags, and read rebuilds it
     * from only one of them.
     */
    private SoapEndpointType soapWebserviceType = SoapEndpointType.Tomcat;
    private String soapHttpServerAddress = "";
    private boolean isDefaultSoapWebserviceActive = false;

    private boolean isSoapUserAuthEnabled = false;
    private String soapUserAuthUsername = "";
    /**
     * SecureString.DEFAULT_KEY is also the fallback that read passes for this key, instead of the
     * current value; assignTo calls getData on this field, so it must not be null at that point.
     */
    private SecureString soapUserAuthPassword = SecureString.DEFAULT_KEY;

    private boolean isSoapCipherAuthEnabled = false;
    private String soapCipherAuthAlias = "";
    private boolean isSoapCipherAuthUserIdMandatory = false;

    private boolean isDefaultRESTWebserviceActive = false;
    /**
     * The cacheSize default is 1000; the response cache lifetime starts at 0 and the resources
     * cache lifetime at 60 * 60 = 3600.
     */
    private int restResponseCacheLifeTime = 0;
    private int restResponseCacheSize = 1000;
    private int restResourcesCacheLifeTime = 60 * 60;

    private boolean restAuthorizationTokenRequiredForAllWebservices = true;
    /**
     * The same 3660 as DEFAULT_REST_LOGIN_AND_AUTH_TOKEN_EXPIRES, written out as a literal;
     * restLoginExpires below repeats the same literal.
     */
    private int restAuthorizationTokenExpires = 60 * 61; // 61min
    private boolean restEncryptLoginPasswords = true;
    private SecureString restLoginPasswordKey = DEFAULT_REST_LOGIN_PASSWORD_KEY;
    private int restLoginExpires = 60 * 61; // 61min
    /**
     * Unlike their neighbours, these three start from the DEFAULT_ constants directly.
     */
    private String restTokenKeystoreDir = DEFAULT_REST_TOKEN_KEYSTORE_DIR;
    private boolean restTokenKeystoreDirEnforcePolling = false;
    private int restTokenKeystoreDirPollingTime = 10;
    private boolean restTokenForResourceRequests = true;
    private String restDownloadsDir = DEFAULT_REST_DOWNLOADS_DIR;
    private int restDownloadsLifeTime = DEFAULT_REST_DOWNLOADS_LIFETIME;
    private String restAllowedPartslistTypes = "";

    /**
     * Returns without touching any field when cfg is null. Otherwise each setting is read with the
     * field's current value as the default argument, so whatever the instance held before the
     * call, from initialisers or an earlier assignTo, feeds into the read. The SOAP password and
     * the endpoint type are the exceptions, since they use fixed fallbacks.
     */
    @Override
    public void read(ConfigBase cfg, String path) {
        if (cfg == null) {
            return;
        }
        // The SOAP active flag and the timeout are both attributes of the same path + /soap
        // element.
        isSoapWebserviceActive = cfg.readBoolean(path +
                                              XML_CONFIG_SUBPATH_SOAP, XML_CONFIG_ATTRIBUTE_ACTIVE,
                                              isSoapWebserviceActive);
        soapWebserviceSessionTimeoutMs = cfg.readInt(path + XML_CONFIG_SUBPATH_SOAP, XML_CONFIG_ATTRIBUTE_TIMEOUT,
                                                     soapWebserviceSessionTimeoutMs);
        // Only the httpserver active attribute is consulted, with false as the fallback: true
        // gives HttpServer and anything else gives Tomcat. The tomcat flag that write stores is
        // never read back.
        soapWebserviceType = cfg.readBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_HTTPSERVER_ENDPOINT, XML_CONFIG_ATTRIBUTE_ACTIVE,
                                             false) ? SoapEndpointType.HttpServer : SoapEndpointType.Tomcat;
        // Two-argument form on the same httpserver element whose active attribute was read just
        // above, so the address and the flag share one element.
        soapHttpServerAddress = cfg.readString(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_HTTPSERVER_ENDPOINT,
                                               soapHttpServerAddress);

        isDefaultSoapWebserviceActive =
                cfg.readBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_APP_WEBSERVICE_ACTIVE,
                                XML_CONFIG_ATTRIBUTE_ACTIVE, isDefaultSoapWebserviceActive);
        isSoapUserAuthEnabled = cfg.readBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_USER,
                                                XML_CONFIG_ATTRIBUTE_ACTIVE, isSoapUserAuthEnabled);
        soapUserAuthUsername = cfg.readString(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_USER_USERNAME,
                                              soapUserAuthUsername);
        // Falls back to SecureString.DEFAULT_KEY rather than to the field's current value, unlike
        // the other reads.
        soapUserAuthPassword = cfg.readSecureString(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_USER_PASSWORD,
                                                                   SecureString.DEFAULT_KEY);

        isSoapCipherAuthEnabled = cfg.readBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_CIPHER,
                                                  XML_CONFIG_ATTRIBUTE_ACTIVE, isSoapCipherAuthEnabled);
        soapCipherAuthAlias = cfg.readString(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_CIPHER_ALIAS,
                                             soapCipherAuthAlias);
        // Two-argument form with no attribute name, so this flag is its own child element rather
        // than an attribute of /auth/cipher.
        isSoapCipherAuthUserIdMandatory = cfg.readBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_CIPHER_USERID_MANDATORY,
                                                          isSoapCipherAuthUserIdMandatory);

        isDefaultRESTWebserviceActive =
                cfg.readBoolean(path + XML_CONFIG_SUBPATH_REST + XML_CONFIG_SUBPATH_REST_APP_WEBSERVICE_ACTIVE,
                                XML_CONFIG_ATTRIBUTE_ACTIVE, isDefaultRESTWebserviceActive);
        // The three cache values are attributes of path + /rest, read through the three-argument
        // form.
        restResponseCacheSize = cfg.readInt(path + XML_CONFIG_SUBPATH_REST, XML_CONFIG_ATTRIBUTE_REST_CACHE_SIZE,
                                            restResponseCacheSize);
        restResponseCacheLifeTime = cfg.readInt(path + XML_CONFIG_SUBPATH_REST, XML_CONFIG_ATTRIBUTE_REST_CACHE_LIFETIME,
                                                restResponseCacheLifeTime);
        restResourcesCacheLifeTime = cfg.readInt(path + XML_CONFIG_SUBPATH_REST, XML_CONFIG_ATTRIBUTE_REST_RESOURCES_CACHE_LIFETIME,
                                                 restResourcesCacheLifeTime);
        // From here on the sub-path constants carry their own /rest prefix, so they are joined to
        // path directly.
        restAuthorizationTokenRequiredForAllWebservices = cfg.readBoolean(path + XML_CONFIG_SUBPATH_REST_AUTH_TOKEN_REQUIRED_FOR_ALL_WEBSERVICES,
                                                                          restAuthorizationTokenRequiredForAllWebservices);
        restAuthorizationTokenExpires = cfg.readInt(path + XML_CONFIG_SUBPATH_REST_AUTH_TOKEN_EXPIRES,
                                                    restAuthorizationTokenExpires);
        restEncryptLoginPasswords = cfg.readBoolean(path + XML_CONFIG_SUBPATH_REST_ENCRYPT_LOGIN_PASSWORDS,
                                                    restEncryptLoginPasswords);
        restLoginPasswordKey = cfg.readSecureString(path + XML_CONFIG_SUBPATH_REST_LOGIN_PASSWORD_KEY,
                                                    restLoginPasswordKey);
        restLoginExpires = cfg.readInt(path + XML_CONFIG_SUBPATH_REST_LOGIN_EXPIRES, restLoginExpires);
        restTokenKeystoreDir = cfg.readString(path + XML_CONFIG_SUBPATH_REST_TOKEN_KEYSTORE_DIR, restTokenKeystoreDir);
        restTokenKeystoreDirEnforcePolling = cfg.readBoolean(path + XML_CONFIG_SUBPATH_REST_TOKEN_KEYSTORE_DIR_ENFORCE_POLLING,
                                                             restTokenKeystoreDirEnforcePolling);
        restTokenKeystoreDirPollingTime = cfg.readInt(path + XML_CONFIG_SUBPATH_REST_TOKEN_KEYSTORE_DIR_POLLING_TIME,
                                                      restTokenKeystoreDirPollingTime);
        restTokenForResourceRequests = cfg.readBoolean(path + XML_CONFIG_SUBPATH_REST_TOKEN_FOR_RESOURCE_REQUESTS,
                                                       restTokenForResourceRequests);
        restDownloadsDir = cfg.readString(path + XML_CONFIG_SUBPATH_REST_DOWNLOADS_DIR, restDownloadsDir);
        restDownloadsLifeTime = cfg.readInt(path + XML_CONFIG_SUBPATH_REST_DOWNLOADS_LIFETIME, restDownloadsLifeTime);
        restAllowedPartslistTypes = cfg.readString(path + XML_CONFIG_SUBPATH_REST_ALLOWED_PARTSLIST_TYPES, restAllowedPartslistTypes);
    }

    /**
     * All writes run between beginWrite and endWrite, and the key expressions match those in read,
     * so each field goes back to the key it was loaded from. endWrite is reached only after every
     * value has been written; any throw on the way goes to the catch block instead.
     */
    @Override
    public void write(ConfigBase cfg, String path) {
        cfg.beginWrite();
        try {
            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_SOAP, XML_CONFIG_ATTRIBUTE_ACTIVE,
                             isSoapWebserviceActive);
            cfg.writeInt(path + XML_CONFIG_SUBPATH_SOAP, XML_CONFIG_ATTRIBUTE_TIMEOUT,
                         soapWebserviceSessionTimeoutMs);
            // The endpoint type is written as two complementary flags: HttpServer gives tomcat
            // active=false and httpserver active=true. Tomcat, or a null type, since that is not
            // HttpServer either, gives the reverse.
            boolean httpServerServiceType = (soapWebserviceType == SoapEndpointType.HttpServer);
            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_TOMCAT_ENDPOINT, XML_CONFIG_ATTRIBUTE_ACTIVE,
                             !httpServerServiceType);
            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_HTTPSERVER_ENDPOINT, XML_CONFIG_ATTRIBUTE_ACTIVE,
                             httpServerServiceType);
            // Written on the same element whose active attribute was set just above, matching the
            // two reads of that element in read.
            cfg.writeString(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_HTTPSERVER_ENDPOINT, soapHttpServerAddress);

            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_APP_WEBSERVICE_ACTIVE,
                             XML_CONFIG_ATTRIBUTE_ACTIVE, isDefaultSoapWebserviceActive);
            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_USER,
                             XML_CONFIG_ATTRIBUTE_ACTIVE, isSoapUserAuthEnabled);
            cfg.writeString(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_USER_USERNAME,
                            soapUserAuthUsername);
            cfg.writeSecureString(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_USER_PASSWORD,
                                  soapUserAuthPassword);

            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_CIPHER,
                             XML_CONFIG_ATTRIBUTE_ACTIVE, isSoapCipherAuthEnabled);
            cfg.writeString(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_CIPHER_ALIAS,
                            soapCipherAuthAlias);
            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_SOAP + XML_CONFIG_SUBPATH_SOAP_AUTH_CIPHER_USERID_MANDATORY,
                             isSoapCipherAuthUserIdMandatory);

            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_REST + XML_CONFIG_SUBPATH_REST_APP_WEBSERVICE_ACTIVE,
                             XML_CONFIG_ATTRIBUTE_ACTIVE, isDefaultRESTWebserviceActive);
            cfg.writeInt(path + XML_CONFIG_SUBPATH_REST, XML_CONFIG_ATTRIBUTE_REST_CACHE_SIZE,
                         restResponseCacheSize);
            cfg.writeInt(path + XML_CONFIG_SUBPATH_REST, XML_CONFIG_ATTRIBUTE_REST_CACHE_LIFETIME,
                         restResponseCacheLifeTime);
            cfg.writeInt(path + XML_CONFIG_SUBPATH_REST, XML_CONFIG_ATTRIBUTE_REST_RESOURCES_CACHE_LIFETIME,
                         restResourcesCacheLifeTime);
            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_REST_AUTH_TOKEN_REQUIRED_FOR_ALL_WEBSERVICES,
                             restAuthorizationTokenRequiredForAllWebservices);
            cfg.writeInt(path + XML_CONFIG_SUBPATH_REST_AUTH_TOKEN_EXPIRES, restAuthorizationTokenExpires);
            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_REST_ENCRYPT_LOGIN_PASSWORDS, restEncryptLoginPasswords);
            cfg.writeSecureString(path + XML_CONFIG_SUBPATH_REST_LOGIN_PASSWORD_KEY, restLoginPasswordKey);
            cfg.writeInt(path + XML_CONFIG_SUBPATH_REST_LOGIN_EXPIRES, restLoginExpires);
            cfg.writeString(path + XML_CONFIG_SUBPATH_REST_TOKEN_KEYSTORE_DIR, restTokenKeystoreDir);
            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_REST_TOKEN_KEYSTORE_DIR_ENFORCE_POLLING, restTokenKeystoreDirEnforcePolling);
            cfg.writeInt(path + XML_CONFIG_SUBPATH_REST_TOKEN_KEYSTORE_DIR_POLLING_TIME, restTokenKeystoreDirPollingTime);
            cfg.writeBoolean(path + XML_CONFIG_SUBPATH_REST_TOKEN_FOR_RESOURCE_REQUESTS, restTokenForResourceRequests);
            cfg.writeString(path + XML_CONFIG_SUBPATH_REST_DOWNLOADS_DIR, restDownloadsDir);
            cfg.writeInt(path + XML_CONFIG_SUBPATH_REST_DOWNLOADS_LIFETIME, restDownloadsLifeTime);
            cfg.writeString(path + XML_CONFIG_SUBPATH_REST_ALLOWED_PARTSLIST_TYPES, restAllowedPartslistTypes);
            cfg.endWrite();
        } catch (Throwable t) {
            // abortWrite is called in place of endWrite. Rethrowing the Throwable compiles without
            // a throws clause because the calls in the try block declare no checked exceptions.
            cfg.abortWrite();
            throw t;
        }
    }

    /**
     * Casts target to WebserviceSettings, so any other ConfigElement causes a ClassCastException,
     * and a null target causes a NullPointerException at the first assignment. Copies every field
     * that equals compares; strings and the enum value are assigned directly.
     */
    @Override
    public void assignTo(ConfigElement target) {
        WebserviceSettings t = (WebserviceSettings)target;
        t.isSoapWebserviceActive = isSoapWebserviceActive;
        t.soapWebserviceType = soapWebserviceType;
        t.soapHttpServerAddress = soapHttpServerAddress;
        t.soapWebserviceSessionTimeoutMs = soapWebserviceSessionTimeoutMs;

        t.isSoapUserAuthEnabled = isSoapUserAuthEnabled;
        t.soapUserAuthUsername = soapUserAuthUsername;
        // A new SecureString is built from getData() of the source password, so source and target
        // hold distinct SecureString objects; a null soapUserAuthPassword throws a
        // NullPointerException here.
        t.soapUserAuthPassword = new SecureString(soapUserAuthPassword.getData());

        t.isSoapCipherAuthEnabled = isSoapCipherAuthEnabled;
        t.soapCipherAuthAlias = soapCipherAuthAlias;
        t.isSoapCipherAuthUserIdMandatory = isSoapCipherAuthUserIdMandatory;

        t.isDefaultSoapWebserviceActive = isDefaultSoapWebserviceActive;
        t.isDefaultRESTWebserviceActive = isDefaultRESTWebserviceActive;
        t.restResponseCacheSize = restResponseCacheSize;
        t.restResponseCacheLifeTime = restResponseCacheLifeTime;
        t.restResourcesCacheLifeTime = restResourcesCacheLifeTime;
        t.restAuthorizationTokenRequiredForAllWebservices = restAuthorizationTokenRequiredForAllWebservices;
        t.restAuthorizationTokenExpires = restAuthorizationTokenExpires;
        t.restEncryptLoginPasswords = restEncryptLoginPasswords;
        // Assigned by reference, unlike the SOAP password above, so source and target then refer
        // to the same SecureString object.
        t.restLoginPasswordKey = restLoginPasswordKey;
        t.restLoginExpires = restLoginExpires;
        t.restTokenKeystoreDir = restTokenKeystoreDir;
        t.restTokenKeystoreDirEnforcePolling = restTokenKeystoreDirEnforcePolling;
        t.restTokenKeystoreDirPollingTime = restTokenKeystoreDirPollingTime;
        t.restTokenForResourceRequests = restTokenForResourceRequests;
        t.restDownloadsDir = restDownloadsDir;
        t.restDownloadsLifeTime = restDownloadsLifeTime;
        t.restAllowedPartslistTypes = restAllowedPartslistTypes;
    }

    /**
     * Hashes every field that equals compares. Because each setter changes a hashed field,
     * changing an instance while it is a key in a HashMap or a member of a HashSet hides it from
     * lookups there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isSoapWebserviceActive, soapWebserviceSessionTimeoutMs, soapWebserviceType, soapHttpServerAddress,
                            isDefaultSoapWebserviceActive, isSoapUserAuthEnabled, soapUserAuthUsername, soapUserAuthPassword,
                            isSoapCipherAuthEnabled, soapCipherAuthAlias, isSoapCipherAuthUserIdMandatory,
                            isDefaultRESTWebserviceActive, restResponseCacheLifeTime, restResponseCacheSize, restResourcesCacheLifeTime,
                            restAuthorizationTokenRequiredForAllWebservices, restAuthorizationTokenExpires, restEncryptLoginPasswords,
                            restLoginPasswordKey, restLoginExpires, restTokenKeystoreDir, restTokenKeystoreDirEnforcePolling,
                            restTokenKeystoreDirPollingTime, restTokenForResourceRequests, restDownloadsDir, restDownloadsLifeTime,
                            restAllowedPartslistTypes);
    }

    /**
     * Uses instanceof, so an instance of a subclass can compare equal to a WebserviceSettings.
     * Primitives and the enum are compared with ==, and the strings and SecureString values
     * through Utils.equalsNullSafe.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (o instanceof WebserviceSettings) {
            WebserviceSettings wss = (WebserviceSettings)o;
            return isSoapWebserviceActive == wss.isSoapWebserviceActive &&
                    soapWebserviceSessionTimeoutMs == wss.soapWebserviceSessionTimeoutMs &&
                    (soapWebserviceType == wss.soapWebserviceType) &&
                    Utils.equalsNullSafe(soapHttpServerAddress, wss.soapHttpServerAddress) &&
                    isDefaultSoapWebserviceActive == wss.isDefaultSoapWebserviceActive &&
                    isDefaultRESTWebserviceActive == wss.isDefaultRESTWebserviceActive &&
                    isSoapUserAuthEnabled == wss.isSoapUserAuthEnabled &&
                    isSoapCipherAuthEnabled == wss.isSoapCipherAuthEnabled &&
                    isSoapCipherAuthUserIdMandatory == wss.isSoapCipherAuthUserIdMandatory &&
                    Utils.equalsNullSafe(soapUserAuthUsername, wss.soapUserAuthUsername) &&
                    Utils.equalsNullSafe(soapUserAuthPassword, wss.soapUserAuthPassword) &&
                    Utils.equalsNullSafe(soapCipherAuthAlias, wss.soapCipherAuthAlias) &&
                    restResponseCacheSize == wss.restResponseCacheSize &&
                    restResponseCacheLifeTime == wss.restResponseCacheLifeTime &&
                    restResourcesCacheLifeTime == wss.restResourcesCacheLifeTime &&
                    restAuthorizationTokenRequiredForAllWebservices == wss.restAuthorizationTokenRequiredForAllWebservices &&
                    restAuthorizationTokenExpires == wss.restAuthorizationTokenExpires &&
                    restEncryptLoginPasswords == wss.restEncryptLoginPasswords &&
                    Utils.equalsNullSafe(restLoginPasswordKey, wss.restLoginPasswordKey) &&
                    restLoginExpires == wss.restLoginExpires &&
                    Utils.equalsNullSafe(restTokenKeystoreDir, wss.restTokenKeystoreDir) &&
                    restTokenKeystoreDirEnforcePolling == wss.restTokenKeystoreDirEnforcePolling &&
                    restTokenKeystoreDirPollingTime == wss.restTokenKeystoreDirPollingTime &&
                    restTokenForResourceRequests == wss.restTokenForResourceRequests &&
                    Utils.equalsNullSafe(restDownloadsDir, wss.restDownloadsDir) &&
                    restDownloadsLifeTime == wss.restDownloadsLifeTime &&
                    Utils.equalsNullSafe(restAllowedPartslistTypes, wss.restAllowedPartslistTypes);
        } else {
            return false;
        }
    }

    /**
     * Returns a fixed path that does not depend on any loaded setting; it is neither read nor
     * written.
     */
    public String getSoapWebserviceUrlPrefix() {
        return "/WEB-RES/ws";
    }

    public boolean isSoapWebserviceActive() {
        return isSoapWebserviceActive;
    }

    public void setSoapWebserviceActive(boolean soapWebserviceActive) {
        isSoapWebserviceActive = soapWebserviceActive;
    }

    public int getSoapWebserviceSessionTimeoutMs() {
        return soapWebserviceSessionTimeoutMs;
    }

    /**
     * No range check here or in read; any int, including zero or a negative value, is written out
     * unchanged.
     */
    public void setSoapWebserviceSessionTimeoutMs(int soapWebserviceSessionTimeoutMs) {
        this.soapWebserviceSessionTimeoutMs = soapWebserviceSessionTimeoutMs;
    }

    public SoapEndpointType getSoapWebserviceType() {
        return soapWebserviceType;
    }

    /**
     * A null type is stored unchanged; write then stores it the same way as Tomcat, so it reads
     * back as Tomcat.
     */
    public void setSoapWebserviceType(SoapEndpointType soapWebserviceType) {
        this.soapWebserviceType = soapWebserviceType;
    }

    public String getSoapHttpServerAddress() {
        return soapHttpServerAddress;
    }

    public void setSoapHttpServerAddress(String soapHttpServerAddress) {
        this.soapHttpServerAddress = soapHttpServerAddress;
    }

    public boolean isDefaultSoapWebserviceActive() {
        return isDefaultSoapWebserviceActive;
    }

    public void setDefaultSoapWebserviceActive(boolean defaultSoapWebserviceActive) {
        isDefaultSoapWebserviceActive = defaultSoapWebserviceActive;
    }

    public boolean isSoapUserAuthEnabled() {
        return isSoapUserAuthEnabled;
    }

    public void setSoapUserAuthEnabled(boolean soapUserAuthEnabled) {
        isSoapUserAuthEnabled = soapUserAuthEnabled;
    }

    public String getSoapUserAuthUsername() {
        return soapUserAuthUsername;
    }

    public void setSoapUserAuthUsername(String soapUserAuthUsername) {
        this.soapUserAuthUsername = soapUserAuthUsername;
    }

    /**
     * Returns the held SecureString object itself, so callers share it with this instance.
     */
    public SecureString getSoapUserAuthPassword() {
        return soapUserAuthPassword;
    }

    /**
     * Null is stored as given, but assignTo then fails with a NullPointerException when it calls
     * getData on it.
     */
    public void setSoapUserAuthPassword(SecureString soapUserAuthPassword) {
        this.soapUserAuthPassword = soapUserAuthPassword;
    }

    public boolean isSoapCipherAuthEnabled() {
        return isSoapCipherAuthEnabled;
    }

    public void setSoapCipherAuthEnabled(boolean soapCipherAuthEnabled) {
        isSoapCipherAuthEnabled = soapCipherAuthEnabled;
    }

    public String getSoapCipherAuthAlias() {
        return soapCipherAuthAlias;
    }

    public void setSoapCipherAuthAlias(String soapCipherAuthAlias) {
        this.soapCipherAuthAlias = soapCipherAuthAlias;
    }

    public boolean isSoapCipherAuthUserIdMandatory() {
        return isSoapCipherAuthUserIdMandatory;
    }

    public void setSoapCipherAuthUserIdMandatory(boolean soapCipherAuthUserIdMandatory) {
        isSoapCipherAuthUserIdMandatory = soapCipherAuthUserIdMandatory;
    }

    public boolean isDefaultRESTWebserviceActive() {
        return isDefaultRESTWebserviceActive;
    }

    public void setDefaultRESTWebserviceActive(boolean defaultRESTWebserviceActive) {
        isDefaultRESTWebserviceActive = defaultRESTWebserviceActive;
    }

    public int getRestResponseCacheLifeTime() {
        return restResponseCacheLifeTime;
    }

    public void setRestResponseCacheLifeTime(int restResponseCacheLifeTime) {
        this.restResponseCacheLifeTime = restResponseCacheLifeTime;
    }

    public int getRestResponseCacheSize() {
        return restResponseCacheSize;
    }

    /**
     * No bounds are enforced here or in read; the value goes to the cacheSize attribute unchanged.
     */
    public void setRestResponseCacheSize(int restResponseCacheSize) {
        this.restResponseCacheSize = restResponseCacheSize;
    }

    public int getRestResourcesCacheLifeTime() {
        return restResourcesCacheLifeTime;
    }

    public void setRestResourcesCacheLifeTime(int restResourcesCacheLifeTime) {
        this.restResourcesCacheLifeTime = restResourcesCacheLifeTime;
    }

    public boolean isRestAuthorizationTokenRequiredForAllWebservices() {
        return restAuthorizationTokenRequiredForAllWebservices;
    }

    public void setRestAuthorizationTokenRequiredForAllWebservices(boolean restAuthorizationTokenRequiredForAllWebservices) {
        this.restAuthorizationTokenRequiredForAllWebservices = restAuthorizationTokenRequiredForAllWebservices;
    }

    public int getRestAuthorizationTokenExpires() {
        return restAuthorizationTokenExpires;
    }

    public void setRestAuthorizationTokenExpires(int restAuthorizationTokenExpires) {
        this.restAuthorizationTokenExpires = restAuthorizationTokenExpires;
    }

    public boolean isRestEncryptLoginPasswords() {
        return restEncryptLoginPasswords;
    }

    public void setRestEncryptLoginPasswords(boolean restEncryptLoginPasswords) {
        this.restEncryptLoginPasswords = restEncryptLoginPasswords;
    }

    /**
     * Returns the held object; assignTo passes this same object on to its target.
     */
    public SecureString getRestLoginPasswordKey() {
        return restLoginPasswordKey;
    }

    /**
     * Stored by reference; a later assignTo shares this object with the target instead of building
     * a new one.
     */
    public void setRestLoginPasswordKey(SecureString restLoginPasswordKey) {
        this.restLoginPasswordKey = restLoginPasswordKey;
    }

    public int getRestLoginExpires() {
        return restLoginExpires;
    }

    public void setRestLoginExpires(int restLoginExpires) {
        this.restLoginExpires = restLoginExpires;
    }

    public String getRestTokenKeystoreDir() {
        return restTokenKeystoreDir;
    }

    public void setRestTokenKeystoreDir(String restTokenKeystoreDir) {
        this.restTokenKeystoreDir = restTokenKeystoreDir;
    }

    public boolean isRestTokenKeystoreDirEnforcePolling() {
        return restTokenKeystoreDirEnforcePolling;
    }

    public void setRestTokenKeystoreDirEnforcePolling(boolean restTokenKeystoreDirEnforcePolling) {
        this.restTokenKeystoreDirEnforcePolling = restTokenKeystoreDirEnforcePolling;
    }

    public int getRestTokenKeystoreDirPollingTime() {
        return restTokenKeystoreDirPollingTime;
    }

    /**
     * The starting value 10 comes from a field initialiser that repeats
     * DEFAULT_REST_TOKEN_KEYSTORE_DIR_POLLING_TIME as a literal; no unit is fixed by the code
     * here.
     */
    public void setRestTokenKeystoreDirPollingTime(int restTokenKeystoreDirPollingTime) {
        this.restTokenKeystoreDirPollingTime = restTokenKeystoreDirPollingTime;
    }

    public boolean isRestTokenForResourceRequests() {
        return restTokenForResourceRequests;
    }

    public void setRestTokenForResourceRequests(boolean restTokenForResourceRequests) {
        this.restTokenForResourceRequests = restTokenForResourceRequests;
    }

    public String getRestDownloadsDir() {
        return restDownloadsDir;
    }

    public void setRestDownloadsDir(String restDownloadsDir) {
        this.restDownloadsDir = restDownloadsDir;
    }

    public int getRestDownloadsLifeTime() {
        return restDownloadsLifeTime;
    }

    public void setRestDownloadsLifeTime(int restDownloadsLifeTime) {
        this.restDownloadsLifeTime = restDownloadsLifeTime;
    }

    /**
     * Pairs with getAllowedPartslistTypes below, whose name lacks the Rest prefix; both work on
     * the field that read and write store under /rest/allowedPartslistTypes.
     */
    public void setRestAllowedPartslistTypes(String restAllowedPartslistTypes) {
        this.restAllowedPartslistTypes = restAllowedPartslistTypes;
    }

    public String getAllowedPartslistTypes() {
        return restAllowedPartslistTypes;
    }
}
