/*
 * Adds JWT-based authentication and uniform JSON error reporting to a REST endpoint whose POST
 * payload type is the subclass's type argument. The constructor finds that request class by
 * reflection, and getParameterClasses puts it in place of the interface so the framework
 * deserializes into the concrete type. validatePayload then runs the object's own checks.
 * handleWebserviceRequest passes the request to executeRequest, which opens a session and project,
 * delegates to the abstract executeProjectRequest and cleans up afterwards. validateSecureToken
 * picks the verification secret from the token's algorithm and issuer before handing over to
 * validateJwt, and every send helper reports an error by throwing a RESTfulException.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints;

import com.owlike.genson.JsonBindingException;

import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.transferobjects.JWTDefaultClaims;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSRequestTransferObjectInterface;
import de.cyvelix.framework.modules.config.defaultconfig.webservice.WebserviceSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogEntry;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulResponse;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.modules.webservice.restful.WSErrorResponse;
import de.cyvelix.framework.modules.webservice.restful.annotations.Consumes;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.POST;
import de.cyvelix.framework.modules.webservice.restful.jwt.JWTKeystore;
import de.cyvelix.framework.modules.webservice.restful.jwt.JWTPublicPrivateKey;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.security.signature.securestart.JWT;
import de.cyvelix.util.security.signature.securestart.JWTException;

import java.io.UTFDataFormatException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;

/**
 * Diese Klasse fügt zusätzlich zu {@link RESTfulEndpoint} noch grundsätzliche Authentifizierung hinzu.
 */
public abstract class SecureWebserviceEndpoint<REQUEST_CLASS extends WSRequestTransferObjectInterface> extends RESTfulEndpoint {

    /**
     * Set once by the constructor and stays null if no concrete class is found as a type argument
     * while walking the hierarchy.
     */
    protected Class<REQUEST_CLASS> requestClass;


    /**
     * Liefert eine Fehlermeldung an den Benutzer zurück
     *
     * @param httpStatusCode
     * @param errorCode
     * @param errorMessage
     * @param jwtPath
     */
    public static void sendErrorResponse(int httpStatusCode, RESTfulErrorCode errorCode, String errorMessage, String jwtPath) throws RESTfulException {
        // A non-empty path prefixes the message, e.g. path "items[0]" and message "missing" give
        // "Path 'items[0]': missing"; a null or empty path leaves the message unchanged.
        String innerMessage;
        if ((jwtPath != null) && !jwtPath.isEmpty()) {
            innerMessage = "Path '" + jwtPath + "': " + errorMessage;
        } else {
            innerMessage = errorMessage;
        }
        RESTfulResponse restfulResponse = new RESTfulResponse(httpStatusCode, new WSErrorResponse(errorCode, innerMessage), "application/json");
        // Always throws, so every helper built on this method never returns normally, and
        // statements after a call to it are not reached.
        throw new RESTfulException(restfulResponse);
    }

    /**
     * Liefert eine Fehlermeldung mit HTTP-Status 400 an den Benutzer zurück.
     *
     * @param errorCode
     * @param errorMessage
     * @param jwtPath
     */
    public static void sendBadRequest(RESTfulErrorCode errorCode, String errorMessage, String jwtPath) throws RESTfulException {
        sendErrorResponse(400, errorCode, errorMessage, jwtPath);
    }

    /**
     * Prüft, ob alle nicht leeren Sprachen Datenbanksprachen des Projekts sind
     *
     * @param limitedLanguages
     * @param jwtPath
     * @param project
     */
    public static void checkLanguages(Collection<String> limitedLanguages, final String jwtPath, EtkProject project) {
        // Input is uppercased before the lookup, so "de" matches a configured "DE"; entries for
        // which allNonEmpty is false are skipped.
        List<String> projectLanguages = project.getProjectConfig().getDatabaseLanguages();
        for (String limitedLanguage : limitedLanguages) {
            if (StringUtil.allNonEmpty(limitedLanguage) && !projectLanguages.contains(limitedLanguage.toUpperCase())) {
                // The first unknown language throws, so only that one is reported even if several
                // are invalid.
                sendBadRequest(RESTfulErrorCode.INVALID_LANGUAGE, "Invalid language: '" + limitedLanguage + "'", jwtPath);
            }
        }
    }

    /**
     * Fixed 403 answer with no path prefix.
     */
    public static void throwNotAuthorized() throws RESTfulException {
        sendErrorResponse(403, RESTfulErrorCode.NOT_AUTHORIZED, "You are not authorized to access this information", null);
    }

