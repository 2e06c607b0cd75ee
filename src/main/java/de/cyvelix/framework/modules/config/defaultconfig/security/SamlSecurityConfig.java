/*
 * Holds one SAML single sign-on setting as an entry of a list of such entries, and moves it
 * between the configuration store and memory. Each of its 41 settings has five matching parts,
 * kept in the same order: a key suffix constant, a field with a default, a line in read, a line in
 * write and a line in assignTo. read loads every setting from the entry path plus its suffix and
 * falls back to the same default the field starts with. write stores every setting back under the
 * same keys, and assignTo copies the whole state, including alias and readOnly, onto another
 * instance. Adding or renaming a setting therefore means changing all five parts together.
 */
package de.cyvelix.framework.modules.config.defaultconfig.security;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Einstellungen für SAML Single Sign-On: Service Provider (SP), Identity Provider (IdP), Sicherheitsoptionen
 * sowie Organisation und Kontakte für die Metadaten. Gespeichert unter "dwsettings/saml".
 */
public class SamlSecurityConfig extends ConfigItem {

    /**
     * Each constant is a key suffix appended directly to the entry path passed to read and write,
     * so it must begin with a slash; for a path "item" the strict flag lives at "item/strict".
     * Both read and write use the same constant, so changing its text moves the stored key, and
     * values already saved under the old key are no longer found.
     */
    public static final String XML_CONFIG_SUBPATH_STRICT = "/strict";
    public static final String XML_CONFIG_SUBPATH_DEBUG = "/debug";
    public static final String XML_CONFIG_SUBPATH_URL_PREFIX_SP = "/urlPrefixSP";
    public static final String XML_CONFIG_SUBPATH_ENTITY_ID_URL_SP = "/entityIdUrlSP";
    public static final String XML_CONFIG_SUBPATH_ACS_URL_SP = "/acsUrlSP";
    public static final String XML_CONFIG_SUBPATH_ACS_BINDING_SP = "/acsBindingSP";
    public static final String XML_CONFIG_SUBPATH_SLS_URL_SP = "/slsUrlSP";
    public static final String XML_CONFIG_SUBPATH_SLS_BINDING_SP = "/slsBindingSP";
    public static final String XML_CONFIG_SUBPATH_NAME_ID_FORMAT_SP = "/nameIdFormatSP";
    public static final String XML_CONFIG_SUBPATH_X509_CERT_SP = "/x509CertSP";
    public static final String XML_CONFIG_SUBPATH_PRIVATE_KEY_SP = "/privateKeySP";
    public static final String XML_CONFIG_SUBPATH_CUSTOM_ISSUER_SP = "/customIssuerSP";
    public static final String XML_CONFIG_SUBPATH_ADDITIONAL_PARAMETERS_FOR_LOGIN = "/additionalParametersForLogin";
    /**
     * From here on, the suffixes describe the identity provider side, while the ones above
     * describe the service provider side. They are plain strings, so nothing checks that a suffix
     * is unique within this class.
     */
    public static final String XML_CONFIG_SUBPATH_ENTITY_ID_URL_ID_P = "/entityIdUrlIdP";
    /**
     * This suffix is spelled "x509cert", with a lowercase c, unlike "/x509CertSP" above. Keep the
     * exact text, because it is the stored key for existing entries.
     */
    public static final String XML_CONFIG_SUBPATH_X509CERT_ID_P = "/x509certIdP";
    public static final String XML_CONFIG_SUBPATH_SSO_URL_ID_P = "/ssoUrlIdP";
    public static final String XML_CONFIG_SUBPATH_SSO_BINDING_ID_P = "/ssoBindingIdP";
    /**
     * This suffix, the field and its getter and setter all use "Idp" with a lowercase p, unlike
     * their neighbours. Any change must be made in all of them and would move the stored key.
     */
    public static final String XML_CONFIG_SUBPATH_SLO_URL_IDP = "/sloUrlIdp";
    public static final String XML_CONFIG_SUBPATH_SLO_BINDING_ID_P = "/sloBindingIdP";
    public static final String XML_CONFIG_SUBPATH_SLO_RESPONSE_URL_ID_P = "/sloResponseUrlIdP";
    /**
     * The suffixes from here to the signature algorithm hold the security options: mostly
     * booleans, plus two strings for the requested authentication context and its comparison.
     */
    public static final String XML_CONFIG_SUBPATH_NAME_ID_ENCRYPTED = "/nameIdEncrypted";
    public static final String XML_CONFIG_SUBPATH_AUTHN_REQUESTS_SIGNED = "/authnRequestsSigned";
    public static final String XML_CONFIG_SUBPATH_LOGOUT_REQUESTS_SIGNED = "/logoutRequestsSigned";
    public static final String XML_CONFIG_SUBPATH_LOGOUT_RESPONSE_SIGNED = "/logoutResponseSigned";
    public static final String XML_CONFIG_SUBPATH_WANT_MESSAGES_SIGNED = "/wantMessagesSigned";
    public static final String XML_CONFIG_SUBPATH_WANT_ASSERTIONS_SIGNED = "/wantAssertionsSigned";
    public static final String XML_CONFIG_SUBPATH_WANT_ASSERTIONS_ENCRYPTED = "/wantAssertionsEncrypted";
    public static final String XML_CONFIG_SUBPATH_WANT_NAME_ID_ENCRYPTED = "/wantNameIdEncrypted";
    public static final String XML_CONFIG_SUBPATH_SIGN_META_DATA = "/signMetaData";
    public static final String XML_CONFIG_SUBPATH_REQUESTED_AUTHN_CONTEXT = "/requestedAuthnContext";
    public static final String XML_CONFIG_SUBPATH_REQUESTED_AUTHN_CONTEXT_COMPARISON = "/requestedAuthnContextComparison";
    public static final String XML_CONFIG_SUBPATH_WANT_XML_VALIDATION = "/wantXmlValidation";
    public static final String XML_CONFIG_SUBPATH_SIGNATURE_ALGORITHM = "/signatureAlgorithm";
    /**
     * The last eight suffixes describe the organization and the two contacts for the metadata.
     * They are read and written like the others, as strings that default to empty.
     */
    public static final String XML_CONFIG_SUBPATH_ORGANIZATION_NAME = "/organizationName";
    public static final String XML_CONFIG_SUBPATH_ORGANIZATION_DISPLAY_NAME = "/organizationDisplayName";
    public static final String XML_CONFIG_SUBPATH_ORGANIZATION_URL = "/organizationUrl";
    public static final String XML_CONFIG_SUBPATH_ORGANIZATION_LANG = "/organizationLang";
    public static final String XML_CONFIG_SUBPATH_TECHNICAL_GIVEN_NAME = "/technicalGivenName";
    public static final String XML_CONFIG_SUBPATH_TECHNICAL_EMAIL_ADDRESS = "/technicalEmailAddress";
    public static final String XML_CONFIG_SUBPATH_SUPPORT_GIVEN_NAME = "/supportGivenName";
    public static final String XML_CONFIG_SUBPATH_SUPPORT_EMAIL_ADDRESS = "/supportEmailAddress";

