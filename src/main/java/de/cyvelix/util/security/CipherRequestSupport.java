/*
 * Builds and checks authenticated start URLs. For the "cipher" type, buildCipherUrl adds a
 * formatted timestamp to a URL's query, can sort the parameters, hex-encodes and encrypts the
 * query, and attaches the result under a configured parameter name. decryptQueryString reverses
 * those steps (decrypt, unhex, parse), and getCipherParameters, decryptConfiguredCipher and
 * parseCipherRequest supply its settings. authenticateStart lets requests from trusted addresses
 * through via isAuthorizedRequest and isTrustedIP. Otherwise it calls checkAuthentication, which
 * compares decrypted and request parameters for "cipher", verifies a signature over the sorted
 * query for "signature", and then enforces a maximum timestamp age.
 */
package de.cyvelix.util.security;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.HexCodec;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.j2ee.http.RequestHeaderUtil;
import de.cyvelix.util.j2ee.http.WrappedHttpRequest;
import de.cyvelix.util.security.cipher.CipherConstants;
import de.cyvelix.util.security.crypto.SymmetricCipher;
import de.cyvelix.util.security.signature.Signer;
import de.cyvelix.util.security.signature.SignerFactory;
import de.cyvelix.util.security.signature.securestart.JWTConfigException;
import de.cyvelix.util.security.signature.securestart.JWTParseException;
import de.cyvelix.util.security.signature.securestart.JWTSignatureException;
import de.cyvelix.util.security.signature.securestart.SecureStartRuntimeException;

import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Hilfsklasse zum Erzeugen bzw. Auswerten von Cipher-Parametern
 */
public class CipherRequestSupport {

    public static String buildCipherUrl(String authType, String provider, String algorithmName, String iv, String key,
                                        String paramName, String timestampParamname, String timestampPattern,
                                        String url, Date timestamp, boolean sort, boolean auth_only_cipher) throws GeneralSecurityException {

        // if authtype is not cipher (no authentication), return the url as is
        if (!authType.equals("cipher")) {
            // Any authType other than "cipher", including "signature" or empty, returns the URL
            // unchanged without building a cipher.
            return url;
        }

        String returnUrl = url;
        // A new formatter is created on every call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between callers.
        SimpleDateFormat timestampFormat = new SimpleDateFormat(timestampPattern);
        SymmetricCipher cipher = CipherConstants.createCipher(provider, algorithmName);
        cipher.init(key, iv);

        if (StringUtil.containsChar(url, '?')) {
            returnUrl = StringUtil.substringBeforeChar(returnUrl, '?');
        } else if (StringUtil.containsChar(returnUrl, '#')) {
            returnUrl = StringUtil.substringBeforeChar(returnUrl, '#');
        }
        // The '?' is always added, because the query below always holds at least the timestamp
        // parameter.
        returnUrl = returnUrl + "?";
        // Query and fragment are taken from the original url, not from the stripped base.
        String queryParams = ServletUtil.getUrlQuery(url);
        String fragment = ServletUtil.getUrlFragment(url);

        // Any timestamp or cipher parameter already in the URL is dropped. This stops duplicates
        // and keeps an earlier ciphertext out of the new plaintext.
        queryParams = removeParameters(queryParams, timestampParamname, paramName);
        String timestampValue = timestampFormat.format(timestamp);

        // create the clear url from request
        if (queryParams.length() > 0) {
            queryParams += "&";
        }
        queryParams += timestampParamname + "=" + WebTextUtils.encodeFragment(timestampValue);

        // if sort parameter for request is set, then sort the properties for cipher
        if (sort) {
            Properties parms = ServletUtil.parseQueryString(queryParams);
            SortedMap map = new TreeMap<>(parms);
            StringBuffer queryString = new StringBuffer();
            for (String name : (Set<String>) map.keySet()) {
                String value = parms.getProperty(name);
                if (queryString.length() != 0) {
                    queryString.append("&");
                }
                queryString.append(Utils.urlEncodeUtf8(name) + "=" + Utils.urlEncodeUtf8(value));
            }
            queryParams = queryString.toString();
        }

        // create cipher
        String cipherText = cipher.encrypt(StringUtil.toHexString(queryParams));

        // build url string for cipher
        if (auth_only_cipher) {
            queryParams = paramName + "=" + cipherText;
        } else {
            queryParams += "&" + paramName + "=" + cipherText;
        }
        returnUrl = returnUrl + queryParams;
        // An empty fragment means the original URL had none, so no '#' is added.
        if (!fragment.equals("")) {
            returnUrl = returnUrl + "#" + fragment;
        }
        return returnUrl;
    }