    public static void sendInternalError(RESTfulErrorCode errorCode, String errorMessage, String jwtPath) throws RESTfulException {
        sendErrorResponse(500, errorCode, errorMessage, jwtPath);
    }

    public static void sendNotFound(String errorMessage) throws RESTfulException {
        sendErrorResponse(404, RESTfulErrorCode.NOT_FOUND, errorMessage, null);
    }

    /**
     * Uses DEFAULT for debug logging and ERROR for error logging.
     */
    public SecureWebserviceEndpoint(final String endpointUri) {
        this(endpointUri, LogCategory.DEFAULT, LogCategory.ERROR);
    }

    public SecureWebserviceEndpoint(final String endpointUri, final LogCategory debugLogger, final LogCategory errorLogger) {
        super(endpointUri, debugLogger, errorLogger);

        // Request-Class herausfinden
        Class cls = this.getClass();
        // Walks upward from the runtime class and takes the first generic superclass whose first
        // type argument is a concrete class. For Foo extends Bar<MyRequest> and Bar<T> extends
        // SecureWebserviceEndpoint<T>, Foo yields MyRequest. An intermediate class must therefore
        // declare the request type as its first type parameter.
        while (cls != null) {
            if (cls.getGenericSuperclass() instanceof ParameterizedType) {
                Type requestType = ((ParameterizedType)cls.getGenericSuperclass()).getActualTypeArguments()[0];
                if (requestType instanceof Class) {
                    this.requestClass = (Class<REQUEST_CLASS>)requestType;
                    break;
                }
            }
            cls = cls.getSuperclass();
            // Stops before inspecting this base class itself, since only subclasses can bind
            // REQUEST_CLASS to a concrete class.
            if (cls == SecureWebserviceEndpoint.class) {
                break;  // bis zu dieser Basis-Klasse nehmen wir alles mit ...
            }
        }

        // applySettings is overridable and runs during construction, so an override executes
        // before the subclass's field initializers.
        setRawSerialization(true);
        applySettings();
    }

    @Override
    protected Class[] getParameterClasses(Method method) {
        Class[] parameterClasses = super.getParameterClasses(method);
        // handleWebserviceRequest erases to a single parameter of type
        // WSRequestTransferObjectInterface, the bound of REQUEST_CLASS. Substituting requestClass
        // here makes deserialization build the concrete request type; all other signatures pass
        // through unchanged.
        if (parameterClasses.length == 1) {
            if (parameterClasses[0].equals(WSRequestTransferObjectInterface.class)) {
                return new Class[]{ requestClass };
            }
        }
        return parameterClasses;
    }

    @Override
    protected boolean validatePayload(RESTfulTransferObjectInterface payload) {
        ((WSRequestTransferObjectInterface)payload).checkIfValid("");
        return true;
    }

    @Override
    protected void appendValue(Object value, StringBuilder builder) {
        // While the call description is built, a request object is written as the description of
        // its own cache-key objects, wrapped in @DS@ and @DE@. Two requests with equal key objects
        // therefore share one response-cache entry, and a null description is written as "null".
        if (value instanceof WSRequestTransferObjectInterface) {
            // bei einem DataSet nehmen wir direkt dessen cache-Key!
            builder.append("@DS@");
            WSRequestTransferObjectInterface rto = (WSRequestTransferObjectInterface)value;
            String key = describeCall(null, rto.createCacheKeyObjectsForResponseCache());
            if (key != null) {
                builder.append(key);
            } else {
                builder.append("null");
            }
            builder.append("@DE@");
        } else {
            super.appendValue(value, builder);
        }
    }

    @POST
    @Consumes("application/json")
    @Produces("application/json")
    public RESTfulTransferObjectInterface handleWebserviceRequest(REQUEST_CLASS requestObject) {
        // Subclasses that forbid POST get a 405; the return after the throwing call is not
        // reached.
        if (!isPostAllowed()) {
            String errorMessage = "Invalid HTTP request method for this Web service: POST";
            sendErrorResponse(405, RESTfulErrorCode.METHOD_NOT_ALLOWED, errorMessage, null);
            return null;
        } else {
            return executeRequest(requestObject);
        }
    }