    /**
     * Vorgabe für die relative ACS-URL des SP: der Pfad, auf den web.xml den SAML-Servlet abbildet.
     */
    public static final String DEFAULT_ACS_URL_SP = "/saml/acs";
    /**
     * Vorgabe für die relative Entity-ID-URL (SP-Metadaten): der Pfad, auf den web.xml den SAML-Servlet abbildet.
     */
    public static final String DEFAULT_ENTITY_ID_URL_SP = "/saml/metadata";

    /**
     * Each field's initial value equals the default that read passes for the same key. A fresh
     * instance, as created empty by the list, therefore holds the same values as one read from a
     * path where no keys exist. strict is the only boolean that starts as true.
     */
    private boolean strict = true;
    private boolean debug = false;
    private String urlPrefixSP = "";
    /**
     * These two fields are the only strings that start non-empty; they take the relative default
     * paths declared above. Every other string starts as "".
     */
    private String entityIdUrlSP = DEFAULT_ENTITY_ID_URL_SP;
    private String acsUrlSP = DEFAULT_ACS_URL_SP;
    private String acsBindingSP = "";
    private String slsUrlSP = "";
    private String slsBindingSP = "";
    private String nameIdFormatSP = "";
    /**
     * The certificate and private key are kept as plain text and written back unchanged by write.
     * This class does not parse or check them.
     */
    private String x509CertSP = "";
    private String privateKeySP = "";
    private String customIssuerSP = "";
    private String additionalParametersForLogin = "";
    private String entityIdUrlIdP = "";
    private String x509certIdP = "";
    private String ssoUrlIdP = "";
    private String ssoBindingIdP = "";
    private String sloUrlIdp = "";
    private String sloBindingIdP = "";
    private String sloResponseUrlIdP = "";
    /**
     * All encryption, signing and validation flags start as false, so a new entry requests none of
     * these until they are set.
     */
    private boolean nameIdEncrypted = false;
    private boolean authnRequestsSigned = false;
    private boolean logoutRequestsSigned = false;
    private boolean logoutResponseSigned = false;
    private boolean wantMessagesSigned = false;
    private boolean wantAssertionsSigned = false;
    private boolean wantAssertionsEncrypted = false;
    private boolean wantNameIdEncrypted = false;
    private boolean signMetaData = false;
    private String requestedAuthnContext = "";
    private String requestedAuthnContextComparison = "";
    private boolean wantXmlValidation = false;
    private String signatureAlgorithm = "";
    private String organizationName = "";
    private String organizationDisplayName = "";
    private String organizationUrl = "";
    private String organizationLang = "";
    private String technicalGivenName = "";
    private String technicalEmailAddress = "";
    private String supportGivenName = "";
    private String supportEmailAddress = "";

