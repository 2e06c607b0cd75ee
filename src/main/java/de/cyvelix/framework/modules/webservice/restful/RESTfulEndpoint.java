package de.cyvelix.framework.modules.webservice.restful;

import com.owlike.genson.Genson;
import com.owlike.genson.JsonBindingException;

import de.cyvelix.framework.modules.gui.misc.ContentTypes;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.RequestLog;
import de.cyvelix.framework.modules.webservice.restful.annotations.Consumes;
import de.cyvelix.framework.modules.webservice.restful.annotations.HeaderParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.Path;
import de.cyvelix.framework.modules.webservice.restful.annotations.PathParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.QueryParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.SecurePayloadParam;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.DELETE;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.GET;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.HEAD;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.OPTIONS;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.POST;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.PUT;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.cache.ExpiringMap;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.security.signature.securestart.JWT;
import de.cyvelix.util.security.signature.securestart.JWTException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

public abstract class RESTfulEndpoint implements HttpCallback {

    /**
     * Callback für die Subklasse, welche kurz vor dem Schreiben des Response aufgerufen wird. Hier kann z.B. der Response
     * gezippt werden.
     *
     * @param httpResponse
     */
    protected void prepareResponse(final HttpResponse httpResponse) {
    }

    public enum HttpMethod {
        GET("GET", GET.class), POST("POST", POST.class), PUT("PUT", PUT.class), DELETE("DELETE", DELETE.class), HEAD("HEAD", HEAD.class),
        OPTIONS("OPTIONS", OPTIONS.class);

        private String name;
        private Class<? extends Annotation> annotationClass;

        HttpMethod(String name, Class<? extends Annotation> annotationClass) {
            this.name = name;
            this.annotationClass = annotationClass;
        }
    }

    /**
     * Rückgabe eines SecuredPayload Requests auf Sicherheit
     */
    public enum SecureReturnCode {
        SUCCESS,
        UNKNOWN_ERROR,
        SIGNATURE_INVALID,
        TOKEN_WRONG_FORMAT,
        TOKEN_EXPIRED,
        ISSUER_UNKNOWN
    }

    /**
     * Rückgabe der Security Validation
     */
    public static class SecureResult {
        private SecureReturnCode returnCode;
        private String message = "";
        private Throwable cause;

        public SecureResult(SecureReturnCode returnCode) {
            this.returnCode = returnCode;
        }

        public SecureResult(SecureReturnCode returnCode, String message) {
            this.returnCode = returnCode;
            this.message = message;
        }

        /**
         * @param returnCode enum, welche Validation nicht bestanden wurde
         * @param message human readable message
         * @param cause JWT cause
         */
        public SecureResult(SecureReturnCode returnCode, String message, Throwable cause) {
            this.returnCode = returnCode;
            this.message = message;
            this.cause = cause;
        }

        public SecureReturnCode getReturnCode() {
            return returnCode;
        }

        public String getMessage() {
            return message;
        }

        public Throwable getCause() {
            return cause;
        }
    }

    protected class MimeTypeInfo {
        public String mimeType;
        public String parameters;
    }

    private static final Charset CHARSET = Charset.forName(TextEncoding.UTF_8.getCharsetName());
    private Genson genson;
    private boolean rawSerialization;
    protected String endpointUri;
    private int cacheSize;
    private int cacheLimit = -1;

    private ExpiringMap<String, ResponseContent> responseCache;
    private Map<Id, Method> methodCache = new HashMap<>();

    protected LogCategory errorLogger = LogCategory.WEBSERVICE;
    protected LogCategory debugLogger = LogCategory.WEBSERVICE;
    protected LogCategory jwtLogger = LogCategory.JWT;

    public RESTfulEndpoint(String endpointUri) {
        this.endpointUri = endpointUri;
        this.rawSerialization = false;
    }

    public RESTfulEndpoint(String endpointUri, LogCategory errorLogger, LogCategory debugLogger) {
        this(endpointUri);
        this.errorLogger = errorLogger;
        this.debugLogger = debugLogger;
    }

