/*
 * Decides whether an incoming servlet request may skip SAML login, and sends the browser back to
 * the identity provider when needed. isSamlExempt runs a fixed order of checks: SAML endpoint
 * requests are never exempt, and any request whose path info is not /app is always exempt. The
 * remaining exemptions are closed subwindows, admin requests when an admin SAML config exists, and
 * skipSAML requests. The skip decision reads request parameters first, then state kept in the HTTP
 * session and in the Session2 registered under its id. Every check reads the one SecurityConfig
 * fetched when the class is initialised.
 */
package de.cyvelix.util.j2ee.filter.saml;

import de.cyvelix.framework.modules.config.defaultconfig.security.SamlSecurityConfig;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecurityConfig;
import de.cyvelix.framework.modules.gui.misc.startparameter.HttpRequestParameters;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.output.j2ee.command.RedirectCommand;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.util.StringUtil;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SamlFilter {

    /**
     * Fetched once in the static block below and shared by all static checks.
     */
    private static SecurityConfig securityConfig;

    static {
        securityConfig = SecurityConfig.getInstance();
    }

    public static boolean isSamlExempt(HttpServletRequest request) {
        // SAML endpoints are never exempt
        if (isSamlEndpoint(request)) {
            // This must run before the /app check, because an endpoint request with other path
            // info would otherwise be exempted there.
            return false;
        }

        // Only path info equal to /app, ignoring case, is subject to SAML; every other path is
        // exempt.
        if (!isAppRequest(request)) {
            return true;
        }

        //Ignore closed subwindow in next steps. (SubWindows are okay)
        if (isClosedSubWindow(request)) {
            // Only the presence of the closedSubWindow parameter counts; any value, even an empty
            // one, exempts the request.
            return true;
        }

        //Exempt Admin Tool requests if an admin configuration is present.
        if (isAdminRequest(request) && (isAdminWithSamlConfig(request))) {
            // An admin=true request without an admin SAML config is not exempt here and still goes
            // through the skipSAML check.
            return true;
        }

        // Exempt skipSAML requests if configured
        if (isSkipSamlRequest(request)) {
            return true;
        }

        return false;
    }

    private static boolean isSkipSamlRequest(HttpServletRequest request) {
        // skipSAML is granted if either setting allows skipping; for example, skipSAML=true with
        // only skip-with-username/password allowed still returns true.
        if (StringUtil.isTruthy(request.getParameter("skipSAML"))) {
            return securityConfig.isSkipSamlAllowed() || securityConfig.isSkipSamlWithUsernamePwAllowed();
        } else if (request.getParameter("skipSAMLwithUsernamePw") != null && StringUtil.isTruthy(request.getParameter("skipSAMLwithUsernamePw"))) {
            // skipSAMLwithUsernamePw is granted only by its own setting.
            return securityConfig.isSkipSamlWithUsernamePwAllowed();
        } else {
            // getSession(false) never creates a session, so a first request carries no stored skip
            // flag and returns false.
            HttpSession session = request.getSession(false);
            if (session == null) {
                return false;
            }
            // Start parameters stored under this attribute before a Session2 exists are honoured
            // under the same rule as the request parameter.
            if (session.getAttribute("__pre_session_start_params") != null && StringUtil.isTruthy(((StartParameters)session.getAttribute("__pre_session_start_params")).getParameter("skipSAML", "false"))) {
                return securityConfig.isSkipSamlAllowed() || securityConfig.isSkipSamlWithUsernamePwAllowed();
            }
            Session2 session2 = SessionManager.getInstance().getSession(session.getId());
            if (session2 == null) {
                return false;
            }
            // A restart, meaning forcerestart=true or doAction=start, ignores any stored skip
            // flag, so the new start goes through SAML.
            boolean isRestartRequest = StringUtil.isEqual(request.getParameter("forcerestart"), "true") || StringUtil.isEqual(request.getParameter("doAction"), "start");
            if (isRestartRequest) {
                return false;
            }
            // All three parts must hold: a skip flag from the session attribute or the Session2
            // start parameters, session_secure_start_ok set on the Session2, and a setting that
            // allows skipping.
            return ((StringUtil.isTruthy((String)session.getAttribute("session_skip_saml")))
                    || StringUtil.isTruthy(session2.getStartParameters().getParameter("skipSAML", "false")))
                    && ((boolean)session2.getAttribute("session_secure_start_ok")) && (securityConfig.isSkipSamlAllowed() || securityConfig.isSkipSamlWithUsernamePwAllowed());
        }
    }

    private static boolean isAdminWithSamlConfig(HttpServletRequest request) {
        return isAdminRequest(request) && (securityConfig.getAdminSamlConfig() != null);
    }

    private static boolean isAdminRequest(HttpServletRequest request) {
        return StringUtil.isTruthy(request.getParameter("admin"));
    }

    private static boolean isAppRequest(HttpServletRequest request) {
        return (request.getPathInfo() != null && request.getPathInfo().equalsIgnoreCase("/app"));
    }

    /**
     * True for requests to the SAML endpoints of this service provider (assertion consumer service
     * and entity definition), i.e. the answers of the identity provider.
     */
    public static boolean isSamlResponse(HttpServletRequest request) {
        // Delegates to isSamlEndpoint, so requests to the entity ID URL count as well as those to
        // the ACS URL.
        return isSamlEndpoint(request);
    }

    private static boolean isSamlEndpoint(HttpServletRequest request) {
        SamlSecurityConfig samlConfig = securityConfig.getSamlConfig();
        // No SAML config, no SAML endpoints
        if (samlConfig == null) {
            return false;
        }

        // Check if this is SAML ACS URL servlet
        if (isRequestFor(request, samlConfig.getAcsUrlSP())) {
            return true;
        }

        // Check if this is SAML entity definition servlet
        if (isRequestFor(request, samlConfig.getEntityIdUrlSP())) {
            return true;
        }

        return false;
    }

    /**
     * True for requests to the assertion consumer service (ACS) of this service provider, where the identity provider
     * posts its SAML response.
     */
    public static boolean isAssertionConsumerRequest(HttpServletRequest request) {
        SamlSecurityConfig samlConfig = securityConfig.getSamlConfig();
        return (samlConfig != null) && isRequestFor(request, samlConfig.getAcsUrlSP());
    }

    /**
     * True if the request URI ends with the given URL of the SAML configuration (ACS or entity ID URL). An empty URL
     * (the default while none is configured) names no endpoint; every request URI would end with it.
     */
    private static boolean isRequestFor(HttpServletRequest request, String url) {
        // The match is a suffix test, so a request to /ctx/saml/acs matches a configured
        // /saml/acs.
        return StringUtil.isNotEmpty(url) && request.getRequestURI().endsWith(url);
    }

    private static boolean isClosedSubWindow(HttpServletRequest request) {
        return request.getParameter("closedSubWindow") != null;
    }

    /**
     * Builds the base URL plus /app with the session's original query string and an appended toIDP
     * flag, creates a temporary redirect to it and forces a page refresh; it does nothing without
     * a current session.
     */
    public static void redirectToIdp(BrowserCommandBuffer buffer) {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return;
        }
        StartParameters startParams = session.getStartParameters();
        // Without a current BrowserInfo, the base URL is empty and the location becomes the
        // relative path /app.
        String location = Optional.ofNullable(BrowserInfo.getCurrent())
                .map(BrowserInfo::getBaseUrl)
                .orElse("") + "/app";

        // The start parameters must be HttpRequestParameters, or this cast throws
        // ClassCastException.
        String queryString = ((HttpRequestParameters)startParams).getQueryString() + "&toIDP";

        RedirectCommand.createTemporary(location + "?" + queryString, true, false, false);
        buffer.forceRefreshPage();
    }
}