    /**
     * Setzt &uuml;bergreifende Eigenschaften f&uuml;r alle REST-Web-Services abh&auml;ngig von der Konfiguration.
     *
     * @return Liefert die Einstellungen des Webservices
     */
    protected WebserviceSettings applySettings() {
        // Response-cache size and lifetime come from configuration, and the lifetime is handed to
        // setCacheLimit.
        WebserviceSettings settings = readWebserviceSettings();
        setCacheSize(settings.getRestResponseCacheSize());
        setCacheLimit(settings.getRestResponseCacheLifeTime());
        return settings;
    }

    protected static WebserviceSettings readWebserviceSettings() {
        // Builds and reads fresh settings from the "dwsettings/webservices" section of the current
        // application's configuration on every call.
        final WebserviceSettings webserviceSettings = new WebserviceSettings();
        AbstractApplication application = AbstractApplication.getCurrentApplication();
        webserviceSettings.read(application.getConfiguration(), "dwsettings/webservices");
        return webserviceSettings;
    }

    /**
     * Methode, die den eigentlichen Request ausf&uuml;hrt
     *
     * @param requestObject original Request-Transferobject
     */
    public RESTfulTransferObjectInterface executeRequest(REQUEST_CLASS requestObject) {
        Session2 session = EtkMiscHelper.openEndpointSession();
        EtkProject project = EtkMiscHelper.loadProjectForSession(session);
        LogEntry logEntry = null;
        try {
            // A missing project becomes an ordinary exception, which the catch below turns into a
            // 500 with the message "EtkProject is null".
            if (project == null) {
                throw new RuntimeException("EtkProject is null");
            }

            // The debug log entry is created only after the project check, so finish() in the
            // finally block runs only for calls that reached this point.
            logEntry = new LogEntry(debugLogger, LogType.DEBUG, "executeWebservice(" + endpointUri + ") for session " + session.getId());

            return executeProjectRequest(project, requestObject);
        } catch (RESTfulException restEx) {
            throw restEx;
        } catch (Exception e) {
            // Any other exception is logged twice, once as message and once with its stack trace,
            // then answered with a 500 carrying its message.
            Logger2.log(errorLogger, LogType.ERROR, "Error while executing the Web service \"" + endpointUri + "\": " + e.getMessage());
            Logger2.log(errorLogger, LogType.ERROR, e);
            String errorMessage = e.getMessage();
            sendErrorResponse(500, RESTfulErrorCode.INTERNAL_ERROR, errorMessage, null);

        } finally {
            if (logEntry != null) {
                logEntry.finish();
            }
            // Runs on success and on failure: reconnects the project database and destroys the
            // session unless a subclass turns cleanup off.
            if (isCleanupEnabled()) {
                if (project != null) {
                    project.reconnectDatabase(false, false);
                }
                SessionManager.getInstance().destroySession(session);
            }
        }
        return null;
    }

    /**
     * Soll nach Beenden des Webservice-Aufrufes aufgeräumt werden (Datenbank des Projekts und Session)?
     */
    protected boolean isCleanupEnabled() {
        // Override to return false to keep the project database and session alive after the call.
        return true;
    }

    /**
     * Je nach Anwendungsfall kann entschieden werden ob ein POST erlaubt ist oder nicht.
     */
    protected boolean isPostAllowed() {
        // Override to return false to reject POST with a 405.
        return true;
    }

    /**
     * Führt für {@code requestObject} den Request auf {@code project} aus.
     *
     * @param project
     * @param requestObject
     */
    protected abstract RESTfulTransferObjectInterface executeProjectRequest(EtkProject project, REQUEST_CLASS requestObject) throws RESTfulException;