    /**
     * Ermittelt die passende Handler-Methode, ruft sie auf und schreibt deren Ergebnis bzw. den Fehler in den Response.
     *
     * @param httpRequest
     * @param httpResponse
     * @return immer {@link HttpCallbackResult#PROCESSING_FINISHED}
     */
    @Override
    public HttpCallbackResult serve(final HttpRequest httpRequest, final HttpResponse httpResponse) throws IOException {
        final String requestId = StringUtil.randomUuidHex();
        RequestLog requestLog = null;
        if (debugLogger != null) {
            requestLog = new RequestLog(debugLogger, LogType.DEBUG, "handleWebserviceRequest(" + endpointUri + ") for request " + requestId);
        }

        // Methodenhandler zum Ausführen der Anfrage
        Method method = null;

        // Antwort
        ResponseContent responseContent;

        try {
            try {
                // vor Bearbeitung des Requests die Sicherheit prüfen
                SecureResult securityResponse = checkSecurity(httpRequest);
                if (securityResponse.getReturnCode() != SecureReturnCode.SUCCESS) {
                    sendSecurityError(httpResponse, securityResponse);
                    return HttpCallbackResult.PROCESSING_FINISHED;
                }

                // Methodenhandler finden
                Id requestId2 = buildRequestId(httpRequest);

                /*
                 * Methodenhandler und Zugriffsrechte aus Cache holen oder für folgende Requests gleicher Bauart neu cachen.
                 */
                synchronized (methodCache) {
                    method = methodCache.get(requestId2);
                    if (method == null) {
                        method = findHandlerMethod(httpRequest);
                        if (method != null) {
                            // Lets the handler be invoked through reflection even when it is
                            // declared in a class that is not public.
                            method.setAccessible(true);
                            cacheMethod(requestId2, method);
                        }
                    }
                }

                // Anfrage ungültig = Fehler zurückgeben und fertig
                if (method == null) {
                    sendError(httpResponse, 405, buildNoHandlerMessage(httpRequest));
                    return HttpCallbackResult.PROCESSING_FINISHED;
                }

                // Argumente bestimmen
                Object[] args = extractArguments(method, httpRequest, requestId);

                /*
                 *  1. Log-Bezeichnung bestimmen, 2. Cache auf entsprechendes Ergebnis prüfen, 3. Methodenaufruf
                 */
                String logId = null;
                if (args != null) {
                    logId = describeCall(method, args);
                }

                // The cache key is the method name plus the stringified arguments, so two calls
                // with equal argument strings share one response. When args is null, logId is null
                // and the cache is skipped.
                responseContent = getCachedResponse(logId);
                if (responseContent == null) {
                    Object result = method.invoke(this, args);

                    // Antwort bauen
                    if (result instanceof RESTfulResponse) { // Property-basierte Response
                        RESTfulResponse restResponse = (RESTfulResponse)result;
                        Object resultPayload = restResponse.getPayload();
                        // A RESTfulResponse without a payload is turned into an HTTP error
                        // carrying its status code. The outer catch then sends it as an error page
                        // instead of writing a body.
                        if (resultPayload == null) { // kein Ergebnis?
                            throw new RestfulException(restResponse.getStatusCode()); // Fehler ausloesen, wird dann unten behandelt!
                        }
                        httpResponse.setResponseCode(restResponse.getStatusCode());
                        String resultContentType = restResponse.getPayloadContentType();
                        if (resultContentType == null) {
                            resultContentType = resolveContentType(method, httpRequest.getHeader("Accept"), buildNoHandlerMessage(httpRequest));
                        }
                        responseContent = serializeResponse(resultPayload, resultContentType, buildNoHandlerMessage(httpRequest));
                    } else {
                        responseContent = buildResponse(method, result, httpRequest.getHeader("Accept"), buildNoHandlerMessage(httpRequest));
                        // Only plain results are cached. RESTfulResponse results carry their own
                        // status code, and a cached hit never restores that status, so they stay
                        // out of the cache.
                        putCachedResponse(logId, responseContent);
                    }
                } else {
                    if (debugLogger != null) {
                        Logger2.log(debugLogger, LogType.DEBUG, "Found response in cache for request " + requestId);
                    }

                    // bei gecachtem Response: prüfen, ob der neue Accept-Typ erlaubt ist
                    String newAcceptType = httpRequest.getHeader("Accept");
                    // A cached response was built for an earlier Accept header. If its content
                    // type does not fit the current Accept header, the request gets 406 instead of
                    // the cached body.
                    if (!isAcceptable(responseContent.getContentType(), newAcceptType)) {
                        throw new RestfulException(406, buildNoHandlerMessage(httpRequest));
                    }
                }
            } catch (Exception e) {
                // This inner catch turns a RESTfulException into a response. That exception may be
                // thrown directly or wrapped in an InvocationTargetException from the handler. Any
                // other exception, including a RestfulException wrapped by invoke, falls
                // through to 400 here. That happens because restfulException stays null and only a
                // direct RestfulException is converted.
                RESTfulException restfulException = null;
                if (e instanceof RESTfulException) {
                    restfulException = (RESTfulException)e;
                } else if (e instanceof RestfulException) {
                    RestfulException httpException = (RestfulException)e;
                    restfulException = new RESTfulException(httpException.getStatusCode(), httpException.getStatusText());
                } else if (e instanceof InvocationTargetException) {
                    if (e.getCause() instanceof RESTfulException) {
                        restfulException = (RESTfulException)e.getCause();
                    }
                }
                if (restfulException == null) {
                    // Every non-REST exception caught here, including handler failures, is
                    // answered with 400 and never reaches the 500 branch of the outer catch.
                    sendError(httpResponse, 400, "\"" + httpRequest.getMethod() + " " + httpRequest.getPath() + "\": " + e.getMessage());
                    return HttpCallbackResult.PROCESSING_FINISHED;

                }
                if (restfulException.getResponse() == null) {
                    sendError(httpResponse, restfulException.getStatusCode(), "\"" + httpRequest.getMethod() + " " + httpRequest.getPath()
                            + "\": " + restfulException.getMessage());
                    return HttpCallbackResult.PROCESSING_FINISHED;
                }
                RESTfulResponse restResponse = restfulException.getResponse();
                Object resultPayload = restResponse.getPayload();
                if (resultPayload == null) { // kein Ergebnis?
                    sendError(httpResponse, restResponse.getStatusCode(), "\"" + httpRequest.getMethod() + " " + httpRequest.getPath()
                            + "\": " + restfulException.getMessage());
                    return HttpCallbackResult.PROCESSING_FINISHED;
                }
                httpResponse.setResponseCode(restResponse.getStatusCode());
                String resultContentType = restResponse.getPayloadContentType();
                if (resultContentType == null) {
                    resultContentType = resolveContentType(method, httpRequest.getHeader("Accept"), buildNoHandlerMessage(httpRequest));
                }
                responseContent = serializeResponse(resultPayload, resultContentType, buildNoHandlerMessage(httpRequest));
            }
            prepareResponse(httpResponse);
            writeBody(httpResponse, responseContent.getContent(), responseContent.getContentType());
        } catch (Throwable e) {
            Throwable t = e;

            // hier: evtl. gewickelte Exceptions auspacken
            if (t instanceof InvocationTargetException) {
                t = ((InvocationTargetException)t).getTargetException();
            }

            RestfulException restfulHttpException = null;

            if (t instanceof RestfulException) {
                restfulHttpException = (RestfulException)t;
            } else if (t instanceof InvocationTargetException) {
                Throwable cause = t.getCause();
                if (cause instanceof RestfulException) {
                    restfulHttpException = (RestfulException)cause;
                }
            }

            // geworfene Exception hat auswertbaren Status? dann diese durchreichen
            if (restfulHttpException != null) {
                // richtigen Status setzen
                if (restfulHttpException.getStatusCode() == 405) {
                    Set<String> allowedHttpMethods = getAllowedHttpMethods();
                    httpResponse.setHeader("Allow", StringUtil.join(allowedHttpMethods, ","));
                }
                sendError(httpResponse, restfulHttpException.getStatusCode(), "\"" + httpRequest.getMethod() + " " + httpRequest.getPath()
                        + "\": " + restfulHttpException.getStatusText());
            } else {
                // Keine menschenlesbare Fehlernachricht darunter? dann wird der Text der allgemeinen Exception verwendet.
                final String httpErrorMsg = "Error while executing the Web service \"" + httpRequest.getMethod() + " " + httpRequest.getPath() + "\": " + t.getMessage();
                Logger2.log(errorLogger, LogType.ERROR, httpErrorMsg);
                Logger2.log(errorLogger, LogType.ERROR, t);
                sendError(httpResponse, 500, httpErrorMsg); // Allgemeiner Fehlercode ...
            }
        } finally {
            // The response is always finished and the request log always closed, even after an
            // early return inside the try blocks.
            httpResponse.finish();

            if (requestLog != null) {
                requestLog.close();
            }
        }

        return HttpCallbackResult.PROCESSING_FINISHED;
    }

    /**
     * Nachricht für HTTP-Status "405: MethodNotAllowed" und "415: UnsupportedMediaType".
     *
     * @param httpRequest
     * @return
     */
    private String buildNoHandlerMessage(final HttpRequest httpRequest) {
        String relativePath = relativePath(endpointUri, httpRequest.getPath());
        String contentType = httpRequest.getContentType();
        return "No handler method matching request path \"" + httpRequest.getPath() + "\" is found, Relative Path: \"" + relativePath
                + "\", HTTP Method: " + httpRequest.getMethod() + (contentType != null ? ", ContentType: " + contentType : "");
    }

    static String relativePath(String rootPath, String path) {
        String result = Utils.getRelativePathOrRoot(rootPath, path);
        if (result.equals("")) {
            result = "/";
        }
        return result;
    }

