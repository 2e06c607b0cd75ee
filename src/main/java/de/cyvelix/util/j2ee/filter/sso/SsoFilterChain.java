package de.cyvelix.util.j2ee.filter.sso;

import com.onelogin.saml2.Auth;
import com.onelogin.saml2.authn.AuthnRequest;
import com.onelogin.saml2.authn.AuthnRequestParams;
import com.onelogin.saml2.factory.SamlMessageFactory;
import com.onelogin.saml2.settings.Saml2Settings;
import com.onelogin.saml2.settings.SettingsBuilder;
import com.onelogin.saml2.util.Util;
import de.cyvelix.framework.modules.config.defaultconfig.security.SamlSecurityConfig;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecurityConfig;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.filter.saml.SamlFilter;
import de.cyvelix.util.j2ee.filter.saml.auth.SamlAssertion;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The service provider (SP) side of SAML 2.0 single sign-on, run by J2EEServlet.service for every request while
 * SAML SSO is configured (SystemSettings.getSamlSSO names a {@link SamlSecurityConfig}); the SAML endpoints themselves
 * (ACS and entity ID URL) are served by {@link de.cyvelix.util.j2ee.filter.saml.SamlAcsUrlServlet} through
 * {@link #handleSamlEndpoint}.
 * <ul>
 * <li>requests that {@link SamlFilter#isSamlExempt} exempts pass;</li>
 * <li>the SAML response posted to the assertion consumer service (ACS) is validated by the library; on success the
 * assertion is kept in the HTTP session under "samlv2Auth" (read by the autologin) and the browser is sent back to
 * the RelayState, else the request is answered with 403;</li>
 * <li>the entity ID URL answers with the SP metadata;</li>
 * <li>an HTTP session that holds a SAML assertion passes; every other request is sent to the identity provider
 * (IdP) with the requested URL as RelayState.</li>
 * </ul>
 * Nothing passes by default: a missing or faulty configuration and every error answer the request themselves.
 */
public class SsoFilterChain {

    /**
     * HTTP session attribute of the {@link SamlAssertion}; J2EEServlet carries it over into the framework session.
     */
    private static final String SESSION_ATTRIBUTE_SAML_AUTH = "samlv2Auth";
    /**
     * HTTP session attribute of the ID of the last authentication request sent to the IdP; the SAML response has to
     * answer this request (InResponseTo).
     */
    private static final String SESSION_ATTRIBUTE_SAML_REQUEST_ID = "samlv2RequestId";
    private static final String PARAMETER_RELAY_STATE = "RelayState";

    /**
     * Created eagerly. The class has no fields, so one instance serves all requests.
     */
    private static SsoFilterChain instance = new SsoFilterChain();

    private SsoFilterChain() {
    }

    public static SsoFilterChain getInstance() {
        return instance;
    }

    /**
     * Applies SAML SSO to the request.
     *
     * @param request             the request (after secure start)
     * @param response            the response
     * @param isNewSessionRequest true if the request starts a new application session; a start and a request of a
     *                            running session alike need an HTTP session authenticated by SAML
     * @return true if the request may be processed; false if the request has been answered here (redirect to the
     * IdP or back to the application, metadata, error)
     */
    public boolean handle(HttpServletRequest request, HttpServletResponse response, boolean isNewSessionRequest) throws IOException {
        try {
            // Exemptions are checked before the configuration, so an exempt request passes even
            // when the configuration is missing.
            if (SamlFilter.isSamlExempt(request)) {
                return true;
            }
            SamlSecurityConfig samlConfig = SecurityConfig.getInstance().getSamlConfig();
            // A missing configuration answers with 403 instead of letting the request pass.
            if (samlConfig == null) {
                deny(response, "SAML SSO is configured, but its SAML configuration was not found: " + request.getRequestURI(), null);
                return false;
            }
            // SAML endpoints come before the session check, so a session that is already
            // authenticated can still post a new response.
            if (SamlFilter.isSamlResponse(request)) {
                handleSamlEndpoint(request, response);
                return false;
            }
            HttpSession session = request.getSession(false);
            // instanceof also rejects null and any other value stored under the attribute.
            if ((session != null) && (session.getAttribute(SESSION_ATTRIBUTE_SAML_AUTH) instanceof SamlAssertion)) {
                return true;
            }
            Logger2.log(LogCategory.J2EE_AUTH, LogType.DEBUG, "SAML SSO: no SAML authentication (new session request: " + isNewSessionRequest
                                                               + "), redirect to the identity provider: " + request.getRequestURI());
            redirectToIdp(request, response, samlConfig);
            return false;
        }
        catch (Exception e) {
            // Any failure, including errors of the library, denies the request instead of passing
            // it.
            deny(response, "SAML SSO failed: " + request.getRequestURI(), e);
            return false;
        }
    }

    /**
     * Serves a request to a SAML endpoint of the SP: the SAML response posted to the ACS is validated (see
     * {@link #processSamlResponse}), the entity ID URL answers with the SP metadata. Called by
     * {@link de.cyvelix.util.j2ee.filter.saml.SamlAcsUrlServlet}, to which the SAML endpoints are mapped, and by
     * {@link #handle} for SAML endpoints that reach it. The request is always answered here: without an active SAML
     * configuration, for a path that is not one of its SAML endpoints and on every error with 403.
     *
     * @param request  the request to the ACS or entity ID URL
     * @param response the response
     */
    public void handleSamlEndpoint(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            // Read here again, because the servlet calls this method without going through handle.
            SamlSecurityConfig samlConfig = SecurityConfig.getInstance().getSamlConfig();
            if (samlConfig == null) {
                deny(response, "SAML endpoint requested, but no SAML configuration is active: " + request.getRequestURI(), null);
                return;
            }
            // isSamlResponse is true for any SAML endpoint, so the ACS is tested first and the
            // entity ID URL is left for the second branch.
            if (SamlFilter.isAssertionConsumerRequest(request)) {
                processSamlResponse(request, response, samlConfig);
            }
            else if (SamlFilter.isSamlResponse(request)) {
                sendMetadata(response, samlConfig);
            }
            else {
                deny(response, "Not a SAML endpoint of the SAML configuration (ACS URL \"" + samlConfig.getAcsUrlSP() + "\", entity ID URL \""
                               + samlConfig.getEntityIdUrlSP() + "\"): " + request.getRequestURI(), null);
            }
        }
        catch (Exception e) {
            deny(response, "SAML SSO failed: " + request.getRequestURI(), e);
        }
    }

    /**
     * Sends the browser to the IdP with a new authentication request; the requested URL is the RelayState, to which
     * the ACS returns after the login. The ID of the request is kept in the HTTP session.
     */
    private void redirectToIdp(HttpServletRequest request, HttpServletResponse response, SamlSecurityConfig samlConfig) throws Exception {
        // A new Auth is built for each call, because it is bound to this request and response.
        Auth auth = new Auth(buildSettings(samlConfig), request, response);
        final String customIssuer = samlConfig.getCustomIssuerSP();
        if (StringUtil.isNotEmpty(customIssuer)) {
            // Only when a custom issuer is set; otherwise the library's request is sent as it is.
            auth.setSamlMessageFactory(new SamlMessageFactory() {
                @Override
                public AuthnRequest createAuthnRequest(Saml2Settings settings, AuthnRequestParams params) {
                    // replaceFirst changes only the first Issuer element. The value is
                    // XML-escaped, and quoteReplacement keeps "$" and "\" literal.
                    return new AuthnRequest(settings, params) {
                        @Override
                        protected String postProcessXml(String authnRequestXml, AuthnRequestParams params, Saml2Settings settings) {
                            // Issuer of the authentication request only; the SP keeps its entity ID
                            return authnRequestXml.replaceFirst("<saml:Issuer>[^<]*</saml:Issuer>",
                                                                Matcher.quoteReplacement("<saml:Issuer>" + Util.toXml(customIssuer) + "</saml:Issuer>"));
                        }
                    };
                }
            });
        }
        // The RelayState holds the path and query only, e.g. "/ctx/page?a=1", so getReturnUrl can
        // check it against the context path.
        String relayState = request.getRequestURI();
        if (StringUtil.isNotEmpty(request.getQueryString())) {
            relayState += "?" + request.getQueryString();
        }
        // With stay set to true the library returns the URL instead of redirecting, so the request
        // ID can be stored before the redirect.
        String ssoUrl = auth.login(relayState, new AuthnRequestParams(false, false, true), true, getAdditionalParameters(samlConfig));
        // The session is created before sendRedirect commits the response, so its cookie is still
        // sent and the ID is kept until the ACS.
        HttpSession session = request.getSession(true);
        // A new login overwrites the ID of an earlier one, so only the latest request is accepted
        // as InResponseTo.
        session.setAttribute(SESSION_ATTRIBUTE_SAML_REQUEST_ID, auth.getLastRequestId());
        response.sendRedirect(ssoUrl);
    }

    /**
     * Validates the SAML response posted to the ACS. On success the assertion is kept in a new HTTP session (the
     * session of the unauthenticated request is not carried on) and the browser goes back to the RelayState; on
     * failure the request is answered with 403.
     */
    private void processSamlResponse(HttpServletRequest request, HttpServletResponse response, SamlSecurityConfig samlConfig) throws Exception {
        HttpSession session = request.getSession(false);
        String requestId = null;
        if (session != null) {
            // Removed before validation, so one request ID answers at most one response; a second
            // post of the same response finds no ID to match.
            requestId = (String)session.getAttribute(SESSION_ATTRIBUTE_SAML_REQUEST_ID);
            session.removeAttribute(SESSION_ATTRIBUTE_SAML_REQUEST_ID);
        }
        Auth auth = new Auth(buildSettings(samlConfig), request, response);
        auth.processResponse(requestId);
        // Both conditions are checked, because being authenticated alone does not rule out
        // reported errors.
        if (!auth.isAuthenticated() || !auth.getErrors().isEmpty()) {
            deny(response, "SAML response rejected: " + auth.getErrors() + " " + StringUtil.nullToEmpty(auth.getLastErrorReason()), auth.getLastValidationException());
            return;
        }
        SamlAssertion assertion = new SamlAssertion(auth.getNameId(), auth.getAttributes());
        // The session from before the login is dropped and a new one is created, so a session ID
        // known before the login never carries the authentication.
        if (session != null) {
            session.invalidate();
        }
        request.getSession(true).setAttribute(SESSION_ATTRIBUTE_SAML_AUTH, assertion);
        Logger2.log(LogCategory.J2EE_AUTH, LogType.INFO, "SAML SSO: authenticated " + assertion);
        response.sendRedirect(getReturnUrl(request));
    }

    /**
     * The RelayState if it is a URL of this application (a path below the context path of this server), else the
     * start of the application; no other site is reached from here. Blanks, control characters and backslashes are
     * refused, because browsers drop or turn them into "/" ("/\t/host" would lead to another host).
     */
    private String getReturnUrl(HttpServletRequest request) {
        String relayState = request.getParameter(PARAMETER_RELAY_STATE);
        String contextPath = StringUtil.nullToEmpty(request.getContextPath());
        // Example with context path "/ctx": "/ctx/page?a=1" passes; "/ctxx", "/other" and
        // "/ctx/\host" give "/ctx/app". With an empty context path, "//host/x" starts with "/" but
        // is refused by the "//" test.
        if ((relayState != null) && relayState.startsWith(contextPath + "/") && !relayState.startsWith("//")
            && relayState.matches("[^\\x00-\\x20\\x7f\\\\]*")) {
            return relayState;
        }
        // Fallback for a missing or refused RelayState.
        return contextPath + "/app";
    }

    /**
     * Answers with the metadata of the SP (entity ID URL).
     */
    private void sendMetadata(HttpServletResponse response, SamlSecurityConfig samlConfig) throws Exception {
        Saml2Settings settings = buildSettings(samlConfig);
        // The SP settings are checked first; incomplete settings give 403 instead of metadata.
        List<String> errors = settings.checkSPSettings();
        String metadata = null;
        if (errors.isEmpty()) {
            metadata = settings.getSPMetadata();
            // The generated metadata is validated as well; its errors replace the settings errors,
            // which were empty.
            errors = Saml2Settings.validateMetadata(metadata);
        }
        if (!errors.isEmpty()) {
            deny(response, "SAML SP metadata not available: " + errors, null);
            return;
        }
        response.setContentType("application/samlmetadata+xml");
        // Set before getWriter, so the writer encodes the metadata as UTF-8.
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(metadata);
    }

    /**
     * Logs the reason and answers with 403.
     */
    private void deny(HttpServletResponse response, String message, Throwable t) throws IOException {
        if (t != null) {
            Logger2.logWithStackTrace(LogCategory.J2EE_AUTH, LogType.ERROR, message, t);
        }
        else {
            Logger2.log(LogCategory.J2EE_AUTH, LogType.ERROR, message);
        }
        // sendError would throw IllegalStateException on a committed response; the reason has
        // already been logged.
        if (!response.isCommitted()) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
        }
    }

    /**
     * The settings of the library from the SAML configuration. The SP endpoints are the URL prefix followed by the
     * relative URLs; settings left empty are not set, so that the library uses its defaults or reports them missing.
     */
    private static Saml2Settings buildSettings(SamlSecurityConfig samlConfig) {
        Map<String, Object> values = new HashMap<String, Object>();
        // Boolean values are always put, even false, whereas empty strings leave their keys unset.
        values.put(SettingsBuilder.STRICT_PROPERTY_KEY, samlConfig.getStrict());
        values.put(SettingsBuilder.DEBUG_PROPERTY_KEY, samlConfig.getDebug());

        putUrl(values, SettingsBuilder.SP_ENTITYID_PROPERTY_KEY, samlConfig.getUrlPrefixSP(), samlConfig.getEntityIdUrlSP());
        putUrl(values, SettingsBuilder.SP_ASSERTION_CONSUMER_SERVICE_URL_PROPERTY_KEY, samlConfig.getUrlPrefixSP(), samlConfig.getAcsUrlSP());
        putString(values, SettingsBuilder.SP_ASSERTION_CONSUMER_SERVICE_BINDING_PROPERTY_KEY, samlConfig.getAcsBindingSP());
        putUrl(values, SettingsBuilder.SP_SINGLE_LOGOUT_SERVICE_URL_PROPERTY_KEY, samlConfig.getUrlPrefixSP(), samlConfig.getSlsUrlSP());
        putString(values, SettingsBuilder.SP_SINGLE_LOGOUT_SERVICE_BINDING_PROPERTY_KEY, samlConfig.getSlsBindingSP());
        putString(values, SettingsBuilder.SP_NAMEIDFORMAT_PROPERTY_KEY, samlConfig.getNameIdFormatSP());
        putString(values, SettingsBuilder.SP_X509CERT_PROPERTY_KEY, samlConfig.getX509CertSP());
        putString(values, "onelogin.saml2.sp.privatekey", samlConfig.getPrivateKeySP());

        // IdP values are taken as given and are not joined with the SP URL prefix.
        putString(values, SettingsBuilder.IDP_ENTITYID_PROPERTY_KEY, samlConfig.getEntityIdUrlIdP());
        putString(values, SettingsBuilder.IDP_X509CERT_PROPERTY_KEY, samlConfig.getX509certIdP());
        putString(values, SettingsBuilder.IDP_SINGLE_SIGN_ON_SERVICE_URL_PROPERTY_KEY, samlConfig.getSsoUrlIdP());
        putString(values, SettingsBuilder.IDP_SINGLE_SIGN_ON_SERVICE_BINDING_PROPERTY_KEY, samlConfig.getSsoBindingIdP());
        putString(values, SettingsBuilder.IDP_SINGLE_LOGOUT_SERVICE_URL_PROPERTY_KEY, samlConfig.getSloUrlIdp());
        putString(values, SettingsBuilder.IDP_SINGLE_LOGOUT_SERVICE_BINDING_PROPERTY_KEY, samlConfig.getSloBindingIdP());
        putString(values, SettingsBuilder.IDP_SINGLE_LOGOUT_SERVICE_RESPONSE_URL_PROPERTY_KEY, samlConfig.getSloResponseUrlIdP());

        values.put(SettingsBuilder.SECURITY_NAMEID_ENCRYPTED, samlConfig.getNameIdEncrypted());
        values.put(SettingsBuilder.SECURITY_AUTHREQUEST_SIGNED, samlConfig.getAuthnRequestsSigned());
        values.put(SettingsBuilder.SECURITY_LOGOUTREQUEST_SIGNED, samlConfig.getLogoutRequestsSigned());
        values.put(SettingsBuilder.SECURITY_LOGOUTRESPONSE_SIGNED, samlConfig.getLogoutResponseSigned());
        values.put(SettingsBuilder.SECURITY_WANT_MESSAGES_SIGNED, samlConfig.getWantMessagesSigned());
        values.put(SettingsBuilder.SECURITY_WANT_ASSERTIONS_SIGNED, samlConfig.getWantAssertionsSigned());
        values.put(SettingsBuilder.SECURITY_WANT_ASSERTIONS_ENCRYPTED, samlConfig.getWantAssertionsEncrypted());
        values.put(SettingsBuilder.SECURITY_WANT_NAMEID_ENCRYPTED, samlConfig.getWantNameIdEncrypted());
        values.put(SettingsBuilder.SECURITY_SIGN_METADATA, samlConfig.getSignMetaData());
        putString(values, SettingsBuilder.SECURITY_REQUESTED_AUTHNCONTEXT, samlConfig.getRequestedAuthnContext());
        putString(values, SettingsBuilder.SECURITY_REQUESTED_AUTHNCONTEXTCOMPARISON, samlConfig.getRequestedAuthnContextComparison());
        values.put(SettingsBuilder.SECURITY_WANT_XML_VALIDATION, samlConfig.getWantXmlValidation());
        putString(values, SettingsBuilder.SECURITY_SIGNATURE_ALGORITHM, samlConfig.getSignatureAlgorithm());

        putString(values, SettingsBuilder.ORGANIZATION_NAME, samlConfig.getOrganizationName());
        putString(values, SettingsBuilder.ORGANIZATION_DISPLAYNAME, samlConfig.getOrganizationDisplayName());
        putString(values, SettingsBuilder.ORGANIZATION_URL, samlConfig.getOrganizationUrl());
        putString(values, SettingsBuilder.ORGANIZATION_LANG, samlConfig.getOrganizationLang());
        putString(values, SettingsBuilder.CONTACT_TECHNICAL_GIVEN_NAME, samlConfig.getTechnicalGivenName());
        putString(values, SettingsBuilder.CONTACT_TECHNICAL_EMAIL_ADDRESS, samlConfig.getTechnicalEmailAddress());
        putString(values, SettingsBuilder.CONTACT_SUPPORT_GIVEN_NAME, samlConfig.getSupportGivenName());
        putString(values, SettingsBuilder.CONTACT_SUPPORT_EMAIL_ADDRESS, samlConfig.getSupportEmailAddress());
        return new SettingsBuilder().fromValues(values).build();
    }

    private static void putString(Map<String, Object> values, String key, String value) {
        // Values are stored trimmed; an empty value leaves the key unset.
        if (StringUtil.isNotEmpty(value)) {
            values.put(key, value.trim());
        }
    }

    /**
     * URL prefix and relative URL joined by exactly one "/".
     */
    private static void putUrl(Map<String, Object> values, String key, String urlPrefix, String relativeUrl) {
        // Without a relative URL the key stays unset; the prefix alone is never used.
        if (StringUtil.isEmpty(relativeUrl)) {
            return;
        }
        String prefix = StringUtil.nullToEmpty(urlPrefix).trim();
        String relative = relativeUrl.trim();
        if (prefix.endsWith("/") && relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        else if (!prefix.isEmpty() && !prefix.endsWith("/") && !relative.startsWith("/")) {
            relative = "/" + relative;
        }
        values.put(key, prefix + relative);
    }

    /**
     * The additional parameters of the authentication request ("name=value" pairs separated by "&amp;"), added to
     * the redirect to the IdP.
     */
    private static Map<String, String> getAdditionalParameters(SamlSecurityConfig samlConfig) throws UnsupportedEncodingException {
        // A LinkedHashMap keeps the parameters in their configured order.
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        String additionalParameters = StringUtil.nullToEmpty(samlConfig.getAdditionalParametersForLogin()).trim();
        // A leading "?" is accepted, as in a query copied from a URL.
        if (additionalParameters.startsWith("?")) {
            additionalParameters = additionalParameters.substring(1);
        }
        // Example: "?a=1&&b" gives {a=1, b=""}. A repeated name replaces the earlier value but
        // keeps its position.
        for (String parameter : additionalParameters.split("&")) {
            if (parameter.trim().isEmpty()) {
                continue;
            }
            int separator = parameter.indexOf('=');
            // Text after the first "=" is the value, so "x=a=b" gives the value "a=b".
            String name = (separator < 0) ? parameter : parameter.substring(0, separator);
            String value = (separator < 0) ? "" : parameter.substring(separator + 1);
            // Names and values are URL-decoded, so the configuration holds them encoded and "+"
            // becomes a space. A malformed "%" escape throws, and handle then answers with 403.
            parameters.put(URLDecoder.decode(name.trim(), "UTF-8"), URLDecoder.decode(value.trim(), "UTF-8"));
        }
        return parameters;
    }
}