    /**
     * Entfernt den Timestamp- und den Cipher-Parameter aus dem Query-String
     *
     * @param queryString        der Query-String
     * @param timestampParamName Name des Timestamp-Parameters
     * @param cipherParamName    Name des Cipher-Parameters
     * @return der Query-String ohne diese Parameter
     */
    static String removeParameters(String queryString, String timestampParamName, String cipherParamName) {
        String resultString = "";
        String[] splittedSource;
        String[] splittedValue;

        // Fast path: if neither "name=" appears anywhere, the input is returned unchanged,
        // including an empty string. A longer name such as "xsig=" can also match this substring
        // test. The loop below still compares exact names, so only exact matches are removed.
        if (!StringUtil.containsSubstring(queryString, cipherParamName + "=")
                && !StringUtil.containsSubstring(queryString, timestampParamName + "=")) {
            return queryString;
        }
        // Example with names "ts" and "sig": "a=1&ts=x&&sig=y&flag" becomes "a=1&flag". The empty
        // segment from "&&" is skipped.
        splittedSource = queryString.split("&");
        for (String splittedText : splittedSource) {
            if (splittedText.length() < 1) {
                continue;
            }
            if (StringUtil.containsSubstring(splittedText, "=")) {
                // The limit 2 keeps later '=' characters in the value: "a=b=c" gives name "a" and
                // value "b=c". A segment "a=" is written back as "a=".
                splittedValue = splittedText.split("=", 2);
                if ((splittedValue.length >= 1) && !splittedValue[0].equals(cipherParamName)
                        && !splittedValue[0].equals(timestampParamName)) {
                    if (resultString.length() > 0) {
                        resultString += "&";
                    }
                    resultString += splittedValue[0] + "=";
                    if (splittedValue.length > 1) {
                        resultString += splittedValue[1];
                    }
                }
            } else {
                // A segment without '=' is a bare name such as "flag". It is copied verbatim and
                // never removed, even if it equals one of the two names.
                if (resultString.length() > 0) {
                    resultString += "&";
                }
                resultString += splittedText;
            }
        }
        return resultString;
    }

    /**
     * Liest die Parameter aus dem CIPHER-Request (wenn nur Cipher konfiguriert ist) oder
     * sonst alle Request-Parameter
     */
    public static Properties getCipherParameters(SecureStartSetting secureStartSetting, HttpRequest httpRequest) {
        Properties httpRequestParams = new Properties();
        // With no setting, or when cipher-only is off, the result is every request parameter and
        // no decryption takes place.
        if ((secureStartSetting != null) && secureStartSetting.isOnlyCipher()) {
            String cipher = httpRequest.getParameter(secureStartSetting.getRequestParamNameCipher());
            // A missing or empty cipher parameter leaves the result as an empty Properties. A
            // failed decryption yields null from decryptQueryString, so callers must handle both
            // cases.
            if (StringUtil.allNonEmpty(cipher)) {
                httpRequestParams = decryptConfiguredCipher(cipher, secureStartSetting);
            }
        } else {
            httpRequestParams = ServletUtil.mapToProperties(httpRequest.getParameterMap());
        }
        return httpRequestParams;
    }