    private Set<String> getAllowedHttpMethods() {
        // mögliche HTTP-Methoden im "Allow" Header auflisten
        Set<String> allowedHttpMethods = new HashSet<>();
        for (Method testMethod : getAnnotatedMethods()) {
            for (HttpMethod httpMethod : HttpMethod.values()) {
                if (testMethod.isAnnotationPresent(httpMethod.annotationClass)) {
                    allowedHttpMethods.add(httpMethod.name);
                }
            }
        }
        return allowedHttpMethods;
    }

    /**
     * Narrows the candidates step by step: by path, then HTTP method, then Content-Type (not for
     * GET or a request without one), then Accept. If no handler exists at all the answer is 404. No path or method match
     * gives 405, no consumable type gives 415, and an empty list at the end gives 406.
     */
    private Method findHandlerMethod(HttpRequest httpRequest) throws RestfulException {
        // Methode ermitteln
        List<Method> methods = getAnnotatedMethods();

        // Es ist keine Webantwort definiert
        if (methods.size() == 0) {
            throw new RestfulException(404, buildNoHandlerMessage(httpRequest));
        }

        // Gelten die Methoden für den Pfad?
        filterByPath(methods, httpRequest.getPath());
        if (methods.size() == 0) {
            throw new RestfulException(405, buildNoHandlerMessage(httpRequest));
        }

        // Gilt einer der gefundenen Methoden für die HTTP-Methode?
        filterByHttpMethod(methods, httpRequest.getMethod());
        if (methods.size() == 0) {
            throw new RestfulException(405, buildNoHandlerMessage(httpRequest));
        }

        // Wenn keine Liste an gefundenen Methoden übrig bleibt: OK, wenn man GET hat, nicht so aber bei POST wo Daten mit in den Body gepackt werden.
        if (!httpRequest.getMethod().equals("GET") && (httpRequest.getContentType() != null)) {
            filterByContentType(methods, Consumes.class, httpRequest.getContentType(), false);

            // Sollte für einen nicht-GET-Request keine Methode mehr existieren, die den ContentType unterstützt, so wird Code 415 geliefert
            if (methods.size() == 0) {
                throw new RestfulException(415, buildNoHandlerMessage(httpRequest));
            }
        }

        // Wenn mehr als eine passende Methode gibt, wird nun noch nach ContentType gefiltert
        if (methods.size() > 1) {
            String acceptType = httpRequest.getHeader("Accept");

            if (acceptType != null) {
                String[] splitAcceptTypes = StringUtil.splitString(acceptType, ",");

                // Accept entries are tried in header order, and the first one that matches any
                // method wins. All entries except the last are strict, so methods without
                // @Produces count as a fallback only for the last entry. Quality weights are not
                // evaluated.
                for (int i = 0; i < splitAcceptTypes.length; i++) {
                    List<Method> resultMethods = new ArrayList<>(methods);
                    final boolean strictMode = i < splitAcceptTypes.length - 1;
                    filterByContentType(resultMethods, Produces.class, splitAcceptTypes[i], strictMode);

                    if (resultMethods.size() > 0) {
                        methods.clear();
                        methods.addAll(resultMethods);
                        break;
                    }
                }
            }
        }

        // Wenn es nun MimeTypes gibt, die nicht mehr in den Accepts drin sind, wird HTTP 406. Nicht direkt hier, ggf. wird der Response gecacht.
        if (methods.size() > 0) {
            // If several handlers remain, the first in getMethods() order is used. That order is
            // not defined by the JVM.
            return methods.get(0);
        }

        // Bei dieser Anfrage kann nichts ausgeführt werden
        throw new RestfulException(406, buildNoHandlerMessage(httpRequest));
    }