    /**
     * Replaces every field with the value stored at path plus its suffix. A key that is absent
     * yields the default, not the field's current value, so reading from a path with no entries
     * resets the object to its initial state. For example, with path "item" and no key
     * "item/acsUrlSP", acsUrlSP becomes "/saml/acs", even if it was set to something else before.
     */
    @Override
    public void read(ConfigBase config, String path) {
        // strict falls back to true, matching its field initializer. It is the only setting read
        // with a true default.
        strict = config.getBoolean(path + XML_CONFIG_SUBPATH_STRICT, true);
        debug = config.getBoolean(path + XML_CONFIG_SUBPATH_DEBUG, false);
        urlPrefixSP = config.getString(path + XML_CONFIG_SUBPATH_URL_PREFIX_SP, "");
        // The two SP URLs fall back to the declared relative defaults instead of "", so an entry
        // saved without them still gets usable paths after loading.
        entityIdUrlSP = config.getString(path + XML_CONFIG_SUBPATH_ENTITY_ID_URL_SP, DEFAULT_ENTITY_ID_URL_SP);
        acsUrlSP = config.getString(path + XML_CONFIG_SUBPATH_ACS_URL_SP, DEFAULT_ACS_URL_SP);
        acsBindingSP = config.getString(path + XML_CONFIG_SUBPATH_ACS_BINDING_SP, "");
        slsUrlSP = config.getString(path + XML_CONFIG_SUBPATH_SLS_URL_SP, "");
        slsBindingSP = config.getString(path + XML_CONFIG_SUBPATH_SLS_BINDING_SP, "");
        nameIdFormatSP = config.getString(path + XML_CONFIG_SUBPATH_NAME_ID_FORMAT_SP, "");
        x509CertSP = config.getString(path + XML_CONFIG_SUBPATH_X509_CERT_SP, "");
        privateKeySP = config.getString(path + XML_CONFIG_SUBPATH_PRIVATE_KEY_SP, "");
        customIssuerSP = config.getString(path + XML_CONFIG_SUBPATH_CUSTOM_ISSUER_SP, "");
        additionalParametersForLogin = config.getString(path + XML_CONFIG_SUBPATH_ADDITIONAL_PARAMETERS_FOR_LOGIN, "");
        entityIdUrlIdP = config.getString(path + XML_CONFIG_SUBPATH_ENTITY_ID_URL_ID_P, "");
        x509certIdP = config.getString(path + XML_CONFIG_SUBPATH_X509CERT_ID_P, "");
        ssoUrlIdP = config.getString(path + XML_CONFIG_SUBPATH_SSO_URL_ID_P, "");
        ssoBindingIdP = config.getString(path + XML_CONFIG_SUBPATH_SSO_BINDING_ID_P, "");
        sloUrlIdp = config.getString(path + XML_CONFIG_SUBPATH_SLO_URL_IDP, "");
        sloBindingIdP = config.getString(path + XML_CONFIG_SUBPATH_SLO_BINDING_ID_P, "");
        sloResponseUrlIdP = config.getString(path + XML_CONFIG_SUBPATH_SLO_RESPONSE_URL_ID_P, "");
        nameIdEncrypted = config.getBoolean(path + XML_CONFIG_SUBPATH_NAME_ID_ENCRYPTED, false);
        authnRequestsSigned = config.getBoolean(path + XML_CONFIG_SUBPATH_AUTHN_REQUESTS_SIGNED, false);
        logoutRequestsSigned = config.getBoolean(path + XML_CONFIG_SUBPATH_LOGOUT_REQUESTS_SIGNED, false);
        logoutResponseSigned = config.getBoolean(path + XML_CONFIG_SUBPATH_LOGOUT_RESPONSE_SIGNED, false);
        wantMessagesSigned = config.getBoolean(path + XML_CONFIG_SUBPATH_WANT_MESSAGES_SIGNED, false);
        wantAssertionsSigned = config.getBoolean(path + XML_CONFIG_SUBPATH_WANT_ASSERTIONS_SIGNED, false);
        wantAssertionsEncrypted = config.getBoolean(path + XML_CONFIG_SUBPATH_WANT_ASSERTIONS_ENCRYPTED, false);
        wantNameIdEncrypted = config.getBoolean(path + XML_CONFIG_SUBPATH_WANT_NAME_ID_ENCRYPTED, false);
        signMetaData = config.getBoolean(path + XML_CONFIG_SUBPATH_SIGN_META_DATA, false);
        // The requested authentication context and its comparison are independent strings here. No
        // rule in this class ties one to the other.
        requestedAuthnContext = config.getString(path + XML_CONFIG_SUBPATH_REQUESTED_AUTHN_CONTEXT, "");
        requestedAuthnContextComparison = config.getString(path + XML_CONFIG_SUBPATH_REQUESTED_AUTHN_CONTEXT_COMPARISON, "");
        wantXmlValidation = config.getBoolean(path + XML_CONFIG_SUBPATH_WANT_XML_VALIDATION, false);
        signatureAlgorithm = config.getString(path + XML_CONFIG_SUBPATH_SIGNATURE_ALGORITHM, "");
        organizationName = config.getString(path + XML_CONFIG_SUBPATH_ORGANIZATION_NAME, "");
        organizationDisplayName = config.getString(path + XML_CONFIG_SUBPATH_ORGANIZATION_DISPLAY_NAME, "");
        organizationUrl = config.getString(path + XML_CONFIG_SUBPATH_ORGANIZATION_URL, "");
        organizationLang = config.getString(path + XML_CONFIG_SUBPATH_ORGANIZATION_LANG, "");
        technicalGivenName = config.getString(path + XML_CONFIG_SUBPATH_TECHNICAL_GIVEN_NAME, "");
        technicalEmailAddress = config.getString(path + XML_CONFIG_SUBPATH_TECHNICAL_EMAIL_ADDRESS, "");
        supportGivenName = config.getString(path + XML_CONFIG_SUBPATH_SUPPORT_GIVEN_NAME, "");
        supportEmailAddress = config.getString(path + XML_CONFIG_SUBPATH_SUPPORT_EMAIL_ADDRESS, "");
    }