    /**
     * The crypto provider is read from the current application's configuration under
     * "dwsettings/system" on every call. Algorithm, key and iv come from the setting. The result
     * is null when decryption or parsing fails.
     */
    public static Properties decryptConfiguredCipher(String cipher, SecureStartSetting secureStartSetting) {
        Properties result;
        ConfigBase configurationXML = AbstractApplication.getCurrentApplication().getConfiguration();
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(configurationXML, "dwsettings/system");

        String cryptoProvider = systemSettings.getCryptoProvider();

        result = CipherRequestSupport.decryptQueryString(cryptoProvider, secureStartSetting.getAlgorithm(),
                secureStartSetting.getKey(), secureStartSetting.getIv(), cipher);
        return result;
    }


    /**
     * @see #parseCipherRequest(String, SecureStartSetting, HttpServletRequest)
     */
    public static Properties decryptParameters(String cryptoProvider, SecureStartSetting secureStartSetting, HttpServletRequest request) {
        // Delegates unchanged, so results and null cases are identical to parseCipherRequest.
        return parseCipherRequest(cryptoProvider, secureStartSetting, request);
    }

    public static Properties parseCipherRequest(String cryptoProvider, SecureStartSetting secureStartSetting, HttpServletRequest request) {
        // A null setting returns null, the same value a failed decryption returns, so callers
        // cannot tell the two apart.
        if (secureStartSetting == null) {
            return null;
        }
        return CipherRequestSupport.parseCipherParameters(cryptoProvider, secureStartSetting.getAlgorithm(), secureStartSetting.getKey(),
                secureStartSetting.getIv(), secureStartSetting.getRequestParamNameCipher(), request);
    }

    /**
     * Liest die Parameter aus dem CIPHER-Request
     *
     * @param cryptoProvider   Crypto-Provider
     * @param algorithmName    Cipher-Algorithmus
     * @param key              Schluessel fuer den Cipher
     * @param iv               Initialisierungsvektor
     * @param cipherParamName  Name des URL-Parameters, der den CIPHER enthalten muss
     * @param request          der HTTP-Request
     * @return Liste der Cipher-Parameter oder null, wenn der Cipher nicht gelesen werden konnte
     */
    public static Properties parseCipherParameters(String cryptoProvider, String algorithmName, String key, String iv,
                                                   String cipherParamName, HttpServletRequest request) {
        // The raw parameter value, null when absent, is passed to decryptQueryString, whose
        // catch-all turns any failure into a null result.
        String cipher = request.getParameter(cipherParamName);

        return decryptQueryString(cryptoProvider, algorithmName, key, iv, cipher);
    }

    /**
     * These steps mirror buildCipherUrl in reverse: decrypt, convert the hex back to text, then
     * parse the query into Properties.
     */
    public static Properties decryptQueryString(String cryptoProvider, String algorithmName, String key, String iv, String cipher) {
        try {
            SymmetricCipher cipherInstance = CipherConstants.createCipher(cryptoProvider, algorithmName); //NON-NLS
            cipherInstance.init(key, iv);
            String queryString = cipherInstance.decrypt(cipher);
            queryString = StringUtil.fromHexString(queryString);
            Properties parms = ServletUtil.parseQueryString(queryString);
            return parms;
        } catch (Throwable ex) {
            Logger2.log(LogCategory.SECURITY, LogType.DEBUG, "Failed to parse cipher (message='" + ex.getMessage() + "')"); //NON-NLS
            Logger2.logException(LogCategory.SECURITY, LogType.DEBUG, ex);
            return null;
        }
    }