    /**
     * Builds the argument array in parameter order. An annotated parameter is filled from its
     * first annotation only, because of the break. At most one unannotated parameter takes the
     * request body for non-GET requests; a second one is a 500. On GET, unannotated parameters are
     * null.
     */
    private Object[] extractArguments(Method method, HttpRequest httpRequest, String requestId) throws IOException, RestfulException {
        String message = "";

        // Parameter Informationen holen
        Class<?>[] parameterTypes = getParameterClasses(method);
        Object[] arguments = new Object[parameterTypes.length];

        // nur ein Parameter ohne Annotation speziell für POST und PUT zugelassen
        boolean isParameterWithoutAnnotationFound = false;

        // bei signiertem Payload muss dieser etwas anders behandelt werden
        String securePayload = null;
        Object securePayloadFormParam = httpRequest.getAttribute("securePayload");
        if (securePayloadFormParam != null) {
            securePayload = securePayloadFormParam.toString();
        }

        // Parameter Informationen holen und Parameter in der Richtigen Reihenfolge in das arguments Array stecken.
        for (int i = 0; i < parameterTypes.length; i++) {
            Annotation[] parameterAnnotation = method.getParameterAnnotations()[i];
            if (parameterAnnotation.length > 0) {
                for (Annotation annotation : parameterAnnotation) {
                    if (annotation.annotationType().equals(QueryParam.class)) {
                        QueryParam queryParam = (QueryParam)annotation;
                        String parameterValue = httpRequest.getParameter(queryParam.value());
                        // Parameterwert dekodieren (auf der Clientseite werden die Arguemnte URL encoded, die wir hier wieder dekodieren)
                        arguments[i] = (parameterValue != null) ? CharsetCodec.urlDecode(parameterValue) : null;
                    } else if (annotation.annotationType().equals(PathParam.class)) {
                        Path path = method.getAnnotation(Path.class);
                        if (path != null) {
                            PathParam pathAnnotation = (PathParam)annotation;
                            // Path parameters are parsed anew for each annotated parameter. A
                            // PathParam on a method without @Path stays null.
                            Properties pathParams = extractPathParams(httpRequest.getPath(), path.value(), endpointUri);
                            arguments[i] = pathParams.getProperty(pathAnnotation.value());
                        }
                    } else if (annotation.annotationType().equals(SecurePayloadParam.class)) {
                        arguments[i] = securePayload;
                    } else if (annotation.annotationType().equals(HeaderParam.class)) {
                        HeaderParam headerParam = (HeaderParam)annotation;
                        arguments[i] = httpRequest.getHeader(headerParam.value());
                    } else {
                        Logger2.log(errorLogger, LogType.ERROR, "RESTfulEndpoint: Annotation currently unsupported: " + annotation.annotationType());
                        throw new RestfulException(500);
                    }
                    break;
                }
            } else {
                // die letzte Ausnahmeregel für die nicht-annotierten Parameter ist der POST-Request, welcher den Body automatisch parst, sofern die Kriterien stimmen
                if (httpRequest.getMethod().equals("GET")) {
                    arguments[i] = null;
                } else if (isParameterWithoutAnnotationFound) {
                    Logger2.log(errorLogger, LogType.ERROR, "RESTfulEndpoint: more than one parameter without annotation for method: " + method.getName());
                    throw new RestfulException(500);
                } else {
                    isParameterWithoutAnnotationFound = true;

                    Class parameterClass = parameterTypes[i];

                    // Interface-typed body parameters cannot be instantiated, so they get null
                    // instead of the body.
                    if ((parameterClass == null) || parameterClass.isInterface()) {
                        arguments[i] = null;
                    } else {
                        Charset encoding = getRequestCharset(httpRequest);
                        byte[] rawByteContent = httpRequest.getBody();
                        String requestContent = (rawByteContent != null) ? new String(rawByteContent, encoding) : null;

                        // A null body is reported as a missing Content-Length. An empty body is
                        // still allowed and is handled per media type below.
                        if (requestContent == null) {
                            message = "Content-Length request header is missing for Web service \"" + httpRequest.getMethod() + " " + httpRequest.getPath() + "\"";
                            throw new RestfulException(400, message);

                        }
                        // HTTP-Post Argumente im XML- bzw- JSON-Format werden in Objekte deserialisiert.
                        MimeTypeInfo mimeTypeInfo = parseMimeType(httpRequest.getContentType());
                        String mimeType = mimeTypeInfo.mimeType;

                        // The media type is compared without its parameters, so "application/json;
                        // charset=..." also takes this branch. The body itself is always decoded
                        // as UTF-8 (see getRequestCharset).
                        if (mimeType.equalsIgnoreCase("application/json")) {
                            // An empty JSON body is treated as "{}", so the handler receives a
                            // default-constructed object instead of a binding error.
                            if (requestContent.isEmpty()) { // JSON Bindung mit leerem JSON als Eingabe soll auch mit leerem Objekt arbeiten
                                requestContent = "{}";
                            }

                            Object parameterValueClass;
                            try {
                                parameterValueClass = getGenson().deserialize(requestContent, parameterClass);

                                // Deserialized body classes must implement
                                // RESTfulTransferObjectInterface. This is required here because
                                // validatePayload casts to it below.
                                if ((parameterValueClass != null) && !(parameterValueClass instanceof RESTfulTransferObjectInterface)) {
                                    message = "Request parameter class \"" + parameterClass.getSimpleName() + "\" does not implement the interface \"" + RESTfulTransferObjectInterface.class.getSimpleName()
                                            + "\" for Web service \"" + httpRequest.getMethod() + " " + httpRequest.getPath() + "\"";
                                    throw new RestfulException(500, message);
                                }

                                if (parameterValueClass instanceof RESTfulSecureRequestTransferObjectInterface) {
                                    // das gefundene Objekt braucht Daten vom Request (z.B. Method, URI), um zu evaluieren, ob das Objekt/Payload gültig für den Endpunkt ist
                                    // d.h. das Objekt braucht den Request, kann sich diesen aber nicht selbst holen, deshalb übergeben wir diesen manuell
                                    RESTfulSecureRequestTransferObjectInterface secureTo = (RESTfulSecureRequestTransferObjectInterface)parameterValueClass;
                                    // Secure transfer objects get the request and the secure
                                    // payload injected after binding, because the deserializer
                                    // cannot provide them.
                                    secureTo.setHttpServerRequest(httpRequest);
                                    secureTo.setSecurePayload(securePayload);
                                }
                            } catch (JsonBindingException jsonBindingException) { // malformed JSON input data
                                message = "Request parameter of class \"" + parameterClass.getSimpleName() + "\" has malformed JSON content for Web service \""
                                        + httpRequest.getMethod() + " " + httpRequest.getPath() + "\" (" + jsonBindingException.getCause().getMessage() + "): "
                                        + abbreviateForLog(requestContent, true);
                                throw new RestfulException(400, message);
                            }

                            if (parameterValueClass == null) {
                                message = "JSON deserialisation for request parameter of class \"" + parameterClass.getSimpleName() + "\" returns null for Web service \""
                                        + httpRequest.getMethod() + " " + httpRequest.getPath() + "\"";
                                throw new RestfulException(500, message);
                            }

                            // JSON has been parsed successfully - check also if payload is valid
                            if (!validatePayload((RESTfulTransferObjectInterface)parameterValueClass)) {
                                message = "Request parameter of class \"" + parameterClass.getSimpleName() + "\" has invalid content for Web service \""
                                        + httpRequest.getMethod() + " " + httpRequest.getPath() + "\": " + abbreviateForLog(requestContent, true);
                                throw new RestfulException(400, message);
                            }

                            arguments[i] = parameterValueClass;
                        } else if (mimeType.equalsIgnoreCase("application/octet-stream") || mimeType.equalsIgnoreCase("application/zip")
                                || mimeType.equalsIgnoreCase("application/pdf") || mimeType.equalsIgnoreCase("image/jpeg")) {
                            // Binärdaten einfach direkt durchreichen
                            arguments[i] = rawByteContent;
                        } else {
                            // Any other media type is passed on as text, which only works for a
                            // String parameter. Another parameter type is a server-side 500, not a
                            // client error.
                            if (parameterClass != String.class) {
                                Logger2.log(errorLogger, LogType.ERROR, "RESTfulEndpoint: method \"" + method.getName() + "\": parameter is not of String class: "
                                        + parameterClass);
                                throw new RestfulException(500);
                            }

                            arguments[i] = requestContent;
                        }

                        // message nur zum Debug-Ausgeben ggf. anreichern
                        if (!message.isEmpty()) {
                            message += "; ";
                        }
                        message += abbreviateForLog(requestContent, true);
                    }
                }
            }
        }
        if (!httpRequest.getMethod().equals("GET")) {
            message = " with request content: " + message;
        }

        if (securePayload != null) {
            // Both log lines go to errorLogger at DEBUG level. The secure payload is cut to 10000
            // characters with line breaks removed.
            Logger2.log(errorLogger, LogType.DEBUG, "Executing Web service " + "\"" + httpRequest.getMethod() + " " + httpRequest.getPath() + "\"" + " with secured token payload \""
                    + abbreviateForLog(securePayload, true) + "\" for request " + requestId + message);
        } else {
            Logger2.log(errorLogger, LogType.DEBUG, "Executing Web service " + "\"" + httpRequest.getMethod() + " " + httpRequest.getPath() + "\"" + " for request " + requestId + message);
        }
        return arguments;
    }

    // Zeichensatz für den Inhalt der Anfrage
    private Charset getRequestCharset(final HttpRequest httpRequest) {
        return CHARSET;
    }

    /***
     * Ermöglicht die fachliche Validierung für ein RESTfulTransferObjectInterface-Objekt
     *
     * @param secureTO      zu prüfendes Payload Objekt
     *
     * @return  true, falls das Objekt regelkonform ist für den vorliegenden Request
     */
    protected boolean validatePayload(final RESTfulTransferObjectInterface secureTO) {
        return true;
    }

    /**
     * Automatische Sicherheitsprüfung für den Request.
     * Abhängig von der konkreten Implementierung wird hier die Anfrage geprüft.
     * Der Default returned das Verarbeiten der Anfrage.
     *
     * @param httpRequest
     * @return <code>SecureResult</code> mit der erfüllten Sicherheitsanforderungen
     */
    protected SecureResult checkSecurity(HttpRequest httpRequest) {
        return new SecureResult(SecureReturnCode.SUCCESS);
    }

