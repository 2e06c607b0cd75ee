package de.cyvelix.util.msoauth;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.security.PasswordHasher;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.security.signature.securestart.JWT;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.HttpClientResponseHandler;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.support.ClassicRequestBuilder;

/**
 * Diese Klasse stellt eine direkt nutzbare Implementierung einer Oauth 2.0 Authentifizerungs-Methode für Microsoft dar.
 * Die Klasse ruft die Login-Maske des Microsoft-Servers auf und erlaubt das Anfordern eines Authentifizierungstokens JSON Web Token (JWT).
 * <p>
 * Der Authentifizerungsablauf bei der MSOauth Authentifizierung:
 *  1. Anmeldevorgang initialisieren
 *      Methode startAuthorization()
 *          -> erlaubt dem Nutzer sich einzuloggen
 *          -> erhält den Authorisierungscode über den Endpunkt "/token"
 *  2. Tokens mit Authorisierungscode anfragen
 *      Methode requestTokens()
 *          -> fragt die Tokens beim Microsoft-Server an
 *          -> nutzt dazu den Authorisierungscode
 *          -> deserialisiert die JSON-Antwort in die Klasse MSOauthTokens
 *  3. werden im folgenden die Tokens benötigt, werden diese mit getTokens() erhalten
 *
 *  Standard-Verwendung:
 *      ...
 *      MSOauthClient client = new MSOauthClient(AUTHORITY_HOST, TENANT_ID, CLIENT_ID, CLIENT_SECRET, REDIRECT_URL);
 *      client.startAuthorization();
 *      ...
 *      Callback erhält code und ruft requestTokens() auf
 *      ...
 *      MSOauthTokens tokens = client.getTokens();
 *      ...
 */
public class MSOauthClient {
    /**
     * Base URL für Anfragen an Microsoft
     */
    private final String authorityHost;

    /**
     * Tenant or Verzeichnis ID des Nutzers
     */
    private final String tenantId;

    /**
     * Anwendungs Client ID des Nutzers
     */
    private final String clientId;

    /**
     * Anwendungs Client Secret des Nutzers
     */
    private final SecureString clientSecretProvider;

    /**
     * Basis-URL für die eigene Anwendung (z.B. https://localhost:443).
     */
    private final String redirectBaseUrl;

    /**
     * Identifikator des Autorisierungs-Fensters.
     * (für JS zum Setzen eines Default-Fensternamens für das Autorisierungs-Fenster).
     */
    private final String authorizeWindowId;

    /**
     * Scope der gewünschten Rechte.
     */
    private final String scope;

    /**
     * Logger-Kategorie.
     */
    private final LogCategory logger;

    /**
     * Flag, ob der Callback-Endpunkt nach Empfang des Codes gestoppt werden soll oder nicht.
     */
    private final boolean closeWindowOnLogin;

    /**
     * Schließt das Autorisierungs-Fenster beim Rücksprung auf den Endpunkt.
     */
    private final AuthorizeWindowCloser closeWindowHandler;

    /**
     * Listener, der benachrichtigt wird, nachdem die Tokens angefordert wurden.
     */
    private final TokenReceivedListener tokenListener;

    /**
     * Authorisierungscode aus dem Rücksprung
     */
    private String code;


    /**
     * Zufälliger state-Wert zur Zuordnung des Rücksprungs
     */
    private final String state;

    /**
     * Die JSON-Antwort mit den Tokens
     */
    private volatile String token;

    /**
     * Der letzte aufgetretene Fehler
     */
    private volatile String lastError;

    /**
     * Die Tokens für den Nutzer
     */
    private volatile MSOauthTokens tokens;

    private TokenCallbackServer callbackServer;