    /**
     * Authentifiziert den Request gemaess des SecureStartRequests
     *
     * @param authType                       Authentifizierungstyp
     * @param cryptoProvider                 Crypto-Provider
     * @param algorithm                      Algorithmus
     * @param maxAgeSeconds                  maximales Alter der Anfrage in Sekunden
     * @param iv                             Initialisierungsvektor
     * @param key                            Schluessel
     * @param cipherParamName                Name des cipher params
     * @param timestampParamName             Name des timestamp params
     * @param timestampFormat                Datumsformat
     * @param trustedIP                      List von vertrauenswürdigen IPs
     * @param reverseProxyForwardPrefix      Prefix des Reverseproxy
     * @param cipherOnly                     wenn true, dann werden keine Url-Parameter für cipher benutzt, in cipher wird der komplette Parameterstring gespeichert
     * @param authLogger                     Auth-Logger
     * @param nativeServletRequest          der HTTP-Servlet-Request
     * @throws SecureStartRuntimeException wenn die Authentifizierung nicht sauber erfolgt ist
     */
    public static void authenticateStart(final String authType, final String cryptoProvider, final String algorithm,
                                         final int maxAgeSeconds, final String iv, final String key, final String cipherParamName,
                                         final String timestampParamName, final String timestampFormat,
                                         final String trustedIP, final String reverseProxyForwardPrefix,
                                         final boolean cipherOnly, final AuthLogger authLogger,
                                         final HttpServletRequest nativeServletRequest)
            throws SecureStartRuntimeException {
        try {
            // Falls die Anfrage aus einem Trusted Network kommt, dann erfolgt keine Authentifizierung
            if (isAuthorizedRequest(nativeServletRequest, authLogger, reverseProxyForwardPrefix, trustedIP)) {
                return;
            }
            // Ansonsten beginnt jetzt die Pruefung der Authentifizierung
            boolean validCipherOnlyStartRequest = nativeServletRequest.getAttribute("validCipherOnlyStartRequest") != Boolean.FALSE;
            // Signature and timestamp come from the servlet parameters. The properties compared
            // against the cipher come from getRequestProperties, which reads GET requests from the
            // raw query string.
            String sig = nativeServletRequest.getParameter(cipherParamName);
            String timestampValue = nativeServletRequest.getParameter(timestampParamName);
            checkAuthentication(authType, cryptoProvider, algorithm, maxAgeSeconds, iv,
                    key, cipherParamName, timestampFormat, cipherOnly,
                    getRequestProperties(nativeServletRequest, authLogger),
                    nativeServletRequest instanceof WrappedHttpRequest, validCipherOnlyStartRequest,
                    sig, timestampValue, authLogger);
        } catch (SecureStartRuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SecureStartRuntimeException(ex.getMessage());
        }
    }