    /**
     * Transportiere einen Sicherheitsfehler dem aufrufenden Client, indem eine Repräsentation des Fehlers geschickt wird
     *
     * @param httpResponse  Response-Objekt
     * @param securityResult bereits ermitteltes Ergebnis
     */
    protected void sendSecurityError(final HttpResponse httpResponse, SecureResult securityResult) throws IOException {
        sendError(httpResponse, 401, "Request ist invalid");
    }

    /**
     * extract JWT from HTTP header
     *
     * @param httpRequest
     * @param headerName    HTTP header will be extracted
     * @param tokenType     "Bearer" or "" if no token type will be available
     */
    protected String extractJwtToken(HttpRequest httpRequest, String headerName, String tokenType) throws JWTException {
        // Returns the token alone when no type is expected and the header has one part. When a
        // type is expected, the header must have exactly two parts whose first part equals the
        // type, case-sensitively. Any other combination is REQUEST_HEADER_WRONG_FORMAT.
        String auth = httpRequest.getHeader(headerName);
        if (auth == null) {
            throw new JWTException("Header '" + headerName + "' missing in request", JWT.ReturnCode.REQUEST_HEADER_MISSING);
        }

        String[] authItems = StringUtil.splitToArray(auth, " ", false, true);
        if ((authItems.length == 1) && tokenType.isEmpty()) {
            return authItems[0];
        }

        if ((authItems.length == 2) && !tokenType.isEmpty()) {
            // check token type like Bearer
            if (!authItems[0].equals(tokenType)) {
                throw new JWTException("Authorization header '" + auth + "' has invalid type '" + authItems[0] + "' (expected '" + tokenType + "')",
                        JWT.ReturnCode.REQUEST_HEADER_WRONG_FORMAT);
            }

            return authItems[1];
        } else {
            throw new JWTException("Authorization header '" + auth + "' invalid for JWT configuration", JWT.ReturnCode.REQUEST_HEADER_WRONG_FORMAT);
        }
    }

    /**
     * JWT Token prüfen
     *
     * @param httpRequest
     * @param headerName
     * @param tokenType
     * @param issuer
     * @param validAt
     * @param validAtTolerance  time in seconds
     * @param expiresInSec      time in seconds expire the token after this time !!
     * @return Status des JWT-Tokens
     */
    protected SecureResult validateJwt(HttpRequest httpRequest, String headerName, String tokenType, String issuer, long validAt, int validAtTolerance, int expiresInSec) {
        String token;
        try {
            token = extractJwtToken(httpRequest, headerName, tokenType);
        } catch (JWTException jwtEx) {
            // Header problems are mapped to a SecureResult instead of thrown, so checkSecurity
            // callers only inspect the return code.
            SecureReturnCode returnCode = JWT.toSecureReturnCode(jwtEx.getReturnCode());
            return new SecureResult(returnCode, jwtEx.getMessage());
        }

        // das Token selbst nicht ins Log schreiben
        Logger2.log(jwtLogger, LogType.DEBUG, "JWT token extracted from header '" + headerName + "'");
        SecureResult secureResult = JWT.authenticate(httpRequest, token, issuer, validAt, validAtTolerance, expiresInSec, jwtLogger);
        if (secureResult.getReturnCode() != SecureReturnCode.SUCCESS) {
            Logger2.log(jwtLogger, LogType.ERROR, "Error while validating JWT token: " + secureResult.getMessage());
        }
        return secureResult;
    }

    protected Class[] getParameterClasses(final Method method) {
        return method.getParameterTypes();
    }

    /**
     * Caps the text at 10000 characters. When escaped, line breaks are removed so one entry stays
     * on one log line; lone "\r" characters stay.
     */
    protected static String abbreviateForLog(String s, boolean escaped) {
        String result = StringUtil.abbreviate(s, 10000);
        if (escaped) {
            result = result.replace("\r\n", "").replace("\n", "");
        }
        return result;
    }

    /**
     * Baut den Response-Inhalt für das Ergebnis der Handler-Methode und prüft ihn gegen den Accept-Header.
     *
     * @param method            aufgerufene Handler-Methode
     * @param resultObject      Ergebnis der Handler-Methode
     * @param acceptHeader      Kommaseparierter Accept-Header aus dem HTTP-Request
     * @param methodDescription Text für Fehlermeldungen
     * @return Response-Inhalt
     * @throws RestfulException
     */
    private ResponseContent buildResponse(final Method method, final Object resultObject, final String acceptHeader, final String methodDescription) throws RestfulException {
        ResponseContent responseContent;
        // Binary transfer objects carry their own content type and bypass @Produces. They are
        // still checked against Accept below.
        if (resultObject instanceof RESTfulTransferBinaryInterface) {
            RESTfulTransferBinaryInterface to = (RESTfulTransferBinaryInterface)resultObject;
            responseContent = new ResponseContent(to.getBytes(), to.getContentType());
        } else {
            String resolvedContentType = resolveContentType(method, acceptHeader, methodDescription);
            responseContent = serializeResponse(resultObject, resolvedContentType, methodDescription);
        }

        if (!isAcceptable(responseContent.getContentType(), acceptHeader)) {
            throw new RestfulException(406, methodDescription);
        }
        return responseContent;
    }

    private String resolveContentType(final Method method, final String acceptHeader, final String methodDescription) throws RestfulException {
        Annotation annotation = method.getAnnotation(Produces.class);
        if (annotation != null) {
            Produces producesAnnotation = (Produces)annotation;
            String[] producesValues = producesAnnotation.value();
            String firstElement = firstElement(producesValues, acceptHeader);
            return firstElement;
        } else {
            if (method.getReturnType().equals(String.class)) {
                return "text/plain";
            } else {
                Logger2.log(errorLogger, LogType.ERROR, "RESTfulEndpoint: unsupported method return type: " + method.getReturnType());
                throw new RestfulException(415, methodDescription);
            }
        }
    }