    /**
     * Stores all 41 fields under path plus their suffixes, empty strings and false flags included,
     * so every key exists after writing. A later read then takes the written values and not the
     * defaults. The keys and their order match read one for one.
     */
    @Override
    public void write(ConfigBase config, String path) {
        config.setBoolean(path + XML_CONFIG_SUBPATH_STRICT, strict);
        config.setBoolean(path + XML_CONFIG_SUBPATH_DEBUG, debug);
        config.setString(path + XML_CONFIG_SUBPATH_URL_PREFIX_SP, urlPrefixSP);
        config.setString(path + XML_CONFIG_SUBPATH_ENTITY_ID_URL_SP, entityIdUrlSP);
        config.setString(path + XML_CONFIG_SUBPATH_ACS_URL_SP, acsUrlSP);
        config.setString(path + XML_CONFIG_SUBPATH_ACS_BINDING_SP, acsBindingSP);
        config.setString(path + XML_CONFIG_SUBPATH_SLS_URL_SP, slsUrlSP);
        config.setString(path + XML_CONFIG_SUBPATH_SLS_BINDING_SP, slsBindingSP);
        config.setString(path + XML_CONFIG_SUBPATH_NAME_ID_FORMAT_SP, nameIdFormatSP);
        config.setString(path + XML_CONFIG_SUBPATH_X509_CERT_SP, x509CertSP);
        // The private key is written like any other string setting, under "/privateKeySP".
        config.setString(path + XML_CONFIG_SUBPATH_PRIVATE_KEY_SP, privateKeySP);
        config.setString(path + XML_CONFIG_SUBPATH_CUSTOM_ISSUER_SP, customIssuerSP);
        config.setString(path + XML_CONFIG_SUBPATH_ADDITIONAL_PARAMETERS_FOR_LOGIN, additionalParametersForLogin);
        config.setString(path + XML_CONFIG_SUBPATH_ENTITY_ID_URL_ID_P, entityIdUrlIdP);
        config.setString(path + XML_CONFIG_SUBPATH_X509CERT_ID_P, x509certIdP);
        config.setString(path + XML_CONFIG_SUBPATH_SSO_URL_ID_P, ssoUrlIdP);
        config.setString(path + XML_CONFIG_SUBPATH_SSO_BINDING_ID_P, ssoBindingIdP);
        config.setString(path + XML_CONFIG_SUBPATH_SLO_URL_IDP, sloUrlIdp);
        config.setString(path + XML_CONFIG_SUBPATH_SLO_BINDING_ID_P, sloBindingIdP);
        config.setString(path + XML_CONFIG_SUBPATH_SLO_RESPONSE_URL_ID_P, sloResponseUrlIdP);
        config.setBoolean(path + XML_CONFIG_SUBPATH_NAME_ID_ENCRYPTED, nameIdEncrypted);
        config.setBoolean(path + XML_CONFIG_SUBPATH_AUTHN_REQUESTS_SIGNED, authnRequestsSigned);
        config.setBoolean(path + XML_CONFIG_SUBPATH_LOGOUT_REQUESTS_SIGNED, logoutRequestsSigned);
        config.setBoolean(path + XML_CONFIG_SUBPATH_LOGOUT_RESPONSE_SIGNED, logoutResponseSigned);
        config.setBoolean(path + XML_CONFIG_SUBPATH_WANT_MESSAGES_SIGNED, wantMessagesSigned);
        config.setBoolean(path + XML_CONFIG_SUBPATH_WANT_ASSERTIONS_SIGNED, wantAssertionsSigned);
        config.setBoolean(path + XML_CONFIG_SUBPATH_WANT_ASSERTIONS_ENCRYPTED, wantAssertionsEncrypted);
        config.setBoolean(path + XML_CONFIG_SUBPATH_WANT_NAME_ID_ENCRYPTED, wantNameIdEncrypted);
        config.setBoolean(path + XML_CONFIG_SUBPATH_SIGN_META_DATA, signMetaData);
        config.setString(path + XML_CONFIG_SUBPATH_REQUESTED_AUTHN_CONTEXT, requestedAuthnContext);
        config.setString(path + XML_CONFIG_SUBPATH_REQUESTED_AUTHN_CONTEXT_COMPARISON, requestedAuthnContextComparison);
        config.setBoolean(path + XML_CONFIG_SUBPATH_WANT_XML_VALIDATION, wantXmlValidation);
        config.setString(path + XML_CONFIG_SUBPATH_SIGNATURE_ALGORITHM, signatureAlgorithm);
        config.setString(path + XML_CONFIG_SUBPATH_ORGANIZATION_NAME, organizationName);
        config.setString(path + XML_CONFIG_SUBPATH_ORGANIZATION_DISPLAY_NAME, organizationDisplayName);
        config.setString(path + XML_CONFIG_SUBPATH_ORGANIZATION_URL, organizationUrl);
        config.setString(path + XML_CONFIG_SUBPATH_ORGANIZATION_LANG, organizationLang);
        config.setString(path + XML_CONFIG_SUBPATH_TECHNICAL_GIVEN_NAME, technicalGivenName);
        config.setString(path + XML_CONFIG_SUBPATH_TECHNICAL_EMAIL_ADDRESS, technicalEmailAddress);
        config.setString(path + XML_CONFIG_SUBPATH_SUPPORT_GIVEN_NAME, supportGivenName);
        config.setString(path + XML_CONFIG_SUBPATH_SUPPORT_EMAIL_ADDRESS, supportEmailAddress);
    }

