package de.cyvelix.framework.modules.webservice.restful.oauth;

import com.owlike.genson.Genson;
import com.owlike.genson.GensonBuilder;
import com.owlike.genson.JsonBindingException;

import de.cyvelix.framework.modules.gui.misc.http.client.HttpClient;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.security.SecureString;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.UrlEncodedFormEntity;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.message.BasicHeader;
import org.apache.hc.core5.http.message.BasicNameValuePair;

/**
 * Class to get a new Access Token from a given External Restful Token Service
 */

public class AccessTokenManager {

    /**
     * Token responses in fetchToken are always decoded as UTF-8.
     */
    private static final Charset responseCharset = Charset.forName(TextEncoding.UTF_8.getCharsetName());

    private String webServiceName;
    private LogCategory logger;

    /**
     * Guarded by this. The fetch methods assign it inside synchronized blocks but perform the HTTP
     * exchange outside them.
     */
    private OAuthAccessToken token;

    /**
     * Konstruktor
     *
     * @param webServiceName          Name des Webservice.
     * @param logger                  Logger, in den die Meldungen dieses Managers geschrieben werden sollen.
     */
    public AccessTokenManager(String webServiceName, LogCategory logger) {
        this.webServiceName = webServiceName;
        this.logger = logger;
    }

    /**
     * Löscht das in diesem Objekt gespeicherte Access-Token. Nach dem Aufruf dieser Funktion liefert isTokenValid() false und getToken() null zurück.
     */
    public synchronized void clearToken() {
        token = null;
    }

    /**
     * Prüft, ob das in diesem Objekt gespeicherte Access-Token bereits expired ist.
     *
     * @return true, wenn das Access-Token noch nicht expired ist.
     */
    public synchronized boolean isTokenValid() {
        if (token != null) {
            // A missing or empty token string counts as invalid.
            if (!StringUtil.allEmpty(token.getAccessToken())) {
                Date tokenCreated = token.getIssuedAt();

                // Age of the token in whole seconds since it was issued.
                long durationTokenValid = (Calendar.getInstance().getTime().getTime() - tokenCreated.getTime()) / 1000;
                int tokenAge = token.getLifetimeSeconds() - 60;       // tokens werden 60s vor Ablauf der Gültigkeit invalidiert
                if (tokenAge < 0) {       // Fallback: rollender 30-Minuten Timeout, wenn kein Ablauf gemeldet wird. 30-Minuten - 60s = 1740 s
                    tokenAge = 1740;
                }
                // Example: a lifetime of 3600 gives a limit of 3540, so the token is valid for up
                // to 3540 s. Any lifetime under 60 s, including -1, falls back to 1740.
                return durationTokenValid <= tokenAge;
            }
        }
        return false;
    }

    public synchronized OAuthAccessToken getToken() {
        return token;
    }

    /**
     * Fordert ein neues Access-Token per POST an und speichert es in diesem Objekt. Nach dem Aufruf dieser Funktion liefert isTokenValid() true und
     * getToken() das neue Access-Token zurück.
     *
     * @param tokenUrl     Url, die kontaktiert werden soll.
     * @param clientId     ID ("user"), die zur Identifizierung des Clients verwendet wird.
     * @param clientSecret Secret-ID ("password"), um sich gegenüber des Token-Services in der Anfrage nach dem Access-Token zu authentifizieren.
     * @param acceptLanguage Sprache, in der Fehlermeldungen generiert werden sollen, z.B. "DE".
     * @return das erhaltene Access-Token-Objekt. Zusätzlich wird es in diesem Objekt gespeichert und ist über getToken() abrufbar.
     * @throws OAuthException wenn bei der Anfrage Probleme aufgetreten sind und kein neues Access-Token bezogen werden konnte.
     */
    public OAuthAccessToken fetchTokenPost(String tokenUrl, String clientId, String clientSecret, String acceptLanguage) throws OAuthException {
        // Passing a client ID makes fetchToken use Basic authentication.
        return fetchToken(tokenUrl, "POST", clientId, new SecureString(clientSecret), acceptLanguage);
    }

    /**
     * Fordert ein neues Access-Token an und speichert es in diesem Objekt. Nach dem Aufruf dieser Funktion liefert isTokenValid() true und getToken() das neue
     * Access-Token zurück.<br>
     * <br>
     * Für weitere Infos siehe fetchTokenPost(...). Ausnahme: {@code clientId = null}.
     */
    public OAuthAccessToken fetchTokenGet(String tokenUrl, SecureString clientSecret, String acceptLanguage) throws OAuthException {
        // There is no client ID here, so fetchToken uses Bearer authentication with the secret.
        return fetchToken(tokenUrl, "GET", null, clientSecret, acceptLanguage);
    }