    /**
     * Instanziiert einen neuen Microsoft OAuth Client.
     */
    public MSOauthClient(String authorityHost, String tenantId, String clientId, SecureString clientSecretProvider,
                         String redirectBaseUrl, String scope, String authorizeWindowId, LogCategory logger, boolean closeWindowOnLogin,
                         AuthorizeWindowCloser closeWindowHandler, TokenReceivedListener tokenListener) {

        this.authorityHost = authorityHost;
        this.tenantId = tenantId;
        this.clientId = clientId;
        this.redirectBaseUrl = redirectBaseUrl;
        this.clientSecretProvider = clientSecretProvider;
        Session2 session = Session2.getCurrent();
        if (StringUtil.allNonEmpty(authorizeWindowId)) {
            this.authorizeWindowId = authorizeWindowId;
        } else {
            // Without an explicit id the window name is tied to the current session, e.g.
            // "MSOauthAuthorizeWindowId_42" for session id 42, so parallel sessions do not reuse
            // each other's popup; with no session the bare prefix is shared.
            this.authorizeWindowId = "MSOauthAuthorizeWindowId" + (session != null ? "_" + session.getId() : "");
        }
        this.scope = scope;
        this.logger = logger;
        this.closeWindowOnLogin = closeWindowOnLogin;
        // A null handler falls back to the built-in HTML page, so closeWindow never has to check
        // for null.
        this.closeWindowHandler = closeWindowHandler != null ? closeWindowHandler : defaultCloseWindowHandler();
        this.tokenListener = tokenListener;
        // The state is generated once per client, so every startAuthorization on this instance
        // registers under the same key and a later registration replaces the earlier callback.
        this.state = PasswordHasher.generateRandomString();
    }

    /**
     * Baut die URL, über die man die Microsoft OAuth2-Schlüssel anfordern kann.
     *
     * @param authorityHost Authority-Host (standardmäßig "https://login.microsoftonline.com")-
     * @param tenantId Tenant ID, registriert in Microsoft Azure.
     * @return URL für die Anfrage der Schlüssel.
     */
    public static String buildDiscoveryKeysUrl(String authorityHost, String tenantId) {
        return StringUtil.removeTrailingString(authorityHost, "/") + "/" + tenantId + "/discovery/v2.0/keys";
    }

    private static AuthorizeWindowCloser defaultCloseWindowHandler() {
        return (response, authorizeWindowId) -> {
            response.setHeader("Content-Type", "text/html");
            response.setResponseCode(200);
            OutputStream outputStream = response.getOutputStream(false);
            String content = "<html style = \"font-family:Segoe UI;\"><b>Please close this window and continue in the main window.</b>" +
                    "<script language=\"javascript\" type=\"text/javascript\">\n" +
                    "window.onload = window.close('" + authorizeWindowId + "');" +
                    "</script> </html>";
            // getBytes() uses the platform default charset and the Content-Type header names none;
            // the text is plain ASCII, so this only matters if the content changes.
            outputStream.write(content.getBytes());
            outputStream.close();
        };
    }

    /**
     * Instanziiert einen neuen Microsoft OAuth Client.
     *
     * @param authorityHost        Base-URL für Servernutzung beim Microsoft-Server.
     * @param tenantId             Tenant-ID des Nutzers.
     * @param clientId             Anwendungs Client ID des Nutzers.
     * @param clientSecretProvider Anwendungs Client Secret des Nutzers.
     * @param redirectBaseUrl      Rückgabe-URL.
     */
    public MSOauthClient(String authorityHost, String tenantId, String clientId, SecureString clientSecretProvider, String redirectBaseUrl) {
        this(authorityHost, tenantId, clientId, clientSecretProvider, redirectBaseUrl,
                "openid email offline_access https://outlook.office.com/SMTP.Send",
                null, LogCategory.MS_OAUTH, true, null, null);
    }