    /**
     * Copies the complete state of this instance onto copyAble, overwriting every field there,
     * including the inherited alias and readOnly. Strings are copied by reference, and booleans by
     * value.
     */
    @Override
    public void assignTo(ConfigElement copyAble) {
        // The cast throws ClassCastException if copyAble is any other ConfigElement type, so
        // callers must pass an instance of this class.
        SamlSecurityConfig other = (SamlSecurityConfig)copyAble;
        // alias and readOnly come from ConfigItem. Copying them makes the target take this entry's
        // identity and write protection as well, not only its SAML settings.
        other.alias = alias;
        other.readOnly = readOnly;
        other.strict = strict;
        other.debug = debug;
        other.urlPrefixSP = urlPrefixSP;
        other.entityIdUrlSP = entityIdUrlSP;
        other.acsUrlSP = acsUrlSP;
        other.acsBindingSP = acsBindingSP;
        other.slsUrlSP = slsUrlSP;
        other.slsBindingSP = slsBindingSP;
        other.nameIdFormatSP = nameIdFormatSP;
        other.x509CertSP = x509CertSP;
        other.privateKeySP = privateKeySP;
        other.customIssuerSP = customIssuerSP;
        other.additionalParametersForLogin = additionalParametersForLogin;
        other.entityIdUrlIdP = entityIdUrlIdP;
        other.x509certIdP = x509certIdP;
        other.ssoUrlIdP = ssoUrlIdP;
        other.ssoBindingIdP = ssoBindingIdP;
        other.sloUrlIdp = sloUrlIdp;
        other.sloBindingIdP = sloBindingIdP;
        other.sloResponseUrlIdP = sloResponseUrlIdP;
        other.nameIdEncrypted = nameIdEncrypted;
        other.authnRequestsSigned = authnRequestsSigned;
        other.logoutRequestsSigned = logoutRequestsSigned;
        other.logoutResponseSigned = logoutResponseSigned;
        other.wantMessagesSigned = wantMessagesSigned;
        other.wantAssertionsSigned = wantAssertionsSigned;
        other.wantAssertionsEncrypted = wantAssertionsEncrypted;
        other.wantNameIdEncrypted = wantNameIdEncrypted;
        other.signMetaData = signMetaData;
        other.requestedAuthnContext = requestedAuthnContext;
        other.requestedAuthnContextComparison = requestedAuthnContextComparison;
        other.wantXmlValidation = wantXmlValidation;
        other.signatureAlgorithm = signatureAlgorithm;
        other.organizationName = organizationName;
        other.organizationDisplayName = organizationDisplayName;
        other.organizationUrl = organizationUrl;
        other.organizationLang = organizationLang;
        other.technicalGivenName = technicalGivenName;
        other.technicalEmailAddress = technicalEmailAddress;
        other.supportGivenName = supportGivenName;
        other.supportEmailAddress = supportEmailAddress;
    }

