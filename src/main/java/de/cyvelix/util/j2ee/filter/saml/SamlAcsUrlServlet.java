package de.cyvelix.util.j2ee.filter.saml;

import de.cyvelix.framework.modules.config.defaultconfig.security.SecurityConfig;
import de.cyvelix.util.j2ee.filter.sso.SsoFilterChain;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The "SAML ACS URL servlet": serves the SAML endpoints of this service provider (SP), which J2EEServlet leaves out of
 * its SSO check ({@link SamlFilter#isSamlResponse}) and does not process itself:
 * <ul>
 * <li>the assertion consumer service (ACS), where the identity provider posts its SAML response; it is validated,
 * the assertion is kept in the HTTP session under "samlv2Auth" (read by the autologin) and the browser goes back to
 * the RelayState;</li>
 * <li>the entity ID URL (SAML entity definition), which answers with the SP metadata.</li>
 * </ul>
 * Both are handed to {@link SsoFilterChain#handleSamlEndpoint}, which answers every request itself: without an
 * active SAML configuration, for a path that is not an endpoint of that configuration and on every error with 403.
 * Nothing is passed on to the application.
 * <p>
 * Servlet mappings are static, so web.xml maps this servlet at the default paths {@link #DEFAULT_ACS_URL} and
 * {@link #DEFAULT_ENTITY_ID_URL} (relative to the context path; as exact mappings they take precedence over the "/*"
 * mapping of J2EEServlet). The relative ACS and entity ID URLs of the SAML configuration ("acsUrlSP",
 * "entityIdUrlSP") have to be these paths; a configuration with other paths needs the mappings in web.xml changed
 * to match, else its endpoints reach no handler.
 */
public class SamlAcsUrlServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Path of the assertion consumer service (ACS) in web.xml, relative to the context path.
     */
    public static final String DEFAULT_ACS_URL = "/saml/acs";
    /**
     * Path of the entity ID URL (SP metadata) in web.xml, relative to the context path.
     */
    public static final String DEFAULT_ENTITY_ID_URL = "/saml/metadata";

    /**
     * The SP metadata (entity ID URL); a SAML response sent with the HTTP-Redirect binding also arrives as GET.
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET and POST take the same path; handleSamlEndpoint tells the ACS and the metadata
        // apart.
        serveSamlEndpoint(req, resp);
    }

    /**
     * The SAML response posted by the identity provider to the ACS (HTTP-POST binding).
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        serveSamlEndpoint(req, resp);
    }

    /**
     * Hands the request to the SAML SSO chain. The SAML configuration exists only once the application has started;
     * until then the request is answered with 503.
     */
    private void serveSamlEndpoint(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Must run before any parameter is read (SAMLResponse, RelayState), as in J2EEServlet
        req.setCharacterEncoding("UTF-8");
        // A request before start-up gets 503, not the 403 that the SSO chain gives.
        if (!SecurityConfig.isAvailable()) {
            resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return;
        }
        // The chain answers every outcome, including errors; nothing reaches the application.
        SsoFilterChain.getInstance().handleSamlEndpoint(req, resp);
    }
}