    public SecureResult validateSecureToken(HttpRequest request, String headerName, String prefix, SecureString defaultJwtSecret, long startTimeOfThisRequest, int leeway,
                                            List<JWTKeystore> jwtKeystores) {
        String token;
        String secret = null;
        // Stays 0 unless a keystore key supplies a lifetime; the HMAC path keeps 0.
        int maxTokenLifeTime = 0;
        try {
            token = extractJwtToken(request, headerName, prefix);
        } catch (JWTException e) {
            // Extraction failures are translated into a SecureReturnCode by JWT and returned
            // without logging.
            SecureReturnCode returnCode = JWT.toSecureReturnCode(e.getErrorCode());
            return new SecureResult(returnCode, e.getMessage());
        }
        try {
            // gefundenen Token prüfen
            JWT.ParsedToken parsedToken = JWT.parseToken(token);
            String payloadBase64 = parsedToken.getPayload();
            // Only the payload is decoded at this point, because its issuer selects the
            // verification key; the signature is checked afterwards in validateJwt.
            JWTDefaultClaims defaultClaims = getGenson().deserialize(payloadBase64, JWTDefaultClaims.class);
            String iss = defaultClaims.getIss();
            if (!StringUtil.allNonEmpty(iss)) {
                String errorMessage = "Issuer (iss) attribute not found in token payload";
                Logger2.log(jwtLogger, LogType.ERROR, errorMessage);
                return new SecureResult(SecureReturnCode.TOKEN_WRONG_FORMAT, errorMessage);
            }

            String algorithm = JWT.resolveAlgorithm(parsedToken.getHeader());
            // The algorithm name is resolved from the token header. For names other than the two
            // handled here, secret stays null and the outcome is left to validateJwt.
            if (algorithm.equals("SHA256withRSA")) {
                // secret über keystore ermitteln (secret ist der Key)
                JWTPublicPrivateKey configuredKey = null;
                if (jwtKeystores != null) {
                    // The first key, in list order across all keystores, whose issuer equals iss
                    // exactly wins. The inner break only leaves the inner loop, hence the check
                    // after it.
                    for (JWTKeystore jwtKeystore : jwtKeystores) {
                        List<JWTPublicPrivateKey> keystore = jwtKeystore.getKeystore();
                        for (JWTPublicPrivateKey jwtPublicPrivateKey : keystore) {
                            if (jwtPublicPrivateKey.getIssuer().equals(iss)) {
                                configuredKey = jwtPublicPrivateKey;
                                break;
                            }
                        }
                        if (configuredKey != null) {
                            break;
                        }
                    }
                }
                if (configuredKey == null) {
                    String errorMessage = "No public key definition found for issuer '" + iss + "'";
                    Logger2.log(jwtLogger, LogType.ERROR, errorMessage);
                    return new SecureResult(SecureReturnCode.ISSUER_UNKNOWN, errorMessage);
                }
                secret = configuredKey.getKey();
                maxTokenLifeTime = configuredKey.getMaxLifeTime();
            } else if (algorithm.equals("HmacSHA256")) {
                // HMAC tokens are accepted only when a non-empty default secret is configured;
                // otherwise the result is TOKEN_WRONG_FORMAT.
                if ((defaultJwtSecret == null) || defaultJwtSecret.isEmpty()) {
                    String errorMessage = "Algorithm HS256 supported but not allowed";
                    Logger2.log(jwtLogger, LogType.ERROR, errorMessage);
                    return new SecureResult(SecureReturnCode.TOKEN_WRONG_FORMAT, errorMessage);
                }
                secret = defaultJwtSecret.getValue();
            }
        } catch (JWTException | JSONException e) {
            Logger2.log(jwtLogger, LogType.ERROR, e);
            return new SecureResult(SecureReturnCode.TOKEN_WRONG_FORMAT, e.getMessage(), e);

        } catch (UTFDataFormatException e) {
            Logger2.log(jwtLogger, LogType.ERROR, e);
            return new SecureResult(SecureReturnCode.TOKEN_WRONG_FORMAT, "Payload has no valid UTF-8 encoding", e);
        } catch (JsonBindingException e) {
            Logger2.log(jwtLogger, LogType.ERROR, e);
            return new SecureResult(SecureReturnCode.TOKEN_WRONG_FORMAT, "Payload structure or encoding is not valid", e);
        }

        return validateJwt(request, headerName, prefix, secret, startTimeOfThisRequest, leeway, maxTokenLifeTime);
    }

    @Override
    protected void sendSecurityError(HttpResponse response, SecureResult secureResult) {
        // Security failures are answered with a 401 and no path prefix.
        sendErrorResponse(401, toErrorCode(secureResult.getReturnCode()), secureResult.getMessage(),null);
    }

    protected RESTfulErrorCode toErrorCode(SecureReturnCode returncode) {
        // Only an expired token keeps its own error code; every other return code becomes
        // TOKEN_INVALID.
        if (returncode == SecureReturnCode.TOKEN_EXPIRED) {
            return RESTfulErrorCode.TOKEN_EXPIRED;
        } else {
            return RESTfulErrorCode.TOKEN_INVALID;
        }
    }

    /**
     * Hier kann der String angepasst werden.
     *
     * @param message
     */
    protected String escapeText(String message) {
        // Passes the message through StringUtil.emptyToNull; override to adapt the text.
        return StringUtil.emptyToNull(message);
    }
}