    /**
     * Authentifiziert eine Anfrage
     *
     * @param authType                 Authentifizierungstyp
     * @param cryptoProvider           Crypto-Provider
     * @param algorithm                Algorithmus
     * @param maxAgeSeconds            maximales Alter der Anfrage in Sekunden
     * @param iv                       Initialisierungsvektor
     * @param key                      Schluessel
     * @param cipherParamName          Name des cipher params
     * @param timestampFormat          Datumsformat
     * @param cipherOnly               wenn true, so werden keine Url-Parameter für cipher benutzt, in cipher wird der komplette Parameterstring gespeichert
     * @param properties               Parameter des Requests
     * @param wrappedHttpRequest                    true, wenn der Request ein Wrapped-HTTP-Servlet-Request ist
     * @param validCipherOnlyStartRequest false, wenn der Request fuer einen Cipher-Only-Start nicht zulaessig ist
     * @param sig                      Wert des cipher params
     * @param timestampValue           Wert des timestamp params
     * @param authLogger               Auth-Logger
     */
    public static void checkAuthentication(final String authType, final String cryptoProvider, final String algorithm, final int maxAgeSeconds, final String iv,
                                           final String key, final String cipherParamName, final String timestampFormat, final boolean cipherOnly,
                                           final Properties properties, final boolean wrappedHttpRequest,
                                           final boolean validCipherOnlyStartRequest, final String sig, final String timestampValue, final AuthLogger authLogger)
            throws SecureStartRuntimeException {
        try {
            // An empty authType means no authentication is configured, so every request passes.
            if (authType.equals("")) {
                return;
            } else if (authType.equals("cipher")) {
                // In cipher mode the cipher value must be present; its absence is reported before
                // any crypto setup.
                if (sig == null) {
                    throw new JWTSignatureException("Required parameter for authenticated start not found");
                } else {
                    try {
                        SymmetricCipher cipher = CipherConstants.createCipher(cryptoProvider, algorithm);
                        cipher.init(key, iv);
                        String hexStringClear = cipher.decrypt(sig);
                        // The clear hex and the decrypted query are written to the debug log.
                        authLogger.logDebug("hexStringClear=" + hexStringClear);
                        String queryStringFromCipher = StringUtil.fromHexString(hexStringClear);
                        authLogger.logDebug("queryStringFromCipher=" + queryStringFromCipher);

                        // Both the configured cipher parameter and a literal "sig" are removed
                        // from the caller's Properties before comparing, because the ciphertext
                        // cannot contain itself. The removal is visible to the caller and appears
                        // in the error logs below.
                        properties.remove(cipherParamName);
                        properties.remove("sig");

                        Properties cipherBasedProperties = ServletUtil.parseQueryString(queryStringFromCipher);

                        // In cipher-only mode the decrypted parameters are not compared. The
                        // request must instead be a WrappedHttpRequest whose validity flag is not
                        // false.
                        if (cipherOnly) {
                            //CIPHER-Only in der Konfiguration -> dann dürfen keine Url-Parameter vorhanden sein und es muss ein wrapped-http-servlet-request vorhanden sein, bei dem das Attribut validCipherOnlyStartRequest nicht auf false gesetzt ist
                            if (!wrappedHttpRequest || !validCipherOnlyStartRequest) {
                                // An invalid flag produces the "unallowed parameters" message,
                                // even for a wrapped request. A valid flag here means the request
                                // was not wrapped, which produces the generic parse message.
                                final String parseErrorMessage = !validCipherOnlyStartRequest ? "QueryString contains unallowed parameters. Request url is supposed to contain only cipher"
                                        : "Failed to parse cipher. Either unauthorized call or configuration mismatch.";
                                authLogger.logError(parseErrorMessage);
                                authLogger.logError("Request:'" + ServletUtil.toSortedQueryString(properties,
                                        "UTF-8", false) + "'");
                                authLogger.logError("Request encoded:'" + ServletUtil.toSortedQueryString(properties,
                                        "UTF-8", true) + "'");
                                throw new JWTParseException(parseErrorMessage);
                            }
                        } else {
                            // Properties.equals compares names and values regardless of order. Any
                            // extra, missing or changed parameter fails, so the request must carry
                            // exactly the parameters that were encrypted, timestamp included.
                            if (!properties.equals(cipherBasedProperties)) {
                                String parseErrorMessage = "QueryString from request and queryString from cipher do not match";
                                authLogger.logError(parseErrorMessage);

                                authLogger.logError("Request:'" + ServletUtil.toSortedQueryString(properties,
                                        "UTF-8", false) + "'");
                                authLogger.logError("Cipher: '" + ServletUtil.toSortedQueryString(cipherBasedProperties,
                                        "UTF-8", false) + "'");

                                authLogger.logError("Request encoded:'" + ServletUtil.toSortedQueryString(properties,
                                        "UTF-8", true) + "'");
                                authLogger.logError("Cipher encoded: '" + ServletUtil.toSortedQueryString(cipherBasedProperties,
                                        "UTF-8", true) + "'");
                                throw new JWTParseException(parseErrorMessage);
                            }
                        }

                        // The timestamp is read from the request parameter. Outside cipher-only
                        // mode, the equality check above has already tied it to the encrypted
                        // copy.
                        if (timestampValue == null) {
                            throw new JWTSignatureException("Timestamp missing");
                        } else {
                            SimpleDateFormat tsDate = new SimpleDateFormat(timestampFormat);
                            Date date = tsDate.parse(timestampValue);
                            authLogger.logDebug("Timestamp from url '" + timestampValue + "' equals date: '" + date + "' "
                                    + "getTime(): '" + date.getTime() + "'");
                            Date nowDate = new Date();
                            authLogger.logDebug("Date current  '" + nowDate + "' getTime(): '" + nowDate.getTime() + "'");
                            // The age is measured in whole seconds by integer division. Example:
                            // 95,500 ms gives 95 s, which is rejected when maxAgeSeconds is 90;
                            // exactly 90 passes because the test is strict. A timestamp in the
                            // future gives a negative age and passes.
                            long currentAge = (nowDate.getTime() - date.getTime()) / 1000;
                            if (currentAge > maxAgeSeconds) {
                                authLogger.logError("isAuthorized(): Allowed timeout for request exceeded (is: " + currentAge
                                        + "s; should be: " + maxAgeSeconds + "s)");
                                throw new JWTConfigException("The start request is no longer valid");
                            }
                        }
                    } catch (ParseException pe) {
                        String parseErrorMessage = pe.toString();
                        authLogger.logError(parseErrorMessage);
                        throw new SecureStartRuntimeException(parseErrorMessage);
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                        throw new JWTParseException(e.getMessage());
                    }
                }
            } else if (authType.equals("signature")) {
                try {
                    // In signature mode the key parameter holds a hex-encoded public key, which is
                    // loaded into a Signer built from the algorithm name.
                    Signer signer = SignerFactory.create(authLogger, algorithm);
                    signer.loadPublicKey(HexCodec.fromHex(key));

                    // The signature is read from the request properties under cipherParamName, not
                    // from the separately passed sig value.
                    String signatureValue = properties.getProperty(cipherParamName);
                    if (signatureValue == null) {
                        throw new JWTSignatureException("Required URL parameter for authenticated start not found");
                    }
                    byte[] signature = HexCodec.fromHex(signatureValue);

                    // The signed message is every parameter except the signature, sorted by name,
                    // with values normalized by CharsetCodec.normalize, then UTF-8 URL-encoded.
                    // Example: "b=2&sig=ab&a=x&ts=T" gives "a=x&b=2&ts=T". The sender must build
                    // exactly this string.
                    SortedMap<String, String> map = new TreeMap<String, String>();
                    for (Enumeration<?> en = properties.propertyNames(); en.hasMoreElements(); ) {
                        String name = (String) en.nextElement();
                        map.put(name, CharsetCodec.normalize(properties.getProperty(name)));
                    }
                    StringBuffer qs = new StringBuffer();
                    for (String name : map.keySet()) {
                        if (!name.equals(cipherParamName)) {
                            String value = map.get(name);
                            if (qs.length() > 0) {
                                qs.append("&");
                            }
                            qs.append(Utils.urlEncodeUtf8(name) + "=" + Utils.urlEncodeUtf8(value));
                        }
                    }

                    String message = qs.toString();
                    authLogger.logDebug("qs (sorted) = " + message);
                    // The URL-encoded message is ASCII, so getBytes yields the same bytes under
                    // any ASCII-compatible default charset.
                    if (!signer.verify(message.getBytes(), signature)) {
                        String parseErrorMessage = "Signature not correct";
                        authLogger.logError(parseErrorMessage);
                        throw new JWTParseException(parseErrorMessage);
                    }

                    if (timestampValue == null) {
                        throw new JWTSignatureException("Timestamp missing");
                    } else {
                        SimpleDateFormat tsDate = new SimpleDateFormat(timestampFormat);
                        Date date = tsDate.parse(timestampValue);
                        authLogger.logDebug("Timestamp " + timestampValue + " equals date: " + date);
                        // The same strict whole-second age rule as in cipher mode applies,
                        // measured against System.currentTimeMillis.
                        long currentAge = (System.currentTimeMillis() - date.getTime()) / 1000;
                        if (currentAge > maxAgeSeconds) {
                            final String logMessage = "RequestProcessor.isAuthorized(): Allowed timeout for request exceeded (is:"
                                    + currentAge + " s/should be: " + maxAgeSeconds + " s)";
                            authLogger.logError(logMessage);
                            throw new JWTConfigException(logMessage);
                        }
                    }
                } catch (GeneralSecurityException e) {
                    throw new JWTParseException(e.getMessage());
                }
            } else {
                // Any value other than "", "cipher" and "signature" is rejected rather than passed
                // through.
                throw new SecureStartRuntimeException("Unknown authentication type '"
                        + authType + "'");
            }
        } catch (SecureStartRuntimeException e) {
            throw e;
        } catch (Exception ex) {
            // Every other Exception is printed and wrapped, so callers only need to catch
            // SecureStartRuntimeException.
            ex.printStackTrace();
            throw new SecureStartRuntimeException(ex.getMessage());
        }
    }