    /**
     * Fordert ein neues Access-Token an.
     * <p>
     * Mit einer Client-ID wird Basic Authentication verwendet, sonst Bearer Authentication mit dem Client-Secret.
     *
     * @param tokenUrl       Url, die kontaktiert werden soll.
     * @param method         HTTP-Methode der Anfrage.
     * @param clientId       ID ("user"), die zur Identifizierung des Clients verwendet wird.
     * @param clientSecret   Secret-ID ("password"), um sich gegenüber des Token-Services in der Anfrage nach dem Access-Token zu authentifizieren.
     * @param acceptLanguage Sprache, in der Fehlermeldungen generiert werden sollen, z.B. "DE".
     * @return das erhaltene Access-Token-Objekt. Zusätzlich wird es in diesem Objekt gespeichert und ist über getToken() abrufbar.
     * @throws OAuthException wenn bei der Anfrage Probleme aufgetreten sind und kein neues Access-Token bezogen werden konnte.
     */
    public OAuthAccessToken fetchToken(String tokenUrl, String method, String clientId, SecureString clientSecret, String acceptLanguage) throws OAuthException {
        // A null URL or a null secret skips the request and reaches the exception at the end. The
        // client ID is not checked here.
        if ((tokenUrl != null) && (clientSecret != null)) {

            Logger2.log(logger, LogType.DEBUG, "Generating access token for Web service " + Translator.translate2(webServiceName) + "...");
            HttpClient httpClient = new HttpClient(tokenUrl);
            if (StringUtil.allNonEmpty(clientId)) {       // Basic Authentication
                httpClient.setBasicAuth("", clientId, clientSecret);
            } else {       // Bearer Authentication
                httpClient.setBearerAuth(clientSecret);
            }

            httpClient.setCookiesEnabled(false);
            try {
                httpClient.connect("");
                httpClient.setRequestHeader("Accept", "application/json");
                // acceptLanguage must be non-null. It is sent upper-cased, for example de becomes
                // DE.
                httpClient.setRequestHeader("Accept-Language", acceptLanguage.toUpperCase());
                httpClient.setRequestMethod(method);

                int responseCode = httpClient.getResponseCode();
                switch (responseCode) {
                    case 200:  // OK
                        byte[] data = Utils.readAllBytes(httpClient.getInputStream());
                        if (data != null) {
                            String result = new String(data, responseCharset);
                            // The timestamp is taken after the body has been read, so the token's
                            // age counts from receipt.
                            Calendar tokenRequestTimestamp = Calendar.getInstance();
                            OAuthAccessTokenResponse accessToken = parseTokenResponse(result);
                            // Only the assignment is locked. Concurrent fetches may each send a
                            // request, and the last one to finish wins.
                            synchronized (this) {
                                token = new OAuthAccessToken(accessToken, tokenRequestTimestamp.getTime());
                                Logger2.log(logger, LogType.DEBUG, "Access token for Web service "
                                        + Translator.translate2(webServiceName) + " generated successfully with life time "
                                        + accessToken.getExpires() + " s");
                                return token;
                            }
                        } else {
                            responseCode = 408; // Im Default Zweig als Timeout signalisieren
                        }
                    // Reached by deliberate fall-through from a 200 with no body (as 408) and by
                    // every other status.
                    default:
                        throwForStatus(responseCode, httpClient.getResponseMessage(), tokenUrl);
                }
                // Reached only when throwForStatus returns, which happens only for 404. The stored
                // token is left unchanged.
                return null;
            } catch (IOException | OAuthException ex) {
                // Every IOException or OAuthException is rewrapped with status 408, including a
                // 401 from throwForStatus. The original exception stays as the cause.
                OAuthException oex = new OAuthException(Translator.translate2("!!Fehler/Timeout beim Generieren des Access-Tokens für den Webservice %1.",
                        Translator.translate2(webServiceName)), ex);
                oex.setStatusCode(408);
                throw oex;
            } finally {
                // Runs on every path, including success and thrown exceptions.
                httpClient.disconnect();
            }
        }
        throw new OAuthException(Translator.translate2("!!Generieren des Access-Tokens ist fehlgeschlagen. Token Url/ Client Id/ Client Secret sind nicht vorhanden!"));
    }

    /**
     * The exception of throwForStatus is wrapped with status 408 and kept for the caller of the
     * response handler.
     */
    private void holdStatusException(int responseCode, String responseMessage, String tokenUrl, ValueHolder<OAuthException> exceptionHolder) {
        try {
            throwForStatus(responseCode, responseMessage, tokenUrl);
        } catch (OAuthException e) {
            OAuthException oex = new OAuthException(Translator.translate2("!!Fehler/Timeout beim Generieren des Access-Tokens für den Webservice %1.",
                    Translator.translate2(webServiceName)), e);
            oex.setStatusCode(408);
            exceptionHolder.setValue(oex);
        }
    }