    private ResponseContent serializeResponse(final Object object, final String contentType, final String methodDescription) throws RestfulException {
        // Response entsprechend dem contentType bauen
        if (contentType.equals("application/json")) {
            String json = getGenson().serialize(object);
            return new ResponseContent(json.getBytes(CHARSET), ContentTypes.withCharset(contentType, ContentTypes.Charset.UTF8));

        } else if (contentType.equals("text/plain") || contentType.equals("text/html")) {
            String text = (String)object;
            return new ResponseContent(text.getBytes(CHARSET), ContentTypes.withCharset(contentType, ContentTypes.Charset.UTF8));

        } else if (contentType.equals("application/xml")) {
            try {
                StringWriter resultString = new StringWriter();
                JAXBContext context = JAXBContext.newInstance(object.getClass());
                Marshaller marshaller = context.createMarshaller();
                XmlRootElement annotation = object.getClass().getAnnotation(XmlRootElement.class);
                String name = annotation != null ? annotation.name() : object.getClass().getSimpleName();
                QName qName = new QName(name);
                JAXBElement<Object> tempJaxb = new JAXBElement<>(qName, (Class<Object>)object.getClass(), object);
                marshaller.marshal(tempJaxb, resultString);
                return new ResponseContent(resultString.toString().getBytes(CHARSET), ContentTypes.withCharset(contentType, ContentTypes.Charset.UTF8));
            } catch (Throwable ex) {
                Logger2.log(errorLogger, LogType.ERROR, "Error while creating the response for the Web service \"" + endpointUri + "\": " + ex.getMessage());
                Logger2.log(errorLogger, LogType.ERROR, ex);
                throw new RestfulException(415, methodDescription);
            }

        } else {
            Logger2.log(errorLogger, LogType.ERROR, "RESTfulEndpoint: unsupported Produces type : " + contentType);
            throw new RestfulException(415, methodDescription);
        }
    }

    /**
     * Abgleich mit den aufgesplitteten acceptTypes (kommmagetrennt)
     *
     * @param contentType
     * @param acceptFromRequest
     * @return
     */
    boolean isAcceptable(String contentType, String acceptFromRequest) {
        if (!StringUtil.allNonEmpty(acceptFromRequest)) {   // keinen Accept-Header = nicht prüfen!
            return true;
        }

        MimeTypeInfo mimeTypeInfo = parseMimeType(contentType);

        FileMimeUtils.MimeType request = FileMimeUtils.toMimeType(mimeTypeInfo.mimeType);

        String[] acceptTypes = splitAcceptTypes(acceptFromRequest);
        // sobald ein contentType kompatibel ist wird true geliefert
        for (String acceptType : acceptTypes) {
            MimeTypeInfo mimeTypeAccept = parseMimeType(acceptType);
            FileMimeUtils.MimeType accept = FileMimeUtils.toMimeType(mimeTypeAccept.mimeType);

            if (accept.getType().equals("*") || accept.getType().equalsIgnoreCase(request.getType())) {
                if (accept.getSubType().equals("*") || accept.getSubType().equalsIgnoreCase(request.getSubType())) {
                    return true;
                }
            }
        }
        return false;
    }

    private String[] splitAcceptTypes(String acceptFromRequest) {
        String[] acceptTypes;
        if (acceptFromRequest != null) {
            acceptTypes = StringUtil.splitToArray(acceptFromRequest, ",", false, true);
        } else {
            acceptTypes = new String[]{};
        }
        return acceptTypes;
    }

    /**
     * Splits at ';'. Only the first parameter is kept, and an empty or null input gives an empty
     * mime type.
     */
    private MimeTypeInfo parseMimeType(String contentType) {
        // contentType kann Charset und Weiteres enthalten (Semikolon-getrennt)
        String[] splitContentType = StringUtil.splitToArray(contentType, ";", false, true);

        MimeTypeInfo result = new MimeTypeInfo();

        result.mimeType = splitContentType.length >= 1 ? splitContentType[0] : "";
        result.parameters = splitContentType.length >= 2 ? splitContentType[1] : "";

        return result;
    }

    private String firstElement(String[] strings, String acceptType) {

        // Im Moment wird das erste Element verwendet. Mit einer Gewichtung aus dem Accept-Header
        // könnte hier der passende Wert gewählt werden.
        return strings[0];
    }

    /**
     * Reduziere die Liste gefundener Methoden.
     *
     * @param methods Gefundene Methoden.
     * @param path    Anforderungspfad
     */
    private void filterByPath(List<Method> methods, String path) {
        // Methods without @Path are used only when no method of the class has @Path at all. Once
        // any @Path exists, methods without one are never candidates.
        boolean pathExists = false;
        List<Method> filteredMethods = new ArrayListEx<>();
        List<Method> methodsWithoutPath = new ArrayListEx<>();

        for (Method method : methods) {
            Path pathAnnotation = method.getAnnotation(Path.class);
            if (pathAnnotation != null) {
                pathExists = true;
                if (matchesPath(path, pathAnnotation.value(), endpointUri)) {
                    filteredMethods.add(method);
                }
            } else {
                methodsWithoutPath.add(method);
            }
        }

        // falls überhaupt mindestens eine Methode mit dem Path-Annotation existiert,
        // ignoriere alle Methoden, die keine besitzen.
        if (!pathExists) {
            filteredMethods.addAll(methodsWithoutPath);
        }

        methods.clear();
        methods.addAll(filteredMethods);
    }

    /**
     * Reduziere die Liste gefundener Methoden.
     *
     * @param methods    Gefundene Methoden
     * @param httpMethod Anforderungsmethode (GET, POST etc.).
     * @throws UnsupportedOperationException falls der HTTP-Request-Typ nicht unterstützt wird.
     */
    private void filterByHttpMethod(List<Method> methods, String httpMethod) {
        List<Method> filteredMethods = new ArrayList<>();

        try {
            // valueOf is case-sensitive, so "get" or an unlisted method throws
            // UnsupportedOperationException. That exception is not a RESTful one, so the request
            // gets 400 from serve.
            HttpMethod httpMethodEnum = HttpMethod.valueOf(httpMethod);
            for (Method method : methods) {
                if (method.isAnnotationPresent(httpMethodEnum.annotationClass)) {
                    filteredMethods.add(method);
                }
            }
        } catch (IllegalArgumentException iae) {
            throw new UnsupportedOperationException("Unknown RESTful HTTP method: " + httpMethod);
        }

        methods.clear();
        methods.addAll(filteredMethods);
    }

    /**
     * Reduziere die Liste gefundener Methoden.
     *
     * @param methods        Gefundene Methoden
     * @param annotationType {@link Consumes} oder {@link Produces}
     * @param contentType    zum Filtern
     * @param containsAcceptTypes gibt an, ob zu dem aktuellen contentType weitere accepted Types folgen, stattdessen kann auch die Liste der weiteren Types geschickt werden
     */
    @SuppressWarnings("unchecked")
    private void filterByContentType(List<Method> methods, Class<? extends Annotation> annotationType,
                                     String contentType, boolean containsAcceptTypes) {
        if ((annotationType != Consumes.class) && (annotationType != Produces.class)) {
            throw new IllegalArgumentException("filterContentType: illegal annotationType: " + annotationType.getName());
        }

        if (contentType == null) {
            throw new IllegalArgumentException("filterContentType: unexpected contentType null");
        }

        MimeTypeInfo mimeTypeInfo = parseMimeType(contentType);
        String justContentType = mimeTypeInfo.mimeType;

        List<Method> filteredMethods = new ArrayList<>();
        for (Method method : methods) {
            // Eine Liste von String-Werten, welche von @Consumes / @Produces bestimmt wird.
            Annotation annotation = method.getAnnotation(annotationType);
            if (annotation != null) {
                // Consume: ist argument contentType im Array?
                if (annotation instanceof Consumes) {
                    String[] consumes = ((Consumes)annotation).value();
                    int index = ArrayUtil.indexOfString(consumes, justContentType, true);
                    if (index != -1) {
                        filteredMethods.add(method);
                    }
                }

                // Produce: ist argument contentType im Array?
                if (annotation instanceof Produces) {
                    String[] produces = ((Produces)annotation).value();
                    int index = ArrayUtil.indexOfString(produces, justContentType, true);
                    if (index != -1) {
                        filteredMethods.add(method);
                    }
                }
            }
        }
        // Wenn der Request keinen contentType mitschickt, kann das Ergebnis trotzdem Typisiert sein, daher wird für eine leere Liste alle Methoden genommen,
        // die keine Annotation besitzen
        if (filteredMethods.size() == 0 && !containsAcceptTypes) {
            for (Method method : methods) {
                // Eine Liste von String-Werten, welche von @Consumes / @Produces bestimmt wird.
                Annotation annotation = method.getAnnotation(annotationType);

                if (annotation == null) {
                    filteredMethods.add(method);
                }
            }
        }
        methods.clear();
        methods.addAll(filteredMethods);
    }