    /**
     * Boolean settings use "get" getters, not "is" getters. Like all setters here, setStrict
     * stores the value with no check, and the value stays in effect until the next read or
     * assignTo.
     */
    public boolean getStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getUrlPrefixSP() {
        return urlPrefixSP;
    }

    public void setUrlPrefixSP(String urlPrefixSP) {
        this.urlPrefixSP = urlPrefixSP;
    }

    public String getEntityIdUrlSP() {
        return entityIdUrlSP;
    }

    /**
     * A setter replaces the default path. A later read brings the default back only if the stored
     * key is missing.
     */
    public void setEntityIdUrlSP(String entityIdUrlSP) {
        this.entityIdUrlSP = entityIdUrlSP;
    }

    public String getAcsUrlSP() {
        return acsUrlSP;
    }

    /**
     * Overrides the default ACS path. write then stores whatever is set here, even an empty
     * string, and a later read keeps that empty string instead of restoring the default, because
     * the key now exists.
     */
    public void setAcsUrlSP(String acsUrlSP) {
        this.acsUrlSP = acsUrlSP;
    }

    public String getAcsBindingSP() {
        return acsBindingSP;
    }

    public void setAcsBindingSP(String acsBindingSP) {
        this.acsBindingSP = acsBindingSP;
    }

