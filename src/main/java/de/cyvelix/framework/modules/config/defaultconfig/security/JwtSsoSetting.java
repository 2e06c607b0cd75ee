/*
 * Holds the settings of a JWT single sign-on entry point, reads and writes them below a
 * configuration path, and checks incoming requests with them. isRequestOk takes the token from a
 * header or a request parameter and lets JWT.authenticate verify the signature and age. It then
 * checks the audience and, if enabled, single use. Every failure goes through reject, which logs
 * it and redirects to the URL whose return-code list contains the failure code. The single-use
 * memory is static, so all instances in the JVM share it, and every access synchronizes on it.
 */
package de.cyvelix.framework.modules.config.defaultconfig.security;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.security.signature.securestart.JWT;
import de.cyvelix.util.security.signature.securestart.JWTException;

import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Einstellung für Single Sign-On mit einem JSON Web Token: Das Token kommt als Request-Parameter oder
 * Header, wird mit dem Geheimnis geprüft und darf höchstens {@link #getExpirationTime()} Sekunden alt sein.
 * Schlägt die Prüfung fehl, wird an die URL weitergeleitet, der der Fehlercode zugeordnet ist.
 */
public class JwtSsoSetting extends ConfigItem {

    /**
     * Fehlercodes neben {@link JWT.ReturnCode}, denen eine Weiterleitung zugeordnet werden kann
     */
    public static final String RETURN_CODE_NO_JWT = "NO_JWT";
    /**
     * These codes share the forwarding lists with the enum names of the JWT return codes, and
     * entries are matched by plain string equality.
     */
    public static final String RETURN_CODE_WRONG_AUDIENCE = "WRONG_AUDIENCE";

    public static final String XML_CONFIG_SUBPATH_FROM_HEADER = "/fromHeader";
    public static final String XML_CONFIG_SUBPATH_REQUEST_PARAMETER = "/requestParameter";
    public static final String XML_CONFIG_SUBPATH_SECRET = "/secret";
    public static final String XML_CONFIG_SUBPATH_EXPIRATION_TIME = "/expirationTime";
    public static final String XML_CONFIG_SUBPATH_EXPECTED_AUDIENCE = "/expectedAudience";
    public static final String XML_CONFIG_SUBPATH_ONE_TIME_USE = "/jwtOneTimeUse";
    public static final String XML_CONFIG_SUBPATH_FORWARD_WITH_PARAMETERS = "/forwardWithParameters";
    public static final String XML_CONFIG_SUBPATH_FORWARDING = "/forwarding";
    public static final String XML_CONFIG_SUBPATH_FORWARDING_URL = "/url";
    public static final String XML_CONFIG_SUBPATH_FORWARDING_RETURN_CODES = "/returnCodes";

    private static final String DEFAULT_REQUEST_PARAMETER = "jwt";
    private static final String BEARER_PREFIX = "Bearer ";

    /**
     * Bereits verwendete Token mit dem Zeitpunkt (Sekunden seit 1970), bis zu dem sie gemerkt werden
     */
    private static final Map<String, Long> usedTokens = new HashMap<>();

    /**
     * These defaults match the fallbacks in read, so a fresh instance behaves like an empty
     * configuration: the token comes from parameter 'jwt', any audience is accepted, reuse is
     * allowed and there is nowhere to forward to.
     */
    private boolean fromHeader = false;
    private String requestParameter = DEFAULT_REQUEST_PARAMETER;
    private SecureString secret = SecureString.EMPTY;
    private int expirationTime = 0;
    private String expectedAudience = "";
    private boolean jwtOneTimeUse = false;
    private boolean forwardWithParameters = false;
    /**
     * URL, an die weitergeleitet wird, zu den Fehlercodes, bei denen das geschieht
     */
    private HashMap<String, List<String>> forwardingMap = new HashMap<>();

    @Override
    public void read(ConfigBase config, String path) {
        fromHeader = config.getBoolean(path + XML_CONFIG_SUBPATH_FROM_HEADER, false);
        requestParameter = config.getString(path + XML_CONFIG_SUBPATH_REQUEST_PARAMETER, DEFAULT_REQUEST_PARAMETER);
        secret = config.getSecureString(path + XML_CONFIG_SUBPATH_SECRET, SecureString.EMPTY);
        expirationTime = config.getInt(path + XML_CONFIG_SUBPATH_EXPIRATION_TIME, 0);
        expectedAudience = config.getString(path + XML_CONFIG_SUBPATH_EXPECTED_AUDIENCE, "");
        jwtOneTimeUse = config.getBoolean(path + XML_CONFIG_SUBPATH_ONE_TIME_USE, false);
        forwardWithParameters = config.getBoolean(path + XML_CONFIG_SUBPATH_FORWARD_WITH_PARAMETERS, false);
        // A fresh map replaces the old one, so entries removed from the configuration do not
        // survive a re-read.
        forwardingMap = new HashMap<>();
        String forwardingPath = path + XML_CONFIG_SUBPATH_FORWARDING;
        // Child key names are not interpreted; only each child's url and returnCodes matter.
        // Entries without a URL are skipped, and a URL listed twice keeps the codes of the later
        // entry.
        for (String entry : config.getChildKeys(forwardingPath)) {
            String entryPath = forwardingPath + "/" + entry;
            String url = config.getString(entryPath + XML_CONFIG_SUBPATH_FORWARDING_URL, "");
            if (!url.isEmpty()) {
                // The returned list is copied into a new ArrayList before it goes into the map.
                forwardingMap.put(url, new ArrayList<>(config.getListOrDefault(entryPath + XML_CONFIG_SUBPATH_FORWARDING_RETURN_CODES,
                                                                               new ArrayList<String>())));
            }
        }
    }

    @Override
    public void write(ConfigBase config, String path) {
        config.setBoolean(path + XML_CONFIG_SUBPATH_FROM_HEADER, fromHeader);
        config.setString(path + XML_CONFIG_SUBPATH_REQUEST_PARAMETER, requestParameter);
        config.setSecureString(path + XML_CONFIG_SUBPATH_SECRET, secret);
        config.setInt(path + XML_CONFIG_SUBPATH_EXPIRATION_TIME, expirationTime);
        config.setString(path + XML_CONFIG_SUBPATH_EXPECTED_AUDIENCE, expectedAudience);
        config.setBoolean(path + XML_CONFIG_SUBPATH_ONE_TIME_USE, jwtOneTimeUse);
        config.setBoolean(path + XML_CONFIG_SUBPATH_FORWARD_WITH_PARAMETERS, forwardWithParameters);
        // removed URLs must not remain in the configuration
        String forwardingPath = path + XML_CONFIG_SUBPATH_FORWARDING;
        config.deleteKey(forwardingPath);
        int index = 0;
        for (Map.Entry<String, List<String>> entry : forwardingMap.entrySet()) {
            // Children are renumbered entry0, entry1, and so on in HashMap iteration order, so key
            // names read earlier are not kept.
            String entryPath = forwardingPath + "/entry" + index;
            config.setString(entryPath + XML_CONFIG_SUBPATH_FORWARDING_URL, entry.getKey());
            config.setList(entryPath + XML_CONFIG_SUBPATH_FORWARDING_RETURN_CODES, entry.getValue());
            index++;
        }
    }

    @Override
    public void assignTo(ConfigElement copyAble) {
        // The cast throws ClassCastException when copyAble is another ConfigElement type.
        JwtSsoSetting other = (JwtSsoSetting)copyAble;
        other.alias = alias;
        other.readOnly = readOnly;
        other.fromHeader = fromHeader;
        other.requestParameter = requestParameter;
        other.secret = secret;
        other.expirationTime = expirationTime;
        other.expectedAudience = expectedAudience;
        other.jwtOneTimeUse = jwtOneTimeUse;
        other.forwardWithParameters = forwardWithParameters;
        // Each list goes into a new map as a new ArrayList, so editing the forwarding of one
        // instance leaves the other unchanged.
        other.forwardingMap = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : forwardingMap.entrySet()) {
            other.forwardingMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    /**
     * Prüft das Token des Startaufrufs. Ist es ungültig, wird an die URL weitergeleitet, der der Fehlercode
     * zugeordnet ist; ohne passende URL wird nur abgelehnt.
     *
     * @return {@code true}, wenn das Token gültig ist
     */
    public boolean isRequestOk(HttpServletRequest request, HttpServletResponse response) {
        // With fromHeader the parameter name is used as a header name, and a header value 'Bearer
        // abc' becomes 'abc'. The prefix check is case-sensitive and applies only to headers.
        String token = fromHeader ? request.getHeader(requestParameter) : request.getParameter(requestParameter);
        if ((token != null) && fromHeader && token.startsWith(BEARER_PREFIX)) {
            token = token.substring(BEARER_PREFIX.length()).trim();
        }
        if (StringUtil.allEmpty(new String[]{ token })) {
            return reject(RETURN_CODE_NO_JWT, "No JWT in request", request, response);
        }

        // JWT times are whole seconds, hence the division; the same now serves the age check, the
        // single-use memory and its cleanup.
        long now = System.currentTimeMillis() / 1000;
        // A failed verification is forwarded under the name of its SecureReturnCode, so forwarding
        // lists must use those names.
        RESTfulEndpoint.SecureResult result = JWT.authenticate(null, token, secret.getPlainText(), now, 0, expirationTime,
                                                               LogCategory.SECURE_START);
        if (result.getReturnCode() != RESTfulEndpoint.SecureReturnCode.SUCCESS) {
            return reject(result.getReturnCode().name(), result.getMessage(), request, response);
        }

        JSONObject claims;
        try {
            // The payload is parsed only after verification has passed. A payload that is not a
            // JSON object is reported as TOKEN_WRONG_FORMAT.
            claims = new JSONObject(JWT.parseToken(token).getPayload());
        } catch (JWTException | UTFDataFormatException | JSONException e) {
            return reject(JWT.ReturnCode.TOKEN_WRONG_FORMAT.name(), e.getMessage(), request, response);
        }
        // An empty expectedAudience switches the audience check off.
        if (!expectedAudience.isEmpty() && !hasAudience(claims, expectedAudience)) {
            return reject(RETURN_CODE_WRONG_AUDIENCE, "Token audience does not match '" + expectedAudience + "'", request, response);
        }
        // Single use is checked last, so a token is remembered only after it has passed every
        // other check. A replay is reported as TOKEN_EXPIRED and so follows that code's
        // forwarding.
        if (jwtOneTimeUse && !markTokenUsed(token, claims, now)) {
            return reject(JWT.ReturnCode.TOKEN_EXPIRED.name(), "Token has already been used", request, response);
        }
        return true;
    }

    private static boolean hasAudience(JSONObject claims, String audience) {
        // aud may be one value or an array. With expected 'app', both "app" and ["web","app"]
        // match, while a missing aud never matches.
        Object aud = claims.opt("aud");
        if (aud instanceof JSONArray) {
            JSONArray audiences = (JSONArray)aud;
            for (int i = 0; i < audiences.length(); i++) {
                if (audience.equals(audiences.optString(i))) {
                    return true;
                }
            }
            return false;
        }
        return (aud != null) && audience.equals(aud.toString());
    }

    /**
     * Merkt sich das Token bis zu seinem Ablauf.
     *
     * @return {@code false}, wenn das Token schon verwendet wurde
     */
    private boolean markTokenUsed(String token, JSONObject claims, long now) {
        // Without exp the token is remembered for expirationTime seconds, or without end when that
        // is 0 or less; for example, now = 1000 and expirationTime = 300 give 1300. With exp the
        // claim's value is used as it is.
        long rememberUntil = claims.has("exp") ? claims.optLong("exp") : (expirationTime > 0 ? now + expirationTime : Long.MAX_VALUE);
        synchronized (usedTokens) {
            // Each call first drops entries whose time lies before now. An entry kept until 1300
            // survives a call at 1300 and is removed at 1301.
            for (Iterator<Map.Entry<String, Long>> it = usedTokens.entrySet().iterator(); it.hasNext(); ) {
                if (it.next().getValue() < now) {
                    it.remove();
                }
            }
            // The cleanup, the lookup and the put all run under one lock, so two concurrent
            // requests with the same token cannot both get true.
            if (usedTokens.containsKey(token)) {
                return false;
            }
            usedTokens.put(token, rememberUntil);
            return true;
        }
    }

    private boolean reject(String returnCode, String message, HttpServletRequest request, HttpServletResponse response) {
        // The message is logged at DEBUG only, and the request is rejected whether or not a
        // redirect follows.
        Logger2.log(LogCategory.SECURE_START, LogType.DEBUG, "JWT SSO '" + getAlias() + "' rejected the request (" + returnCode + "): " + message);
        String url = getForwardingUrl(returnCode);
        if (url != null) {
            // With forwardWithParameters the original query is appended, so '/login' becomes
            // '/login?a=1' and '/login?x=2' becomes '/login?x=2&a=1'.
            if (forwardWithParameters && (request.getQueryString() != null)) {
                url += (url.contains("?") ? "&" : "?") + request.getQueryString();
            }
            try {
                // A failed redirect is only logged; the method still returns false.
                response.sendRedirect(url);
            } catch (IOException e) {
                Logger2.log(LogCategory.SECURE_START, LogType.ERROR, e);
            }
        }
        return false;
    }

    /**
     * @return die URL, der der Fehlercode zugeordnet ist, oder {@code null}
     */
    public String getForwardingUrl(String returnCode) {
        // The first URL whose list holds the code wins. If a code is listed for several URLs, the
        // choice follows HashMap iteration order.
        for (Map.Entry<String, List<String>> entry : forwardingMap.entrySet()) {
            if (entry.getValue().contains(returnCode)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public boolean isFromHeader() {
        return fromHeader;
    }

    public void setFromHeader(boolean fromHeader) {
        this.fromHeader = fromHeader;
    }

    public String getRequestParameter() {
        return requestParameter;
    }

    public void setRequestParameter(String requestParameter) {
        this.requestParameter = requestParameter;
    }

    public void setSecret(SecureString secret) {
        this.secret = secret;
    }

    /**
     * Maximales Alter des Tokens in Sekunden; 0: keine Grenze
     */
    public int getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getExpectedAudience() {
        return expectedAudience;
    }

    public void setExpectedAudience(String expectedAudience) {
        this.expectedAudience = expectedAudience;
    }

    public boolean isJwtOneTimeUse() {
        return jwtOneTimeUse;
    }

    public void setJwtOneTimeUse(boolean jwtOneTimeUse) {
        this.jwtOneTimeUse = jwtOneTimeUse;
    }

    public boolean isForwardWithParameters() {
        return forwardWithParameters;
    }

    public void setForwardWithParameters(boolean forwardWithParameters) {
        this.forwardWithParameters = forwardWithParameters;
    }

    /**
     * Returns the field itself, so changes made through it affect getForwardingUrl and write
     * directly.
     */
    public HashMap<String, List<String>> getForwardingMap() {
        return forwardingMap;
    }

    /**
     * The given map is stored as the field itself, unlike assignTo, which builds a new map.
     */
    public void setForwardingMap(HashMap<String, List<String>> forwardingMap) {
        this.forwardingMap = forwardingMap;
    }
}