    /**
     * Prüft, ob die Anfrage aus einem vertrauenswürdigen Netzwerk
     * kommt (anhand von IP* Parameter). Kommt die Anfrage über einen Reverse-Proxy, so müssen dessen Adresse
     * und die Adresse aus dem Proxy-Header vertrauenswürdig sein.
     *
     * @param httpServletRequest
     * @param authLogger
     *            f. Logging
     * @param reverseProxyForwardPrefix
     * @param trustedIP
     * @return true, wenn es auch ohne Authentifizierung geht, sonst false
     */
    public static boolean isAuthorizedRequest(HttpServletRequest httpServletRequest, AuthLogger authLogger,
                                              final String reverseProxyForwardPrefix, String trustedIP) {
        String ipAddressFromReverseProxyHeader = RequestHeaderUtil.getForwardedIpAddress(httpServletRequest, reverseProxyForwardPrefix);
        boolean isRequestFromForwardIP = !StringUtil.allEmpty(RequestHeaderUtil.getForwardedHeader(httpServletRequest, reverseProxyForwardPrefix));
        boolean trustedRequest = !isRequestFromForwardIP && isTrustedIP(httpServletRequest.getRemoteAddr(), authLogger, trustedIP);
        // The two cases exclude each other through isRequestFromForwardIP, so at most one of them
        // sets the result.
        trustedRequest |= isRequestFromForwardIP && isTrustedIP(httpServletRequest.getRemoteAddr(), authLogger, trustedIP)
                && isTrustedIP(ipAddressFromReverseProxyHeader, authLogger, trustedIP);
        return trustedRequest;
    }