    public String getSlsUrlSP() {
        return slsUrlSP;
    }

    public void setSlsUrlSP(String slsUrlSP) {
        this.slsUrlSP = slsUrlSP;
    }

    public String getSlsBindingSP() {
        return slsBindingSP;
    }

    public void setSlsBindingSP(String slsBindingSP) {
        this.slsBindingSP = slsBindingSP;
    }

    public String getNameIdFormatSP() {
        return nameIdFormatSP;
    }

    public void setNameIdFormatSP(String nameIdFormatSP) {
        this.nameIdFormatSP = nameIdFormatSP;
    }

    public String getX509CertSP() {
        return x509CertSP;
    }

    public void setX509CertSP(String x509CertSP) {
        this.x509CertSP = x509CertSP;
    }

    public String getPrivateKeySP() {
        return privateKeySP;
    }

    /**
     * The value is kept and written exactly as given; no format or null check happens here.
     */
    public void setPrivateKeySP(String privateKeySP) {
        this.privateKeySP = privateKeySP;
    }

    public String getCustomIssuerSP() {
        return customIssuerSP;
    }

    public void setCustomIssuerSP(String customIssuerSP) {
        this.customIssuerSP = customIssuerSP;
    }

    public String getAdditionalParametersForLogin() {
        return additionalParametersForLogin;
    }

    public void setAdditionalParametersForLogin(String additionalParametersForLogin) {
        this.additionalParametersForLogin = additionalParametersForLogin;
    }

    public String getEntityIdUrlIdP() {
        return entityIdUrlIdP;
    }

    public void setEntityIdUrlIdP(String entityIdUrlIdP) {
        this.entityIdUrlIdP = entityIdUrlIdP;
    }

    public String getX509certIdP() {
        return x509certIdP;
    }

    /**
     * The getter and setter keep the lowercase "cert" spelling of the field and its key suffix.
     */
    public void setX509certIdP(String x509certIdP) {
        this.x509certIdP = x509certIdP;
    }

    public String getSsoUrlIdP() {
        return ssoUrlIdP;
    }

    public void setSsoUrlIdP(String ssoUrlIdP) {
        this.ssoUrlIdP = ssoUrlIdP;
    }

    public String getSsoBindingIdP() {
        return ssoBindingIdP;
    }

    public void setSsoBindingIdP(String ssoBindingIdP) {
        this.ssoBindingIdP = ssoBindingIdP;
    }

    public String getSloUrlIdp() {
        return sloUrlIdp;
    }

    /**
     * Stores the IdP single logout URL; the lowercase "Idp" matches its field and its key suffix.
     */
    public void setSloUrlIdp(String sloUrlIdp) {
        this.sloUrlIdp = sloUrlIdp;
    }

    public String getSloBindingIdP() {
        return sloBindingIdP;
    }

    public void setSloBindingIdP(String sloBindingIdP) {
        this.sloBindingIdP = sloBindingIdP;
    }

    public String getSloResponseUrlIdP() {
        return sloResponseUrlIdP;
    }

    public void setSloResponseUrlIdP(String sloResponseUrlIdP) {
        this.sloResponseUrlIdP = sloResponseUrlIdP;
    }

    public boolean getNameIdEncrypted() {
        return nameIdEncrypted;
    }

    public void setNameIdEncrypted(boolean nameIdEncrypted) {
        this.nameIdEncrypted = nameIdEncrypted;
    }

    public boolean getAuthnRequestsSigned() {
        return authnRequestsSigned;
    }

    /**
     * Only stores the flag. Whether requests are actually signed is decided by whatever code reads
     * this setting.
     */
    public void setAuthnRequestsSigned(boolean authnRequestsSigned) {
        this.authnRequestsSigned = authnRequestsSigned;
    }