    /**
     * Liefert alle Methoden zurück, welche annotiert sind.
     *
     * @return {@link List} aller gefundenen Methoden.
     */
    private List<Method> getAnnotatedMethods() {
        List<Method> methods = new ArrayList<>();
        // getMethods() returns public methods only, including inherited ones. HEAD and OPTIONS
        // handlers are not collected, so such requests never find a handler.
        Method[] classMethods = this.getClass().getMethods();
        for (Method classMethod : classMethods) {
            if (classMethod.isAnnotationPresent(GET.class)
                    || classMethod.isAnnotationPresent(PUT.class)
                    || classMethod.isAnnotationPresent(POST.class)
                    || classMethod.isAnnotationPresent(DELETE.class)) {
                methods.add(classMethod);
            }
        }
        return methods;
    }

    protected Genson createGenson() {
        return GensonUtils.createDefaultGenson(rawSerialization);
    }

    /**
     * Created lazily on first use, without a lock. rawSerialization must therefore be set before
     * the first call.
     */
    public Genson getGenson() {
        if (genson == null) {
            genson = createGenson();
        }
        return genson;
    }

    public String getEndpointUri() {
        return endpointUri;
    }

    /**
     * Same as {@link #getEndpointUri()}; the path under which this endpoint is registered.
     */
    public String getUri() {
        return getEndpointUri();
    }

    private void writeBody(HttpResponse httpResponse, byte[] body, String contentType) throws IOException {
        httpResponse.setHeader("Content-Type", contentType);
        // The length is the byte length of the body, not its character count.
        httpResponse.setHeader("Content-Length", Long.toString(body.length));
        BufferedOutputStream bufOS = new BufferedOutputStream(httpResponse.getOutputStream(false));
        try {
            bufOS.write(body);
        } finally {
            try {
                bufOS.flush();
            } catch (IOException ignore) {
            }
        }
    }

    protected void sendError(HttpResponse httpResponse, int sc, String message) throws IOException {
        // Status 200 is never sent as an error. That call does nothing, not even logging.
        if (sc != 200) {
            Logger2.log(errorLogger, LogType.ERROR, message);
            httpResponse.sendError(sc, message);
        }
    }

    /**
     * Speichert die angegebene Anzahl an vorigen Response.
     *
     * @param size
     */
    public void setCacheSize(int size) {
        // Gleiche Cache Größe
        if (size == this.cacheSize) {
            return;
        }
        // Diese Größe auf die Threshold Werte anwenden
        this.cacheSize = size;
        // Cache löschen, da sich die Cache Settings geändert haben.
        clearCaches();
    }

    /**
     * @return Größe des Caches.
     */
    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheLimit(int cacheLimit) {
        // Gleiche Cache Größe
        if (cacheLimit == this.cacheLimit) {
            return;
        }
        // Diese Größe auf die Threshold Werte anwenden
        this.cacheLimit = cacheLimit;
        // Cache löschen, da sich die Cache Settings geändert haben.
        clearCaches();
    }

    protected int getCacheLimit() {
        return cacheLimit;
    }