    /**
     * @see #isAuthorizedRequest(HttpServletRequest, AuthLogger, String, String)
     */
    public static boolean isTrustedRequest(HttpServletRequest httpServletRequest, AuthLogger authLogger,
                                           final String reverseProxyForwardPrefix, String trustedIP) {
        // Same result as isAuthorizedRequest, under a second name.
        return isAuthorizedRequest(httpServletRequest, authLogger, reverseProxyForwardPrefix, trustedIP);
    }

    public static boolean isTrustedIP(String ipAddress, AuthLogger authLogger, final String trustedIP) {
        // An empty trusted list never trusts any address.
        if (trustedIP.equals("")) {
            return false;
        }

        if (ipAddress.equals("0:0:0:0:0:0:0:1")) {
            if (isTrustedIP("127.0.0.1", authLogger, trustedIP)) {
                return true;
            }
        }

        authLogger.logDebug("isTrustedIP(): IP address from request is '" + ipAddress + "'");
        authLogger.logDebug("isTrustedIP(): Trusted-IP parameter is '" + trustedIP + "'");
        StringSplitter tokenizer = new StringSplitter(trustedIP, ",", false);
        String ipprefix = null;
        while (tokenizer.hasMoreElements()) {
            ipprefix = (String) tokenizer.nextElement();
            ipprefix = ipprefix.trim();
            if (ipAddress.startsWith(ipprefix)) {
                authLogger.logDebug("isTrustedIP(): IP address from request '" + ipAddress + "' starts with '" + ipprefix + "' -> Access granted");
                return true;
            }
        }
        authLogger.logDebug("isTrustedIP(): Access not granted");
        return false;
    }

    private static Properties getRequestProperties(final HttpServletRequest nativeServletRequest, final AuthLogger authLogger) {
        final Properties properties;
        // GET parameters come only from the raw query string. Other methods use getParameterMap,
        // which for form posts also holds body parameters, keeping only the first value per name
        // that getParameter returns.
        if (nativeServletRequest.getMethod().equalsIgnoreCase("GET")) {
            String queryString = ServletUtil.getRequestQueryString(nativeServletRequest);
            properties = ServletUtil.parseQueryString(queryString);
        } else {
            properties = new Properties();
            Map<String, String[]> params = nativeServletRequest.getParameterMap();
            for (String key : params.keySet()) {
                properties.setProperty(key, nativeServletRequest.getParameter(key));
            }
        }
        return properties;
    }
}