    /**
     * A 404 returns silently, so callers get null instead of an exception. Any other code throws
     * an OAuthException carrying that code as its status.
     */
    private void throwForStatus(int responseCode, String responseMessage, String tokenUrl) throws OAuthException {
        switch (responseCode) {
            case 404: // Not Found
                return;
            default:
                String s;
                if (responseCode == 401) {
                    s = Translator.translate2("!!Authorisierungsfehler beim Generieren des Access-Tokens für den Webservice %1.",
                            Translator.translate2(webServiceName));
                } else if (responseCode == 408) {
                    s = Translator.translate2("!!Timeout beim Generieren des Access-Tokens für den Webservice %1.",
                            Translator.translate2(webServiceName));
                } else {
                    s = Translator.translate2("!!Fehlerantwort vom Webservice \"%1\": %2", tokenUrl, responseCode + " - " + responseMessage);
                }
                OAuthException oex = new OAuthException(s);
                oex.setStatusCode(responseCode);
                throw oex;
        }

    }

    /**
     * An empty body, a null parse result and malformed JSON each throw a distinct OAuthException.
     */
    private OAuthAccessTokenResponse parseTokenResponse(String result) throws OAuthException {
        if (!StringUtil.allEmpty(result)) {
            Genson genson = new GensonBuilder().create();
            try {
                OAuthAccessTokenResponse accessToken = genson.deserialize(result, OAuthAccessTokenResponse.class);
                if (accessToken != null) {
                    return accessToken;
                } else {
                    throw new OAuthException(Translator.translate2("!!Access-Token für den Webservice %1 konnte nicht verarbeitet werden.", Translator.translate2(webServiceName)));
                }
            } catch (JsonBindingException ex) {
                throw new OAuthException(Translator.translate2("!!Der JSON-String für den Access-Token für den Webservice %1 ist syntaktisch fehlerhaft.",
                        Translator.translate2(webServiceName)), ex);
            }
        } else {
            throw new OAuthException(Translator.translate2("!!Der JSON-String für den Access-Token für den Webservice %1 ist leer.", Translator.translate2(webServiceName)));
        }
    }

    /**
     * Sends the credentials as a UTF-8 form body rather than as auth headers. An IOException is
     * logged and null is returned.
     */
    public OAuthAccessToken fetchTokenByClientCredentials(String tokenUrl, String clientId, SecureString clientSecret,
                                                          String scope, String grantType,
                                                          String acceptLanguage) throws OAuthException {

        try (CloseableHttpClient httpClient = HttpClients.custom().build()) {
            HttpPost httpPost = new HttpPost(tokenUrl);
            httpPost.addHeader(new BasicHeader("Accept", "application/json"));
            // Unlike fetchToken, the language is sent exactly as given, without upper-casing.
            httpPost.addHeader(new BasicHeader("Accept-Language", acceptLanguage));

            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("client_id", clientId));
            // clientSecret must be non-null.
            nvps.add(new BasicNameValuePair("client_secret", clientSecret.getString()));
            nvps.add(new BasicNameValuePair("scope", scope));
            nvps.add(new BasicNameValuePair("grant_type", grantType));
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, StandardCharsets.UTF_8));
            // Carries an OAuthException out of the response handler so it is rethrown after
            // execute returns.
            ValueHolder<OAuthException> exceptionHolder = new ValueHolder<>();
            OAuthAccessToken accessToken = httpClient.execute(httpPost, response -> {
                // Statuses above 300 are logged, and like non-200 statuses from 201 to 300 they
                // reach throwForStatus and end in an exception with status 408. A 404 produces
                // null.
                if (response.getCode() > 300) {
                    Logger2.log(logger, LogType.ERROR, "Token response has status: " + response.getCode() + " - " + response.getReasonPhrase());
                    holdStatusException(response.getCode(), response.getReasonPhrase(), tokenUrl, exceptionHolder);
                    return null;
                }
                String entity = EntityUtils.toString(response.getEntity());
                Logger2.log(logger, LogType.DEBUG, "Token response received");
                if (entity == null) {
                    Logger2.log(logger, LogType.ERROR, "Could not parse Entity: " + response.getCode() + " - " + response.getReasonPhrase());
                    return null;
                }
                final int statusCode = response.getCode();
                if (statusCode == 200) {
                    Genson genson = GensonUtils.createDefaultGenson(false);
                    OAuthAccessTokenResponse accTockenResp = genson.deserialize(entity, OAuthAccessTokenResponse.class);
                    Calendar tokenRequestTimestamp = Calendar.getInstance();
                    // Inside the lambda, this is the AccessTokenManager, so this locks the same
                    // monitor as getToken and isTokenValid.
                    synchronized (this) {
                        token = new OAuthAccessToken(accTockenResp, tokenRequestTimestamp.getTime());
                        Logger2.log(logger, LogType.DEBUG, "Access token for Web service " + Translator.translate2(webServiceName)
                                + " generated successfully with life time " + accTockenResp.getExpires() + " s");
                        return token;
                    }
                }
                holdStatusException(statusCode, response.getReasonPhrase(), tokenUrl, exceptionHolder);
                return null;
            });
            if (exceptionHolder.getValue() != null) {
                OAuthException accessTokenException = exceptionHolder.getValue();
                throw accessTokenException;
            }
            return accessToken;

        } catch (IOException e) {
            Logger2.logException(logger, LogType.ERROR, e);
        }

        return null;
    }
}