    public String describeCall(Method method, Object[] args) {
        if (args == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder(args.length * 10);
        for (Object arg : args) {
            appendValue(arg, buffer);
        }
        String params;
        if (method != null) {
            params = method.getName() + "(" + buffer.toString() + ")";
        } else {
            params = buffer.toString();
        }
        return params;
    }

    protected void appendValue(Object value, StringBuilder buffer) {
        if (value != null) {
            if (value instanceof Collection) {
                buffer.append("@LS@");
                for (Object item : (Collection)value) {
                    appendValue(item, buffer);
                }
                buffer.append("@LE@");
            } else {
                if (buffer.length() > 0) {
                    buffer.append("@CK@");
                }
                buffer.append(value.toString());
            }
        } else {
            if (buffer.length() > 0) {
                buffer.append("@CK@null");
            } else {
                buffer.append("null");
            }
        }
    }

    /**
     * Die Antwort des Servers im Cache hinterlegen
     *
     * @param url
     *            identifier für gecachte Elemente
     * @param responseContent
     *            gecachte Elemente
     */
    protected void putCachedResponse(String url, ResponseContent responseContent) {
        // dieser Endpoint hat kein Caching eingeschaltet
        if (getCacheSize() <= 0) {
            return;
        }
        // In url (uri) und der Query darf nichts leeres sein, sonst werden Elemente im Cache überschrieben
        if (!StringUtil.allNonEmpty(url)) {
            return;
        }

        synchronized (this) {
            if (responseCache == null) {
                responseCache = new ExpiringMap<>(getCacheSize(), getCacheLimit());
            }

            responseCache.put(url, responseContent);
        }
    }

    /**
     * Lade den bereits gecachten Response
     *
     * @param url
     *            identifier für gecachte Elemente
     */
    protected ResponseContent getCachedResponse(String url) {
        // dieser Endpoint hat kein Caching eingechaltet
        if (getCacheSize() <= 0) {
            return null;
        }
        // In url und der Query darf nichts leeres sein, sonst werden Elemente im Cache überschrieben
        if (!StringUtil.allNonEmpty(url)) {
            return null;
        }

        ResponseContent responseContent;
        synchronized (this) {
            if (responseCache == null) {
                return null;
            }

            responseContent = responseCache.get(url);
        }

        return responseContent;
    }

    /**
     * Leere den REST Cache. Dies erfolgt bei Änderungen der Threshold
     */
    public void clearCaches() {
        // The response cache is dropped entirely and rebuilt on the next put with the current
        // settings.
        synchronized (this) {
            if (responseCache != null) {
                responseCache.clear();
                responseCache = null;
            }
        }

        synchronized (methodCache) {
            methodCache.clear();
        }
    }

    /**
     * Legt fest, mit welcher Serialisierungs-Einstellung Genson erzeugt wird. Dieser Boolean muss vor der ersten
     * Verwendung des Getters getGenson() definiert werden.
     *
     * @param rawSerialization
     */
    public void setRawSerialization(boolean rawSerialization) {
        this.rawSerialization = rawSerialization;
    }

    private Id buildRequestId(HttpRequest httpRequest) {
        String httpMethod = httpRequest.getMethod();
        String path = httpRequest.getPath();
        String contentType = httpRequest.getContentType();
        if (contentType == null) {
            contentType = "null";
        }
        String acceptHeader = httpRequest.getHeader("Accept");
        if (acceptHeader == null) {
            acceptHeader = "null";
        }
        return Id.fromStringArray(httpMethod, path, contentType, acceptHeader);
    }

    private void cacheMethod(Id requestId, Method method) {
        synchronized (methodCache) {
            // The first method stored for a key is kept, and later ones do not replace it.
            if (!methodCache.containsKey(requestId)) {
                methodCache.put(requestId, method);
            }
        }
    }

    /**
     * Wandle den String eines Pfades in eine Map mit Parametern um. Die Parameter müssen in der Methode durch {} gekennzeichnet sein, z.B. "/api/path/sub1/{version}/sub2".
     *
     * @param pathWithRealContent    Url mit Content
     * @param pathWithPathAnnotation Url mit der PathAnnotation aus der Methode
     * @param baseUri                Die baseUri der Methode, muss auch in pathWithRealContent vorkommen
     * @return Properties mit den gefundenen Inhalten der Path-Annotation
     *         <p>
     *         Beispiel: baseUri="/api/path/service", pathWithRealContent="/api/path/service/sub1/1.0/sub2) , pathWithPathAnnotation="/sub1/{version}/sub2"
     *         Ergebniss: properties mit key=version ; value=1.0
     */
    static Properties extractPathParams(String pathWithRealContent, String pathWithPathAnnotation, String baseUri) {
        try {
            // properties erstellen, damit wir alle Parameter auslesen können, diese werden dann als annotierte Parameter an die Methode übergeben
            Properties pathParams = new Properties();
            // html prefix entfernen
            pathWithRealContent = pathWithRealContent.substring(normalizePath(baseUri).length());
            pathWithPathAnnotation = normalizePath(pathWithPathAnnotation);
            int i = 0;
            // Each pass consumes one {name} placeholder from the annotation and the matching text
            // from the real path. Example: base "/api/path/service", path
            // "/api/path/service/sub1/1.0/sub2", annotation "/sub1/{version}/sub2" gives
            // version=1.0. When nothing follows the last placeholder, the rest of the real path
            // becomes its value.
            while (pathWithPathAnnotation.indexOf('{') != -1) {
                String pathFiller;
                debug("i=" + i);
                // parameter & content parsen
                // hole alles bis zur Klammer
                pathFiller = pathWithPathAnnotation.substring(0, pathWithPathAnnotation.indexOf('{'));
                debug("pathFiller=" + pathFiller);
                pathWithPathAnnotation = pathWithPathAnnotation.substring(pathFiller.length() + 1);
                debug("anno=" + pathWithPathAnnotation);

                if (!pathWithRealContent.isEmpty()) {
                    pathWithRealContent = pathWithRealContent.substring(pathFiller.length());
                }
                debug("path=" + pathWithRealContent);

                // hole alles bis zur nächsten {
                pathFiller = pathWithPathAnnotation.indexOf('{') != -1 ? pathWithPathAnnotation.substring(pathWithPathAnnotation.indexOf('}') + 1, pathWithPathAnnotation.indexOf('{')) :
                        pathWithPathAnnotation.substring(pathWithPathAnnotation.indexOf('}') + 1);
                debug("pathFiller=" + pathFiller);
                // hole den namen des parameters (bis zur }
                String paramName = pathWithPathAnnotation.substring(0, pathWithPathAnnotation.indexOf("}"));

                String paramValue;
                if (pathFiller.isEmpty()) {
                    paramValue = pathWithRealContent;
                } else {
                    // extrahiere den Parameter
                    paramValue = pathWithRealContent.substring(0, pathWithRealContent.indexOf(pathFiller));
                }
                pathParams.setProperty(paramName, paramValue);
                debug(paramName + "=" + paramValue);

                // entferne den nun geparsten Parameter
                pathWithPathAnnotation = pathWithPathAnnotation.substring(pathWithPathAnnotation.indexOf(pathFiller) + 1);
                debug("anno=" + pathWithPathAnnotation);

                if (!pathWithRealContent.isEmpty()) {
                    pathWithRealContent = pathWithRealContent.substring(pathWithRealContent.indexOf(pathFiller) + 1);
                }
                debug("path=" + pathWithRealContent);
                debug("");
                i++;
            }
            return pathParams;
        } catch (Exception e) {
            throw new RuntimeException("RESTfulEndpoint.extractParamsFromPath() Error parsing path='" + pathWithRealContent + "', pathAnnotation='" + pathWithPathAnnotation + "' with error: " + e.getMessage(), e);
        }
    }

    static boolean matchesPath(String pathWithRealContent, String pathAnnotation, String baseUri) {
        try {
            // html prefix entfernen
            baseUri = normalizePath(baseUri);
            // Removes the base URI by length without comparing it, so the path must start with the
            // endpoint URI. A path shorter than the base throws StringIndexOutOfBoundsException,
            // which is wrapped below.
            pathWithRealContent = pathWithRealContent.substring(baseUri.length());

            pathAnnotation = normalizePath(pathAnnotation);

            debug("method anno: " + pathAnnotation);

            // Annotation-Pattern in Regex umwandeln: jeder Platzhalter {name} passt auf ein Pfadsegment
            pathAnnotation = pathAnnotation.replaceAll("\\{[a-zA-Z0-9-_]*\\}", "(?:(?![:/\\\\?#\\\\[\\\\]@]+).)+");

            debug("Pattern: " + pathAnnotation);

            Pattern pattern = Pattern.compile(pathAnnotation);

            return pattern.matcher(pathWithRealContent).matches();
        } catch (Exception e) {
            throw new RuntimeException("RESTfulEndpoint.matchPathWithMethodPathAnnotation() Error matching path='" + pathWithRealContent + "', pathAnnotation='" + pathAnnotation + "'" +
                    ", endpointUri='" + baseUri + "' with error: " + e.getMessage(), e);
        }
    }

    /**
     * Ensures a leading '/' and drops one trailing '/'. Example: "api/x/" becomes "/api/x". Only a
     * single trailing slash is removed, so "a//" becomes "/a/".
     */
    private static String normalizePath(String path) {
        // html prefix und jedes '/' am Ende entfernen
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private static void debug(String msg) {
    }

    protected class ResponseContent {
        private byte[] content;
        private String contentType;

        public ResponseContent(byte[] content, String contentType) {
            this.content = content;
            this.contentType = contentType;
        }

        public byte[] getContent() {
            return content;
        }

        public String getContentType() {
            return contentType;
        }

    }
}