    /**
     * Startet die Authorisierung über den Browser. <br>
     * Der Nutzer landet dort direkt in der Anmeldemaske des Microsoft Servers, um sich einzuloggen und Zugriffsrechte zu aktivieren.
     * Bei Erfolg erhält die eigene Webseite den Authoristierungscode in der query, aus welcher die naheliegende Funktion den code extrahiert,
     * verarbeitet und den Aufruf zum Tokenbezug auslöst.
     */
    public void startAuthorization() {
        Session2 session = Session2.getCurrent();
        // The endpoint itself is shared across all instances: start() returns early if it already
        // runs, so only the callback registration is per client.
        callbackServer = new TokenCallbackServer(logger);
        callbackServer.start();
        // Register before opening the browser window, otherwise a fast redirect could arrive with
        // no callback for this state.
        callbackServer.registerCallback(state, new AuthCodeCallback() {
            @Override
            public void handleCode(String code) {
                // code must be set before requestTokens, because buildTokenExchangeRequest reads
                // the field.
                MSOauthClient.this.code = code;
                MSOauthClient.this.requestTokens();

                // The session captured at startAuthorization is used, since this runs on the
                // endpoint thread where the current session is a different one.
                MSOauthClient.this.notifyTokenListener(session);

                // Stopping clears all registered callbacks, so other clients waiting on the shared
                // endpoint lose theirs too.
                if (closeWindowOnLogin) {
                    callbackServer.stop();
                }
            }

            @Override
            public void closeWindow(HttpResponse response) throws IOException {
                closeWindowHandler.closeAuthorizeWindow(response, authorizeWindowId);
            }
        });

        Runnable runnable = () -> HTMLUtils.openUrlWithLogging(buildAuthorizeUrl(), authorizeWindowId, "POST",
                "function msOauthGetAuthorisationLoginErrorHandler(details) { dwDialogShowMessageDialog('" +
                        Translator.translate("!!Fehler beim Login") + "', '" + Translator.translate("!!Fehler beim Öffnen der Login-Seite. Bitte sicherstellen, dass Pop-up-Fenster erlaubt sind für die aktuelle URL.") + "' ); }",
                null,
                false);
        // Opening a browser window needs the GUI thread of the session; without a session the call
        // runs directly on this thread.
        if (session != null) {
            session.invokeOrRun(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Da das Öffnen des Fensters mit dem Browser notwendig ist, ein kleiner Hack, um trotzdem warten zu können.
     * Falls die Autorisierung fehlschlägt (z.B. wegen blockiertem Fenster), wird bis zum Ablauf der Wartezeit gewartet.
     *
     * @param timeoutSec    Wartezeit in Sekunden, bis die Autorisierung extern abgebrochen wird.
     * @param expectJwtIdToken    Flag, ob das erwartete Token ein idToken ist, das mit JWT wiederhergestellt werden soll (true) oder
     *                            nicht (false).
     * @return decodiertes idToken oder das Ergebnis von {@link #getIdToken()}, falls die parameter `expectJwtIdToken` false ist, oder
     *         `null, falls kein Token von Microsoft erhalten wurde.
     */
    public String authorizeAndGetIdToken(int timeoutSec, boolean expectJwtIdToken) {
        startAuthorization();
        long start = System.currentTimeMillis();
        // Polls every 10 ms until tokens arrive, the timeout passes or sleep reports an
        // interruption; e.g. timeoutSec 30 waits at most 30000 ms. The product is int, so very
        // large timeouts overflow.
        while ((tokens == null) && (System.currentTimeMillis() - start < timeoutSec * 1000) && !CharsetCodec.sleep(10L)) {
            //warte
        }
        // A failed request also leaves tokens null, so the loop then runs until timeout and null
        // is returned.
        String idToken = getIdToken();
        return expectJwtIdToken ? decodeIdTokenPayload(idToken) : idToken;
    }

    /**
     * Baut die URl um sich in der Anmeldeseite des Microsoft-Servers anzumelden.<br>
     * Beinhaltet bereits alle notwendigen Parameter.
     *
     * @return Anmelde-URL.
     */
    public String buildAuthorizeUrl() {
        String authorizeUrlReal = getAuthorityUrl() + "/oauth2/v2.0/authorize";
        authorizeUrlReal = ServletUtil.appendEncodedParameter(authorizeUrlReal, "client_id", clientId);
        authorizeUrlReal = ServletUtil.appendEncodedParameter(authorizeUrlReal, "redirect_uri", getRedirectUri());
        // The token endpoint expects the code flow; the returned code is traded in requestTokens.
        authorizeUrlReal = ServletUtil.appendEncodedParameter(authorizeUrlReal, "response_type", "code"); // muss "code" sein
        authorizeUrlReal = ServletUtil.appendEncodedParameter(authorizeUrlReal, "scope", scope);
        authorizeUrlReal = ServletUtil.appendEncodedParameter(authorizeUrlReal, "access_type", "offline");
        authorizeUrlReal = ServletUtil.appendEncodedParameter(authorizeUrlReal, "include_granted_scopes", "true");
        // The state comes back as a query parameter and selects the matching callback in
        // TokenCallbackServer.
        authorizeUrlReal = ServletUtil.appendEncodedParameter(authorizeUrlReal, "state", state);
        return authorizeUrlReal;
    }

    /**
     * Führt eine Anfrage beim Microsoft-Server zum Bekommen des Authentifizierungs-Token aus.
     * Danach sind die Tokens in {@link #tokens} gespeichert.
     */
    public void requestTokens() {
        try (CloseableHttpClient httpClient = HttpClients.custom().build()) {
            // tokens is overwritten with null on an error response, so a previous successful token
            // set is lost.
            tokens = httpClient.execute(buildTokenExchangeRequest(), (HttpClientResponseHandler<MSOauthTokens>)response -> {
                // Any code above 300 counts as an error; 300 itself falls through to parsing.
                if (response.getCode() > 300) {
                    recordErrorResponse(response, "Token response has status: ");
                    return null;
                }
                logTokenResponse(response);
                // Deserializes the field set by logTokenResponse, so that call must come first; on
                // a non-200 success the field keeps an older value or null.
                return GensonUtils.createDefaultGenson(false).deserialize(token, MSOauthTokens.class);
            });
        } catch (IOException e) {
            // IOExceptions are only logged; tokens keeps its previous value in this case and
            // lastError is not set.
            Logger2.log(logger, LogType.ERROR, e);
        }
    }

    private void recordErrorResponse(ClassicHttpResponse response, String prefix) throws IOException, org.apache.hc.core5.http.ParseException {
        String content = null;
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            content = EntityUtils.toString(entity);
        }
        // The body is appended when present, e.g. "Token response has status: 400 Bad Request -
        // {...}".
        String errorMessage = prefix + response.getCode() + " " + response.getReasonPhrase();
        if (StringUtil.allNonEmpty(content)) {
            errorMessage += " - " + content;
        }
        lastError = errorMessage;
        Logger2.log(logger, LogType.ERROR, errorMessage);
    }

    private void logTokenResponse(ClassicHttpResponse response) throws IOException, org.apache.hc.core5.http.ParseException {
        Logger2.log(logger, LogType.DEBUG, "Incoming OAuth token response: " + response.getCode() + " " + response.getReasonPhrase());

        // Header:
        Logger2.log(logger, LogType.DEBUG, "Header:");
        for (Header header : response.getHeaders()) {
            Logger2.log(logger, LogType.DEBUG, "- " + header.getName() + ": " + header.getValue());
        }

        // Entity/Body (enthält die Tokens, wird daher nicht geloggt):
        String entityString = EntityUtils.toString(response.getEntity());

        if (response.getCode() == 200) { //nur bei einer Erfolgs-Antwort Token zurückgeben!
            token = entityString;
        }
    }

    private ClassicHttpRequest buildTokenExchangeRequest() {
        return ClassicRequestBuilder.post(getAuthorityUrl() + "/oauth2/v2.0/token")
                .addParameter("grant_type", "authorization_code")
                .addParameter("code", code)
                .addParameter("scope", scope)
                .addParameter("client_id", clientId)
                .addParameter("redirect_uri", getRedirectUri())
                .addParameter("client_secret", clientSecretProvider.getValue())
                .build();
    }

    /**
     * Versucht, über ein Refresh Token neue Zugriffstoken zu beantragen.
     * Danach sind die Tokens in {@link #tokens} gespeichert.
     *
     * @param refreshToken      Refresh Token.
     * @return `true`, wenn erfolgreich ein neues Zugriffstoken erzeugt wurde; `false` sonst.
     */
    public boolean refreshTokens(String refreshToken) {
        try (CloseableHttpClient httpClient = HttpClients.custom().build()) {
            tokens = httpClient.execute(buildRefreshRequest(refreshToken), (HttpClientResponseHandler<MSOauthTokens>)response -> {
                if (response.getCode() > 300) {
                    recordErrorResponse(response, "OAuth token refresh response has code: ");
                    return null;
                }
                String entityString = EntityUtils.toString(response.getEntity());
                return GensonUtils.createDefaultGenson(false).deserialize(entityString, MSOauthTokens.class);
            });
        } catch (IOException e) {
            Logger2.log(logger, LogType.ERROR, e);
        }
        // Also false when an IOException left tokens null; if tokens were set earlier and the
        // request threw, the old value yields true.
        return (tokens != null);
    }

    private ClassicHttpRequest buildRefreshRequest(String refreshToken) {
        return ClassicRequestBuilder.post(getAuthorityUrl() + "/oauth2/v2.0/token")
                .addParameter("grant_type", "refresh_token")
                .addParameter("refresh_token", refreshToken)
                .addParameter("scope", scope)
                .addParameter("client_id", clientId)
                .addParameter("client_secret", clientSecretProvider.getValue())
                .build();
    }


    private String getRedirectUri() {
        return StringUtil.removeTrailingString(StringUtil.removeTrailingStrings(redirectBaseUrl, "/"), "/token") + "/token";
    }


    private String getAuthorityUrl() {
        // Unlike buildDiscoveryKeysUrl, a trailing slash on authorityHost is not removed here.
        return authorityHost + "/" + tenantId;
    }

    /**
     * Benachrichtigt den Token-Listener (falls vorhanden), über die Session, falls eine angegeben ist.
     */
    public void notifyTokenListener(Session2 session) {
        if (tokenListener != null) {
            Runnable runnable = () -> tokenListener.onTokenReceived(this);
            if (session != null) {
                // The listener runs inside the originating session so it can touch that session's
                // GUI state.
                session.runInSession(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Erzeugt die URL für die Logout-Seite von Microsoft.
     *
     * @return URL für Logout-Maske.
     */
    public String getLogoutUrl() {
        return getAuthorityUrl() + "/oauth2/v2.0/logout";
    }

    public void logout() {
        Session2 session = Session2.getCurrent();
        Runnable runnable = () -> HTMLUtils.openUrlWithLogging(getLogoutUrl(), "_blank", "GET", null, null, false);
        if (session != null) {
            session.invokeOrRun(runnable);
        } else {
            runnable.run();
        }
    }

    public MSOauthTokens getTokens() {
        return tokens;
    }

    /**
     * @see #getTokens()
     */
    public MSOauthTokens getTokenResponse() {
        return getTokens();
    }

    /**
     * Method to get the id_token from the MSOauthtoken Object.
     *
     * @return NULL or id_token.
     */
    public String getIdToken() {
        if(tokens == null){
            return null;
        }
        return tokens.getId_token();
    }

    /**
     * Liest den Payload des JWT-ID-Tokens, eines Bearer-Tokens aus, d.h. eines Tokens, das die Nutzdaten enthält.<br>
     * Erläuterung: Ein JWT besteht aus dem Header, dem Payload (= Bearer-Token) und der Signatur über die ersten beiden Inhaltsteile.
     * <br>
     * Siehe dazu: {@link de.cyvelix.util.security.signature.securestart.JWT}.
     *
     * @param idToken ID-Token als JWT
     *
     * @return Payload als JSON-String oder `null`, wenn kein Token angegeben ist oder das Decodieren fehlschlägt.
     */
    public String decodeIdTokenPayload(String idToken) {
        if (idToken == null) {
            return null;
        }
        String result = null;
        try {
            // Only the payload is returned; this call is not relied on here to check the
            // signature.
            JWT jwtAccessToken = JWT.parseToken(idToken);
            result = jwtAccessToken.getPayload();
        } catch (Exception ex) {
            Logger2.log(logger, LogType.ERROR, new RuntimeException("OAuth JWT ID token payload decoding error", ex));
        }
        return result;
    }

    /**
     * Method to get the last error that occurred, while requesting tokens.
     */
    public String getLastError() { return lastError; }
}