    public boolean getLogoutRequestsSigned() {
        return logoutRequestsSigned;
    }

    public void setLogoutRequestsSigned(boolean logoutRequestsSigned) {
        this.logoutRequestsSigned = logoutRequestsSigned;
    }

    public boolean getLogoutResponseSigned() {
        return logoutResponseSigned;
    }

    public void setLogoutResponseSigned(boolean logoutResponseSigned) {
        this.logoutResponseSigned = logoutResponseSigned;
    }

    public boolean getWantMessagesSigned() {
        return wantMessagesSigned;
    }

    public void setWantMessagesSigned(boolean wantMessagesSigned) {
        this.wantMessagesSigned = wantMessagesSigned;
    }

    public boolean getWantAssertionsSigned() {
        return wantAssertionsSigned;
    }

    public void setWantAssertionsSigned(boolean wantAssertionsSigned) {
        this.wantAssertionsSigned = wantAssertionsSigned;
    }

    public boolean getWantAssertionsEncrypted() {
        return wantAssertionsEncrypted;
    }

    public void setWantAssertionsEncrypted(boolean wantAssertionsEncrypted) {
        this.wantAssertionsEncrypted = wantAssertionsEncrypted;
    }

    public boolean getWantNameIdEncrypted() {
        return wantNameIdEncrypted;
    }

    public void setWantNameIdEncrypted(boolean wantNameIdEncrypted) {
        this.wantNameIdEncrypted = wantNameIdEncrypted;
    }

    public boolean getSignMetaData() {
        return signMetaData;
    }

    public void setSignMetaData(boolean signMetaData) {
        this.signMetaData = signMetaData;
    }

    public String getRequestedAuthnContext() {
        return requestedAuthnContext;
    }

    public void setRequestedAuthnContext(String requestedAuthnContext) {
        this.requestedAuthnContext = requestedAuthnContext;
    }

    public String getRequestedAuthnContextComparison() {
        return requestedAuthnContextComparison;
    }

    /**
     * Stored with no check against a fixed set of comparison values; any string is accepted and
     * written back as it is.
     */
    public void setRequestedAuthnContextComparison(String requestedAuthnContextComparison) {
        this.requestedAuthnContextComparison = requestedAuthnContextComparison;
    }

    public boolean getWantXmlValidation() {
        return wantXmlValidation;
    }

    public void setWantXmlValidation(boolean wantXmlValidation) {
        this.wantXmlValidation = wantXmlValidation;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * Any algorithm text is stored as given; an empty value is the default and is written as "".
     */
    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationDisplayName() {
        return organizationDisplayName;
    }

    public void setOrganizationDisplayName(String organizationDisplayName) {
        this.organizationDisplayName = organizationDisplayName;
    }

    public String getOrganizationUrl() {
        return organizationUrl;
    }

    public void setOrganizationUrl(String organizationUrl) {
        this.organizationUrl = organizationUrl;
    }

    public String getOrganizationLang() {
        return organizationLang;
    }

    /**
     * Like the other organization and contact fields, this value only feeds the stored
     * configuration, and it defaults to "".
     */
    public void setOrganizationLang(String organizationLang) {
        this.organizationLang = organizationLang;
    }

    public String getTechnicalGivenName() {
        return technicalGivenName;
    }

    public void setTechnicalGivenName(String technicalGivenName) {
        this.technicalGivenName = technicalGivenName;
    }

    public String getTechnicalEmailAddress() {
        return technicalEmailAddress;
    }

    public void setTechnicalEmailAddress(String technicalEmailAddress) {
        this.technicalEmailAddress = technicalEmailAddress;
    }

    public String getSupportGivenName() {
        return supportGivenName;
    }

    public void setSupportGivenName(String supportGivenName) {
        this.supportGivenName = supportGivenName;
    }

    public String getSupportEmailAddress() {
        return supportEmailAddress;
    }

    /**
     * This is the last of the 41 settings; it is read, written and copied last in each of the
     * three methods.
     */
    public void setSupportEmailAddress(String supportEmailAddress) {
        this.supportEmailAddress = supportEmailAddress;
    }
}
